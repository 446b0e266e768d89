/*
 * Empty Activity opened when the download notification is tapped.
 */
package air.com.dx.xingwantv.update.servers;

import android.app.Activity;

public class LocalServiceController extends Activity {

}
