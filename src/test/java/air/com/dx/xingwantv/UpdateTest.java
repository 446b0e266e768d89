/*
 * Checks the update path end to end against a local BackendServer that serves a temporary folder.
 * Direct HttpDownload calls show that a missing file and a name escaping the target folder both
 * return 0 and leave no file behind. Two update calls through the extension must each download the
 * random APK byte for byte. Then the test checks the notification's title and final message, that
 * tapping it resolves to LocalServiceController, that a view intent with the package-archive type
 * was started for the APK, and that the application is App.
 */
package air.com.dx.xingwantv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import air.com.dx.xingwantv.globals.App;
import air.com.dx.xingwantv.update.DownloadApkThread;
import air.com.dx.xingwantv.update.HttpDownload;
import air.com.dx.xingwantv.update.servers.LocalServiceController;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		byte[] apk = new byte[5000];
		new Random().nextBytes(apk);
		Files.write(folder.getRoot().toPath().resolve("app.apk"), apk);
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		String base = "http://127.0.0.1:" + BackendServer.start(0, folder.getRoot().getPath()).getAddress().getPort() + "/";
		File apkFile = new File(folder.getRoot(), "update/app.apk");
		// The update subfolder does not exist before the first download.
		DownloadApkThread.path = apkFile.getParent();

		Handler progress = new Handler(Looper.getMainLooper());
		assertEquals(0, HttpDownload.downLoadFile(base + "missing.apk", "missing.apk", DownloadApkThread.path, progress));
		assertEquals(0, HttpDownload.downLoadFile(base + "app.apk", "../x.apk", DownloadApkThread.path, progress));
		assertFalse(new File(DownloadApkThread.path, "missing.apk").exists() || new File(folder.getRoot(), "x.apk").exists());

		for (int run = 0; run < 2; run++) { // a later update downloads again
			// Deleting first means the byte comparison can pass only if this run wrote the file
			// again.
			apkFile.delete();
			ShadowLog.clear();
			AirRuntimeExample.runAndroid(AirRuntimeExample.call("update", base + "app.apk", "app.apk", "XingWan TV", "Loading "),
					AirRuntimeExample::downloadEnded);
			assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
		}
		assertEquals(Arrays.asList("XingWan TV", "Loading 100%"), AirRuntimeExample.notificationTexts());
		Application app = RuntimeEnvironment.getApplication();
		Intent tap = shadowOf(AirRuntimeExample.notification().contentIntent).getSavedIntent();
		assertEquals(LocalServiceController.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apkFile), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(app instanceof App);
	}
}
