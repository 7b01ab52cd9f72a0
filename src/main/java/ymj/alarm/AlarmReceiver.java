/*
 * Receives a scheduled alarm broadcast. Only when today's weekday is enabled in the week string
 * does it start AlarmStop, passing on the same sound, vibration, snooze, volume and week extras.
 */
package ymj.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Set from each incoming intent before dateCal reads it.
	 */
	private String arrayWeek;

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getStringExtra("path");
		String bell = intent.getStringExtra("bell");
		String vib = intent.getStringExtra("vib");
		String snooze = intent.getStringExtra("snooze");
		// Volume falls back to 100 when the broadcast carries no volumes extra.
		int volume = intent.getIntExtra("volumes", 100);
		arrayWeek = intent.getStringExtra("week");
		Log.v("data", "receiver volume=" + String.valueOf(volume));
		if (dateCal()) {
			Intent in = new Intent(context, AlarmStop.class);
			in.putExtra("path", path);
			in.putExtra("bell", bell);
			in.putExtra("vib", vib);
			in.putExtra("snooze", snooze);
			in.putExtra("volumes", volume);
			in.putExtra("week", arrayWeek);
			// FLAG_UPDATE_CURRENT puts this alarm's extras in place of an earlier alarm's. The
			// extras are passed on unchanged to AlarmStop.
			PendingIntent p = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
			Log.v("data", "receiver output volume=" + String.valueOf(volume));
			try {
				p.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 曜日チェック 1-7日曜-土曜
	 * 
	 * @return　True:該当時刻 False:該当外時刻
	 */
	private Boolean dateCal() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes today's
		// character. On a Tuesday (3) the third character is read. week needs at least seven
		// characters, and only "1" enables a day.
		String week = arrayWeek.substring(day - 1, day);
		return week.equals("1");
	}
}
