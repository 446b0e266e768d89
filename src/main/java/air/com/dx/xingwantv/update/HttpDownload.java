/*
 * Downloads an HTTP URL into path/fileName and sends the percentage done to the given Handler as
 * what 11 messages with arg1. It returns 1 on completion and 0 when the target would resolve
 * outside the folder, the response code is 400 or more, or a URL or I/O error occurs. The
 * connection and both streams are closed in the finally block on every path.
 */
package air.com.dx.xingwantv.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownload {

	public static int downLoadFile(String httpUrl, String fileName,
			String path, Handler h) {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection con=null;
		File folder = new File(path);
		// mkdir creates only the last folder level, so the parent must already exist.
		if (!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(path + "/" + fileName);

		try {
			// A fileName such as "../x" resolves outside the folder, and the method returns 0
			// before any network access.
			if (!isInside(folder, file)) {
				return 0;
			}
			URL url = new URL(httpUrl);
			con = (HttpURLConnection) url
					.openConnection();
			is = con.getInputStream();
			// Content length is -1 when the server does not send it, which makes the computed
			// percentage negative.
			int length = con.getContentLength();
             
			fos = new FileOutputStream(file);
			
			byte[] bs = new byte[256];
			int len;
			con.connect();
			double count = 0, downloaded=0;
			
			Log.e("down", "length" + length + "bytes");

			if (con.getResponseCode() >= 400) {
				System.out.println("nono");
				return 0;
			} else {
				while (count <= 100) {
					if (is != null) {
						len = is.read(bs);
						downloaded += len;
						// Example: with 512 of 2048 bytes read, 512/2048*100 gives 25.
						int progress =(int) (((float)downloaded/length)*100);
						// what 11 carries the download percentage in arg1
						Message message = new Message();
				        message.what = 11;
				        message.arg1 = progress;
				        
				        h.sendMessage(message);		
						
						if (len <= 0) {
							
							break;
						}
						fos.write(bs, 0, len);
					} else {
						break;
					}
				}
			}
			con.disconnect();
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (con != null) {
				con.disconnect();

			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 1;
	}

	private static boolean isInside(File base, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the prefix test.
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /sdcard/update2/x from matching the base
		// /sdcard/update.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return filePath.startsWith(prefix);
	}
}
