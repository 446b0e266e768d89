/*
 * Maps the two names ActionScript can call, "weiXinPay" and "update", to the functions that run
 * them, building a fresh map on each getFunctions call.
 */
package air.com.dx.xingwantv;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class DXContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("weiXinPay", new DXWeiXinPayFun());
		functions.put("update", new DXUpdateFun());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
