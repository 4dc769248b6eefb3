/*
 * Holds state shared by all screens: where recordings are stored, typed access to a private
 * preferences file, the version name, and a phone-state listener. The static isListActicity flag
 * is set by the list screen and read by the listener when a call ends, so it can bring the record
 * list back. The storage path is fixed once in onCreate and read later by screens that build file
 * paths from it.
 */
package kr.obdanor.application.ad.meetingrecord.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;

public class ObdanorApplication extends Application {

	public static final String LOG_TAG = "MeetingRecord";
	public static final int DB_VERSION = 1;
	public static final String CONFIG_PREFS = "configurationSharedPreferences";

	/**
	 * Set to the application itself in onCreate, so it stays valid for the whole process but is
	 * null before then.
	 */
	public static Context mContext;
	public static boolean isListActicity= false;
	public static boolean isUserMoved= false;
	private static SharedPreferences configurationSharedPreferences;
	private static SharedPreferences.Editor editor;
	/**
	 * Ends with a slash once onCreate has run, because callers append a bare file name.
	 */
	private String dataFilePath = "";
	private MyPhoneStateListener phoneListener;

	private String locationString="";
	
	
	public Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		phoneListener = new MyPhoneStateListener();
		try {

			// Uses the external storage root when it can be read. If it cannot, or if checking it
			// throws, the path is built from the internal data directory and the package name
			// instead.
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			if ((f != null) && f.canRead()) {
				dataFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/MeetingRecord/";
			} else {
				dataFilePath = Environment.getDataDirectory().getPath()
						+ Environment.getDataDirectory().getPath() + "/"
						+ getPackageName() + "/MeetingRecord/";
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataFilePath = Environment.getDataDirectory().getPath()
					+ Environment.getDataDirectory().getPath() + "/"
					+ getPackageName() + "/MeetingRecord/";
		}

	}

	public String getDataFilePath() {
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}




	public String getLocationString() {
		return locationString;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	/**
	 * Returns the manifest versionName, or an empty string when the package lookup fails.
	 */
	public String getVersion() {
		PackageInfo pinfo = null;
		try {

			String packName = getPackageName();
			pinfo = getPackageManager().getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 버전을 얻어오지 못함
		}
		String version = "";
		if (pinfo != null)
			version = pinfo.versionName;
		return version;
	}

	/**
	 * The second argument is both the type selector and the default value, so
	 * getConfiguration(key, 0) returns the stored int or 0. Types other than String, Boolean,
	 * Integer, Float and Long return null.
	 */
	public Object getConfiguration(String key, Object type) {
		/**
		 * Get shared preference by key and value type
		 * 
		 * @param : PREF_KEY, Object(as int or String or boolean)
		 * @return : String or int or boolean
		 */

		getConfigurationSharedPreferences();

		Object returnObject = null;
		if (type instanceof String) {
			returnObject = configurationSharedPreferences.getString(key,
					(String) type);
		} else if (type instanceof Boolean) {
			returnObject = configurationSharedPreferences.getBoolean(key,
					((Boolean) type).booleanValue());
		} else if (type instanceof Integer) {
			returnObject = configurationSharedPreferences.getInt(key,
					((Integer) type).intValue());
		} else if (type instanceof Float) {
			returnObject = configurationSharedPreferences.getFloat(key,
					((Float) type).floatValue());
		} else if (type instanceof Long) {
			returnObject = configurationSharedPreferences.getLong(key,
					((Long) type).longValue());
		}

		return returnObject;
	}

	/**
	 * Opened lazily on first use and cached in a static field; MODE_PRIVATE limits the file to
	 * this app.
	 */
	public SharedPreferences getConfigurationSharedPreferences() {
		if (configurationSharedPreferences == null) {
			configurationSharedPreferences = getSharedPreferences(CONFIG_PREFS,
					MODE_PRIVATE);
		}
		return configurationSharedPreferences;
	}

	public void setConfiguration(String key, Object value) {
		/**
		 * Setting shared preference by key and value type
		 * 
		 * @param : PREF_KEY, Object(as int or String or boolean)
		 * @return : none
		 */

		editor = getConfigurationSharedPreferences().edit();

		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		}

		// commit() writes synchronously on the calling thread; a value of any other type is
		// skipped and the commit saves nothing new.
		editor.commit();
	}

	/**
	 * Returns the single listener instance created in onCreate.
	 */
	public MyPhoneStateListener getMyPhoneStateListener() {
		return phoneListener;
	}

	/**
	 * Only the idle state is handled. When a call ends while the list flag is set, the flag is
	 * cleared so the reopen fires once, and the list is started from the application context,
	 * which needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {

			Intent intent;
			switch (state) {
			// 전화중이 아닐때
			case TelephonyManager.CALL_STATE_IDLE:

				if (isListActicity) {
					isListActicity=false;
					intent = new Intent(
							"kr.obdanor.application.ad.meetingrecord.action.RECORDLIST");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
	};
}
