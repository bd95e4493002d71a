/*
 * Opens a fresh store before each test, named with nanoTime, so tests share no rows. The tests
 * then check that a message id is stored once. They also check how a sender who is not yet
 * answered counts as a new contact and how its unread counts drop once read.
 */
package com.elvivio.yueyue.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local message store's rules the chat and message list rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppSqliteTest {

	private static String msg(String id, String from, String to) {
		// A minimal type 1 stanza with id, sender, recipient and a plain body.
		return "<message id='" + id + "' from='" + from + "' to='" + to + "' type='1'><msg body='hi'/></message>";
	}

	@Before
	public void openStore() {
		AppSqlite.init("me" + System.nanoTime(), RuntimeEnvironment.getApplication());
	}

	@Test
	public void sameIdIsStoredOnce() throws Exception {
		// insertMessage returns true for a new id and false for a repeated one, and only one row
		// is kept.
		assertTrue(AppSqlite.insertMessage("m1", "7", "me", msg("m1", "7", "me")));
		assertFalse(AppSqlite.insertMessage("m1", "7", "me", msg("m1", "7", "me")));
		assertEquals(1, AppSqlite.selectPagerMessageByJid("7", 1, 20).size());
	}

	@Test
	public void strangerIsNewContactUntilAnsweredAndUnreadFollowsReads() throws Exception {
		// While 7 is unanswered, insertMessageList(jid, "6") returns true before and after 7's
		// first message.
		assertTrue(AppSqlite.insertMessageList("7", "6"));
		AppSqlite.insertMessage("m1", "7", "me", msg("m1", "7", "me"));
		assertTrue(AppSqlite.insertMessageList("7", "6"));
		AppSqlite.insertMessage("m2", "7", "me", msg("m2", "7", "me"));
		// Two messages from 7 give 2 unread for its jid and 2 among new contacts, yet one
		// new-contact row.
		assertEquals(2, AppSqlite.getUnreadMessageListCountByJid("7"));
		assertEquals(2, AppSqlite.getUnreadNewContactsCount());
		assertEquals(1, AppSqlite.getNewContactsListInfo().size());

		// Once read, the unread count drops to 0, and insertMessageList with "0" returns false.
		// After that the new-contact list is empty, and even "6" no longer returns true.
		AppSqlite.setMessageReadStatus("7");
		assertEquals(0, AppSqlite.getUnreadMessageListCountByJid("7"));
		assertFalse(AppSqlite.insertMessageList("7", "0"));
		assertEquals(0, AppSqlite.getNewContactsListInfo().size());
		assertFalse(AppSqlite.insertMessageList("7", "6"));
	}
}
