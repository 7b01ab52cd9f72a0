/*
 * Rings a fired alarm: the settings come from the launching intent's extras, and a looping
 * ringtone on the alarm stream and/or vibration starts at once. Either button stops the sound and
 * vibration. Snooze also schedules a one-shot broadcast to AlarmReceiver after the snooze minutes,
 * carrying the same extras. The screen then opens MainActivity if no running process has the
 * checked name, and finishes. onDestroy releases the player and cancels vibration, so leaving the
 * screen any way ends the ringing.
 */
package ymj.alarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.List;

import ymj.screenalarm.MainActivity;
import ymj.screenalarm.R;

public class AlarmStop extends Activity implements View.OnClickListener{
	private Button btnStop, btnSnooze;
	private MediaPlayer mPlayer;
	private Vibrator vib = null;
	private String mPath, mBell, mVib, mSnooze, mWeek;
	private int mVolume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.alarm_stop);
		
		
		//광고 set
		AdView mAdView = (AdView) findViewById(R.id.alarm_stop_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		Intent i = getIntent();
		mPath = i.getStringExtra("path");
		mBell = i.getStringExtra("bell");
		mVib = i.getStringExtra("vib");
		mSnooze = i.getStringExtra("snooze");
		mVolume = i.getIntExtra("volumes", 100);
		mWeek = i.getStringExtra("week");
		
		btnStop = (Button) findViewById(R.id.alarm_stop_btn_stop);
		btnSnooze = (Button) findViewById(R.id.alarm_stop_btn_snooze);
		btnStop.setOnClickListener(this);
		btnSnooze.setOnClickListener(this);
		
		// The player is created even for a silent alarm, because onDestroy always releases it.
		mPlayer = new MediaPlayer();
		vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		// An empty bell means no sound; vibration starts only for "1".
		if(!mBell.equals("")){
			musicPlay();	//play music
		}
		if(mVib.equals("1")){
			vibStart();	//vibrate
		}
	}
	

	@Override
	public void onClick(View view) {
		if(!mBell.equals("")){
			mPlayer.stop();	//music stop
		}
		if(mVib.equals("1")){
			vib.cancel();	//vibrator stop
		}
		
		if(view.getId() == R.id.alarm_stop_btn_snooze){
			//snooze click
			setSnoozeAlarm();
		}
		
		// If no running process has the checked name, MainActivity is started before this screen
		// closes.
		if(!checkActivityRunning()){
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
		
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by back stops the ringing too; release also ends the player after a button.
		mPlayer.release();
		vib.cancel();
	}
	
	//check running this app
	private boolean checkActivityRunning(){
		// This walks the running app processes and stops at the first exact name match.
		boolean is = false;
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses(); 
		for(int i=0; i < list.size(); i++) {
			if(list.get(i).processName.equals("ymj.patternalarm")){
				is = true;
				break;
			}
		}
		return is;
	}
	
	
	//snooze set
	private void setSnoozeAlarm(){
		// The extras are re-sent unchanged so that the snoozed alarm rings with the same sound,
		// vibration, volume and snooze length.
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("path", mPath);
		intent.putExtra("bell", mBell);
		intent.putExtra("vib", mVib);
		intent.putExtra("snooze", mSnooze);
		intent.putExtra("volumes", mVolume);
		intent.putExtra("week", mWeek);
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // A snooze of "5" schedules 300,000 ms from now. RTC_WAKEUP wakes a sleeping device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(mSnooze) * 60 * 1000, pIntent);
	}
	
	
	public void musicPlay(){
		Uri uri = Uri.parse(mPath);
		mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		// Volume maps linearly to both channels, so 100 gives 1.0 and 40 gives 0.4.
		mPlayer.setVolume(mVolume / (float)100, mVolume / (float)100);
		mPlayer.setLooping(true);
		try {
			// Failures are only printed. prepare and start still run afterwards.
			mPlayer.setDataSource(this, uri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPlayer.start();
	}
	
	public void vibStart(){
		// Vibration lasts 1,000,000 ms, about 16.7 minutes, unless cancelled by a button or
		// onDestroy.
		vib.vibrate(1000000);
	}
}
