/*
 * Holds one HTTP helper, sendPost, which writes the parameter string as the UTF-8 request body and
 * reads the whole response back as UTF-8 text.
 */
package air.com.dx.xingwantv.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/** POSTs param to url and returns the answer's body; "" when that fails. */
	public static String sendPost(String url, String param) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(param.getBytes("UTF-8"));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// HttpURLConnection throws here for an error status such as 404, so those answers also
			// end in the empty string.
			try (InputStream in = con.getInputStream()) {
				byte[] bs = new byte[1024];
				int len;
				while ((len = in.read(bs)) > 0) {
					body.write(bs, 0, len);
				}
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
