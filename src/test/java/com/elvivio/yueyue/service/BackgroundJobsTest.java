/*
 * Sends the app's message broadcast and expects ChatActivity to start with its extras and
 * FLAG_ACTIVITY_NEW_TASK, the flag a start from outside an activity needs. It then runs
 * DownloadService twice, for a file the server has and for a missing one. It listens on the
 * ChatActivity action for the "ret" each download reports and checks that the service stops
 * itself.
 */
package com.elvivio.yueyue.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.global.AppPath;

/** Background: the message broadcast (RecMsgReceiver) and downloads (DownloadService). */
public class BackgroundJobsTest extends AppTestBase {

	private static DownloadService download(String url, File target) {
		// Builds the service with the url and target extras, then runs onCreate and onStartCommand
		// with flags 0 and startId 1.
		return Robolectric.buildService(DownloadService.class,
				new Intent().putExtra("url", url).putExtra("target", target.getPath())).create().startCommand(0, 1).get();
	}

	@Test
	public void messageBroadcastOpensTheChatAndDownloadsReportTheirEnd() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.elvivio.yueyue.recMsg").putExtra("uid", 7).putExtra("jid", "7").putExtra("nickname", "Kim"));
		// The broadcast is delivered only when the main looper runs its queue.
		ShadowLooper.idleMainLooper();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("Kim", chat.getStringExtra("nickname"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		final List<Intent> told = new CopyOnWriteArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Each intent is copied before it is kept, and the list is read by waitFor's
				// checks.
				told.add(new Intent(intent));
			}
		}, new IntentFilter("com.elvivio.yueyue.activity.message.ChatActivity"));
		final File target = new File(AppPath.getDownloadPath(), "magic.png");
		DownloadService done = download("http://127.0.0.1:" + PORT + "/files/seed_magic_e53935.png", target);
		// A missing "ret" reads as 9, which matches neither 0 nor -1. Only the last report is
		// checked, so earlier reports do not end the wait.
		waitFor("the end of the download", () -> !told.isEmpty() && told.get(told.size() - 1).getIntExtra("ret", 9) == 0);
		assertTrue(target.length() > 0);
		assertEquals("下载完成", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(202).extras.getString(NotificationCompat.EXTRA_TEXT));
		assertTrue(shadowOf(done).isStoppedBySelf());

		// The list is cleared so the failure check reads only the second download's first report.
		told.clear();
		DownloadService missing = download("http://127.0.0.1:" + PORT + "/files/none.png",
				new File(AppPath.getDownloadPath(), "none.png"));
		waitFor("the failed download", () -> !told.isEmpty() && told.get(0).getIntExtra("ret", 9) == -1);
		assertTrue(shadowOf(missing).isStoppedBySelf());
	}
}
