/*
 * Shows the saved recordings as an animated list. The records are reloaded from DataDao on every
 * resume into the inner ListAdapter, which binds each row through a ViewHolder. A long press asks
 * for confirmation, then deletes the record from the database and from the adapter's list. A tap
 * opens the player for that record, but only if its audio file exists under the application's data
 * path. onResume sets the shared ObdanorApplication.isListActicity flag; every route to another
 * screen clears it, and the back button confirms and then ends the process.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class RecordListActivity extends ADBaseActivity {
	/**
	 * Assigned in onResume, not onCreate, so it is null until the first resume; the delete
	 * listener only uses it once the list is on screen.
	 */
	private DataDao dao;
	private ListView listView;
	private ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_listview);
		adapter = new ListAdapter(mContext);
		// List Item 셋팅
		listView = (ListView) findViewById(R.id.RecordList);

		// Each row fades in over 150 ms while sliding down over 100 ms from one own-height above
		// its place (Y from -1.0 to 0); true makes both animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// The 0.5 delay staggers the rows, so each row starts half an animation length after the
		// one before it.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View view,
					final int position, long id) {
				// 삭제 Alert Dialog

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getString(R.string.list_delete))
						.setCancelable(false)
						.setPositiveButton(R.string.btn_done,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// 레코드를 삭제 한후 리스트를 갱신한다.

										dao.delectRecord(((ViewHolder) view
												.getTag()).recordID);
										adapter.delListItem(position);
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = builder.create();

				alertDialog.show();

				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The file is found by joining the data path, which ends with a slash, and the
				// stored file name.
				RecordVo recordVo = adapter.getRecordVo(position);
				File mAudioDataFile = new File(mApplication.getDataFilePath()
						+ recordVo.getRecordFileName());

				if (!mAudioDataFile.exists()) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							mContext);

					alert.setTitle(R.string.error_title)
							.setMessage(R.string.error_file_not_found)
							.setNeutralButton(R.string.btn_done,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
				} else {
					// Clearing the flag before finishing keeps the phone listener from reopening
					// the list over the player, which receives only the record ID.
					ObdanorApplication.isListActicity = false;
					finish();
					Intent intent = new Intent(
							"kr.obdanor.application.ad.meetingrecord.action.RECORDPLAYER");
					intent.putExtra("recordID", ((ViewHolder) view.getTag()).recordID);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the list as the visible screen so the phone listener reopens it after a call ends.
		// Cleared when leaving for the player or through the buttons below.
		ObdanorApplication.isListActicity = true;
		// Reloading here makes records added on other screens appear whenever the list comes back
		// to the front; setList replaces whatever list was held before.
		dao = DataDao.getInstance(mContext);
		adapter.setList(dao.getRecordList());
		listView.setAdapter(adapter);
		// 리스트 리프레쉬
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.alert_shutdown_title)
				.setMessage(R.string.alert_shutdown_body)
				.setNeutralButton(R.string.btn_done,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
								requestKillProcess(mContext);
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

							}
						}).show();

	}

	/**
	 * Runs after finish() from the back confirmation. Below API level 8 it asks the
	 * ActivityManager to restart this package; otherwise it ends the virtual machine with
	 * System.exit.
	 */
	public void requestKillProcess(Context context) {

		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing with FROYO.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// Android 2.1 버젼 이하일경우
		if (sdkVersion < Build.VERSION_CODES.FROYO) {
			mActivityManager.restartPackage(getPackageName());
		}
		// 2.2버젼 이상일 경우
		else {
			System.exit(0);
			mActivityManager.killBackgroundProcesses(getPackageName());
		}

	}

	/**
	 * Dispatches by view id. Each branch clears the list flag, launches the target screen by its
	 * action string and finishes this one, so onResume rebuilds the list when it is reopened.
	 * Other ids do nothing.
	 */
	public void buttonClickHandler(View target) {
		switch (target.getId()) {
		case R.id.NewRecordButton:
			ObdanorApplication.isListActicity = false;
			startActivity(new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.NEWRECORD"));
			finish();
			break;
		case R.id.InfoButton:
			ObdanorApplication.isListActicity = false;
			startActivity(new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.INFORMATION"));
			finish();
			break;

		}
	}

	/**
	 * Positions index directly into list, which must be set through setList before the ListView
	 * calls getCount.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<RecordVo> list;
		private SimpleDateFormat dateFormat;

		public ListAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Formats as abbreviated weekday, comma, abbreviated month and day, in English
			// whatever the device locale, e.g. Mon,Jan 5.
			dateFormat = new SimpleDateFormat("EEE,MMM d", Locale.ENGLISH);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public RecordVo getRecordVo(int position) {
			return list.get(position);
		}

		/**
		 * Returns the position itself, not the record; callers use getRecordVo to get the data.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled. A new row is inflated, and its ViewHolder stored as its tag, only
			// when the ListView has no row to reuse; otherwise the holder is taken back from the
			// tag and rebound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_listrow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setRowView(holder, list.get(position));
			// Every bind asks the ListView to move its selection to index getCount(), one past the
			// last row.
			listView.setSelection(getCount());
			return convertView;
		}

		public void setRowView(ViewHolder holder, RecordVo recordVo) {

			// recordID is stored on the holder so the click handlers can find the record from the
			// row view alone.
			holder.recordID = recordVo.getRecordID();
			holder.titleTextView.setText(recordVo.getRecordTitle());
			holder.createDateTextView.setText(convertStringFromDate(recordVo
					.getRecordCreateDate()));
			holder.locationTextView.setText(recordVo.getLocationAddress());
			holder.recordingTimeTextView.setText(secToHHMMSS(recordVo
					.getRecordingTotalTime()));
		}

		public void setList(ArrayList<RecordVo> list) {
			this.list = list;
			// Each mutator notifies the ListView so it redraws from the changed list.
			notifyDataSetInvalidated();
		}

		public void delListItem(int position) {
			// position must lie within 0..size-1, because remove(int) removes by index.
			list.remove(position);
			notifyDataSetInvalidated();
		}

		public void addListItem(RecordVo recordVo) {
			list.add(recordVo);
			notifyDataSetInvalidated();
		}

		public String convertStringFromDate(long cDate) {

			return dateFormat.format(new Date(cDate));
		}

		/**
		 * Takes milliseconds and drops anything below a whole second. Each cast applies to time
		 * before % or /. Example: 3725000 ms becomes 3725 s, which gives sec 5, min 62 % 60 = 2
		 * and hour 1, so the result is 01:02:05.
		 */
		public String secToHHMMSS(long time) {
			time = time / 1000;

			int sec = (int) time % 60;
			int min = (int) (time / 60) % 60;
			int hour = (int) time / 3600;

			return String.format("%02d:%02d:%02d", hour, min, sec);
		}
	}

	/**
	 * Caches a row's four text views and the record ID the row currently shows; one is created per
	 * inflated row and kept as that row's tag.
	 */
	class ViewHolder {

		TextView titleTextView;
		TextView locationTextView;
		TextView createDateTextView;
		TextView recordingTimeTextView;
		long recordID;
		View base;

		public ViewHolder(View base) {
			this.base = base;
			this.titleTextView = (TextView) base
					.findViewById(R.id.rowTitleTextView);
			this.locationTextView = (TextView) base
					.findViewById(R.id.rowLocationTextView);
			this.createDateTextView = (TextView) base
					.findViewById(R.id.CreateDateTextView);
			this.recordingTimeTextView = (TextView) base
					.findViewById(R.id.RecordingTimeTextView);
		}

	}
}
