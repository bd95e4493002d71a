package com.elvivio.yueyue;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.activity.LoginActivity;
import com.elvivio.yueyue.activity.StartupActivity;

/**
 * Starts the app as Android would - the launcher, StartupActivity, under Robolectric - against the
 * stand-in server already running (see README), follows the screens it opens and prints the one it
 * lands on. With -Dphone=... -Dpassword=... it then logs in on the phone login screen and prints
 * the screen that login reaches. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Activity screen = follow(Robolectric.buildActivity(StartupActivity.class).setup().get());
		print(screen);
		String phone = System.getProperty("phone");
		if (phone != null) {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.et_username)).setText(phone);
			((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
			login.findViewById(R.id.tv_login).performClick();
			print(follow(login));
		}
	}

	/** Runs the main looper until the screen starts another, then opens that one (for up to 15 s). */
	private static Activity follow(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				return follow(Robolectric.buildActivity(cls, next).setup().get());
			}
			Thread.sleep(50);
		}
		return screen;
	}

	private static void print(Activity screen) {
		StringBuilder sb = new StringBuilder();
		texts(screen.getWindow().getDecorView(), sb);
		System.out.println("== Screen: " + screen.getClass().getSimpleName() + "\n" + sb);
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("   ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
