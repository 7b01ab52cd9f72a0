/*
 * Edits one screen alarm, either a new one or an existing one whose fields arrive as string extras
 * from ScreenAlarmMain. The screen holds a start time, a sound, vibration, volume and twelve
 * interval slots. Each slot has a time and a message, set through ScreenAlarmSetDlg, whose
 * listener writes into the parallel slot arrays. A slot opens only after the slot before it is
 * filled. Saving disables every stored alarm, then inserts or updates this one as enabled along
 * with all twelve slot rows.
 */
package ymj.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ymj.database.MyDBHandler;
import ymj.screenalarm.R;

public class ScreenAlarmSet extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	
	private TextView txtStartTime;
	private TextView txtSound;
	/**
	 * txtMessage, txtTime, layout and slotTime are parallel arrays indexed 0 to 11, one entry per
	 * slot. slotTime holds the raw time value, and txtTime shows that value followed by the minute
	 * unit.
	 */
	private TextView[] txtMessage;
	private TextView[] txtTime;
	private ImageView imgQues;
	private LinearLayout[] layout;
	private String[] slotTime;
	private CheckBox chkVib;
	private Button btnCancel, btnOk;
	private LinearLayout layTime, layVib, laySound;
	private SeekBar seekVolume;
	
	/**
	 * 알람 식별을위한      mId
	 * 알람 시간을위한      mTime
	 * 알람 벨을위한        mBell
	 */
	private String mBell = "", mId, mPath = "", mVib="0", mTime;
	private boolean isEdit = false;
	private int mVolume = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.screen_alarm_set);
		
		AdView mAdView = (AdView) findViewById(R.id.screen_alarm_set_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		txtStartTime 	= (TextView) findViewById(R.id.screen_alarm_set_txt_set_time);
		txtSound 		= (TextView) findViewById(R.id.screen_alarm_set_txt_sound);
		layTime = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_set_time);
		layVib 	= (LinearLayout) findViewById(R.id.screen_alarm_set_lay_vib);
		laySound = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_sound);
		layTime.setOnClickListener(this);
		layVib.setOnClickListener(this);
		laySound.setOnClickListener(this);
		chkVib = (CheckBox) findViewById(R.id.screen_alarm_set_chk_vib);
		
		seekVolume = (SeekBar) findViewById(R.id.screen_alarm_set_seek_volume);
		seekVolume.setOnSeekBarChangeListener(this);
		
		btnCancel = (Button) findViewById(R.id.screen_alarm_set_btn_cancel);
		btnOk = (Button) findViewById(R.id.screen_alarm_set_btn_ok);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		imgQues = (ImageView) findViewById(R.id.screen_alarm_set_img_question);
		imgQues.setOnClickListener(this);
		
		layout = new LinearLayout[12];
		layout[0] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm1);
		layout[1] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm2);
		layout[2] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm3);
		layout[3] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm4);
		layout[4] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm5);
		layout[5] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm6);
		layout[6] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm7);
		layout[7] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm8);
		layout[8] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm9);
		layout[9] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm10);
		layout[10] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm11);
		layout[11] = (LinearLayout) findViewById(R.id.screen_alarm_set_lay_alarm12);
		// 각 알람 칸의 id를 인덱스(0~11)로 바꿈
		for(int i=0; i<12; i++) {
			// Replacing each slot view's id with its index lets onClick send cases 0 to 11
			// straight to the matching slot.
			layout[i].setId(i);
			layout[i].setOnClickListener(this);
		}
		
		slotTime = new String[12];
		for(int i=0; i<12; i++) {
			// An empty string marks an unused slot; timeDelete and getIntervalTime rely on it.
			slotTime[i] = "";
		}

		txtTime = new TextView[12];
		txtTime[0] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time1);
		txtTime[1] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time2);
		txtTime[2] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time3);
		txtTime[3] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time4);
		txtTime[4] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time5);
		txtTime[5] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time6);
		txtTime[6] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time7);
		txtTime[7] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time8);
		txtTime[8] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time9);
		txtTime[9] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time10);
		txtTime[10] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time11);
		txtTime[11] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_time12);
		
		txtMessage = new TextView[12];
		txtMessage[0] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege1);
		txtMessage[1]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege2);
		txtMessage[2]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege3);
		txtMessage[3]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege4);
		txtMessage[4]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege5);
		txtMessage[5]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege6);
		txtMessage[6]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege7);
		txtMessage[7]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege8);
		txtMessage[8]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege9);
		txtMessage[9]  = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege10);
		txtMessage[10] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege11);
		txtMessage[11] = (TextView) findViewById(R.id.screen_alarm_set_txt_alarm_messege12);
		
		
		
		Calendar	cal = Calendar.getInstance();
		// The same moment is displayed as "hh:mm a" and stored as "HH:mm". For example, 2:05 pm
		// shows "02:05 PM" and is stored as "14:05".
		SimpleDateFormat	format2 = new SimpleDateFormat ("hh:mm a");
		txtStartTime.setText(format2.format(cal.getTime()));
		
		SimpleDateFormat	format1 = new SimpleDateFormat ("HH:mm");
		mTime = format1.format(cal.getTime());
		
		/**
		 * 알람수정 버튼누르면 사용
		 * 
		 */
		Intent i = getIntent();
		// Any extras at all switch the screen to edit mode. "volume" must parse as an integer, or
		// Integer.parseInt throws and onCreate fails.
		if(i.getExtras() != null){
			mId = i.getStringExtra("id");
			mTime = i.getStringExtra("time");
			mPath = i.getStringExtra("path");
			mBell = i.getStringExtra("bell");
			mVib = i.getStringExtra("vib");
			mVolume = Integer.parseInt(i.getStringExtra("volume"));
			
			txtStartTime.setText(AlarmEx.getTimeAmPm(mTime));
			txtSound.setText(mBell);
			
			if(mVib.equals("1")) {
				chkVib.setChecked(true);
			} else {
				chkVib.setChecked(false);
			}
			
			seekVolume.setProgress(mVolume);
			
			// Fills the slots from this alarm's ScreenMessage rows, so the edited alarm shows its
			// saved intervals.
			getIntervalTime(mId);
			
			// Makes databaseSave update the existing rows instead of inserting new ones.
			isEdit = true;
		}
		
	}
	
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			/** 알람 디비삽입용시간*/
			mTime = AlarmEx.getDayTimeToInt(hourOfDay, minute);
			
			/** 설정화면에서 보여줄 시간*/
			txtStartTime.setText(AlarmEx.getTimeToInt(hourOfDay, minute));
		}
	};
	
	private ScreenAlarmSetDlg.OnInputedListener mListener = new ScreenAlarmSetDlg.OnInputedListener() {
				
		@Override
		public void timeInput(String time, String message, int id) {
			
			// The dialog reports its slot index, so the value lands in that slot; the raw time
			// goes to slotTime and the text with the minute unit goes to txtTime.
			slotTime[id] = time;
			txtTime[id].setText(time + " " + getString(R.string.alarm_minute));
			txtMessage[id].setText(message);
			
		}

		@Override
		public void timeDelete(int id) {
			if(!slotTime[id].equals("")) {
				// Deleting a slot shifts the following entries down by one, copying slot i+1 into
				// slot i for i from id up to 10, and empties the last slot. An emptied slot shows
				// no text, so the slot after it stays closed. Nothing changes when the slot is empty.
				for(int i=id; i<11; i++) {
					slotTime[i] = slotTime[i+1];
					txtTime[i].setText(slotTime[i].equals("") ? "" : slotTime[i] + " " + getString(R.string.alarm_minute));
					txtMessage[i].setText(txtMessage[i+1].getText().toString());
				}
				slotTime[11] = "";
				txtTime[11].setText("");
				txtMessage[11].setText("");
			}
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			
			// A slot whose previous slot is empty does not open, which keeps filled slots
			// contiguous from slot 0.
			if(inputCheck(v.getId())) {
				ScreenAlarmSetDlg dlg = new ScreenAlarmSetDlg (this, mListener,  v.getId(), slotTime[v.getId()], txtMessage[v.getId()].getText().toString());
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.show();
			}

			break;
		case R.id.screen_alarm_set_lay_set_time:
			Calendar cal = Calendar.getInstance();
			int hh = cal.get(Calendar.HOUR_OF_DAY);
			int mm = cal.get(Calendar.MINUTE);
			
			// The picker starts at the current clock time in 24-hour view, not at the stored
			// mTime.
			TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, hh, mm, true);
			dialog.show();
			break;
		case R.id.screen_alarm_set_lay_vib:
			if(chkVib.isChecked()){
				chkVib.setChecked(false);
			}else {
				chkVib.setChecked(true);
			}
			
			break;
		case R.id.screen_alarm_set_lay_sound:
			
			Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			// The same request code is matched in onActivityResult.
			startActivityForResult(i, 99991);

			break;
		case R.id.screen_alarm_set_img_question:
			
			ScreenQuestionDlg quesDlg = new ScreenQuestionDlg(this);
			quesDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			quesDlg.show();
			
			break;
		case R.id.screen_alarm_set_btn_cancel:
			finish();
			break;
		case R.id.screen_alarm_set_btn_ok:
			
			// Saving needs at least the first slot filled; otherwise OK does nothing and the
			// screen stays open.
			if(!txtTime[0].getText().toString().equals("")) {

				if(chkVib.isChecked())
					mVib = "1";
				else 
					mVib = "0";

				databaseSave();
				finish();
			}
			break;

		default:
			break;
		}
		
	}
	
	/** txtTime[id] 앞에 값이있는지 가림*/ 
	private boolean inputCheck(int id) {
		
		// Example: slot 3 opens only when slot 2's displayed text is not empty; slot 0 always
		// opens.
		if(id == 0) {
			return true;
		} else {
			if (txtTime[id-1].getText().toString().equals("")) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/** 디비 저장*/
	private void databaseSave() {
		MyDBHandler db = new MyDBHandler(this);
		
		// Every stored alarm is first set to "0", then this one is written with "1", so after a
		// save only this alarm is enabled.
		setDatabaseEnable();
		
		if(isEdit) {

			db.ScreenAlarmUpdate(mId, mTime, mPath, mBell, mVib, String.valueOf(mVolume), "1");
			
			// All twelve slot rows are written, empty ones included, with the slot index as a
			// string from "0" to "11".
			for(int i=0; i<12; i++)
				db.ScreenMessageUpdate(mId, String.valueOf(i), slotTime[i], txtMessage[i].getText().toString());
			
			db.close();
		} else {
			// A new alarm gets its id from AlarmEx before the insert, and the same id keys its
			// twelve message rows.
			mId = AlarmEx.getIdString();
			
			db.ScreenAlarmInsert(mId, mTime, mPath, mBell, mVib, String.valueOf(mVolume), "1");
			
			for(int i=0; i<12; i++)
				db.ScreenMessageInsert(mId, String.valueOf(i), slotTime[i], txtMessage[i].getText().toString());
			
			db.close();
		}
	}
	
	/** 저장된 모든 알람을 비활성화 */
	private void setDatabaseEnable() {
		
		MyDBHandler db = new MyDBHandler(this);
		
		Cursor c = db.ScreenAlarmSelect();
		
		if (c != null) {
			while(c.moveToNext()) {
				String id = c.getString(0);
				
					db.ScreenAlarmUpdateEnable(id, "0");
			}
		}
		c.close();
		db.close();
	}
	
	private void getIntervalTime(String id) {
		MyDBHandler db = new MyDBHandler(this);
        String sql = "SELECT * FROM ScreenMessage Where id like '"+String.valueOf(id).replace("'", "''")+"' ";
		Cursor c = db.rawQuery(sql);
		
		try {
			while(c.moveToNext()) {
				// Column 1 is the slot index, column 2 the time and column 3 the message. A
				// non-numeric or out-of-range index throws, and the exception ends the loop
				// quietly.
				int slot = Integer.parseInt(c.getString(1));
				if(!c.getString(2).equals("")) {
					slotTime[slot] = c.getString(2);
					txtTime[slot].setText(c.getString(2) + " " + getResources().getString(R.string.alarm_minute));
					txtMessage[slot].setText(c.getString(3));
				} else {
					slotTime[slot] = "";
					txtTime[slot].setText("");
					txtMessage[slot].setText("");
				}
			}
		} catch (Exception e) {}
		
		c.close();
		db.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		
		// A cancelled picker leaves the current sound unchanged.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 99991) {
				Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// A null URI is the silent choice and clears the sound. Otherwise the URI string is
				// stored as the path, and the title is stored and shown as the bell name.
				if(uri != null) {
					mPath = uri.toString();
					mBell = RingtoneManager.getRingtone(this, uri).getTitle(this);
					txtSound.setText(mBell);
				} else {
					mPath = "";
					mBell = "";
					txtSound.setText(mBell);
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Tracks every change, including setProgress in onCreate, so the saved volume always
		// equals the bar position.
		mVolume = progress;
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
