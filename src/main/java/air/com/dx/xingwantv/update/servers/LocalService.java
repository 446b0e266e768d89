/*
 * Service that downloads an APK when started with style 1 and shows its progress in a
 * notification. The start request copies url and fileName into the static fields of
 * DownloadApkThread, then starts that thread unless a download is already running. The
 * updateProgress handler redraws the notification for each new percentage, and the handler field
 * receives the final result: it clears the running flag and, on result 1, opens the package
 * installer for the file. Notification layout, view ids and icon are looked up by name at run
 * time, and both notify calls use the same id, so later updates replace the earlier notification.
 */
package air.com.dx.xingwantv.update.servers;

import air.com.dx.xingwantv.update.DownloadApkThread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

public class LocalService extends Service {
	
	  /**
	   * Static guard against concurrent downloads; it is set when a thread starts and cleared by
	   * the result handler on success or failure.
	   */
	  private static Boolean isDownloading = false;  
	  private Notification notification = null;  
      private NotificationManager manager = null;  
      /**
       * Last percentage shown, kept within 0 to 100; it is reset to 0 whenever a new download
       * starts.
       */
      private static int currentFrame = 0;
      private String titleName = "";  
      private String messageTxt = "";  
      private Resources resource = null;  
    /**
     * Lets bound clients reach this service instance; getService is visible only within the
     * package.
     */
    public class LocalBinder extends Binder {
        LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public void onCreate() {
    }

    @Override 
    public int onStartCommand(Intent intent,int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
    	Bundle bundle =null;
        // With START_STICKY the system may restart the service with a null intent, and that case
        // does nothing.
        if(intent!=null){
        	 bundle = intent.getExtras();	
        	
        if(bundle!=null){
    	// getInt gives 0 when "style" is missing, so no case runs.
    	int style = bundle.getInt("style");
		
		switch (style) {
		       case 1:
		    	   
		    	   String url= bundle.getString("url");
		    	   String name=bundle.getString("fileName");
		    	   // The title and message texts are replaced even when a download is already
		    	   // running, so the current notification picks up the new texts on its next
		    	   // update.
		    	   titleName=bundle.getString("titleName");
		    	   messageTxt=bundle.getString("messageTxt");
		    	   
		    	   Log.e("test", url+";"+name);
		    	   
		    	   Log.e("test", DownloadApkThread.url);
		    	   if(!isDownloading){
		    	   DownloadApkThread.fileName=name;
		    	   DownloadApkThread.url=url;
		    		   
		     		    // The notification is shown at 0% before the thread starts, so the
		     		    // progress handler finds one to update.
		     		    showNotification(0);  
		     		   isDownloading=true;
		     		   currentFrame=0;
		   			new Thread(new DownloadApkThread(handler,updateProgress)).start(); 	   
		    	   }
		    	   
		    	   break;
		}
    }
        }
                // Asks the system to recreate the service if it is killed.
                return START_STICKY;    
    }
   
    
    @Override
    public void onDestroy() {
         
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    
    /**
     * msg.what is the 1 or 0 returned by HttpDownload.downLoadFile.
     */
    public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isDownloading=false;
			if (msg.what == 1) {
				Log.e("test", "down success");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required when a Service context starts an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// Uses the same path and fileName the download thread wrote to.
				intent.setDataAndType(Uri.fromFile(new File(DownloadApkThread.path, DownloadApkThread.fileName)), "application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				Log.e("test", "down failed");
			}
		}
	};
	
	
    public  Handler updateProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 11) {
			
		  	   int frame = msg.arg1;  
		  	   
		  	   
		  	   // A frame is dropped when it repeats the current value or falls outside 0 to 100,
		  	   // for example a negative one produced when the content length is unknown.
		  	   if(!(currentFrame!=frame && frame <= 100 && frame>=0)){
		  		   
		  		   return;
		  	   }
               // Once 100 is reached, currentFrame no longer changes.
               if(currentFrame!=100){
            	   
            	   currentFrame=frame; 
               }

		         
		       if(notification != null)  
		        {  
		       	  resource = getResources();  
		       	  
		       	  
		       	  int progressBar1Id = resource.getIdentifier("progressBar1", "id", getPackageName());
		       	  int textView1Id=resource.getIdentifier("textView1", "id", getPackageName());
		       	  int textNameId=resource.getIdentifier("textName", "id", getPackageName());
		       	  int local_service_start=resource.getIdentifier("local_service_started", "string", getPackageName());
		       	  
		       	notification.contentView.setTextViewText(textNameId, titleName); 
		       	notification.contentView.setProgressBar(progressBar1Id, 100, currentFrame, false);  
		       	notification.contentView.setTextViewText(textView1Id, messageTxt+currentFrame+"%");  
		         // Uses the same notification id as showNotification, so this replaces the
		         // existing entry.
		         manager.notify(local_service_start, notification);
		       	
		        }else
		        {  
		     		showNotification(currentFrame);  
		        }  
		  
		     		Log.e("load", "load="+currentFrame+"%");
			}
		}
	};
	
	
	
    
    /**
     * Builds a new notification with the custom notify_content layout set to the given percentage;
     * tapping it opens LocalServiceController through an immutable PendingIntent.
     */
    @SuppressWarnings("deprecation")  
    private void showNotification(int frame) { 
  	  
  	  resource =getResources();  
        int iconId=resource.getIdentifier("icon", "drawable", getPackageName());
  	  
        int progressBar1Id = resource.getIdentifier("progressBar1", "id", getPackageName());
       	  int textView1Id=resource.getIdentifier("textView1", "id", getPackageName());
       	  int textNameId=resource.getIdentifier("textName", "id", getPackageName());
       	  int viewid=resource.getIdentifier("notify_content", "layout", getPackageName());
     	    notification = new Notification(iconId, titleName, System.currentTimeMillis());   
     	    

     	    notification.contentView = new RemoteViews( getApplication().getPackageName(), viewid);
     	    notification.contentView.setProgressBar(progressBar1Id, 100, frame, false);  
     	    notification.contentView.setTextViewText(textView1Id, messageTxt+frame+"%");  
     	    notification.contentView.setTextViewText(textNameId, titleName);  
     	    notification.contentIntent =   
     	    PendingIntent.getActivity(this, 0, new Intent(this, LocalServiceController.class), PendingIntent.FLAG_IMMUTABLE);  
     	      
         int local_service_start=resource.getIdentifier("local_service_started", "string", getPackageName());
     	    manager = (NotificationManager)getSystemService(  
     	    NOTIFICATION_SERVICE);   
         manager.notify(local_service_start, notification);
    }  
    
  private final IBinder mBinder = new LocalBinder();

}
