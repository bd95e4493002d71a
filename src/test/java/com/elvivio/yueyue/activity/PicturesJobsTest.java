/*
 * Robolectric tests for the picture screens. A fake picture store serves the paths in `sPaths`.
 * Each screen is built from the intent the previous one started, and `answer` hands each result
 * back to the screen that asked for it. The first test runs album pick, crop, browse and save. The
 * second runs deleting in the browser, the text editor's tags and the web page's URL.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.widget.TagListView;

/** Pictures: pick, crop, browse and save, delete in the browser; the text editor; the web page. */
public class PicturesJobsTest extends SessionTestBase {

	/** The device's picture store (MediaStore) holding these files. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static so the test can set the paths before Robolectric creates the provider; the
		 * provider instance then reads them. Left empty, every query returns a cursor with no
		 * rows.
		 */
		static String[] sPaths = {};

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, selection and sort order, and returns one DATA column with one row per
		 * path in array order. The picker's album and grid therefore see exactly these files.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : sPaths)
				c.addRow(new Object[] { path });
			return c;
		}

		/**
		 * Only query supplies data; every other operation answers null or zero rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static AdapterView<?> fragmentView(FragmentActivity a, int i) {
		// Idling the main looper first runs pending fragment transactions, so `getFragments()`
		// holds the fragments the activity added. In the tests, index 0 is the list that is
		// clicked first and 1 is the grid it opens.
		shadowOf(a.getMainLooper()).idle();
		return (AdapterView<?>) a.getSupportFragmentManager().getFragments().get(i).getView();
	}

	/** The screen's answer handed back to the one that asked, as Android does. */
	private static void answer(Activity caller, Intent asked, Activity answering) {
		// Feeds the answering screen's result code and intent to the caller as the reply to
		// `asked`, so the caller's result handling runs next.
		shadowOf(caller).receiveResult(asked, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
	}

	@Test
	public void feedbackPictureIsPickedCroppedBrowsedAndSaved() throws Exception {
		startAs(user("Pic"));
		String first = png("album1"), second = png("album2");
		// The order matters: grid position 0 is the first path and position 1 is the second.
		Pictures.sPaths = new String[] { first, second };
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		UserOpinionActivity opinion = build(UserOpinionActivity.class, new Intent());
		opinion.findViewById(R.id.iv_opinion).performClick();
		clickInDialog("从相册选择");
		Intent pick = nextStarted(opinion);
		SelectPhotoActivity picker = build(SelectPhotoActivity.class, pick);
		fragmentView(picker, 0).performItemClick(null, 0, 0);
		AdapterView<?> grid = fragmentView(picker, 1);
		// Picking position 1 uses the single allowed slot, so the second pick is refused with a
		// toast and the count stays at 1. The result list is therefore just `[second]`.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		assertEquals("你最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择1张", text(picker, R.id.tv_title_center));
		picker.findViewById(R.id.tv_title_right).performClick();
		assertEquals(Arrays.asList(second), shadowOf(picker).getResultIntent().getStringArrayListExtra("imagelist"));

		// Answering the pick makes the opinion screen start the crop screen on the chosen path.
		answer(opinion, pick, picker);
		Intent crop = nextStarted(opinion);
		assertEquals(second, crop.getStringExtra("path"));
		ClipActivity clip = build(ClipActivity.class, crop);
		clip.findViewById(R.id.tv_title_right).performClick();
		answer(opinion, crop, clip);
		String cropped = shadowOf(clip).getResultIntent().getStringExtra("path");
		// The crop result must point to a file that was written and is not empty. The browser then
		// shows it as page 1/1, and saving copies it into the download folder under the same name
		// and length.
		assertTrue(new File(cropped).length() > 0);

		opinion.findViewById(R.id.iv_opinion).performClick();
		clickInDialog("浏览图片");
		ImageBrowserActivity browser = build(ImageBrowserActivity.class, nextStarted(opinion));
		assertEquals("1/1", text(browser, R.id.ptv_page));
		browser.findViewById(R.id.iv_download).performClick();
		assertEquals("图片已保存到本地", ShadowToast.getTextOfLatestToast());
		assertEquals(new File(cropped).length(), new File(AppPath.getDownloadPath(), new File(cropped).getName()).length());

		// the later album choice passes no maximum: up to 9
		opinion.findViewById(R.id.iv_opinion).performClick();
		clickInDialog("选择相册图片");
		SelectPhotoActivity again = build(SelectPhotoActivity.class, nextStarted(opinion));
		// With no limit, the same two clicks now both count.
		fragmentView(again, 0).performItemClick(null, 0, 0);
		grid = fragmentView(again, 1);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("已选择2张", text(again, R.id.tv_title_center));
	}

	@Test
	public void browserDeletesTheImageShownAndEditorAndWebPageAnswerTheirCallers() throws Exception {
		startAs(user("Ed"));
		// as MultImageAdapter opens it: the second of three
		DelImageBrowserActivity del = build(DelImageBrowserActivity.class,
				new Intent().putExtra("path", "/a.png,/b.png,/c.png,").putExtra("pos", 1));
		// The trailing comma adds no fourth entry, and pos 1 opens the middle picture: 2/3.
		assertEquals("2/3", text(del, R.id.tv_title_center));
		del.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("确定");
		// Deleting /b.png shows /c.png as 2/2. Deleting again leaves /a.png at 1/1, and going back
		// returns it as the only path.
		assertEquals("2/2", text(del, R.id.tv_title_center));
		del.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("确定");
		assertEquals("1/1", text(del, R.id.tv_title_center));
		del.findViewById(R.id.btn_title_left).performClick();
		assertEquals(Arrays.asList("/a.png"), shadowOf(del).getResultIntent().getStringArrayListExtra("pathlist"));

		// as ActiveNewActivity opens it for a meetup's name: the category's tags fill it
		EditTextActivity edit = build(EditTextActivity.class, new Intent().putExtra("default", "周末").putExtra("number", 22)
				.putExtra("title", "活动名字").putExtra("tag", 1).putExtra("category_id", 1));
		// The default text "周末" has 2 characters out of 22 allowed, so the counter shows 22 - 2 =
		// 20 left: "20/22".
		assertEquals("20/22", text(edit, R.id.tv_number));
		TagListView tags = (TagListView) edit.findViewById(R.id.tagview);
		// Tapping a tag replaces the input text with that tag.
		tags.getChildAt(1).performClick();
		assertEquals("烧烤", text(edit, R.id.et_input));
		edit.findViewById(R.id.tv_title_right).performClick();
		// The editor answers with code 1001 and the text under "result".
		assertEquals(1001, shadowOf(edit).getResultCode());
		assertEquals("烧烤", shadowOf(edit).getResultIntent().getStringExtra("result"));

		// as the sign-up screen opens the terms
		String url = SaveDataGlobal.getString("home", "") + ":" + SaveDataGlobal.getString("home_port", "") + "/provision";
		// The URL is built from the saved host and port; the WebView must load it unchanged.
		WebActivity web = build(WebActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
