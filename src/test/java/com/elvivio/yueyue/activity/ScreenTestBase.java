package com.elvivio.yueyue.activity;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.BaseApplication;

/** Steps the group, circle and event job tests share: start as a user, dialogs, rows, pictures. */
public abstract class ScreenTestBase extends AppTestBase {

	/** Starts the app with a saved login, as the launcher does, until the own profile is loaded. */
	protected static JSONObject startAs(final JSONObject login) throws Exception {
		saveLogin(login);
		StartupActivity startup = org.robolectric.Robolectric.buildActivity(StartupActivity.class).setup().get();
		nextStarted(startup);
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		waitFor("the own profile", new Check() {
			public boolean ok() throws Exception {
				return app.mUserInfo.getUid() == login.getInt("uid");
			}
		});
		return login;
	}

	/** Clicks the item or button showing this text in the dialog shown last. */
	protected static void clickInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog");
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void waitToast(final String text) {
		waitFor(text, new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The rows a list or grid shows, headers and footers left out. */
	protected static int rows(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		if (list instanceof android.widget.ListView) {
			n -= ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount();
		}
		return n;
	}

	/** The view of row i as the list's adapter draws it. */
	protected static View row(AdapterView<?> list, int i) {
		if (list instanceof android.widget.ListView) {
			i += ((android.widget.ListView) list).getHeaderViewsCount();
		}
		return list.getAdapter().getView(i, null, list);
	}

	/** The item of row i. */
	protected static Object item(AdapterView<?> list, int i) {
		if (list instanceof android.widget.ListView) {
			i += ((android.widget.ListView) list).getHeaderViewsCount();
		}
		return list.getAdapter().getItem(i);
	}

	/** A small PNG in the app's storage, as a camera or album gives one. */
	protected static String png(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** Answers the picker the activity started last (SelectPhotoActivity) with these images. */
	protected static Intent pickImages(Activity activity, String... paths) {
		Intent picker = nextStarted(activity);
		shadowOf(activity).receiveResult(picker, 8005,
				new Intent().putStringArrayListExtra("imagelist", new ArrayList<String>(Arrays.asList(paths))));
		return picker;
	}

	/** The album choice of the picture sheet, then the crop screen's answer. */
	protected static void pickAndClip(Activity activity, String path) {
		clickInDialog("从相册选择");
		pickImages(activity, path);
		Intent clip = nextStarted(activity);
		shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}
}
