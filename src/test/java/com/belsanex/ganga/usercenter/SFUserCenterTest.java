/*
 * Tests that SFUserCenter.showFloatingView either attaches the bound service's floating view at
 * once when overlay drawing is allowed, or shows a confirmation dialog. In that dialog the
 * negative button starts nothing and the positive button opens the overlay-permission settings
 * screen. setUp binds a real SFService instance for the activity's application and sets app-op 24
 * to ignored, so the outcome depends on ShadowSettings alone; CheckOpShadow makes that app-op mode
 * count. Each helper idles the main looper after every action so posted work and dialog callbacks
 * run before the assertions.
 */
package com.belsanex.ganga.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.belsanex.ganga.yj.usercenter.FloatPermissionTask;
import com.belsanex.ganga.yj.usercenter.UserCenterHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCenterHelperTest.CheckOpShadow.class)
public class SFUserCenterTest {
	private Activity activity;
	private SFService service;
	private final SFUserCenter center = new SFUserCenter();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		service = Robolectric.buildService(SFService.class).create().get();
		// Registering the component and binder makes the app's bindService for SFService connect
		// straight to this service instance, so tests can read service.floatingView directly.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, SFService.class), service.onBind(null));
		// With the op ignored, the helper's float-window check reports denied unless
		// setCanDrawOverlays(true) is used, so each test picks its path through ShadowSettings.
		shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(24, Binder.getCallingUid(), activity.getPackageName(),
				AppOpsManager.MODE_IGNORED);
	}

	/**
	 * Returns the latest dialog after the call, or null when showFloatingView attached the view
	 * without prompting.
	 */
	private AlertDialog show() {
		center.showFloatingView(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Clicks the button, lets the dialog's handlers run, requires the dialog to be closed and
	 * returns the next started intent, or null if nothing was started.
	 */
	private Intent click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsButtonWhenAllowed() {
		ShadowSettings.setCanDrawOverlays(true);
		assertNull(show());
		assertNotNull(service.floatingView.getParent());
	}

	@Test
	public void asksForPermissionThenShowsButton() {
		AlertDialog confirm = show();
		assertTrue(confirm.isShowing());
		// The floating view stays unset while the confirmation is pending.
		assertNull(service.floatingView);
		assertNull(click(confirm, AlertDialog.BUTTON_NEGATIVE));
		confirm = show();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, click(confirm, AlertDialog.BUTTON_POSITIVE).getAction());
	}

	@Test
	public void settingsPromptWhereNoConfirmDialog() {
		int sdk = Build.VERSION.SDK_INT;
		// Forcing SDK 22 makes FloatPermissionTask take the path that shows a settings prompt
		// instead of the confirmation; finally restores the real value so later tests see the
		// normal SDK.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			new FloatPermissionTask(center, activity).run();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNull(click(prompt, AlertDialog.BUTTON_NEGATIVE));
		// Showing the same dialog again checks that the positive button still works after the
		// negative one dismissed it.
		prompt.show();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, click(prompt, AlertDialog.BUTTON_POSITIVE).getAction());
	}
}
