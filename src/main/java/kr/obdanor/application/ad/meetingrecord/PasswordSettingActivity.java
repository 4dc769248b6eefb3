/*
 * Shows and toggles a password lock stored in configuration values read and written through
 * mApplication. onResume draws the toggle and change button from "usingPasswordLock". Clicks open
 * the PASSWORD action with a request code naming the request. onActivityResult saves new settings
 * only on RESULT_OK with a true "data" extra. Android calls onActivityResult before onResume, so
 * the saved value, not the image set on click, decides what shows on return.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class PasswordSettingActivity extends BaseActivity {
    private boolean usingPasswordLock = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_setting);
    }
    protected void onResume()
    {
    	super.onResume();
    	
    	// The toggle's tag carries the current state for the click handler; the default false
    	// means no lock until one is saved.
    	usingPasswordLock = (Boolean)mApplication.getConfiguration("usingPasswordLock",false);
    	findViewById(R.id.PasswordToogleButton).setTag(usingPasswordLock);
    	
    	if(usingPasswordLock){
	    	 ((ImageButton)findViewById(R.id.PasswordToogleButton)).setImageResource(R.drawable.password_btn_on);
	    	 // Changing the password needs a lock to be on, so the change button is hidden
	    	 // otherwise.
	    	 findViewById(R.id.PasswordChangeButton).setVisibility(View.VISIBLE);
    	}else{
    		((ImageButton)findViewById(R.id.PasswordToogleButton)).setImageResource(R.drawable.password_btn_off);
    		findViewById(R.id.PasswordChangeButton).setVisibility(View.GONE);
    	}
    	
    }
    
    /**
     * Back opens the INFORMATION action and closes this screen instead of returning to the caller.
     */
    public void onBackPressed()
    {
    	startActivity(new Intent("kr.obdanor.application.ad.meetingrecord.action.INFORMATION"));
		finish();
    }
    
    public void buttonClickHandler(View target)
    {
    	 switch(target.getId()){
         case R.id.BackButton:
         	onBackPressed();
         	break;
         case R.id.PasswordToogleButton:
        	 
         	// A true tag means the lock is on, so a tap asks for the password under code 1 to turn
         	// it off.
         	if((Boolean) target.getTag()){
         		((ImageButton)target).setImageResource(R.drawable.password_btn_off);
         		startActivityForResult(new Intent("kr.obdanor.application.ad.meetingrecord.action.PASSWORD"), 1);
         		
         	}else{
         		((ImageButton)target).setImageResource(R.drawable.password_btn_on);
         	
	           	// While "isInitPassword" is still true, no password has been set yet, so code 4
	           	// asks for a first one; otherwise code 2 confirms the existing one.
	           	if((Boolean) mApplication.getConfiguration("isInitPassword", true))
	           	{
	           		startActivityForResult(new Intent("kr.obdanor.application.ad.meetingrecord.action.PASSWORD"), 4);	
	           	}
	        	else{
	        		startActivityForResult(new Intent("kr.obdanor.application.ad.meetingrecord.action.PASSWORD"), 2);
	        	}
         	}
         	
         	break;
         case R.id.PasswordChangeButton:
         	startActivityForResult(new Intent("kr.obdanor.application.ad.meetingrecord.action.PASSWORD"), 0);
         	break;
    	 }
    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 0: change password, 1: turn lock off, 2: turn lock on, 4: set the first password
		switch(requestCode){
			case 4:
				if(resultCode == RESULT_OK)
				{
					// Clearing "isInitPassword" here means later turn-ons use code 2.
					if(intent.getExtras().getBoolean("data") ){
						mApplication.setConfiguration("isInitPassword", false);
						mApplication.setConfiguration("usingPasswordLock", true);	
					}
				}
				break;
			case 0:
				if(resultCode == RESULT_OK)
				{
					if(intent.getExtras().getBoolean("data") ){
						mApplication.setConfiguration("usingPasswordLock", true);
					}
				}
				break;
			case 1:
				if(resultCode == RESULT_OK)
				{
					if(intent.getExtras().getBoolean("data") ){
						mApplication.setConfiguration("usingPasswordLock", false);	
					}
				}
				break;	
			case 2:
				if(resultCode == RESULT_OK)
				{
					if(intent.getExtras().getBoolean("data") ){
						mApplication.setConfiguration("usingPasswordLock", true);	
					}
				}
				break;
	    }
	}
    
    
}
