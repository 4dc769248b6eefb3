package kr.obdanor.application.ad.meetingrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;

public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast registers the application's shared listener for call-state changes. The
		// application class must be ObdanorApplication or the cast fails.
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		telephony.listen(((ObdanorApplication)context.getApplicationContext()).getMyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE); 

	}
}
