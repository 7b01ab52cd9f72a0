/*
 * Creates or edits one alarm: the screen collects a time, seven weekday flags, snooze minutes, a
 * vibrate flag, a ringtone and a volume, and keeps them in the fields below. If the launching
 * intent carries any extras, the screen starts in edit mode and fills those fields from them.
 * Pressing OK first writes the row through MyDBHandler, as an update when editing and an insert
 * otherwise. It then schedules a broadcast to AlarmReceiver through AlarmManager, carrying the
 * same settings as extras. The alarm id serves both as the database key and as the PendingIntent
 * request code, so later edits and cancels reach the same alarm.
 */
package ymj.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ymj.Common.CommonSingleData;
import ymj.Common.CommonSingleDlg;
import ymj.database.MyDBHandler;
import ymj.screenalarm.R;

/**
 * The activity is the click handler for every tappable view and the listener for the volume bar,
 * so all input passes through onClick, the two dialog listeners and onProgressChanged.
 */
public class AlarmSet extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private LinearLayout layTime, laySnooze, layVib, laySound;
	private TextView txtTime, txtSnooze, txtSound, txtRepeat;
	private TextView txtSun, txtMon, txtTue, txtWed, txtThu, txtFri, txtSat;
	
	private CheckBox chkVib;
	private SeekBar seekVolume;
	private Button btnCancel, btnOk;


	/**
	 * mId keys both the database row and the PendingIntent. mVolume is the seek bar's value, 100
	 * by default, and it travels as the "volumes" extra.
	 */
	private int setHour, setMin, mId, mVolume = 100;
	/**
	 * mTime is always the 24-hour "HH:mm" form, because setAlarmRegister reads fixed offsets 0–2
	 * and 3–5. mSnooze holds bare minutes such as "5", parsed as an int when snoozing. mVib is "1"
	 * or "0". An empty mBell means no sound is played.
	 */
	private String mBell = "", mPath = "", mTime = "", mSnooze = "", mVib = "0";
	/**
	 * Seven 0/1 flags. Index 0 is Sunday and index 6 is Saturday, as wired in onClick.
	 */
	private ArrayList<Integer> arrayWeek;
	/**
	 * This flag is set only when the launching intent has extras. It makes save keep mId, update
	 * instead of insert, and cancel the old alarm before scheduling.
	 */
	private boolean isEdit;	//true: edit

	


	@SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.alarm_set);
		
		
		//광고 set
		AdView mAdView = (AdView) findViewById(R.id.alarm_set_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		layTime = (LinearLayout) findViewById(R.id.alarm_set_lay_set_time);
		laySnooze = (LinearLayout) findViewById(R.id.alarm_set_lay_snooze);
		
		layVib = (LinearLayout) findViewById(R.id.alarm_set_lay_vib);
		laySound = (LinearLayout) findViewById(R.id.alarm_set_lay_sound);
		
		layTime.setOnClickListener(this);
		laySnooze.setOnClickListener(this);
		layVib.setOnClickListener(this);
		laySound.setOnClickListener(this);
		
		txtTime = (TextView) findViewById(R.id.alarm_set_txt_set_time);
		txtSnooze = (TextView) findViewById(R.id.alarm_set_txt_snooze);
		txtSound = (TextView) findViewById(R.id.alarm_set_txt_sound);
		
		txtRepeat = (TextView) findViewById(R.id.alarm_set_txt_repeat);
		txtSun = (TextView) findViewById(R.id.alarm_set_txt_repeat_sun);
		txtMon = (TextView) findViewById(R.id.alarm_set_txt_repeat_mon);
		txtTue = (TextView) findViewById(R.id.alarm_set_txt_repeat_tue);
		txtWed = (TextView) findViewById(R.id.alarm_set_txt_repeat_wed);
		txtThu = (TextView) findViewById(R.id.alarm_set_txt_repeat_thu);
		txtFri = (TextView) findViewById(R.id.alarm_set_txt_repeat_fri);
		txtSat = (TextView) findViewById(R.id.alarm_set_txt_repeat_sat);
		txtSun.setOnClickListener(this);
		txtMon.setOnClickListener(this);
		txtTue.setOnClickListener(this);
		txtWed.setOnClickListener(this);
		txtThu.setOnClickListener(this);
		txtFri.setOnClickListener(this);
		txtSat.setOnClickListener(this);
		
		chkVib = (CheckBox) findViewById(R.id.alarm_set_chk_vib);
		seekVolume = (SeekBar) findViewById(R.id.alarm_set_seek_volume);
		
		btnCancel = (Button) findViewById(R.id.alarm_set_btn_cancel);
		btnOk = (Button) findViewById(R.id.alarm_set_btn_ok);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		//초기화
		arrayWeek = new ArrayList<Integer>();	//set enable
		// The list must hold seven entries before getWeekNameSet or the toggles call get(number);
		// an empty list would throw there.
		for(int i = 0; i < 7; i++) arrayWeek.add(0);	//disable로 초기화
		txtRepeat.setText(AlarmEx.getWeekNameSet(this, arrayWeek));
		Calendar cal = Calendar.getInstance();
		// The label shows a 12-hour time while mTime keeps the 24-hour form. For example, 19:05 is
		// shown as "07:05 PM" but stored as "19:05".
		SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a");
		txtTime.setText(format2.format(cal.getTime()));
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");	//alarm
		mTime = format1.format(cal.getTime());
		// The default of 5 matches the first choice offered by getMinuteData (5 to 60).
		mSnooze = "5";
		txtSnooze.setText(mSnooze + " " + getString(R.string.alarm_minute));
		seekVolume.setOnSeekBarChangeListener(this);
		
		
		//when edit
		Intent i = getIntent();
		// Any extras bundle means edit mode, and every default set above is replaced. The "week"
		// string is turned back into the seven flags.
		if(i.getExtras() != null){
			mId = i.getIntExtra("id", 0);
			mTime = i.getStringExtra("time");
			mPath = i.getStringExtra("path");
			mBell = i.getStringExtra("bell");
			mVib = i.getStringExtra("vib");
			mSnooze = i.getStringExtra("snooze");
			mVolume = i.getIntExtra("volumes", 100);
			String week = i.getStringExtra("week");
			arrayWeek = AlarmEx.getWeekIntArray(week);
			
			txtTime.setText(AlarmEx.getTimeAmPm(mTime));
			txtSnooze.setText(mSnooze + " " + getString(R.string.alarm_minute));
			if(mVib.equals("0")){
				chkVib.setChecked(false);
			}
			else{
				chkVib.setChecked(true);
			}
			txtSound.setText(mBell);
			seekVolume.setProgress(mVolume);
			// This repaints the day labels from the loaded flags without flipping them, which
			// setWeekTextBackGround would do.
			setWeekTextBackGroundEdit(0, txtSun);
			setWeekTextBackGroundEdit(1, txtMon);
			setWeekTextBackGroundEdit(2, txtTue);
			setWeekTextBackGroundEdit(3, txtWed);
			setWeekTextBackGroundEdit(4, txtThu);
			setWeekTextBackGroundEdit(5, txtFri);
			setWeekTextBackGroundEdit(6, txtSat);
			
			isEdit = true;	//true: edit
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.alarm_set_lay_set_time:
			//time set click
			Calendar cal = Calendar.getInstance();
			int hh = cal.get(Calendar.HOUR_OF_DAY);
			int mm = cal.get(Calendar.MINUTE);
			// The picker opens at the current clock time, not at the saved mTime. The true
			// argument selects 24-hour mode.
			TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, hh, mm, true);
			
			dialog.show();
			break;
		case R.id.alarm_set_txt_repeat_sun:
			setWeekTextBackGround(0, txtSun);
			break;
		case R.id.alarm_set_txt_repeat_mon:
			setWeekTextBackGround(1, txtMon);
			break;
		case R.id.alarm_set_txt_repeat_tue:
			setWeekTextBackGround(2, txtTue);
			break;
		case R.id.alarm_set_txt_repeat_wed:
			setWeekTextBackGround(3, txtWed);
			break;
		case R.id.alarm_set_txt_repeat_thu:
			setWeekTextBackGround(4, txtThu);
			break;
		case R.id.alarm_set_txt_repeat_fri:
			setWeekTextBackGround(5, txtFri);
			break;
		case R.id.alarm_set_txt_repeat_sat:
			setWeekTextBackGround(6, txtSat);
			break;
		case R.id.alarm_set_lay_snooze:
			//snooze listener
			CommonSingleDlg dlg = new CommonSingleDlg(this, itemListener, getMinuteData(), 1);
			dlg.setTitle(getString(R.string.alarm_snooze));
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.show();
			break;
		case R.id.alarm_set_lay_vib:
			//vib layout click
			if(chkVib.isChecked()){
				chkVib.setChecked(false);
			}
			else{
				chkVib.setChecked(true);
			}
			break;
		case R.id.alarm_set_lay_sound:
			//bell layout click
			Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			startActivityForResult(i, 99991);
			break;
		case R.id.alarm_set_btn_cancel:
			finish();
			break;
		case R.id.alarm_set_btn_ok:
			//save: only a new alarm takes a new id
			if(!isEdit){
				mId = AlarmEx.getId();
			}
			// The checkbox is read only here; tapping layVib merely toggles it.
			if(chkVib.isChecked()){
				mVib = "1";
			}
			else{
				mVib = "0";
			}
			// The row is saved before the alarm is registered. Both use mId and the same
			// seven-character week string.
			dbSave();
			setAlarmRegister();
			Toast.makeText(this, getString(R.string.alarm_resist), Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
	
	/**
	 * This flips one day's flag, recolours its label and refreshes the summary from all seven
	 * flags. For example, tapping Monday while its flag is 0 sets it to 1 and applies
	 * textview_shape_true.
	 */
	private void setWeekTextBackGround(int number, TextView txt){
		if(arrayWeek.get(number) == 1){
			arrayWeek.set(number, 0);
		}
		else{
			arrayWeek.set(number, 1);
		}
		
		if(arrayWeek.get(number) == 1){
			txt.setBackgroundResource(R.drawable.textview_shape_true);
		}
		else{
			txt.setBackgroundResource(R.drawable.textview_shape_false);
		}
		txtRepeat.setText(AlarmEx.getWeekNameSet(this, arrayWeek));
	}
	
	/**
	 * This gives the same colouring as the toggle but leaves the flag unchanged, which is needed
	 * after values are loaded in edit mode.
	 */
	private void setWeekTextBackGroundEdit(int number, TextView txt){
		if(arrayWeek.get(number) == 1){
			txt.setBackgroundResource(R.drawable.textview_shape_true);
		}
		else{
			txt.setBackgroundResource(R.drawable.textview_shape_false);
		}
		txtRepeat.setText(AlarmEx.getWeekNameSet(this, arrayWeek));
	}
	
	
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener(){
		@Override
		public void onTimeSet(TimePicker view,
				int hour, int minute) {
			// mTime receives the stored form that setAlarmRegister parses, while txtTime receives
			// the display form.
			mTime = AlarmEx.getDayTimeToInt(hour, minute);
			txtTime.setText(AlarmEx.getTimeToInt(hour, minute));
			
			//for set alarm
			setHour = hour;
			setMin = minute;
		}
	};
	
	
	private CommonSingleDlg.OnItemClickListener itemListener = new CommonSingleDlg.OnItemClickListener() {	
		@Override
		public void ItemClicked(String item, String etc1, String etc2, int which) {
			// item is the label shown in the dialog, such as "10" plus the minute word, and etc1
			// is the bare "10" that AlarmStop later parses.
			txtSnooze.setText(item);
			mSnooze = etc1;
		}
	};
	
	
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// This runs for user moves and for programmatic setProgress alike. The value is saved on
		// OK and later divided by 100 to set playback volume.
		mVolume = progress;
		Log.v("volume", "volume=" + String.valueOf(mVolume));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {}
	
	

	/**
	 * Both branches write the same columns: the volume as a string, and the week as seven
	 * characters such as "0100010".
	 */
	private void dbSave(){
		//database save
		if(isEdit){
			//update
			MyDBHandler db = new MyDBHandler(this);
			db.alarmUpdate(String.valueOf(mId), mTime, 
					arrayWeekToString(), mPath, mBell, 
					mVib, mSnooze, String.valueOf(mVolume), "1");
			db.close();
		}
		else{
			//insert
			MyDBHandler db = new MyDBHandler(this);
			db.alarmInsert(String.valueOf(mId), mTime, 
					arrayWeekToString(), mPath, mBell, 
					mVib, mSnooze, String.valueOf(mVolume), "1");
			db.close();
		}
	}
	
	
	
	//bell
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and a cancelled picker are ignored, so the previous sound stays.
        if(resultCode == Activity.RESULT_OK && requestCode == 99991 ){
			Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			//null: 무음
			if(uri != null){
				mPath = uri.toString();	
				Ringtone ring = RingtoneManager.getRingtone(this, uri);
				mBell = ring.getTitle(this);
				txtSound.setText(mBell);
			}
			else{
				mPath = "";
				mBell = "";
				txtSound.setText(mBell);
			}
        }
	}
	



	//init alarm set
	private void setAlarmRegister(){
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// These extras use the same keys that AlarmStop reads from its intent.
		Intent i = new Intent(this, AlarmReceiver.class);
		i.putExtra("path", mPath);
		i.putExtra("bell", mBell);
		i.putExtra("vib", mVib);
		i.putExtra("snooze", mSnooze);
		i.putExtra("volumes", mVolume);
		i.putExtra("week", arrayWeekToString());
		Calendar cal = Calendar.getInstance();
		// "07:30" gives hour 7 and minute 30, today, or tomorrow once that time has passed, since
		// AlarmManager fires a past time at once.
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mTime.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(mTime.substring(3, 5)));
		cal.set(Calendar.SECOND, 0);	//second는 0으로
		if(cal.getTimeInMillis() < System.currentTimeMillis()){
			cal.add(Calendar.DATE, 1);
		}
		
		//수정
		if(isEdit){
			// The old alarm is cancelled with the same request code, then re-registered from cal
			// to repeat every INTERVAL_DAY.
			unregisterAlarm(mId);
			
			//기존의 id값으로 set
			PendingIntent pIntent = PendingIntent.getBroadcast(this, mId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
		}
		else{
			//한 개를 등록
			if(AlarmEx.getWeekArrayToString(arrayWeek).equals("00000000")){
				//요일이 모두 0인 경우 -> 한번만 실행
				unregisterAlarm(mId);
				cal.setTimeInMillis(System.currentTimeMillis());
				PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC, cal.getTimeInMillis(), pIntent);
			}
			else{
				//요일 중 하나가 존재하면 repeating, under the alarm's id so that it can be cancelled
				PendingIntent pIntent = PendingIntent.getBroadcast(this, mId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// The weekday flags travel only as the "week" extra; setRepeating itself fires
				// once every day from cal.
				am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
			}
		}
	}
	
	/**
	 * cancel matches PendingIntents by component and request code, not by extras, so an intent
	 * with no extras finds the alarm registered under that code.
	 */
	public void unregisterAlarm(int requestCode) {
	    Intent intent = new Intent(this, AlarmReceiver.class);
	    PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent, 0);
	    AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
	    manager.cancel(sender);
	}
	

	
	/**
	 * Sunday comes first. For example, Monday and Friday on gives "0100010".
	 */
	private String arrayWeekToString(){
		String array = "";
		for(int i = 0; i < 7; i++){
			array += String.valueOf(arrayWeek.get(i));
		}
		return array;
	}
	
	
	
	
	
	/**
	 * This builds twelve entries, 5 to 60 in steps of 5. Each has a label with the localized
	 * minute word and a bare-number value.
	 */
	private ArrayList<CommonSingleData> getMinuteData(){
		ArrayList<CommonSingleData> data = new ArrayList<>();
		for(int i = 1; i < 13; i++){
			String min = String.valueOf(i * 5) + " " + getString(R.string.alarm_minute);
			String value = String.valueOf(i * 5);
			data.add(new CommonSingleData(min, value, ""));
		}
		return data;
	}

}
