/*
 * Checks repeating alarms through Robolectric. Rows put straight into the database or entered on
 * AlarmSet must show in the AlarmMain list, toggle and delete there, and schedule or cancel a
 * daily AlarmManager entry whose intent carries snooze, volume, week and tone. The last test fires
 * those entries and checks that the ring screen starts only on a listed weekday, plays and
 * vibrates, and stops, snoozes or quits on back.
 */
package ymj.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ymj.Common.CommonSingleDlg;
import ymj.database.MyDBHandler;
import ymj.screenalarm.AppTest;
import ymj.screenalarm.MainActivity;
import ymj.screenalarm.R;

public class AlarmTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Entries still set on the shadow AlarmManager; a cancel removes its entry, which the isEmpty
	 * checks rely on.
	 */
	private static List<ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * The intent wrapped in the alarm's PendingIntent, holding the extras the receiver will get.
	 */
	private static Intent extras(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/**
	 * Returns the first alarm row's nine columns in table order (id, time, week, path, bell, vib,
	 * snooze, volume, enable), so index 8 is enable; null when the table is empty.
	 */
	private static String[] row() {
		MyDBHandler db = new MyDBHandler(app());
		Cursor c = db.alarmSelect();
		String[] found = null;
		if (c.moveToNext()) {
			found = new String[9];
			for (int i = 0; i < 9; i++) {
				found[i] = c.getString(i);
			}
		}
		c.close();
		db.close();
		return found;
	}

	/** The alarm's time tomorrow: the tests' clock reads 10:00, so earlier times have passed today. */
	private static long tomorrow(int h, int m) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		// Milliseconds stay as read from the current time, so callers compare whole seconds.
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}

	private static ActivityController<AlarmMain> list() {
		// Opens the list with the intent that fromAlarmMenu builds for the menu's time entry.
		return Robolectric.buildActivity(AlarmMain.class, fromAlarmMenu(R.id.alarm_menu_dlg_lay_time)).setup();
	}

	@Test
	public void listShowsTogglesOpensAndDeletesAlarms() {
		ActivityController<AlarmMain> c = list();
		AlarmMain list = c.get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_plus_txt1).getVisibility());
		MyDBHandler db = new MyDBHandler(app());
		// Stored disabled, with a week string that starts on Sunday, so 0111110 is Monday to
		// Friday.
		db.alarmInsert("1217070000", "07:00", "0111110", "content://tone/1", "Bell", "1", "10", "80", "0");
		db.close();
		// Pausing and resuming makes the list reload the row inserted behind its back.
		c.pause().resume();
		idle(1);
		assertEquals(View.GONE, list.findViewById(R.id.item_plus_txt1).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.alarm_listview);
		View row = lv.getChildAt(0);
		assertEquals("07:00", text(row, R.id.alarmlistitem_txt_time));
		assertEquals("AM", text(row, R.id.alarmlistitem_txt_ampm));
		assertEquals(list.getString(R.string.alarm_week_mon_fri), text(row, R.id.alarmlistitem_txt_week));
		// A disabled alarm shows the _disable variants of its bell and vibrate icons.
		assertEquals(R.drawable.bell_yes_disable, icon(row, R.id.alarmlistitem_img_bell));
		assertEquals(R.drawable.vib_yes_disable, icon(row, R.id.alarmlistitem_img_vib));

		row.findViewById(R.id.alarmlistitem_img_alarm_enable).performClick();
		idle(1);
		assertEquals(list.getString(R.string.alarm_resist), ShadowToast.getTextOfLatestToast());
		// Enabling writes enable back to the database, not only to the icon.
		assertEquals("1", row()[8]);
		assertEquals(R.drawable.alarm_able, icon(lv.getChildAt(0), R.id.alarmlistitem_img_alarm_enable));
		ScheduledAlarm alarm = scheduled().get(0);
		// The first ring is tomorrow's 07:00 and it then repeats daily, so any weekday filtering
		// must happen when it fires, using the week extra.
		assertEquals(tomorrow(7, 0), alarm.triggerAtTime / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Intent sent = extras(alarm);
		assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
		assertEquals("10", sent.getStringExtra("snooze"));
		// The volume stored as the string 80 arrives as an int extra named volumes.
		assertEquals(80, sent.getIntExtra("volumes", 0));
		assertEquals("0111110", sent.getStringExtra("week"));
		assertEquals("content://tone/1", sent.getStringExtra("path"));

		// A second click disables the alarm and must cancel its AlarmManager entry too.
		lv.getChildAt(0).findViewById(R.id.alarmlistitem_img_alarm_enable).performClick();
		assertEquals("0", row()[8]);
		assertTrue(scheduled().isEmpty());
		// A third click enables it again, so the deletion below has a scheduled entry to cancel.
		lv.getChildAt(0).findViewById(R.id.alarmlistitem_img_alarm_enable).performClick();

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(AlarmSet.class.getName(), edit.getComponent().getClassName());
		// The string id 1217070000 reaches AlarmSet as an int extra; it fits, being under 2^31.
		assertEquals(1217070000, edit.getIntExtra("id", 0));
		list.findViewById(R.id.item_plus_image).performClick();
		// Add opens AlarmSet with no extras, unlike the item click, which passes an id.
		assertNull(shadowOf(list).getNextStartedActivity().getExtras());

		// A long click asks first; confirming removes the row, cancels the entry and brings back
		// the empty-list hint.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertNull(row());
		assertTrue(scheduled().isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_plus_txt1).getVisibility());
	}

	/**
	 * Opens the time picker from the given layout, sets the time, confirms it, then lets posted
	 * work run.
	 */
	private static void pickTime(Activity a, int layout, int h, int m) {
		a.findViewById(layout).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(h, m);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle(1);
	}

	@Test
	public void editScreenSavesAndRegistersAnAlarmAndUpdatesItInPlace() {
		AlarmMain list = list().get();
		list.findViewById(R.id.item_plus_image).performClick();
		AlarmSet set = Robolectric.buildActivity(AlarmSet.class, shadowOf(list).getNextStartedActivity()).setup().get();
		pickTime(set, R.id.alarm_set_lay_set_time, 6, 30);
		assertEquals("06:30 AM", text(set, R.id.alarm_set_txt_set_time));
		// Sunday is clicked twice, turning it on and then off again, so only Monday and Wednesday
		// stay and the week saves as 0101000.
		for (int day : new int[] { R.id.alarm_set_txt_repeat_sun, R.id.alarm_set_txt_repeat_sun,
				R.id.alarm_set_txt_repeat_mon, R.id.alarm_set_txt_repeat_wed }) {
			set.findViewById(day).performClick();
		}
		assertEquals(R.drawable.textview_shape_true,
				shadowOf(set.findViewById(R.id.alarm_set_txt_repeat_mon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.textview_shape_false,
				shadowOf(set.findViewById(R.id.alarm_set_txt_repeat_sun).getBackground()).getCreatedFromResId());
		assertEquals("Every Mon,Wed each week", text(set, R.id.alarm_set_txt_repeat));
		set.findViewById(R.id.alarm_set_lay_snooze).performClick();
		CommonSingleDlg minutes = (CommonSingleDlg) ShadowDialog.getLatestDialog();
		((ListView) minutes.findViewById(R.id.common_single_dlg_listview)).performItemClick(null, 2, 2);
		assertEquals("15 min", text(set, R.id.alarm_set_txt_snooze));
		// One click turns vibration on, so the saved vib is 1.
		set.findViewById(R.id.alarm_set_lay_vib).performClick();
		set.findViewById(R.id.alarm_set_lay_sound).performClick();
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		// tone registers the uri with the media player shadow so the screen can load it; the title
		// shown for it is read back and expected again in the saved row and on reopening.
		Uri tone = ScreenAlarmTest.tone(2);
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		String bell = text(set, R.id.alarm_set_txt_sound);
		((SeekBar) set.findViewById(R.id.alarm_set_seek_volume)).setProgress(40);
		set.findViewById(R.id.alarm_set_btn_ok).performClick();
		assertTrue(set.isFinishing());

		String[] saved = row();
		// Columns 1 to 8, e.g. 06:30,0101000,<tone uri>,<title>,1,15,40,1; OK saves the alarm
		// enabled.
		assertEquals("06:30,0101000," + tone + "," + bell + ",1,15,40,1",
				String.join(",", java.util.Arrays.copyOfRange(saved, 1, 9)));
		ScheduledAlarm alarm = scheduled().get(0);
		assertEquals(tomorrow(6, 30), alarm.triggerAtTime / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The PendingIntent's request code is the numeric id, so a later save for the same id
		// replaces this entry rather than adding one.
		assertEquals(Integer.parseInt(saved[0]), shadowOf(alarm.operation).getRequestCode());
		assertEquals("15", extras(alarm).getStringExtra("snooze"));
		assertEquals(40, extras(alarm).getIntExtra("volumes", 0));

		// A fresh list reopens the saved alarm, and the edit screen must restore every field from
		// the row.
		list = list().get();
		idle(1);
		ListView lv = (ListView) list.findViewById(R.id.alarm_listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		set = Robolectric.buildActivity(AlarmSet.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("06:30 AM", text(set, R.id.alarm_set_txt_set_time));
		assertEquals("Every Mon,Wed each week", text(set, R.id.alarm_set_txt_repeat));
		assertEquals("15 min", text(set, R.id.alarm_set_txt_snooze));
		assertEquals(bell, text(set, R.id.alarm_set_txt_sound));
		assertTrue(((CheckBox) set.findViewById(R.id.alarm_set_chk_vib)).isChecked());
		assertEquals(40, ((SeekBar) set.findViewById(R.id.alarm_set_seek_volume)).getProgress());
		pickTime(set, R.id.alarm_set_lay_set_time, 7, 15);
		set.findViewById(R.id.alarm_set_btn_ok).performClick();
		// Same id, new time, and still a single scheduled entry, now due at 07:15: the save
		// updates the alarm in place.
		assertEquals(saved[0], row()[0]);
		assertEquals("07:15", row()[1]);
		assertEquals(1, scheduled().size());
		assertEquals(tomorrow(7, 15), scheduled().get(0).triggerAtTime / 1000);
	}

	@Test
	public void alarmRingsOnItsDaysUntilStoppedOrSnoozedThenTheClockOpens() {
		ActivityController<AlarmMain> c = list();
		char[] week = "0000000".toCharArray();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today's flag sits at index
		// DAY_OF_WEEK - 1.
		week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = '1';
		String today = new String(week);
		// Swaps 0 and 1 through the placeholder x; on a Tuesday, today is 0010000 and otherDays is
		// 1101111.
		String otherDays = today.replace('0', 'x').replace('1', '0').replace('x', '1');
		Uri tone = ScreenAlarmTest.tone(5);
		MyDBHandler db = new MyDBHandler(app());
		// Saved disabled; the enable click below schedules it.
		db.alarmInsert("1217080000", "08:00", otherDays, tone.toString(), "Bell", "1", "5", "80", "0");
		db.close();
		c.pause().resume();
		idle(1);
		ListView lv = (ListView) c.get().findViewById(R.id.alarm_listview);
		lv.getChildAt(0).findViewById(R.id.alarmlistitem_img_alarm_enable).performClick();
		// Fired on a day outside its week, the alarm must start nothing.
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(scheduled().get(0));
		idle(1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		db = new MyDBHandler(app());
		// Rewritten, still disabled, to ring today, then enabled again so a fresh entry is
		// scheduled.
		db.alarmUpdate("1217080000", "08:00", today, tone.toString(), "Bell", "1", "5", "80", "0");
		db.close();
		c.pause().resume();
		idle(1);
		lv.getChildAt(0).findViewById(R.id.alarmlistitem_img_alarm_enable).performClick();
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(scheduled().get(0));
		idle(1);
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmStop.class.getName(), ring.getComponent().getClassName());

		// Each button gets its own AlarmStop from the same ringing intent, so both start playing
		// at the saved volume of 80, i.e. 0.8.
		for (int button : new int[] { R.id.alarm_stop_btn_stop, R.id.alarm_stop_btn_snooze }) {
			AlarmStop stop = Robolectric.buildActivity(AlarmStop.class, ring).setup().get();
			MediaPlayer player = ReflectionHelpers.getField(stop, "mPlayer");
			Vibrator vibrator = (Vibrator) stop.getSystemService(Context.VIBRATOR_SERVICE);
			assertTrue(player.isPlaying());
			assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.001f);
			assertTrue(shadowOf(vibrator).isVibrating());
			// Taken before the click so the snooze time can be checked to within a second of now
			// plus the 5 minute snooze.
			long now = java.time.Instant.now().toEpochMilli();
			stop.findViewById(button).performClick();
			assertFalse(player.isPlaying());
			assertFalse(shadowOf(vibrator).isVibrating());
			assertTrue(stop.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
			ScheduledAlarm snooze = null;
			// The daily entry has INTERVAL_DAY; a snooze is a one-shot entry with interval 0.
			for (ScheduledAlarm alarm : scheduled()) {
				snooze = alarm.interval == 0 ? alarm : snooze;
			}
			// Only the snooze button leaves a one-shot entry, and it carries the same week and
			// volume forward.
			assertEquals(button == R.id.alarm_stop_btn_snooze, snooze != null);
			if (snooze != null) {
				assertEquals(AlarmManager.RTC_WAKEUP, snooze.type);
				assertEquals(now + 5 * 60000, snooze.triggerAtTime, 1000);
				assertEquals(today, extras(snooze).getStringExtra("week"));
				assertEquals(80, extras(snooze).getIntExtra("volumes", 0));
			}
		}
		ActivityController<AlarmStop> back = Robolectric.buildActivity(AlarmStop.class, ring).setup();
		MediaPlayer player = ReflectionHelpers.getField(back.get(), "mPlayer");
		// Back, followed by the rest of the lifecycle, must also silence the player and the
		// vibrator.
		back.get().onBackPressed();
		back.pause().stop().destroy();
		assertFalse(player.isPlaying());
		assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// A broadcast built by hand, with today's week and volume 60, shows that the receiver
		// passes volumes on to the activity it starts.
		app().sendBroadcast(new Intent(app(), AlarmReceiver.class).putExtra("week", today).putExtra("volumes", 60));
		idle(1);
		assertEquals(60, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("volumes", 0));
	}
}
