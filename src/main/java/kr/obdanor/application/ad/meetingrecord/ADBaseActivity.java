package kr.obdanor.application.ad.meetingrecord;

/**
 * Base of the screens that show an ad. No ad service is part of this app: it adds nothing to
 * BaseActivity.
 */
public class ADBaseActivity extends BaseActivity {
}
