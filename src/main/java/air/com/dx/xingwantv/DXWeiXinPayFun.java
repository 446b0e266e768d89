/*
 * Starts a WeChat payment from an AIR native extension call: it reads an app id and an order URL
 * from the ActionScript arguments, creates the WeChat API object, and posts to the URL on a worker
 * thread. The reply goes back through a Handler, which parses it as JSON. Success code 10000 turns
 * the reply into a PayReq that is sent to WeChat; any other code or a parse error is reported to
 * ActionScript as an event_fault status event. The static fields hold the context, activity, API
 * object and prepay id, and each call overwrites them.
 */
package air.com.dx.xingwantv;

import air.com.dx.xingwantv.utils.Util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DXWeiXinPayFun implements FREFunction {

	/**
	 * Shared with the Handler, which uses it to dispatch status events after call has already
	 * returned.
	 */
	public static FREContext context = null;
	public static Activity view = null;
	public static IWXAPI api;
	private String appId = null;
	private String url = null;
	private Map<String, String> resultunifiedorder = null;
	private PayReq req;
	public static String prePayId;

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		context = freContext;
		view = context.getActivity();
		try {
			// Argument 0 is the WeChat app id and argument 1 is the order URL; on any of the three
			// caught errors nothing is sent and the call just returns null.
			appId = freObjects[0].getAsString();
			url = freObjects[1].getAsString();
			api = WXAPIFactory.createWXAPI(view, appId, false);
			orders();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		// Always returns null, because the payment outcome reaches ActionScript only as status
		// events.
		return null;
	}

	private void orders() {
		// The no-argument Handler binds to the looper of the thread running call, so handleMessage
		// runs there rather than on the worker thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// msg.obj is the raw POST reply; a reply that is not valid JSON or lacks a key
					// throws JSONException and is reported as event_fault with "error" plus the
					// message.
					JSONObject json = new JSONObject(msg.obj.toString());
					// Any code other than 10000 forwards the whole raw reply as the event level.
					if (json.getInt("code") != 10000) {
						context.dispatchStatusEventAsync("event_fault",
								msg.obj.toString());
					} else {
						Map<String, String> order = new HashMap<String, String>();
						order.put("appid", json.getString("appid"));
						order.put("partnerid", json.getString("partnerid"));
						// The reply key is "prepayId", but it is stored under "prepayid" because
						// that is the key genPayReq reads.
						order.put("prepayid", json.getString("prepayId"));
						prePayId = json.getString("prepayId");
						order.put("noncestr", json.getString("noncestr"));
						order.put("timestamp", json.getString("timestamp"));
						order.put("sign", json.getString("sign"));
						order.put("package", json.getString("package"));

						// The map must be assigned before genPayReq, which reads this field, and
						// genPayReq must run before sendPayReq, which sends the req it builds.
						resultunifiedorder = order;
						genPayReq();
						sendPayReq();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					context.dispatchStatusEventAsync("event_fault", "error"
							+ e.getMessage());
				}
			}
		};

		Runnable runnableWexinPay = new Runnable() {
			@Override
			public void run() {
				// The network POST with an empty body runs on this worker thread, and its result
				// is handed to the Handler as msg.obj.
				String val = Util.sendPost(url, "");
				System.out.println("收到" + val);
				handler.sendMessage(handler.obtainMessage(1, val));
			}
		};
		Thread thread = new Thread(runnableWexinPay);
		thread.start();
	}

	private void genPayReq() {
		req = new PayReq();
		req.appId = resultunifiedorder.get("appid");
		req.partnerId = resultunifiedorder.get("partnerid");
		req.prepayId = resultunifiedorder.get("prepayid");
		// A fixed value, not the "package" entry copied from the reply.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = resultunifiedorder.get("noncestr");
		req.timeStamp = resultunifiedorder.get("timestamp");
		req.sign = resultunifiedorder.get("sign");
	}

	private void sendPayReq() {
		Toast.makeText(view, "跳转到微信支付" , Toast.LENGTH_LONG).show();
		// The app id is registered with WeChat before the request is sent.
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
