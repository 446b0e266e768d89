/*
 * Plays the AIR runtime and the Android system for the extension under Robolectric. call builds a
 * context with a live activity and invokes a named function with string arguments. runAndroid then
 * runs the services that activity started and drains the main looper until a stop condition holds.
 * UpdateTest and WeiXinPayTest reuse these static helpers, while run takes its function, arguments
 * and folder from system properties and prints what the call produced.
 */
package air.com.dx.xingwantv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import air.com.dx.xingwantv.update.DownloadApkThread;
import air.com.dx.xingwantv.update.servers.LocalService;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Does the AIR runtime's part: calls the function -Dfun with -Dargs (comma-separated) and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {

	static FREContext call(String function, String... args) {
		DXExtension extension = new DXExtension();
		extension.initialize();
		FREContext context = extension.createContext(null);
		// Functions read the activity from the context, so it is set before the call; setup()
		// takes the activity through create, start and resume.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = FREObject.newObject(args[i]);
		}
		context.getFunctions().get(function).call(context, objects);
		return context;
	}

	/** Runs the main looper, and the services that the activity started, until done or 10 s have passed. */
	static void runAndroid(FREContext context, BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			// Each pass picks up at most one started service intent and runs it on a fresh
			// LocalService with startId 1.
			Intent service = shadowOf(context.getActivity()).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1);
			}
			// Runs the main-thread work that is due, such as posted handler messages; the sleep
			// gives other threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static boolean downloadEnded() {
		// True once any message logged under the tag "test" starts with "down "; earlier entries
		// stay in the log within a test, so repeated runs must clear it first.
		return ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.startsWith("down "));
	}

	static Notification notification() {
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		return shadowOf(manager).getAllNotifications().stream().findFirst().orElse(null);
	}

	static List<String> notificationTexts() {
		// Inflates the notification's content view and keeps the text of its direct TextView
		// children in order.
		ViewGroup view = (ViewGroup) notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) view.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void run() throws Exception {
		DownloadApkThread.path = System.getProperty("dir", DownloadApkThread.path);
		// With no -Dargs, the empty string splits into one empty argument, not zero; -Ddir is
		// applied above, before the call.
		FREContext context = call(System.getProperty("fun"), System.getProperty("args", "").split(","));
		runAndroid(context, () -> !context.statusEvents().isEmpty() || WXAPIFactory.sentReq != null || downloadEnded());
		for (String[] event : context.statusEvents()) {
			System.out.println("status event: " + event[0] + " " + event[1]);
		}
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
		PayReq req = WXAPIFactory.sentReq;
		for (Field field : req == null ? new Field[0] : PayReq.class.getFields()) {
			System.out.println("sent to WeChat: " + field.getName() + "=" + field.get(req));
		}
		if (notification() != null) {
			Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("notification: " + notificationTexts() + "\ninstaller: "
					+ (installer == null ? "none" : installer.getAction() + " " + installer.getData() + " " + installer.getType()));
		}
	}
}
