package com.elvivio.yueyue.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerHelperTest {
	/** The socket login and the version check send the version the manifest declares. */
	@Test
	public void readsTheManifestVersion() {
		assertEquals(1, VerHelper.getVer(RuntimeEnvironment.getApplication()).intValue());
		assertEquals("1.0", VerHelper.getVerName(RuntimeEnvironment.getApplication()));
	}
}
