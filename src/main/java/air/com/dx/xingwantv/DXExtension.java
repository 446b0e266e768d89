/*
 * Entry point the AIR runtime starts; any contextType, null included, gets a new DXContext.
 */
package air.com.dx.xingwantv;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DXExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new DXContext();
	}

	@Override
	public void dispose() {
	}
}
