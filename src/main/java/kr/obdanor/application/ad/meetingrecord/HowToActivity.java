/*
 * Shows the help pages as a swipeable gallery of seven images with a row of page dots, and on
 * first run asks once for consent to use location. Choices are stored through mApplication's
 * configuration: "isHowToDoNot" from the checkbox, "isAgreeLocation" from the dialog, and "isInit"
 * so the dialog appears only once. Leaving goes to the record list when opened with the
 * "fromLoading" extra, otherwise to the information screen.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.obdanor.application.ad.meetingrecord.view.GalleryForOneFling;

public class HowToActivity extends BaseActivity {

	GalleryForOneFling gallery;
	CheckBox howtoCheckBox;
	LinearLayout pageNaviLayout;
	ViewAdapter viewAdapter;

	/**
	 * One gallery page per entry; the adapter's count, and so totalIndex, is this array's length,
	 * seven.
	 */
	Integer[] mViewIds = { R.drawable.howto_img01, R.drawable.howto_img02,
			R.drawable.howto_img03, R.drawable.howto_img04,
			R.drawable.howto_img05, R.drawable.howto_img06,
			R.drawable.howto_img07 };

	int currentIndex = 0;
	int totalIndex = 0;
	Boolean isHowToDoNot = false;

	Boolean isAgreeLocation = false;
	Boolean isInit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isHowToDoNot = (Boolean) mApplication.getConfiguration("isHowToDoNot",
				false);
		
		isAgreeLocation = (Boolean) mApplication.getConfiguration(
				"isAgreeLocation", false);
		
		isInit = (Boolean) mApplication.getConfiguration("isInit", true);

		setContentView(R.layout.how_to);
		gallery = (GalleryForOneFling) findViewById(R.id.GalleryForOneFling);
		viewAdapter = new ViewAdapter(mContext);
		pageNaviLayout = (LinearLayout) findViewById(R.id.PageNavigationLayout);
		howtoCheckBox = (CheckBox) findViewById(R.id.HowtoCheckBox);

		viewAdapter.setViewIds(mViewIds);
		gallery.setAdapter(viewAdapter);

		howtoCheckBox.setChecked(isHowToDoNot);
	}

	@Override
	protected void onResume() {
		super.onResume();

		totalIndex = gallery.getAdapter().getCount();
		// Restores the last selected page before the listeners below are attached.
		gallery.setSelection(currentIndex, true);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
				// Selecting page 2 turns dot 2 black and every other dot gray.
				setPageNavigation(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		howtoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Any change, checking or unchecking, saves the choice and leaves the screen at
				// once.
				mApplication.setConfiguration("isHowToDoNot", isChecked);
				onBackPressed();
			}
		});

		// show() does not wait for an answer, so "isInit" is saved as false before the user picks
		// a button; the dialog cannot be cancelled, so one of its two buttons always records the
		// consent.
		if (isInit) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.location_agree_title)
					.setMessage(R.string.location_agree_body)
					.setNeutralButton(R.string.btn_done,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mApplication.setConfiguration("isAgreeLocation", true);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mApplication.setConfiguration("isAgreeLocation", false);
									dialog.dismiss();
								}
							}).setCancelable(false).show();

			mApplication.setConfiguration("isInit", false);
			isInit = false;
		}
	}

	/*************************************************************************
	 * setPageNavigation
	 * 
	 * @param : int
	 * @return : void
	 * @goal : highlight the indicator of the current page
	 ************************************************************************/
	public void setPageNavigation(int currentPosition) {
		// Each child of the navigation layout is cast to ImageView, one dot per page; a position
		// with no matching child leaves every dot gray.
		int size = pageNaviLayout.getChildCount();

		for (int index = 0; index < size; index++) {
			if (currentPosition == index) {
				((ImageView) pageNaviLayout.getChildAt(index))
						.setImageResource(R.drawable.howto_point_black);
			} else {
				((ImageView) pageNaviLayout.getChildAt(index))
						.setImageResource(R.drawable.howto_point_gray);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Both branches use the overridden startActivity, which sets isUserMoved so the next
		// screen does not ask for the password.
		if (getIntent().getBooleanExtra("fromLoading", false)) {
			Intent intent = null;
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.RECORDLIST");
			startActivity(intent);
		} else {
			Intent intent = null;
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.INFORMATION");
			startActivity(intent);
		}
		finish();
	}

	public void buttonClickHandler(View target) {
		switch (target.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		}
	}

	public class ViewAdapter extends BaseAdapter {

		private Integer[] mViewIds;

		public ViewAdapter(Context mContext) {

		}

		public void setViewIds(Integer[] mViewIds) {
			this.mViewIds = mViewIds;
		}

		public int getCount() {
			return mViewIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private ImageView imageView;

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// mContext here is the enclosing activity's field. A new ImageView is built only
				// when the gallery offers no view for reuse; an offered view is returned as it is.
				imageView = new ImageView(mContext);
				imageView.setImageResource(mViewIds[position]);
				convertView = imageView;
			}
			return convertView;
		}
	}
}
