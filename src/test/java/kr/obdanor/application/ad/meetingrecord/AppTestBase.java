/*
 * A base class for Robolectric tests of this app. Before each test it clears static singletons and
 * flags, so every test starts as a fresh launch. Screens are opened by resolving an action through
 * the manifest. next consumes and checks the activities the app started. The store helpers write
 * rows through DataDao in the same steps the app uses, and the idle helpers run the main looper.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.lib.Recorder;
import kr.obdanor.application.ad.meetingrecord.lib.SoundManager;
import kr.obdanor.application.ad.meetingrecord.vo.LocationVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

/**
 * Starts screens the way the app does: an action is resolved through the manifest's intent
 * filters, and the screen it names is created, started and resumed with that intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The prefix of every action; tests append a name such as HOWTO or RECORDLIST.
	 */
	protected static final String ACTION = "kr.obdanor.application.ad.meetingrecord.action.";

	protected ObdanorApplication app;

	@Before
	public void freshLaunch() throws Exception {
		// Static state outlives a Robolectric test while the application, files and
		// preferences are new: a fresh launch starts without it.
		reset(DataDao.class, "instance");
		// Each singleton is set back to null, so its next getInstance builds it again against this
		// test's application.
		reset(SoundManager.class, "instance");
		reset(Recorder.class, "instance");
		reset(ObdanorApplication.class, "configurationSharedPreferences");
		// These public static flags are assigned directly; the private fields above need
		// reflection.
		ObdanorApplication.isUserMoved = false;
		ObdanorApplication.isListActicity = false;
		app = (ObdanorApplication) RuntimeEnvironment.getApplication();
		// With this check, startActivity throws when no manifest entry matches, so a wrong action
		// fails the test instead of being recorded.
		shadowOf((Application) app).checkActivities(true);
	}

	/**
	 * Reflection reaches private static fields. A null receiver works because the fields are
	 * static.
	 */
	private static void reset(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Creates, starts, resumes and shows the screen that the intent's action names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		// resolveActivity returns null when no intent filter matches; the assertion then names the
		// intent.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no screen for " + intent, info);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		// setup() creates, starts, resumes and shows the activity. The copied intent keeps later
		// changes to the caller's object out of the screen.
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
		// Runs work that the lifecycle posted, such as dialogs shown from onCreate, before the
		// test looks at the screen.
		idle();
		return controller;
	}

	protected <T extends Activity> T openScreen(String action) throws Exception {
		return this.<T>open(new Intent(ACTION + action)).get();
	}

	/** The next screen that the app started, checked to be the given action. */
	protected Intent next(String action) {
		// Each call takes the next recorded intent off the list, so consecutive calls check
		// consecutive starts. It returns null when nothing was started.
		Intent intent = shadowOf((Application) app).getNextStartedActivity();
		assertNotNull("no screen started, expected " + action, intent);
		assertEquals(ACTION + action, intent.getAction());
		return intent;
	}

	/** A record with its Location row, stored as the RECORD screen stores one. */
	protected long storeRecord(String title, String address, long created, long total,
			String fileName) {
		DataDao dao = DataDao.getInstance(app);
		RecordVo recordVo = new RecordVo();
		recordVo.setRecordTitle(title);
		recordVo.setRecordCreateDate(created);
		recordVo.setRecordFileName(fileName);
		// The record is inserted with a total of 0. The Location row is added next, and the total
		// is set last through updateRecord.
		long recordID = dao.insertRecord(recordVo);
		LocationVo locationVo = new LocationVo();
		locationVo.setRecordID(recordID);
		locationVo.setAddress(address);
		dao.insertLocation(locationVo);
		ContentValues values = new ContentValues();
		values.put("RecordingTotalTime", total);
		dao.updateRecord(values, recordID);
		return recordID;
	}

	protected long storePerson(long recordID, String name) {
		PersonVo personVo = new PersonVo();
		personVo.setRecordID(recordID);
		personVo.setPersonName(name);
		// Every stored person gets this same icon name.
		personVo.setIconResName("rec_btn_male01");
		return DataDao.getInstance(app).insertPerson(personVo);
	}

	protected long storeSegment(long recordID, long personID, long start, long end) {
		DataDao dao = DataDao.getInstance(app);
		PersonSeekTimeVo vo = new PersonSeekTimeVo();
		vo.setRecordID(recordID);
		vo.setPersonID(personID);
		vo.setStartSeekTime(start);
		// The segment opens with its start and is closed by a separate update. For example,
		// storeSegment(r, p, 0, 5000) leaves a 5 s segment.
		long seekTimeID = dao.insertPersonSeekTime(vo);
		dao.updatePersonSeekTime(seekTimeID, end);
		return seekTimeID;
	}

	protected static void idle() {
		// Runs the tasks that are due without moving the clock; idleFor moves the clock so delayed
		// posts fire.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
