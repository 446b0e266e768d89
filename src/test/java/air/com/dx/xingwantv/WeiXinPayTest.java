/*
 * Drives weiXinPay against a local BackendServer in three cases. With an appid, the order reaches
 * the WeChat API carrying the backend's fields and a toast is shown. Without an appid in the order
 * URL, the backend's refusal comes back as an event_fault status event. With the backend stopped,
 * the fault text starts with "error". pay clears the recorded request, calls the function with app
 * id "wxapp" and the order URL, and waits for a status event or a sent request.
 */
package air.com.dx.xingwantv;

import static org.junit.Assert.*;

import com.adobe.fre.FREContext;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiXinPayTest {

	private static String[] pay(String url) throws Exception {
		WXAPIFactory.sentReq = null;
		FREContext context = AirRuntimeExample.call("weiXinPay", "wxapp", url);
		AirRuntimeExample.runAndroid(context, () -> !context.statusEvents().isEmpty() || WXAPIFactory.sentReq != null);
		return context.statusEvents().isEmpty() ? null : context.statusEvents().get(0);
	}

	@Test
	public void anOrderGoesToWeChatOrBecomesAFault() throws Exception {
		HttpServer backend = BackendServer.start(0, ".");
		String url = "http://127.0.0.1:" + backend.getAddress().getPort() + "/order";
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertNull(pay(url + "?appid=wxapp"));
		} finally {
			System.setOut(out);
		}
		// The backend's answer is read back from standard output after the marker 收到, so the
		// output is captured as UTF-8 around the first payment.
		JSONObject answer = new JSONObject(printed.toString("UTF-8").split("收到")[1]);
		PayReq req = WXAPIFactory.sentReq;
		assertEquals("wxapp", req.appId);
		assertEquals(answer.getString("partnerid"), req.partnerId);
		assertEquals(answer.getString("prepayId"), req.prepayId);
		assertEquals(answer.getString("noncestr"), req.nonceStr);
		assertEquals(answer.getString("timestamp"), req.timeStamp);
		assertEquals(answer.getString("sign"), req.sign);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("跳转到微信支付", ShadowToast.getTextOfLatestToast());

		String[] refused = pay(url);
		assertEquals("event_fault", refused[0]);
		// A missing appid makes the backend answer code 10001, so the test only requires a code
		// other than 10000, which comes with a created order.
		assertNotEquals(10000, new JSONObject(refused[1]).getInt("code"));
		assertNull(WXAPIFactory.sentReq);

		backend.stop(0);
		String[] unanswered = pay(url + "?appid=wxapp");
		assertEquals("event_fault", unanswered[0]);
		assertTrue(unanswered[1].startsWith("error"));
		assertNull(WXAPIFactory.sentReq);
	}
}
