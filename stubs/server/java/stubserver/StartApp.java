/*
 * Stand-in for the device: starts the app's launcher activity (ThirdActivity) in Robolectric, its
 * host here, with the stand-in server behind the login check, signs in through the channel SDK
 * stand-in, and prints what the screen shows and what reaches the Lua bridge stand-in.
 */
package stubserver;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// A device with its shared storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ThirdActivity> controller = Robolectric.buildActivity(ThirdActivity.class).setup();
		ThirdActivity activity = controller.get();
		System.out.println("== " + activity.getClass().getName() + " is " + (activity.isFinishing() ? "finishing" : "resumed"));
		System.out.println("== views on screen:");
		print(activity.getWindow().getDecorView(), "  ");

		ThirdActivity.initYiJie(server.url("/login/check"));
		ThirdActivity.setThirdLoginCallback(1);
		ThirdActivity.YiJieLogin("demo", "1001", "");
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("LuaBridge").isEmpty(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		File share = new File(Environment.getExternalStorageDirectory(), "com.cxx/share");
		for (int i = 0; i < 40 && !new File(share, "brand.png").exists(); i++) {
			Thread.sleep(50);
		}
		String[] shared = share.list();
		System.out.println("== share folder " + share + ": " + (shared == null ? "missing" : Arrays.toString(shared)));
		System.out.println("== what reached the Lua bridge:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LuaBridge")) {
			System.out.println("  " + item.msg);
		}
		controller.pause().stop().destroy();
		server.stop();
		Log.i("StartApp", "done");
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 ? " id=" + view.getId() : "";
		System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getLayoutParams() == null ? "" : " (asked " + view.getLayoutParams().width + "x"
						+ view.getLayoutParams().height + ")"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
