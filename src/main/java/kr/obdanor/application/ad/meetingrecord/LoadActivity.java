/*
 * Splash screen that fades its logo, optionally resolves the current address, stores it with
 * mApplication.setLocationString and moves on. With location agreed, GPSUtils reports fixes to a
 * listener whose worker thread turns each fix into an address and passes it to loadingHandler on
 * the main thread. GPS stopping, GPS failing to start, or a 4-second timeout each store an empty
 * string instead. Without agreement, a 2.5-second timer stores an empty string. The isMoved flag
 * lets only the first of these paths call moveActivity.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.lib.GPSUtils;

public class LoadActivity extends BaseActivity {

	private Handler loadingHandler;

	private LocationListener listener;
	private GpsStatus.Listener gpsListener;

	private Animation fadeOutAnimation;
	private LinearLayout logoImage;

	private String result = "";
	/**
	 * Set by whichever path finishes first; later paths see it and do nothing, so the next screen
	 * is started only once.
	 */
	boolean isMoved = false;
	
	private GPSUtils gpsUtils;

	private Boolean isAgreeLocation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);

		logoImage = (LinearLayout) findViewById(R.id.LogoImage);

		isAgreeLocation = (Boolean) mApplication.getConfiguration(
				"isAgreeLocation", false);

		if (isAgreeLocation) {

			gpsUtils = new GPSUtils(mContext);

			listener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(final Location location) {
					
					new Thread() {
						@Override
						public void run() {
							Bundle bundle = new Bundle();
							// Runs off the main thread; an empty address sends nothing, leaving
							// the other paths to finish.
							result = gpsUtils.getGPSAddress(location);

							if (!"".equals(result)) {
								bundle.putString("JUSO", gpsUtils.getGPSAddress(location));
								Message msg = loadingHandler.obtainMessage();
								msg.setData(bundle);
								loadingHandler.sendMessage(msg);
							}
						}
					}.start();
				}
			};

			gpsListener = new GpsStatus.Listener() {

				@Override
				public void onGpsStatusChanged(int event) {
					switch (event) {
					case GpsStatus.GPS_EVENT_STOPPED:
						if (!isMoved) {
							isMoved = true;

							gpsUtils.diasble();
							mApplication.setLocationString("");

							moveActivity();
						}
						break;
					}
				}
			};

			// Created in onCreate on the main thread, so its messages, and the moveActivity call
			// they trigger, are handled there.
			loadingHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					if (!isMoved) {
						isMoved = true;

						gpsUtils.diasble();
						mApplication.setLocationString(msg.getData().getString(
								"JUSO"));

						moveActivity();
					}
				}
			};
		}
	}

	/*************************************************************************
	 * onDisable
	 * 
	 * @goal : release the location listeners and the handler
	 ************************************************************************/
	public void onDisable() {
		listener = null;
		gpsListener = null;
		loadingHandler = null;
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so BaseActivity takes its else branch and clears the flag
		// rather than opening the password screen; the lock is handled later in moveActivity.
		ObdanorApplication.isUserMoved = true;

		super.onResume();

		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOutAnimation.setFillAfter(true);

		// The logo fades 1.5 s after resume; setFillAfter keeps it hidden once the fade ends.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				logoImage.startAnimation(fadeOutAnimation);
			}
		}, 1500);

		if (isAgreeLocation) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Runs 100 ms after resume; if init returns false, the screen moves on with no
					// address 2 s later, at about 2.1 s.
					if (!gpsUtils.init(listener, gpsListener)) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (!isMoved) {
									isMoved = true;
									mApplication.setLocationString("");

									moveActivity();
								}
							}
						}, 2000);
					}
				}
			}, 100);

			// Upper bound: at 4 s, if no other path has moved on, the GPS is turned off and the
			// screen moves on with an empty address.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isMoved) {
						isMoved = true;

						gpsUtils.diasble();
						mApplication.setLocationString("");

						moveActivity();
					}
				}
			}, 4000);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isMoved) {
						isMoved = true;
						mApplication.setLocationString("");

						moveActivity();
					}
				}
			}, 2500);
		}
	}

	/*************************************************************************
	 * moveActivity
	 * 
	 * @goal : move to the password, record list or how-to screen
	 ************************************************************************/
	public void moveActivity() {

		Intent intent = null;
		// usingPasswordLock was refreshed by BaseActivity.onResume before any timer could fire. In
		// that branch this screen stays open and waits for the result under request code 3.
		if (usingPasswordLock) {
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.PASSWORD");
			startActivityForResult(intent, 3);
		} else {
			// How to 다시 보지 않기가 설정되어 있으면 Record List로
			Boolean isHowToDoNot = (Boolean) mApplication.getConfiguration(
					"isHowToDoNot", false);
			if (isHowToDoNot) {
				intent = new Intent(
						"kr.obdanor.application.ad.meetingrecord.action.RECORDLIST");
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(
						"kr.obdanor.application.ad.meetingrecord.action.HOWTO");
				intent.putExtra("fromLoading", true);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			// The password screen's result is read from the boolean extra "data"; only true
			// continues to the record list or help.
			Boolean isChecked = intent.getExtras().getBoolean("data");

			if (isChecked) {
				// How to 다시 보지 않기가 설정되어 있으면 Record List로
				Boolean isHowToDoNot = (Boolean) mApplication
						.getConfiguration("isHowToDoNot", false);

				if (isHowToDoNot) {
					intent = new Intent(
							"kr.obdanor.application.ad.meetingrecord.action.RECORDLIST");
					startActivity(intent);
				} else {
					intent = new Intent(
							"kr.obdanor.application.ad.meetingrecord.action.HOWTO");
					intent.putExtra("fromLoading", true);
					startActivity(intent);
				}
			}
		}
		// Runs for every result, so a cancelled or false result closes the splash without opening
		// another screen.
		finish();
	}
}
