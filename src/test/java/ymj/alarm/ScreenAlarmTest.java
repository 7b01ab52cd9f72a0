/*
 * Checks screen alarms through Robolectric: the ScreenAlarmMain list, the ScreenAlarmSet edit
 * screen with its twelve message slots, and the clock in MainActivity that shows each slot's
 * message at its time. Helpers write rows straight into the ScreenAlarm and ScreenMessage tables
 * and read them back. The clock tests move the time with clockAt and idle. A slot's minutes count
 * from the previous slot's time, the first slot's from the alarm time, and saving an enabled alarm
 * turns the other one off.
 */
package ymj.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import ymj.Common.CommonSingleDlg;
import ymj.database.MyDBHandler;
import ymj.screenalarm.AnalogClockView;
import ymj.screenalarm.AppTest;
import ymj.screenalarm.MainActivity;
import ymj.screenalarm.R;

public class ScreenAlarmTest extends AppTest {

	/**
	 * A new handler on each call; every caller closes it.
	 */
	private static MyDBHandler db() {
		return new MyDBHandler(RuntimeEnvironment.getApplication());
	}

	/** A screen alarm saved as the edit screen saves one: its row and its twelve slots. */
	private static void save(String id, String time, String bell, String enable, String... slots) {
		MyDBHandler db = db();
		db.ScreenAlarmInsert(id, time, "content://media/internal/audio/media/1", bell, "0", "70", enable);
		for (int i = 0; i < 12; i++) {
			// All twelve slot rows are written, the unused ones with empty minutes; the string
			// numbers 0 to 11 become integers in the INTEGER column.
			db.ScreenMessageInsert(id, String.valueOf(i), i < slots.length ? slots[i] : "", "");
		}
		db.close();
	}

	/** A ringtone that the device has, as the picker hands it back. */
	static Uri tone(int n) {
		// Registers a 60 second duration for this uri with the media player shadow, so a
		// MediaPlayer given it can prepare and play.
		Uri tone = Uri.parse("content://media/internal/audio/media/" + n);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		return tone;
	}

	/**
	 * Scans every row and keeps the last match with this id, returning columns 1 to 6 (time, path,
	 * bell, vib, volume, enable), so index 3 is vib and index 5 is enable; null if there is no
	 * match.
	 */
	private static String[] row(String id) {
		MyDBHandler db = db();
		Cursor c = db.ScreenAlarmSelect();
		String[] found = null;
		while (c.moveToNext()) {
			if (c.getString(0).equals(id)) {
				found = new String[] { c.getString(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6) };
			}
		}
		c.close();
		db.close();
		return found;
	}

	@Test
	public void listShowsTogglesOpensAndDeletesScreenAlarms() {
		Intent menu = fromAlarmMenu(R.id.alarm_menu_dlg_lay_display);
		ActivityController<ScreenAlarmMain> c = Robolectric.buildActivity(ScreenAlarmMain.class, menu).setup();
		ScreenAlarmMain list = c.get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_plus_txt1).getVisibility());

		// Enabled, with minutes 5 and 10 in its first two slots, which the row lists as 5,10.
		save("1217073000", "07:30", "Bell", "1", "5", "10");
		c.pause().resume();
		idle(1);
		assertEquals(View.GONE, list.findViewById(R.id.item_plus_txt1).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.screen_alarm_listview);
		View row = lv.getChildAt(0);
		assertEquals("07:30", text(row, R.id.screen_alarmlistitem_txt_time));
		assertEquals("AM", text(row, R.id.screen_alarmlistitem_txt_ampm));
		assertEquals("5,10", text(row, R.id.screen_alarmlistitem_txt_gap));
		// A non-empty bell gives bell_yes, and vib 0 gives vib_no.
		assertEquals(R.drawable.bell_yes, icon(row, R.id.screen_alarmlistitem_img_bell));
		assertEquals(R.drawable.vib_no, icon(row, R.id.screen_alarmlistitem_img_vib));

		// This alarm starts enabled, so one click disables it.
		row.findViewById(R.id.screen_alarmlistitem_img_alarm_enable).performClick();
		idle(1);
		assertEquals("0", row("1217073000")[5]);
		assertEquals(R.drawable.alarm_disable, icon(lv.getChildAt(0), R.id.screen_alarmlistitem_img_alarm_enable));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ScreenAlarmSet.class.getName(), edit.getComponent().getClassName());
		// Unlike AlarmSet, this screen gets the id as a string, with the volume beside it.
		assertEquals("1217073000", edit.getStringExtra("id"));
		assertEquals("70", edit.getStringExtra("volume"));

		View plus = list.findViewById(R.id.item_plus_image);
		int left = ((LinearLayout.LayoutParams) plus.getLayoutParams()).leftMargin;
		long t = android.os.SystemClock.uptimeMillis();
		// A down at x 100 followed by a move to x 150 (actions 0 and 2) drags the add button right
		// by the 50 px difference; the later click still opens a new alarm.
		plus.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 100, 10, 0));
		plus.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 2, 150, 40, 0));
		assertEquals(left + 50, ((LinearLayout.LayoutParams) plus.getLayoutParams()).leftMargin);
		plus.performClick();
		Intent added = shadowOf(list).getNextStartedActivity();
		assertEquals(ScreenAlarmSet.class.getName(), added.getComponent().getClassName());
		assertNull(added.getExtras());

		// Confirming deletes the alarm row and all of its slot rows.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertNull(row("1217073000"));
		MyDBHandler db = db();
		Cursor m = db.ScreenMessageSelect();
		assertEquals(0, m.getCount());
		m.close();
		db.close();
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_plus_txt1).getVisibility());
	}

	/** Fills a slot through its dialog: the minutes from the list's row, then the message. */
	private static Dialog slot(ScreenAlarmSet set, int slot, int minutesRow, String message) {
		// Slot rows use their slot number as view id, so id 0 is the first slot.
		set.findViewById(slot).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (!(dlg instanceof ScreenAlarmSetDlg) || !dlg.isShowing()) {
			return null;
		}
		if (minutesRow >= 0) {
			dlg.findViewById(R.id.screen_alarm_set_dlg_btn_time).performClick();
			CommonSingleDlg minutes = (CommonSingleDlg) ShadowDialog.getLatestDialog();
			((ListView) minutes.findViewById(R.id.common_single_dlg_listview)).performItemClick(null, minutesRow, 0);
		}
		((EditText) dlg.findViewById(R.id.screen_alarm_set_dlg_edt_message)).setText(message);
		dlg.findViewById(R.id.screen_alarm_set_dlg_btn_ok).performClick();
		return dlg;
	}

	private static ScreenAlarmSet newAlarm() {
		ScreenAlarmMain list = Robolectric.buildActivity(ScreenAlarmMain.class,
				fromAlarmMenu(R.id.alarm_menu_dlg_lay_display)).setup().get();
		list.findViewById(R.id.item_plus_image).performClick();
		return Robolectric.buildActivity(ScreenAlarmSet.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	@Test
	public void slotsFillInOrderNeedMinutesAndMoveUpWhenOneIsDeleted() {
		ScreenAlarmSet set = newAlarm();
		// Without minutes, OK is refused: the dialog stays up and a toast asks for the time.
		Dialog dlg = slot(set, 0, -1, "No minutes");
		assertTrue(dlg.isShowing());
		assertEquals(set.getString(R.string.screen_alarm_dlg_time_input), ShadowToast.getTextOfLatestToast());
		dlg.dismiss();
		// Slot 1 will not open while slot 0 is empty.
		assertNull(slot(set, 1, 0, "Too early"));

		slot(set, 0, 0, "One");
		// Minutes rows 0, 1 and 2; row 1 reads 2 min and row 2 reads 3 min.
		slot(set, 1, 1, "Two");
		slot(set, 2, 2, "Three");
		assertEquals("2 min", text(set, R.id.screen_alarm_set_txt_alarm_time2));
		// Deleting slot 1 moves Three up into it and clears slot 2, so slot 3 now lies past a gap
		// and will not open.
		set.findViewById(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.screen_alarm_set_dlg_btn_del).performClick();
		assertEquals("3 min", text(set, R.id.screen_alarm_set_txt_alarm_time2));
		assertEquals("Three", text(set, R.id.screen_alarm_set_txt_alarm_messege2));
		assertEquals("", text(set, R.id.screen_alarm_set_txt_alarm_time3));
		assertEquals("", text(set, R.id.screen_alarm_set_txt_alarm_messege3));
		assertNull(slot(set, 3, 0, "Gap"));
	}

	@Test
	public void editScreenSavesTheOnlyEnabledAlarmAndUpdatesItWhenOpenedAgain() {
		// An existing enabled alarm with id 1, which saving the new one must turn off.
		save("1", "06:00", "", "1", "5");
		ScreenAlarmSet set = newAlarm();
		set.findViewById(R.id.screen_alarm_set_btn_ok).performClick();
		// OK on an untouched new alarm leaves the screen open.
		assertFalse(set.isFinishing());

		set.findViewById(R.id.screen_alarm_set_lay_set_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 19:45 shows as 07:45 PM but is saved as 19:45.
		picker.updateTime(19, 45);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals("07:45 PM", text(set, R.id.screen_alarm_set_txt_set_time));
		// Row 4 gives 5 minutes and row 5 gives 10, the values read back from ScreenMessage at the
		// end.
		slot(set, 0, 4, "Wake");
		slot(set, 1, 5, "Go");
		assertEquals("5 min", text(set, R.id.screen_alarm_set_txt_alarm_time1));
		assertEquals("Go", text(set, R.id.screen_alarm_set_txt_alarm_messege2));

		set.findViewById(R.id.screen_alarm_set_lay_sound).performClick();
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
		Uri tone = tone(7);
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		String bell = text(set, R.id.screen_alarm_set_txt_sound);
		assertFalse(bell.isEmpty());
		// Vibration is turned on and saved as 1; the volume is saved as 60.
		set.findViewById(R.id.screen_alarm_set_lay_vib).performClick();
		((SeekBar) set.findViewById(R.id.screen_alarm_set_seek_volume)).setProgress(60);
		set.findViewById(R.id.screen_alarm_set_img_question).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenQuestionDlg);
		set.findViewById(R.id.screen_alarm_set_btn_ok).performClick();
		assertTrue(set.isFinishing());

		// Saving the new enabled alarm set the old one's enable to 0.
		assertEquals("0", row("1")[5]);
		ScreenAlarmMain list = Robolectric.buildActivity(ScreenAlarmMain.class).setup().get();
		idle(1);
		ListView lv = (ListView) list.findViewById(R.id.screen_alarm_listview);
		// The two alarms are listed in no fixed order, so the test picks the row showing 07:45.
		int at = text(lv.getChildAt(0), R.id.screen_alarmlistitem_txt_time).equals("07:45") ? 0 : 1;
		lv.performItemClick(lv.getChildAt(at), at, at);
		Intent open = shadowOf(list).getNextStartedActivity();
		String id = open.getStringExtra("id");
		// Time, tone uri, title, vib, volume and enable, as saved.
		assertTrue(java.util.Arrays.equals(new String[] { "19:45", tone.toString(), bell, "1", "60", "1" }, row(id)));

		set = Robolectric.buildActivity(ScreenAlarmSet.class, open).setup().get();
		assertEquals("07:45 PM", text(set, R.id.screen_alarm_set_txt_set_time));
		assertEquals(bell, text(set, R.id.screen_alarm_set_txt_sound));
		assertEquals("Wake", text(set, R.id.screen_alarm_set_txt_alarm_messege1));
		assertEquals(60, ((SeekBar) set.findViewById(R.id.screen_alarm_set_seek_volume)).getProgress());
		assertTrue(((android.widget.CheckBox) set.findViewById(R.id.screen_alarm_set_chk_vib)).isChecked());
		// Reopened with vib checked, one click turns it off; saving updates the same row, leaving
		// two alarms in all.
		set.findViewById(R.id.screen_alarm_set_lay_vib).performClick();
		set.findViewById(R.id.screen_alarm_set_btn_ok).performClick();
		assertEquals("0", row(id)[3]);
		MyDBHandler db = db();
		Cursor m = db.ScreenAlarmSelect();
		assertEquals(2, m.getCount());
		m.close();
		// Reads the slots in number order; column 2 is the minutes.
		m = db.rawQuery("SELECT * FROM ScreenMessage Where id like '" + id + "' order by number asc");
		m.moveToFirst();
		assertEquals("5", m.getString(2));
		m.moveToNext();
		assertEquals("10", m.getString(2));
		m.close();
		db.close();
	}

	/**
	 * Writes enabled alarm 9 with volume 70 and a bell title only when a tone path is given; slots
	 * come as minutes and message pairs, e.g. 10, Wake, 5 fills two slots and leaves the rest
	 * empty.
	 */
	private static void alarm(String time, String path, String vib, String... slots) {
		MyDBHandler db = db();
		db.ScreenAlarmInsert("9", time, path, path.isEmpty() ? "" : "Bell", vib, "70", "1");
		for (int i = 0; i < 12; i++) {
			db.ScreenMessageInsert("9", String.valueOf(i), i * 2 < slots.length ? slots[i * 2] : "",
					i * 2 < slots.length ? slots[i * 2 + 1] : "");
		}
		db.close();
	}

	@Test
	public void clockShowsEachSlotsMessageAtItsTimeWithSoundUntilTouched() {
		Uri tone = tone(3);
		// Slot 1 rings at 09:55 + 10 = 10:05 with Wake; slot 2 rings at 10:10, five minutes later,
		// and has no message.
		alarm("09:55", tone.toString(), "1", "10", "Wake", "5", "");
		MainActivity a = clock().get();
		View mark = a.findViewById(R.id.main_bottom_txt_alarm);
		// The alarm mark stays up while a slot is still to come.
		assertEquals(View.VISIBLE, mark.getVisibility());
		clockAt(10, 5, 0);
		idle(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_lay_message1).getVisibility());
		// While a message shows, the date row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_date).getVisibility());
		TextView message = (TextView) a.findViewById(R.id.main_bottom_txt_message1);
		assertEquals("Wake", message.getText().toString());
		assertTrue(message.getAnimation() instanceof AlphaAnimation);
		MediaPlayer player = ReflectionHelpers.getField(a, "mPlayer");
		assertTrue(player.isPlaying());
		// Volume 70 plays at 0.7.
		assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.001f);
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		clockAt(10, 5, 3);
		// A touch three seconds in ends the message, sound and vibration, but slot 2 is still due,
		// so the mark stays.
		touch(a.findViewById(R.id.main_bottom_lay_main));
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_message1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_lay_date).getVisibility());
		assertFalse(player.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(View.VISIBLE, mark.getVisibility());

		clockAt(10, 10, 0);
		idle(1);
		// The slot at 10:10 has no message, so it shows the stock text, and with no slot left the
		// mark goes.
		assertEquals(a.getString(R.string.main_space_message), message.getText().toString());
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void clockTakesTheEnabledAlarmAndNoneOnceItIsDeleted() {
		// Alarm 9 at 10:00 with a one minute slot, plus disabled alarm 99; the mark comes from
		// alarm 9.
		alarm("10:00", "", "1", "1", "Wake");
		save("99", "06:00", "", "0");
		ActivityController<MainActivity> c = clock();
		View mark = c.get().findViewById(R.id.main_bottom_txt_alarm);
		assertEquals(View.VISIBLE, mark.getVisibility());
		MyDBHandler db = db();
		db.ScreenAlarmDelete("9");
		db.close();
		// After the deletion, a resume reloads and leaves no mark, and nothing shows at 10:01.
		c.pause().resume();
		assertEquals(View.GONE, mark.getVisibility());
		clockAt(10, 1, 0);
		idle(1);
		assertEquals(View.GONE, c.get().findViewById(R.id.main_bottom_lay_message1).getVisibility());
	}

	@Test
	public void analogClockTurnsDigitalForAMessageAtTheBottomAndBack() {
		// Analog face, message at the bottom, and display mode 2, which slides the message in
		// rather than fading it.
		prefs().edit().putBoolean("IsDigital", false).putBoolean("IsMessagePosition", true)
				.putInt("MessageDisplay", 2).commit();
		// No tone path, so no sound plays.
		alarm("10:00", "", "0", "1", "Slide");
		MainActivity a = clock().get();
		TableLayout table = (TableLayout) a.findViewById(R.id.main_middle_table);
		assertTrue(table.getChildAt(0) instanceof AnalogClockView);
		clockAt(10, 1, 0);
		idle(1);
		// The analog view is taken out of the table while the message shows, and the battery row
		// is hidden.
		assertEquals(0, table.getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_lay_main).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_bat).getVisibility());
		TextView message = (TextView) a.findViewById(R.id.main_bottom_txt_message2);
		assertEquals("Slide", message.getText().toString());
		assertTrue(message.getAnimation() instanceof TranslateAnimation);
		MediaPlayer player = ReflectionHelpers.getField(a, "mPlayer");
		assertFalse(player.isPlaying());

		clockAt(10, 1, 3);
		touch(a.findViewById(R.id.main_bottom_lay_main));
		// A touch puts the analog view back and restores the battery row.
		assertTrue(table.getChildAt(0) instanceof AnalogClockView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_lay_bat).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_message2).getVisibility());
	}

	/** Slot 10 comes after slot 9, and an empty slot leaves out only itself. */
	@Test
	public void theSlotsFollowInTheirNumbersOrderPastAnEmptyOne() {
		// Every slot is 1 minute except slot 4, which is left empty. From 10:00, slots 0 to 3 ring
		// at 10:01 to 10:04, slot 5 at 10:05 and so on, so slot 10 (Slot 11) rings at 10:10 and
		// slot 11 (Slot 12) at 10:11.
		String[] slots = new String[24];
		for (int i = 0; i < 12; i++) {
			slots[i * 2] = i == 4 ? "" : "1";
			slots[i * 2 + 1] = "Slot " + (i + 1);
		}
		alarm("10:00", "", "0", slots);
		MainActivity a = clock().get();
		clockAt(10, 10, 0);
		idle(1);
		TextView message = (TextView) a.findViewById(R.id.main_bottom_txt_message1);
		assertEquals("Slot 11", message.getText().toString());
		clockAt(10, 11, 0);
		idle(1);
		assertEquals("Slot 12", message.getText().toString());
	}
}
