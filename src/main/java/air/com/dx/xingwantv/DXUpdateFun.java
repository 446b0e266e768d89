/*
 * Starts LocalService with an update download's details, read from four string arguments: URL,
 * file name, notification title and message text. The intent also carries style 1 and is started
 * from the host activity. The function always returns null. If an argument cannot be read as a
 * string, the stack trace is printed and no service is started.
 */
package air.com.dx.xingwantv;

import air.com.dx.xingwantv.update.servers.LocalService;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class DXUpdateFun implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		Activity view = freContext.getActivity();
		try {
			Intent intent = new Intent(view, LocalService.class);
			intent.putExtra("style", 1);
			intent.putExtra("url", freObjects[0].getAsString());
			intent.putExtra("fileName", freObjects[1].getAsString());
			intent.putExtra("titleName", freObjects[2].getAsString());
			intent.putExtra("messageTxt", freObjects[3].getAsString());
			view.startService(intent);
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}
