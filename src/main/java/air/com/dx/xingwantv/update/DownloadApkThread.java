/*
 * Runnable that downloads the file named by the static url, fileName and path fields, sends
 * progress messages to one handler and the 1 or 0 result, as message.what, to the other.
 */
package air.com.dx.xingwantv.update;

import android.os.Handler;
import android.os.Message;

public class DownloadApkThread  implements Runnable {

	private Handler handler;
	private Handler progress;
	/**
	 * Static, so a caller sets them before starting the thread.
	 */
	public static String url="http://downloads.example/test.apk";
	public static String fileName="test.apk";
	public static String path="/sdcard/update";
			

	
	
	public DownloadApkThread(Handler handler,Handler progress){
	    this.handler=handler;
	    this.progress=progress;
		}
		
		public void run() {
		
			System.out.println("下载线程开启");
			 Message message = new Message();
		        message.what = HttpDownload.downLoadFile(url, fileName,path,progress);
		        handler.sendMessage(message);
		}
	
	
}
