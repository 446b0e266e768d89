/*
 * Application subclass that only runs the base startup.
 */
package air.com.dx.xingwantv.globals;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
    	super.onCreate();
    }
}
