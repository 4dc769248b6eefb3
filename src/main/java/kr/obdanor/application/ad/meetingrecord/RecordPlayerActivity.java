/*
 * Plays back one saved meeting recording and shows each person's talk segments as clickable cells,
 * grouped into 30-second pages. onCreate binds the views. onResume loads the record and its people
 * through DataDao and prepares the MediaPlayer. onWindowFocusChanged runs once the layout has a
 * measured width, sizes the cells and fills the person list. MediaControlManager owns the player
 * and a 100 ms timer whose ticks move the seek bar, time texts and timeline, stop or jump at the
 * chosen segment end, and rebuild the rows when playback crosses a page. The main, person-line and
 * cell buttons share selection state in activity fields (beforePersonID, beforePersonSeekTimeID,
 * lineButton, cellButton), so a control clears the other controls' highlight before taking over.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import kr.obdanor.application.ad.meetingrecord.Utins.Utils;
import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.view.EditDialog;
import kr.obdanor.application.ad.meetingrecord.view.PlayTimeLineView;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class RecordPlayerActivity extends ADBaseActivity{

	/**
	 * Loaded in onResume from the "recordID" extra; its file name locates the audio, and its title
	 * and address fill the header.
	 */
	private RecordVo recordVo;
	/**
	 * Scratch reference that setRowView overwrites for each segment it lays out.
	 */
	private PersonSeekTimeVo personSeekTimeVo;
	
	private TextView	titleTextView, 
						locationTextView, 
						playTimeTextView, 
						remainTimeTextView,
						personNameTextView;
	/**
	 * lineButton and cellButton, together with personImageView, personNameTextView and lineMask,
	 * point at the views of the currently selected person row and cell. They are assigned when a
	 * selection is made, and the code that restyles them is guarded by beforePersonID or
	 * beforePersonSeekTimeID not being -1, or by isJumping.
	 */
	private ImageButton mainButton, lineButton, cellButton;
	private ImageView	personImageView;
	private View lineMask;
	private ListView listView;
	private ListAdapter adapter;
	private PlayTimeLineView playTimeLineView;
	
	private LinearLayout tempLayout, cellLayout, playTimeLineLayout;
	/**
	 * Pixel size of the cell area, measured in onWindowFocusChanged. timeUnit is pixels per
	 * millisecond for a 30,000 ms page and stays 0 until the first focus gain.
	 */
	private float cellLayoutWidth = 0f, cellLayoutHeight = 0f, timeUnit = 0f;
	
	private DataDao dao;
	private ArrayList<PersonVo> personList;
	private ArrayList<PersonSeekTimeVo> personSeekTimeVoList;
	
	private MediaControlManager controlManager;
	private EditDialog dialog;
	private SeekBar mSeekBar;
	
	/**
	 * -1 means no person line is selected; otherwise it holds the ID of the person whose segments
	 * are being followed.
	 */
	private long		beforePersonID = -1;
	/**
	 * Page index before the latest position update. While it differs from currentPageIndex, the
	 * rebuilt rows restore the current highlight onto their new views.
	 */
	private int	oldCurrentTimeIndex = 0;
	/**
	 * Position in milliseconds at which displayControl stops or jumps; -1 disables that check.
	 * displayControl clamps it to totalTime.
	 */
	private int	playEndSeekTime = -1;
	/**
	 * beforePersonSeekTimeID is -1 when no cell is selected. recordID is read from the launching
	 * intent in each onResume.
	 */
	private long	beforePersonSeekTimeID = -1, recordID;
	/**
	 * Both flags are read by onPause. isEmail keeps the screen alive across the share chooser, and
	 * isBack is passed on as ObdanorApplication.isUserMoved.
	 */
	boolean isBack = false, isEmail = false;
	
	/**
	 * Cell sizes can only be measured after layout, which is why this work runs on focus gain.
	 * timeUnit = width / 30000, so a 600 px cell area gives 0.02 px per ms and a 30 s page spans
	 * the full width. Because it runs on every focus gain, including return from dialogs, the
	 * adapter and timeline are rebuilt each time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus)
		{
			int personSize = personList.size();

			cellLayoutWidth = cellLayout.getWidth();
			cellLayoutHeight = cellLayout.getHeight() - 20;
			timeUnit = cellLayoutWidth / 30000f;
			
			tempLayout.removeAllViews();

			adapter.setList(personList);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(null);
			
			playTimeLineLayout.removeAllViews();
			playTimeLineView = new PlayTimeLineView(mContext, timeUnit);
			// The timeline is tall enough to cover every row plus 2 px per row; for example, 3
			// people with 50 px cells give 150 + 6 = 156 px.
			playTimeLineLayout.addView(
					playTimeLineView, 
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 
							(cellLayout.getHeight() * personSize) + (personSize * 2)
							));
			
		}
	}
	
	/**
	 * Playback is stopped and the player released on every pause, and stopHandler runs first so no
	 * tick reaches the released player. Unless the pause comes from the email share, the record
	 * list is started and this screen finishes, so any other interruption returns to the list
	 * instead of resuming here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		controlManager.stopHandler();
		controlManager.onMediaStop();
		if(isEmail)
		{
			ObdanorApplication.isUserMoved = isEmail;
			isEmail = false;
		}
		else
		{
			startActivity(new Intent("kr.obdanor.application.ad.meetingrecord.action.RECORDLIST"));
			ObdanorApplication.isUserMoved = isBack;
			finish();
		}
	}
	/**
	 * When the overflow menu is open, back only hides it. Otherwise isBack is set before finish so
	 * that the following onPause reports the move.
	 */
	@Override
	public void onBackPressed() {
		if(findViewById(R.id.MenuLayout).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.MenuLayout).setVisibility(View.GONE);
		}
		else
		{
			isBack = true;
			finish();
		}
	}
	/**
	 * Only binds views and helpers; onResume depends on dao, controlManager and these views
	 * existing. The screen is kept on during playback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.record_player);
		
		dao = DataDao.getInstance(mContext);
		controlManager = new MediaControlManager();
		adapter = new ListAdapter(mContext);
		
		playTimeTextView = (TextView)findViewById(R.id.PlayTimeTextView);
		remainTimeTextView = (TextView)findViewById(R.id.RemainTimeTextView); 
		tempLayout = (LinearLayout) findViewById(R.id.TempLinearLayout);
		cellLayout = (LinearLayout) findViewById(R.id.CellGroupLayout);
		playTimeLineLayout = (LinearLayout) findViewById(R.id.PlayTimeLineLayout);
		
		//컨트롤러 뷰
		listView = (ListView)findViewById(R.id.PersonVoListView);
		mSeekBar = (SeekBar)findViewById(R.id.PlaySeekBar);
		//전체 컨트롤러
		titleTextView = (TextView)findViewById(R.id.rowTitleTextView);
		locationTextView = (TextView)findViewById(R.id.rowLocationTextView);
		mainButton = (ImageButton)findViewById(R.id.MediaButton);
	}
	/**
	 * The order matters. mediaPlayerLoad must create the player before setSeekBar, whose
	 * getTotalTime caches the duration that setTimeText(0) then uses for the remaining time. If
	 * the extra is missing, -1 is passed to the DAO as the record ID.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		recordID = getIntent().getLongExtra("recordID", -1);
		recordVo = dao.getRecord(recordID);
		personList = dao.getPersonList(recordID);
		
		//전체 컨트롤러
		titleTextView.setText(recordVo.getRecordTitle());
		locationTextView.setText(recordVo.getLocationAddress());
		controlManager.mediaPlayerLoad();
		controlManager.setSeekBar();
		controlManager.setTimeText(0);
		controlManager.setMainButton();
	}
	
	/** 버튼 클릭 이벤트 핸들러 **/
	public void buttonClickHandler(View target)
	{
		// Dispatches by view ID. More toggles the menu, a tap on the content area only hides it,
		// and Edit, Email and Delete hide it before acting.
		switch (target.getId()) {
		// 뒤로 가기 버튼
		case R.id.BackButton:
			onBackPressed();
			break;
		case R.id.EditButton:
			findViewById(R.id.MenuLayout).setVisibility(View.GONE);
			showDialog();
			break;
		case R.id.MoreButton:
			if(findViewById(R.id.MenuLayout).getVisibility() == View.GONE)
			{
				findViewById(R.id.MenuLayout).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.MenuLayout).setVisibility(View.GONE);
			}
			break;
		case R.id.ContentLayout:
			if(findViewById(R.id.MenuLayout).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.MenuLayout).setVisibility(View.GONE);
			}
			break;
		//이메일 공유 버튼
		case R.id.EmailButton:
			findViewById(R.id.MenuLayout).setVisibility(View.GONE);
			// Shares the record file as a stream of type video/mp4. isEmail is set before
			// startActivity, so the onPause caused by the chooser keeps this screen instead of
			// finishing it.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/mp4");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_file_share));
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mApplication.getDataFilePath() + recordVo.getRecordFileName())));
			isEmail = true;
			startActivity(shareIntent);
			break;
		case R.id.DeleteButton:
			findViewById(R.id.MenuLayout).setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
			builder.setMessage(getString(R.string.list_delete))                 
			       .setCancelable(false)                                       
			       .setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // After the row is deleted the menu is already hidden, so onBackPressed
			        	   // finishes the screen and onPause returns to the list.
			        	   dao.delectRecord(recordID);
			    		   onBackPressed();
			           }                                       
			       })                                                          
			       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {   
			                dialog.cancel();                                   
			           }                                                       
			       });                                                         
			 
			AlertDialog alertDialog = builder.create();                        
			alertDialog.show(); 
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a full-screen translucent edit dialog prefilled with the current header texts. OK
	 * saves the title and the address in two separate DAO updates keyed by recordID, then mirrors
	 * them in the header. An empty title keeps the dialog open through isValidation, and Cancel
	 * discards the edits.
	 */
	public void showDialog() {
		dialog = new EditDialog(
				this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.edit_dialog);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		((EditText)dialog.findViewById(R.id.TitleEditText)).setText(titleTextView.getText());
		((EditText)dialog.findViewById(R.id.LocationEditText)).setText(locationTextView.getText());

		((Button) dialog.findViewById(R.id.OKButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isValidation((EditText) dialog.findViewById(R.id.TitleEditText)))
				{
					ContentValues row = new ContentValues();
					row.put("RecordTitle", ((EditText)dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
					dao.updateRecord(row, recordID);
					
					row = new ContentValues();
					row.put("Address", ((EditText)dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
					dao.updateLocation(row, recordID);
					
					titleTextView.setText(((EditText)dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
					locationTextView.setText(((EditText)dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
					dialog.dismiss();
				}
			}
		});

		((Button) dialog.findViewById(R.id.CancelButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * Returns false and shows an alert only when the text is exactly empty, so a title made only
	 * of spaces passes. The alert's OK button moves focus back to the field.
	 */
	public boolean isValidation(EditText editText)
	{
		boolean isConmpleted = true;
		if("".equals(editText.getEditableText().toString()))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
			builder.setMessage(getString(R.string.input_title))                 
			       .setCancelable(false)                                       
			       .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   editText.requestFocus();
			        	   dialog.dismiss();
			           }                                       
			       });                                                         
			 
			AlertDialog alertDialog = builder.create();                        
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show(); 
			
			isConmpleted = false;
		}
		
		return isConmpleted;
	}
	/** 리스트 내 라인 뷰에 데이터를 담아두기 위한 객체 **/
	public class LineViewData
	{
		/**
		 * Holds a row's icon, name and mask views in the line button's tag, so a click handler
		 * that only receives the button can restyle the whole row.
		 */
		private ImageView personImageView;
		private TextView personNameTextView;
		private View lineMask;	
		
		public LineViewData(ImageView personImageView, TextView personNameTextView, View lineMask)
		{
			this.personImageView = personImageView;
			this.personNameTextView = personNameTextView;
			this.lineMask = lineMask;
		}
		public ImageView getPersonImageView() {
			return personImageView;
		}
		public TextView getPersonNameTextView() {
			return personNameTextView;
		}
		public View getLineMask() {
			return lineMask;
		}
	}	
	/**
	 * Caches the views of one inflated person row so recycled rows skip the lookups. The cell
	 * container is an AbsoluteLayout because cells are placed at pixel x positions.
	 */
	class ViewHolder {
		public ViewHolder(View base) {
			this.base = base;
			this.personImageView = (ImageView) base.findViewById(R.id.PersonImageView);
			this.lineMediaButton = (ImageButton) base.findViewById(R.id.PersonMediaButton);
			this.personNameTextView = (TextView) base.findViewById(R.id.PersonNameTextView);
			this.cellGroupLayout = (AbsoluteLayout) base.findViewById(R.id.CellGroupLayout);
			this.lineMask = base.findViewById(R.id.LineMaskview);
		}
	
		View base;
		ImageView personImageView;
		ImageButton lineMediaButton;
		TextView personNameTextView;
		AbsoluteLayout cellGroupLayout;	
		View lineMask;
	}	
	/**
	 * 인물별 타임 셀 RowView를 구현하기 위한 커스텀 리스트 어뎁터 객체
	 ***/
	public class ListAdapter extends BaseAdapter {
		/**
		 * list is null until setList, so onWindowFocusChanged calls setList before setAdapter,
		 * because getCount reads list directly.
		 */
		private LayoutInflater mInflater;
		private ArrayList<PersonVo> list;
		
		public ListAdapter(Context context) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/** 전체 리스트 카운트 **/
		public int getCount() {
			return list.size();
		}

		/** 리스트 내 아이템 객체 **/
		public Object getItem(int position) {
			// Returns the position rather than the PersonVo; rows read their person from list
			// directly.
			return position;
		}

		/** 리스트 내 아이템 아이디 **/
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 기본 리스트 뷰
		 **/
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = null;

			if (row == null)
			{
				row = mInflater.inflate(R.layout.person_row_time_cell, null);
				holder = new ViewHolder(row); 
				row.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)row.getTag();
			}
			setRowView(holder, list.get(position));
			return row;
		}
		/**
		 * Rebuilds one row on each call. It fetches the person's segments for the current page,
		 * places one button per segment, resets the line visuals to unselected, and then has
		 * MediaControlManager attach click handlers and restore any selection highlight. It writes
		 * the activity fields personSeekTimeVoList and personSeekTimeVo, which afterwards hold the
		 * last row's values.
		 */
		public void setRowView(ViewHolder holder, PersonVo personVo)
		{
			personSeekTimeVoList = dao.getPersonSeekTimeVoList(
					personVo.getPersonID(), 
					controlManager.getCurrentPageIndex()
					);
			
			int sizeC = personSeekTimeVoList.size();
			
			ImageButton cellImageButton;
			
			// Recycled rows still carry the cells of their previous person and page, so the old
			// cells are removed first.
			holder.cellGroupLayout.removeAllViews();
			for(int i = 0; i < sizeC; i++)
			{
				personSeekTimeVo = personSeekTimeVoList.get(i);
				cellImageButton = new ImageButton(mContext);
				cellImageButton.setBackgroundResource(R.drawable.box_board);
				cellImageButton.setImageResource(R.drawable.hear_btn_splay);
				cellImageButton.setTag(personSeekTimeVo);
				// Example: with timeUnit 0.02, a ForView start of 1000 and end of 4000 give width
				// (int)(80 - 20) + 1 = 61 px at x = 20 - 2 = 18, y = 10, with height
				// cellLayoutHeight.
				cellImageButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
						(int) 
						(
							(
								personSeekTimeVo.getEndSeekTimeForView() * 
								timeUnit
							) - 
							(
								personSeekTimeVo.getStartSeekTimeForView() * 
								timeUnit
							)
						) + 1,
						(int)cellLayoutHeight,
						(int)(personSeekTimeVo.getStartSeekTimeForView() * timeUnit) - 2, 
						10
					));
				controlManager.setCellButton(cellImageButton);
				holder.cellGroupLayout.addView(cellImageButton);
			}

			// Resets the row to its unselected look; setLineHolder reapplies the highlight if this
			// is the selected person.
			holder.personImageView.setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()));
			holder.personImageView.setImageResource(0);
			holder.personNameTextView.setText(personVo.getPersonName());
			holder.personNameTextView.setVisibility(View.VISIBLE);
			holder.lineMediaButton.setImageResource(0);
			holder.lineMask.setVisibility(View.INVISIBLE);

			// setLineHolder casts the person_id tag to Long, so the ID must be stored as a long
			// value.
			holder.lineMediaButton.setTag(R.id.person_id, personVo.getPersonID());
			holder.lineMediaButton.setTag(R.id.line_view_data_id, 
					new LineViewData(holder.personImageView, holder.personNameTextView, holder.lineMask)
				);
			holder.lineMediaButton.setClickable(true);
			controlManager.setLineHolder(holder.lineMediaButton);			
		}
		public void refresh() {
			notifyDataSetChanged();
		}
		public void setList(ArrayList<PersonVo> list) {
			this.list = list;
			notifyDataSetInvalidated();
		}
	}	
	public class MediaControlManager {
		public final int MAIN_CONTROL = 0, LINE_CONTROL = 1, CELL_CONTROL = 2;
		public final int PLAY = 0, PAUSE = 1, STOP = 2;

		/**
		 * Duration in ms, cached by getTotalTime; 0 means it has not been read yet.
		 */
		private int totalTime = 0;
		private Handler timerHandler = new Handler();
		private MediaPlayer player;
		/**
		 * currentPageIndex = position / 30000; for example, 65,000 ms is page 2.
		 */
		private int currentPosition = 0, currentPageIndex = 0;
		/**
		 * true while a person line is being followed. At playEndSeekTime, displayControl then
		 * seeks to that person's next segment instead of stopping.
		 */
		private Boolean isJumping = false;

		/**
		 * Reposts itself, so it keeps ticking until stopHandler removes it.
		 */
		private Runnable timerUpdateTask = new Runnable() {
			public void run() {
				displayControl();
				timerHandler.postDelayed(timerUpdateTask, 100); // 0.1초 마다 한번씩 실행
			}
		};
		public void startHandler() {
			// Removing first leaves a single pending task even when startHandler is called twice
			// in a row.
			timerHandler.removeCallbacks(timerUpdateTask);
			timerHandler.postDelayed(timerUpdateTask, 100); // 0.1초 마다 한번씩 실행
		}
		public void stopHandler() {
			timerHandler.removeCallbacks(timerUpdateTask);
		}
		public int getCurrentPageIndex() {
			return currentPageIndex;
		}
		/** 메인버튼 연결 **/
		public void setMainButton()
		{
			// Clears any line or cell selection and sets the stop point to totalTime so the whole
			// recording plays, then toggles play and pause at the current position.
			mainButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					if(beforePersonID != -1)
					{
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					if(beforePersonSeekTimeID != -1)
					{
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
						beforePersonSeekTimeID = -1;
					}
					playEndSeekTime = totalTime;
					isJumping = false;
					setMainControl();
				}
			});
		}
		public void setMainControl()
		{
			setMainControl(player.getCurrentPosition());
		}
		/**
		 * Pauses when playing, unless currentPosition equals totalTime; otherwise it starts. It
		 * seeks to seekTime in both cases. Callers that must always start playback pause the
		 * player first, so the start branch is taken. currentPosition is the field last written by
		 * a tick or a click, not re-read here.
		 */
		public void setMainControl(int seekTime)
		{
			if(player.isPlaying() && currentPosition != totalTime)
			{
				mainButton.setImageResource(R.drawable.hear_btn_play);
				player.seekTo(seekTime);
				player.pause();
				stopHandler();
			}
			else
			{
				mainButton.setImageResource(R.drawable.hear_btn_pause);
				player.seekTo(seekTime);
				player.start();
				startHandler();
			}
		}
		/**
		 * Attaches the person-line click handler to a freshly built row. When rows are rebuilt for
		 * a new page and this row is the selected person, it first repoints the shared selection
		 * fields at the new views and redraws the highlight. It also restarts the timer if the
		 * player is playing.
		 */
		public void setLineHolder(final ImageButton lineMediaButton)
		{
			//재 진입 시 설정
			final long personID = (Long)lineMediaButton.getTag(R.id.person_id);
			if(
					personID == beforePersonID &&
					currentPageIndex != oldCurrentTimeIndex
				)
			{
				LineViewData lineViewData = (LineViewData)lineMediaButton.getTag(R.id.line_view_data_id);
				
				lineButton = lineMediaButton;
				personImageView = lineViewData.getPersonImageView();
				personNameTextView = lineViewData.getPersonNameTextView();
				lineMask = lineViewData.getLineMask();
				
				if(player.isPlaying())
				{
					lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
					startHandler();
				}
				else
				{
					lineButton.setImageResource(R.drawable.hear_btn_sub_play);
					stopHandler();
				}
				personImageView.setImageResource(R.drawable.line_box);
				personNameTextView.setVisibility(View.INVISIBLE);
				lineMask.setVisibility(View.VISIBLE);
			}

			
			lineMediaButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					long personID = (Long)view.getTag(R.id.person_id);
					
					currentPosition = player.getCurrentPosition();
					// As the branches below read the result: a current end other than -1 means
					// playback continues from the current position to that end; otherwise playback
					// jumps to the next segment's start and runs to its end.
					PersonSeekTimeVo personSeekTimeVo = dao.getPersonNextSeekTimeVoList(personID, currentPosition);
					
					LineViewData lineViewData = (LineViewData)view.getTag(R.id.line_view_data_id);
					int playStartSeekTime = currentPosition;
					
					// Example: at 12,000 ms with a current end of 15,000, the range 12,000 to
					// 15,000 plays. With no current end and a next segment of 20,000 to 25,000,
					// playback seeks to 20,000 and stops or jumps at 25,000. A null result leaves
					// playEndSeekTime unchanged and marks the start as -1.
					if(personSeekTimeVo != null)
					{
						if(personSeekTimeVo.getCurrentEndSeekTime() != -1)
						{
							playEndSeekTime = (int)personSeekTimeVo.getCurrentEndSeekTime();
						}
						else
						{
							playStartSeekTime = (int)personSeekTimeVo.getNextStartSeekTime();
							playEndSeekTime = (int)personSeekTimeVo.getNextEndSeekTime();
						}
					}
					else
					{
						playStartSeekTime = -1;
					}
					
					// The whole click is ignored unless the position is before playEndSeekTime.
					// While it is still -1, before any main or cell press, nothing happens.
					if(currentPosition < playEndSeekTime)
					{
						// No earlier line selection: take over this row, pause if playing, then
						// setMainControl starts from the paused state at the segment start.
						if(beforePersonID == -1)
						{
							lineButton = (ImageButton) view;
							personImageView = lineViewData.getPersonImageView();
							personNameTextView = lineViewData.getPersonNameTextView();
							lineMask = lineViewData.getLineMask();
							
							if(player.isPlaying())
							{
								stopHandler();
								player.pause();
							}
							
							// When the person has no further segment, the row is shown as selected
							// but playback stays paused.
							if(playStartSeekTime != -1)
							{
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								
								setMainControl(playStartSeekTime);
							}
							else
							{
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}
						}
						else if(personID == beforePersonID)
						{
							if(player.isPlaying())
							{
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
							}
							else
							{
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
							}
							personImageView.setImageResource(R.drawable.line_box);
							personNameTextView.setVisibility(View.INVISIBLE);
							lineMask.setVisibility(View.VISIBLE);
							
							if(playStartSeekTime != -1)
							{
								if(player.isPlaying())
								{
									lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								}
								else
								{
									lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								}
								
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								
								setMainControl(playStartSeekTime);
							}
							else
							{
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}
						}
						else if(personID != beforePersonID)
						{
							lineButton.setImageResource(0);
							personImageView.setImageResource(0);
							personNameTextView.setVisibility(View.VISIBLE);
							lineMask.setVisibility(View.INVISIBLE);
							
							lineButton = (ImageButton) view;
							personImageView = lineViewData.getPersonImageView();
							personNameTextView = lineViewData.getPersonNameTextView();
							lineMask = lineViewData.getLineMask();
							
							if(player.isPlaying())
							{
								stopHandler();
								player.pause();
							}
							
							if(playStartSeekTime != -1)
							{
								lineButton.setImageResource(R.drawable.hear_btn_sub_pause);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
								
								setMainControl(playStartSeekTime);
							}
							else
							{
								mainButton.setImageResource(R.drawable.hear_btn_play);
								lineButton.setImageResource(R.drawable.hear_btn_sub_play);
								personImageView.setImageResource(R.drawable.line_box);
								personNameTextView.setVisibility(View.INVISIBLE);
								lineMask.setVisibility(View.VISIBLE);
							}
						}
						
						// A line selection replaces any cell selection.
						if(beforePersonSeekTimeID != -1)
						{
							cellButton.setImageResource(R.drawable.hear_btn_splay);
							cellButton.setBackgroundResource(R.drawable.box_board);
						}
						beforePersonSeekTimeID = -1;
						
						isJumping = true;
						beforePersonID = personID;
					}
				}
			});
		}
		/** 셀 버튼 연결 **/
		public void setCellButton(final ImageButton cellMediaButton)
		{
			// Attaches the cell click handler. After a page change, if this cell is the selected
			// segment, cellButton is repointed to the new button and its look is set from the
			// player state.
			final long personSeekTimeID = ((PersonSeekTimeVo)cellMediaButton.getTag()).getSeekTimeID();
			if(
					currentPageIndex != oldCurrentTimeIndex &&
					personSeekTimeID == beforePersonSeekTimeID
				)
			{
				cellButton = cellMediaButton;
				
				if(player.isPlaying())
				{
					cellButton.setImageResource(R.drawable.hear_btn_sreplay);
					cellButton.setBackgroundResource(R.drawable.box_board_on);
				}
				else
				{
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
			}
			
			cellMediaButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// Clears any line selection and the previous cell's highlight, then highlights
					// this cell.
					stopHandler();
					PersonSeekTimeVo personSeekTimeVo = (PersonSeekTimeVo)view.getTag();
					long seekTimeID = personSeekTimeVo.getSeekTimeID();
					
					if(beforePersonID != -1)
					{
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					
					if(beforePersonSeekTimeID != -1)
					{
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
					}
					
					cellButton = (ImageButton) view;
					cellButton.setImageResource(R.drawable.hear_btn_sreplay);
					cellButton.setBackgroundResource(R.drawable.box_board_on);
					
					// The end and start here come from getEndSeekTime and getStartSeekTime, while
					// the layout uses the ForView getters.
					playEndSeekTime = (int) personSeekTimeVo.getEndSeekTime();
					
					// Pausing first makes setMainControl take its start branch, so a cell click
					// always plays from the segment's start.
					if(player.isPlaying())
					{
						stopHandler();
						player.pause();
					}
					setMainControl((int)personSeekTimeVo.getStartSeekTime());
					
					// isJumping false makes displayControl stop at the cell's end instead of
					// moving to the next segment.
					isJumping = false;
					beforePersonSeekTimeID = seekTimeID;
				}
			});
		}

		/** 미디어 객체 load 후 반환 **/
		public MediaPlayer mediaPlayerLoad()
		{
			// Creates a fresh player on each onResume, the previous one having been released by
			// onMediaStop in onPause. The listeners are attached even when loading failed.
			player = new MediaPlayer();
			player.setLooping(false);
			try {	
				FileInputStream istr = 
						new FileInputStream(mApplication.getDataFilePath() + recordVo.getRecordFileName());
				// The stream is closed right after setDataSource, also when that call fails;
				// MediaPlayer allows the caller to close the descriptor once that call returns. Any
				// load failure leaves the screen through onBackPressed.
				try {
					player.setDataSource(istr.getFD());
				} finally {
					istr.close();
				}
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				onBackPressed();
			}
			// Returning false makes MediaPlayer call the completion listener, which resets the
			// selections and the main button.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.stop();
					return false;
				}
			});
			// At the end of playback, both selections are cleared, the stop point is reset to the
			// full length and the timer stops.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mpPlayer) {
					if(beforePersonSeekTimeID != -1)
					{
						cellButton.setImageResource(R.drawable.hear_btn_splay);
						cellButton.setBackgroundResource(R.drawable.box_board);
						beforePersonSeekTimeID = -1;
					}
					if(beforePersonID != -1)
					{
						lineButton.setImageResource(0);
						personImageView.setImageResource(0);
						personNameTextView.setVisibility(View.VISIBLE);
						lineMask.setVisibility(View.INVISIBLE);
						beforePersonID = -1;
					}
					playEndSeekTime = totalTime;
					isJumping = false;
					mainButton.setImageResource(R.drawable.hear_btn_play);
					stopHandler();
				}
			});
			return player;
		}

		/** 전체 시간 **/
		public int getTotalTime() {
			// Reads getDuration only while the cache is 0.
			return (totalTime == 0) ? totalTime = player.getDuration() : totalTime;
		}

		/** 타임 텍스트 **/
		public void setTimeText(int position) {
			// The remaining time is position - totalTime, which is zero or negative; for example,
			// 10,000 of 60,000 ms passes -50,000 to the formatter.
			playTimeTextView.setText(Utils.secToHHMMSS(position));
			remainTimeTextView.setText(Utils.secToHHMMSS(position - totalTime));
		}

		/**
		 * One timer tick, with three cases. At or past the stop point, a cell or main selection
		 * pauses. At or past the stop point while following a person, playback jumps to that
		 * person's next segment. Otherwise the tick moves the UI and detects page changes.
		 */
		public void displayControl()
		{
			int progress;
			currentPosition = player.getCurrentPosition();
			
			// Keeps the stop point reachable; a value beyond the duration would never be hit.
			if(playEndSeekTime > totalTime)
			{
				playEndSeekTime = totalTime;
			}
			if(
					playEndSeekTime != -1 &&
					currentPosition >= playEndSeekTime &&
					!isJumping
				)
			{
				if(beforePersonSeekTimeID != -1)
				{
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
				if(player.isPlaying())
				{
					mainButton.setImageResource(R.drawable.hear_btn_play);
					player.pause();
					stopHandler();
				}
			}
			else if(
					playEndSeekTime != -1 &&
					currentPosition >= playEndSeekTime &&
					isJumping
					){
				// The next segment is looked up from the current position. If none is left, the
				// player pauses and the row stays highlighted with its play icon.
				if(beforePersonSeekTimeID != -1)
				{
					cellButton.setImageResource(R.drawable.hear_btn_splay);
					cellButton.setBackgroundResource(R.drawable.box_board);
				}
				if(player.isPlaying())
				{
					stopHandler();
					mainButton.setImageResource(R.drawable.hear_btn_play);
					player.pause();
				}

				// beforePersonID is set whenever isJumping is true, because only a line click sets
				// isJumping.
				PersonSeekTimeVo personSeekTimeVo = dao.getPersonNextSeekTimeVoList(beforePersonID, currentPosition);
				
				if(personSeekTimeVo != null)
				{
					if(personSeekTimeVo.getCurrentEndSeekTime() != -1)
					{
						playEndSeekTime = (int)personSeekTimeVo.getCurrentEndSeekTime();
					}
					else
					{
						player.seekTo((int)personSeekTimeVo.getNextStartSeekTime());
						playEndSeekTime = (int)personSeekTimeVo.getNextEndSeekTime();
					}
					
					if(!player.isPlaying())
					{
						player.start();
						mainButton.setImageResource(R.drawable.hear_btn_pause);
						startHandler();
					}
				}
				else
				{
					if(player.isPlaying())
					{
						stopHandler();
						player.pause();
						mainButton.setImageResource(R.drawable.hear_btn_play);
					}
					lineButton.setImageResource(R.drawable.hear_btn_sub_play);
					personImageView.setImageResource(R.drawable.line_box);
					personNameTextView.setVisibility(View.INVISIBLE);
					lineMask.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				progress = currentPosition;
				setTimeText(progress);
				mSeekBar.setProgress(progress);
				playTimeLineView.onPlayTimeLineDraw(progress);

				
				// Crossing a 30,000 ms boundary rebuilds the rows for the new page. The restore
				// checks in setLineHolder and setCellButton rely on oldCurrentTimeIndex and
				// currentPageIndex still differing while the rows are rebuilt.
				oldCurrentTimeIndex = currentPageIndex;
				currentPageIndex = progress / 30000;

				if(currentPageIndex != oldCurrentTimeIndex)
				{
					// After the timer stops here, only setLineHolder's restore branch or a later
					// control action restarts it.
					stopHandler();
					adapter.refresh();
				}
			}
		}
		/** 시크바 설정 **/
		public void setSeekBar() {
			// The seek bar works in milliseconds up to the duration. The timer pauses while the
			// thumb is dragged, so ticks don't fight the user, and on release the player seeks and
			// the timer restarts.
			mSeekBar.setMax(getTotalTime());
			mSeekBar.setProgress(0);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekbar) {
					player.seekTo(seekbar.getProgress());
					startHandler();
				}
				public void onStartTrackingTouch(SeekBar seekbar) {
					stopHandler();
				}
				public void onProgressChanged(
						SeekBar seekbar, 
						int progress, 
						boolean fromUser) 
				{
					// Only user drags update the texts, timeline and page; progress set by
					// displayControl is ignored here.
					if(fromUser)
					{
						setTimeText(progress);
						currentPosition = progress;
						playTimeLineView.onPlayTimeLineDraw(progress);
						

						oldCurrentTimeIndex = currentPageIndex;
						currentPageIndex = progress / 30000;

						if(currentPageIndex != oldCurrentTimeIndex)
						{
							stopHandler();
							adapter.refresh();
						}
					}
				}
			});
		}
		public void onMediaStop() {

			// If stop throws, the player is still released and the reference dropped.
			if (player != null) {
				try {
					player.stop();
					player.release();
				} catch (Exception e) {
					player.release();
					player = null;
				}
			}
		}
	}
}
