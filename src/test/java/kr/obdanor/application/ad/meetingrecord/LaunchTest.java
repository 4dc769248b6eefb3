package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchShowsHowToAfterSplash() throws Exception {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		idleFor(2400);
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		idleFor(200);
		Intent intent = next("HOWTO");
		assertTrue(intent.getBooleanExtra("fromLoading", false));
		assertTrue(load.isFinishing());
	}
}
