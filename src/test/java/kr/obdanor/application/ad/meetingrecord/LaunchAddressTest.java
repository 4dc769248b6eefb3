/*
 * Tests the location step of LoadActivity. A fix becomes the app's location string and leads to
 * HOWTO exactly once. When no address comes, from a timeout, a GPS stop or no provider, the app
 * still moves on once with an empty string. Two shadows stand in for the device: one keeps
 * GpsStatus listeners in a static list the tests can call, and one returns a fixed address list.
 * The @Before method grants consent and clears both shadows' statics.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Registers both shadows for every test in this class.
 */
@Config(shadows = { LaunchAddressTest.DeviceLocationManager.class,
		LaunchAddressTest.DeviceGeocoder.class })
public class LaunchAddressTest extends AppTestBase {

	/**
	 * The host's part: a device keeps GpsStatus listeners for an app that targets 30 or lower,
	 * while Robolectric's shadow refuses them above API 30 whatever the app targets.
	 */
	@Implements(LocationManager.class)
	public static class DeviceLocationManager extends ShadowLocationManager {
		/**
		 * Static, so it outlives each test; consentToLocation clears it, and tests reach the
		 * listener the app registered through it.
		 */
		static final List<GpsStatus.Listener> gpsListeners = new ArrayList<>();

		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Returns true once the listener is added, as a device does.
			return gpsListeners.add(listener);
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			gpsListeners.remove(listener);
		}
	}

	/** The host's part: the geocoder service knows one address for every place. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Tests set this before launching; the empty default stands for no address.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Ignores the coordinates and max and returns the same list for any place.
			return addresses;
		}
	}

	@Before
	public void consentToLocation() {
		// Location consent is stored in the app's configuration before each launch.
		app.setConfiguration("isAgreeLocation", true);
		DeviceLocationManager.gpsListeners.clear();
		DeviceGeocoder.addresses = Collections.emptyList();
	}

	@Test
	public void aFixBecomesTheAddressThatNewRecordShows() throws Exception {
		// Only the thoroughfare and the feature name are set. The test expects them joined as
		// "Sejong-daero 110".
		Address address = new Address(Locale.KOREA);
		address.setThoroughfare("Sejong-daero");
		address.setFeatureName("110");
		DeviceGeocoder.addresses = Collections.singletonList(address);
		Robolectric.buildActivity(LoadActivity.class).setup();
		// Lets LoadActivity's startup run before the fix arrives.
		idleFor(200);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5663);
		fix.setLongitude(126.9779);
		// simulateLocation delivers the fix to the registered location listeners.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		// The address is looked up on the app's own thread, then handed to the main one.
		Intent moved = null;
		// Waits at most 300 rounds of 10 ms, about 3 s of real time, and runs the main looper each
		// round so the handed-over result is processed.
		for (int i = 0; i < 300 && moved == null; i++) {
			Thread.sleep(10);
			idle();
			moved = shadowOf((Application) app).getNextStartedActivity();
		}
		assertEquals(ACTION + "HOWTO", moved.getAction());
		assertEquals("Sejong-daero 110", app.getLocationString());
		// Five more seconds start no second screen, so the move happens once.
		idleFor(5000);
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		// The GPS status listener is gone after the move.
		assertEquals(0, DeviceLocationManager.gpsListeners.size());

		// The new-record screen shows the stored address in its location field.
		NewRecordActivity newRecord = openScreen("NEWRECORD");
		assertEquals("Sejong-daero 110",
				((EditText) newRecord.findViewById(R.id.LocationEditText)).getText().toString());
	}

	@Test
	public void withoutAnAddressTheAppMovesOnOnceWithNone() throws Exception {
		// No fix: after 4 s.
		app.setLocationString("old");
		Robolectric.buildActivity(LoadActivity.class).setup();
		// 3900 ms starts nothing; 200 ms more passes the 4 s limit.
		idleFor(3900);
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		idleFor(200);
		next("HOWTO");
		// The earlier "old" value is replaced, not kept.
		assertEquals("", app.getLocationString());
		idleFor(5000);
		assertNull(shadowOf((Application) app).getNextStartedActivity());

		// GPS stopped: at once.
		app.setLocationString("old");
		Robolectric.buildActivity(LoadActivity.class).setup();
		idleFor(200);
		// Sends GPS_EVENT_STOPPED to the registered listener after 200 ms, long before 4 s.
		DeviceLocationManager.gpsListeners.get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
		next("HOWTO");
		assertEquals("", app.getLocationString());
		idleFor(5000);
		assertNull(shadowOf((Application) app).getNextStartedActivity());

		// No provider: 2 s after GPS fails to start, before the 4 s limit.
		app.setLocationString("old");
		ShadowLocationManager locations = shadowOf(
				(LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			// Each of the three providers is turned off, so no location source is enabled.
			locations.setProviderEnabled(provider, false);
		}
		Robolectric.buildActivity(LoadActivity.class).setup();
		// 2200 ms passes the 2 s delay but stays under the 4 s limit, so the move must come from
		// the failed start.
		idleFor(2200);
		next("HOWTO");
		assertEquals("", app.getLocationString());
		idleFor(5000);
		assertNull(shadowOf((Application) app).getNextStartedActivity());
	}
}
