/*
 * Records one meeting and tags who is speaking over time. onResume takes the record, location and
 * person list from the intent extras, stores them through DataDao, and reads the persons back by
 * recordID. It lays them out on nine grid buttons, then builds the shared name dialog and the
 * Recorder. The record button starts the recorder on a new thread and begins the timer and
 * level-meter loops. Each switch of speaker closes the open seek-time row and opens a new one.
 * onPause stops the loops and either deletes the unused record or saves the file's duration as the
 * last row's end and the total time, then opens the record list and finishes.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import kr.obdanor.application.ad.meetingrecord.Utins.Utils;
import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.lib.Recorder;
import kr.obdanor.application.ad.meetingrecord.lib.SoundManager;
import kr.obdanor.application.ad.meetingrecord.view.EditDialog;
import kr.obdanor.application.ad.meetingrecord.view.NameChangeDialog;
import kr.obdanor.application.ad.meetingrecord.vo.LocationVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class MeetingRecord extends ADBaseActivity {
	private TextView	titleTextView;
	private TextView	locationTextView;
	private TextView	elapsedTimeTextView;
	private LinearLayout powerLevelLayout ;
	private Button 			recordButton;
	private TableLayout	personsLayout;

	private DataDao						dao;
	private EditDialog				dialog;
	private NameChangeDialog 	nameDialog;
	private Recorder					mRecorder			= null;
	private SoundManager			soundManager;

	private Handler	timerHandler	 		= new Handler();
	private Handler	amplitudeHandler	= new Handler();
	/**
	 * Holds the data directory until onResume appends mFileName, after which it is the full path
	 * handed to the Recorder.
	 */
	private String mFilePath						= "";
	private String mFileName					="";
	/**
	 * Wall-clock milliseconds at the start of recording; the timer and all seek-time offsets are
	 * measured from it.
	 */
	private long		startTime					= 0;
	private long 		elapsedTime				= 0;
	private long 		personElapsedTime = 0;
	
	private long recordID;
	/**
	 * Row ID of the seek-time row for the current speaker; a speaker change or onPause writes that
	 * row's end offset.
	 */
	private long currentPersonSeekTimeID;
	private int personCount = 0;
	/**
	 * The loops in onResume and setDialog index this array as row*childCount+column, so the person
	 * grid must hold at most nine buttons.
	 */
	private int buttonsCount = 9;
	private Button[] buttons = new Button[buttonsCount];
	/**
	 * Starts at 0 because onResume highlights button 0, so tapping it again does nothing.
	 */
	private int currentPersonIndex = 0;
	/**
	 * Decides in onPause whether the record is kept and finalized or deleted.
	 */
	boolean isRecording = false;
	int currentGauge = 0;
	/**
	 * Previous meter level, used for the fall-off when a reading is zero.
	 */
	int beforeGauge = 0;
	/**
	 * Set only by onBackPressed, which the stop button also reaches; onPause copies it to
	 * ObdanorApplication.isUserMoved.
	 */
	boolean isBack = false;

	private PersonVo personVo;
	private PersonSeekTimeVo personSeekTimeVo;
	private EditText userNameEditText;
	private int iconListIndex = 0;
	/**
	 * The icon buttons in the name dialog carry string tags that are indices into these 18 names.
	 */
	private String[] iconButtonNameList={"rec_btn_male01","rec_btn_male02","rec_btn_male03"
																				,"rec_btn_male04","rec_btn_male05","rec_btn_male06"
																			,	"rec_btn_male07","rec_btn_female01","rec_btn_female02"
																				,"rec_btn_female03","rec_btn_female04","rec_btn_female05"
																				,"rec_btn_female06","rec_btn_female07","rec_btn_male08"
																				,"rec_btn_male09","rec_btn_female08","rec_btn_female09"};
	
	long endTime;
	Bundle bundle;
	private ArrayList<PersonVo> personList;
	RecordVo recordVo;
	LocationVo locationVo;
	File recordDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext =this;
		titleTextView 				= (TextView) findViewById(R.id.TitleTextView);
		locationTextView 			= (TextView) findViewById(R.id.LocationTextView);
		elapsedTimeTextView 	= (TextView) findViewById(R.id.ElapsedTimeTextView);
		powerLevelLayout 			= (LinearLayout) findViewById(R.id.PowerLevelLayout);
		personsLayout 			=(TableLayout)findViewById(R.id.PersonsLayout);
		recordButton =(Button)findViewById(R.id.RecordButton);
	}

	@Override
	public void onBackPressed() {
		isBack =true;
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dao = DataDao.getInstance(mContext);
		soundManager = SoundManager.getInstance(mContext);
		soundManager.addSFXSound(0, R.raw.rec_sound);
	
		// All three extras are read without checks, so this screen must be started with
		// personList, recordVo and locationVo in its extras.
		bundle= getIntent().getExtras();
		
		personList = bundle.getParcelableArrayList("personList");
		recordVo = (RecordVo) bundle.getParcelable("recordVo");
		locationVo =(LocationVo) bundle.getParcelable("locationVo");
		
		mFilePath = mApplication.getDataFilePath();
		// The leading "/" makes the name a child of the data directory; the same name is saved on
		// recordVo so onPause can rebuild the path as getDataFilePath() + getRecordFileName().
		mFileName = "/" +Utils.makeFileName(Calendar.getInstance().getTimeInMillis());
		
		recordDir = new File(mFilePath);
		if (!recordDir.exists()) {
			recordDir.mkdirs();
		}
		// Appended only after mkdirs, so recordDir stays the directory rather than the audio file.
		mFilePath += mFileName;
		
		recordVo.setRecordFileName(mFileName);	
		// The record is inserted first because the location and person rows are keyed by the
		// recordID it returns.
		recordID= dao.insertRecord(recordVo);
		locationVo.setRecordID(recordID);
		dao.insertLocation(locationVo);
			
		dao.insertPersonList(recordID, personList);
		
		// The list from the extras is replaced by the rows stored under recordID, so later
		// seek-time rows use the person IDs held in the database.
		personList = dao.getPersonList(recordID);
		personCount = personList.size();
		
		titleTextView.setText(recordVo.getRecordTitle());
		locationTextView.setText(locationVo.getAddress());
		
		int parentsSize = personsLayout.getChildCount();
		for (int i = 0; i < parentsSize; i++) {
			View childView = personsLayout.getChildAt(i);
			int childSize = ((ViewGroup) childView).getChildCount();
			for (int j = 0; j < childSize; j++) {
				// Assumes every row has the same child count; with three buttons per row, row 1
				// column 2 gives index 5.
				int index = i * childSize + j;
				buttons[index] = (Button) ((ViewGroup) childView).getChildAt(j);
				//글자가 button 사이즈를 넘지않도록설정.
				buttons[index].setSingleLine(true);    
	      buttons[index].setEllipsize(TextUtils.TruncateAt.END); 
				
				if (index < personCount) {
					personVo = personList.get(index);
					buttons[index].setClickable(true);
					// Person 0 starts selected with its "_on" icon, gets no text and no long-click
					// editor, so it cannot be renamed here.
					if (index == 0) {
						buttons[index].setBackgroundResource(Utils.getResIDFromName(mContext,
								personVo.getIconResName() + "_on"));
						// The tag holds the Boolean selected state read by setButtonGroupToggle
						// and by the icon click handler.
						buttons[index].setTag(true);
					} else {
						buttons[index].setText(personVo.getPersonName());
						buttons[index].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()));
						buttons[index].setTag(false);
						setPersonEdit(index, personVo.getPersonName(), true,personVo);
					}
				}else{
					// Empty slots get no tag; the icon handler's null check on the tag covers
					// these.
					buttons[index].setClickable(false);
					buttons[index].setBackgroundResource(R.drawable.rec_btn_none); 
				}
			}
		}
		
		// The first empty slot becomes an add button with a default name, e.g. three persons put
		// "Guest3" on slot 3.
		if(personCount < 9){
			setPersonEdit(personCount, "Guest"+personCount, false, null);
		}
		
		setDialog();
		
		// Only prepared here; recording begins in startRecording.
		mRecorder =Recorder.getInstance(mFilePath);
}
	//사용자 버튼 설정. 롱클릭시 다이얼로그 실행
	public void setPersonEdit(final int index, final String personName, final boolean isUpdate,final PersonVo personVo) {
		
		// A long press sets up the one shared nameDialog with the slot index and mode: edit mode
		// fills in the existing person, add mode a fresh PersonVo and the default name. Returning
		// false leaves the long press unconsumed.
		buttons[index].setClickable(true);
		
		if(!isUpdate){
			buttons[index].setBackgroundResource(R.drawable.rec_btn_plus); 
		}

		buttons[index].setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				nameDialog.setPersonIndex(index);
				nameDialog.setUpdate(isUpdate);
				
				if(isUpdate){
					userNameEditText.setText(personVo.getPersonName());
					nameDialog.setPersonVo(personVo);
					((TextView)nameDialog.findViewById(R.id.UserDialogTitle)).setText(R.string.dialog_name_title);
				}else{
					nameDialog.setPersonVo(new PersonVo());
					userNameEditText.setText(personName);
					((TextView)nameDialog.findViewById(R.id.UserDialogTitle)).setText(R.string.add_user_title);
				}
				
				nameDialog.show();
				return false;
			}
		});

	}	
	//namedialog관련.
	public void setDialog(){
		// Sized to match the 18 entries of iconButtonNameList.
		Button[] dialogButtons = new Button[18];
		nameDialog = new NameChangeDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		nameDialog.setContentView(R.layout.name_change);
		nameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		LinearLayout iconListLayout = (LinearLayout)nameDialog.findViewById(R.id.IconListLayout);
		userNameEditText = (EditText) nameDialog.findViewById(R.id.UserNameEditText);
		int parentsSize = iconListLayout.getChildCount();
		for (int i = 0; i < parentsSize; i++) {
			View childView = iconListLayout.getChildAt(i);
			int childSize = ((ViewGroup) childView).getChildCount();
			for (int j = 0; j < childSize; j++) {
				// Used only as a loop index while wiring buttons; the click handler reads the
				// button's tag instead.
				iconListIndex = i * childSize + j;
				dialogButtons[iconListIndex] = (Button) ((ViewGroup) childView).getChildAt(j);
		
				//이벤트 부여
				dialogButtons[iconListIndex].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isDialogValidation()){
							// The slot comes from the dialog, which setPersonEdit filled on the
							// long press that opened it.
							personIndex = nameDialog.getPersonIndex();
							
							personVo = nameDialog.getPersonVo();
							personVo.setPersonName(userNameEditText.getEditableText().toString());
							// Picking an icon both chooses it and saves; e.g. tag "8" selects
							// "rec_btn_female02".
							personVo.setIconResName(iconButtonNameList[Integer.parseInt((String)v.getTag())]);
							personVo.setRecordID(recordID);
							
							// Edit replaces the person in place. Add inserts at the slot, which is
							// always the first empty one (personCount), keeping list order equal
							// to button order.
							if(nameDialog.isUpdate()){
								dao.updatePerson(personVo);
								personList.set(personIndex, personVo);
							}else{
								personVo.setPersonID(dao.insertPerson(personVo));
								personList.add(personIndex,personVo);
							}
							
							personCount = personList.size();
							
							buttons[personIndex].setText(personVo.getPersonName());
														
							// A button that is the current speaker keeps its "_on" icon; a former
							// empty slot has a null tag and gets false.
							if(buttons[personIndex].getTag() != null && (Boolean)buttons[personIndex].getTag()){
								buttons[personIndex].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()+"_on"));
							}else{
								buttons[personIndex].setTag(false);
								buttons[personIndex].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()));
							}
							
							// Re-registers the long press in edit mode with the saved person, so
							// the next long press edits rather than adds.
							setPersonEdit(personIndex, personVo.getPersonName(), true, personVo);
							
							// Turns the next slot into an add button until all nine are used.
							if(personCount < buttons.length){
								setPersonEdit(personCount, "Guest"+personCount, false, null);
							}
							
							nameDialog.dismiss();
						}
					}
				});
			}
		}
	}
	//사용자의 이름이 입력되었는지 여부 검사.
	public boolean isDialogValidation() {
		boolean isValidation = true;
		// Only an exactly empty name is rejected; spaces pass. The alert is shown without waiting,
		// and false keeps the name dialog open.
		if ("".equals(userNameEditText.getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.input_name)).setCancelable(false)
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					userNameEditText.requestFocus();
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show();
			isValidation = false;
		}
		return isValidation;
	}	
	
	//녹음시작시 실행
	//timerUpdateTask와 amplitudeUpdateTask 실행.
	public void startHandler() {
		// Removing before posting keeps a second start from running two copies of each
		// self-reposting loop.
		timerHandler.removeCallbacks(timerUpdateTask);
		timerHandler.postDelayed(timerUpdateTask, 10);

		amplitudeHandler.removeCallbacks(amplitudeUpdateTask);
		amplitudeHandler.postDelayed(amplitudeUpdateTask, 10);
	}

	public void stopHandler() {
		// Each loop reposts itself, so removing the pending callbacks ends it.
		timerHandler.removeCallbacks(timerUpdateTask);
		amplitudeHandler.removeCallbacks(amplitudeUpdateTask);
	}
	
	private Runnable timerUpdateTask = new Runnable() {
		public void run() {
			// Runs every 500 ms and shows the time since startTime.
			elapsedTime = System.currentTimeMillis() - startTime;
			elapsedTimeTextView.setText(Utils.secToHHMMSS(elapsedTime));
			timerHandler.postDelayed(timerUpdateTask, 500);
		}
	};

	//100ms단위로 반복. maxAmplitudew를 VU미터로 보여줌.
	//파형 안보여주고, 막대기 형태로 보여줌.
	private Runnable amplitudeUpdateTask = new Runnable() {
		int cellsSize;
		int cellIndex;
		View cellView;

		public void run() {
			cellsSize = powerLevelLayout.getChildCount();
			
			// Scales the recorder's peak to the number of meter cells, e.g. 10 cells at amplitude
			// 5000 gives 10*5000/10000 = 5 lit cells. This local hides the field of the same name;
			// only beforeGauge carries state between runs.
			int currentGauge = cellsSize * mRecorder.getMaxAmplitude() / 10000;
			
			// On a zero reading the bar falls by 3 cells per 100 ms tick, e.g. 7, 4, 1, -2, then
			// stays at 0 once the previous level is not positive.
			if(currentGauge== 0){
				if(beforeGauge > 0){
					currentGauge = beforeGauge -3;
				}
			}
			
			for (cellIndex = 0; cellIndex < cellsSize; cellIndex++) {
				cellView = powerLevelLayout.getChildAt(cellIndex);
				// Cells at or above the level are drawn translucent, cells below it opaque.
				if (currentGauge <= cellIndex) {
					cellView.setBackgroundColor(Color.argb(90, 101, 103, 90));
				} else {
					cellView.setBackgroundColor(Color.rgb(101, 103, 90));
				}				
			}
			beforeGauge = currentGauge;
			amplitudeHandler.postDelayed(amplitudeUpdateTask, 100);
		}
	};
	
	private int personIndex = 0;

	public void setButtonGroupToggle(int index, long personElapsedTime) {
		// Ignored before recording starts, for slots with no person, and for the current speaker.
		if (!isRecording || index >= personCount || currentPersonIndex == index) {
			return;
		}

		for (int i = 0; i < personCount; i++) {
			personVo = personList.get(i);
	
			// Only an unselected button can become the speaker; all other persons are reset to
			// their plain icon.
			if (i == index && !(Boolean) buttons[i].getTag()) {
				buttons[i].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName() + "_on"));
				buttons[i].setTag(true);
				
				currentPersonIndex = i;

				// Closes the previous speaker's row at the current offset, then opens one for the
				// new speaker starting at about the same offset.
				dao.updatePersonSeekTime(currentPersonSeekTimeID, System.currentTimeMillis() - startTime);

				personSeekTimeVo = new PersonSeekTimeVo();
				personSeekTimeVo.setRecordID(personVo.getRecordID());
				personSeekTimeVo.setPersonID(personVo.getPersonID());
				personSeekTimeVo.setStartSeekTime(System.currentTimeMillis() - startTime);
				currentPersonSeekTimeID = dao.insertPersonSeekTime(personSeekTimeVo);
			} else {
				buttons[i].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()));
				buttons[i].setTag(false);
			}
		}
	}	
	
	public void buttonClickHandler(View target) {
		
		// Offset of the tap from startTime.
		personElapsedTime = System.currentTimeMillis() - startTime;
		
		switch (target.getId()) {
		// The first grid button, the one preselected, is person index 0.
		case R.id.AllButton:
				setButtonGroupToggle(0, personElapsedTime);
			break;
		case R.id.User01Button:
			setButtonGroupToggle(1, personElapsedTime);
			break;
		case R.id.User02Button:
			setButtonGroupToggle(2, personElapsedTime);
			break;
		case R.id.User03Button:
			setButtonGroupToggle(3, personElapsedTime);
			break;
		case R.id.User04Button:
			setButtonGroupToggle(4, personElapsedTime);
			break;
		case R.id.User05Button:
			setButtonGroupToggle(5, personElapsedTime);
			break;
		case R.id.User06Button:
			setButtonGroupToggle(6, personElapsedTime);
			break;
		case R.id.User07Button:
			setButtonGroupToggle(7, personElapsedTime);
			break;
		case R.id.User08Button:
			setButtonGroupToggle(8, personElapsedTime);
			break;
		case R.id.RecordButton:
			// Stopping goes through stopRecording and onBackPressed, so the saving happens in
			// onPause.
			if (isRecording) {
				soundManager.playSFXSound(0, 0.5f, 1,2.0f);
				stopRecording();
			} else {
				// Swaps the button to its stop image on the UI thread while startRecording runs on
				// a separate thread.
				runOnUiThread(new Runnable() {
					public void run() {
						soundManager.playSFXSound(0, 0.5f);
						recordButton.setBackgroundResource(R.drawable.rec_btn_stop);
					}
				});
				new Thread() {
					public void run() {
						startRecording();
					}
				}.start();

			}
			break;
		case R.id.EditButton:
			showDialog();
			break;
		default:
			break;
		}
	}	
	
	public void showDialog() {
		// A new EditDialog is built on each call, filled with the labels' current text.
		dialog = new EditDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.edit_dialog);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			//현재 제목과 장소를 기본값으로 설정
		((EditText) dialog.findViewById(R.id.TitleEditText)).setText(titleTextView.getText());
		((EditText) dialog.findViewById(R.id.LocationEditText)).setText(locationTextView.getText());
		
		//Ok버튼 클릭시 양식 검사후 데이터베이스와 , 텍스트뷰 데이터 변경
		((Button) dialog.findViewById(R.id.OKButton)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Only the title is required; the address may be saved empty.
				if (isValidation((EditText) dialog.findViewById(R.id.TitleEditText))) {
					ContentValues values = new ContentValues();
					values.put("RecordTitle",
							((EditText) dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
					// Updates the RecordTitle column and then the Address column for this recordID
					// before updating the labels.
					dao.updateRecord(values, recordID);
					
					ContentValues values2 = new ContentValues();
					values2.put("Address",
							((EditText) dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
					dao.updateLocation(values2, recordID);
					
					titleTextView.setText(((EditText) dialog.findViewById(R.id.TitleEditText)).getEditableText().toString());
					locationTextView.setText(((EditText) dialog.findViewById(R.id.LocationEditText)).getEditableText().toString());
					dialog.dismiss();
				}
			}
		});
		//cancel버튼 클릭시 다이얼로그 종료
		((Button) dialog.findViewById(R.id.CancelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	//Record Title 입력 검사
	public boolean isValidation(final EditText editText) {
		boolean isValidation = true;
		// Same rule as isDialogValidation: only an exactly empty title fails, and the alert
		// refocuses the field.
		if ("".equals(editText.getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.input_title)).setCancelable(false)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							editText.requestFocus();
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alertDialog.show();
			isValidation = false;
		}
		return isValidation;
	}	

// 녹음 시작. 녹음 버튼 누를때 실행.
	private void startRecording() {
		// Set first so that button toggles are accepted as soon as recording begins, and so that
		// they and the timer measure from this start, never from 0.
		startTime = System.currentTimeMillis();
		isRecording = true;
		mRecorder.start();
		startHandler();
		
		// Person 0 is the speaker at the start, so the first seek-time row opens at an offset of
		// about 0.
		personVo = personList.get(0);
		personSeekTimeVo = new PersonSeekTimeVo();
		personSeekTimeVo.setRecordID(personVo.getRecordID());
		personSeekTimeVo.setPersonID(personVo.getPersonID());
		personSeekTimeVo.setStartSeekTime(System.currentTimeMillis() - startTime);
		currentPersonSeekTimeID = dao.insertPersonSeekTime(personSeekTimeVo);
	}

//녹음 종료
	private void stopRecording() {
		// Marks the exit as a back press and finishes; the record is saved in onPause.
		onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopHandler();
		// Released on every pause, so leaving this screen for any reason ends the meeting.
		mRecorder.release();
		
		// Without a recording, the data directory is removed and the record row is deleted
		// (File.delete removes only an empty directory).
		if(!isRecording){
			if(recordDir.exists()){
				recordDir.delete();
		 }
			dao.delectRecord(recordID);//녹음하지 않았다면 필요없는 레코드를 삭제.
		}else{
		MediaPlayer player = new MediaPlayer();
		player.setLooping(false);
		try {
			// Reopens the audio file from the path saved on recordVo to read its actual length.
			FileInputStream istr = new FileInputStream(mApplication.getDataFilePath() + recordVo.getRecordFileName());
			try {
				player.setDataSource(istr.getFD());
			} finally {
				istr.close();
			}
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Length in milliseconds; it closes the last speaker's row and is stored as
		// RecordingTotalTime.
		endTime = player.getDuration();
		player.release();
		
		dao.updatePersonSeekTime(currentPersonSeekTimeID, endTime);
		
		ContentValues values =new ContentValues();
		values.put("RecordingTotalTime", endTime);
		dao.updateRecord(values, recordID);
		}
		// In both branches the record list opens next and this screen finishes.
		startActivity(new Intent("kr.obdanor.application.ad.meetingrecord.action.RECORDLIST"));
		ObdanorApplication.isUserMoved =isBack;
		finish();
	}
}
