/*
 * Wraps the platform location service. init picks the best enabled provider, registers the given
 * location and GPS-status listeners and creates a geocoder, and diasble unregisters them.
 * getGPSAddress turns a received Location into a short street-level address string. The isActivity
 * flag set by init gates the lookup, so init must succeed before any addresses are produced.
 */
package kr.obdanor.application.ad.meetingrecord.lib;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSUtils {

	private Context mContext = null;

	private LocationListener listener = null;
	private GpsStatus.Listener gpsListener = null;

	private LocationManager locManager = null;
	private Geocoder geoCoder = null;

	private double latPoint = 0.0;
	private double lngPoint = 0.0;

	private boolean isActivity = true;

	private String best;
	
	public GPSUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Unregisters both listeners and drops the manager and geocoder; a second call does nothing
	 * because locManager is then null.
	 */
	public void diasble() {
		if (locManager != null) {
			locManager.removeUpdates(listener);
			locManager.removeGpsStatusListener(gpsListener);
			locManager = null;
			listener = null;
		}

		if (geoCoder != null) {
			geoCoder = null;
		}
	}

	public boolean init(LocationListener listener, GpsStatus.Listener gpsListener) {
		this.listener = listener;
		this.gpsListener = gpsListener;

		// 기본정보 제공자를 가져오기 위하여 조건을 설정합니다
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.NO_REQUIREMENT); // 정확도
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 전원(베터리) 소모량

		// 위치 관리자를 통해 "위치정보제공자" 대상을 획득합니다
		this.locManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		// Passing true returns only enabled providers. With none, init returns false, and
		// isActivity stays false so getGPSAddress returns "" until a later init finds one.
		this.best = locManager.getBestProvider(criteria, true);

		if (best == null) {
			this.isActivity = false;
			return isActivity;
		}
		this.isActivity = true;

		// 위치정보를 확인 NETWORK_PROVIDER, GPS_PROVIDER
		locManager.requestLocationUpdates(best, 1000 * 60, 10000, listener);
		locManager.addGpsStatusListener(gpsListener);

		this.geoCoder = new Geocoder(mContext, Locale.getDefault());
		
		return isActivity;
	}

	/**
	 * Reverse-geocodes one result and joins its thoroughfare and feature name with a space. Any
	 * failure, including an empty result list whose get(0) throws, yields an empty string, as does
	 * a null location.
	 */
	public String getGPSAddress(Location myLocation) {
		StringBuilder jusoBuilder = new StringBuilder();
		String juso = "";
		if (this.isActivity && myLocation != null) {
			this.latPoint = myLocation.getLatitude();
			this.lngPoint = myLocation.getLongitude();

			try {
				List<Address> addresses = geoCoder.getFromLocation(latPoint,
						lngPoint, 1);
				jusoBuilder.append(addresses.get(0).getThoroughfare());
				jusoBuilder.append(" ");
				jusoBuilder.append(addresses.get(0).getFeatureName());
				juso = jusoBuilder.toString();
			} catch (IOException e) {
				juso = "";
				e.printStackTrace();
			} catch (Exception e) {
				juso = "";
				e.printStackTrace();
			}
		}
		
		return juso;
	}
}
