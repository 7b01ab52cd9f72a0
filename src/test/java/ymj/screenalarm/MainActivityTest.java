/*
 * Robolectric tests that drive MainActivity through AppTest's helpers. Each test fixes the wall
 * clock, starts the activity, taps or double-taps its views and lets the main looper run whole
 * seconds, then reads views, saved preferences, started intents, dialogs and shadows. Several
 * tests destroy the activity and build a new one, which checks that a choice saved in "pref" comes
 * back on the next start. Private helpers join the six digit views into one "hh:mm:ss" string and
 * work out where a slide animation leaves a view.
 */
package ymj.screenalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import ymj.alarm.AlarmMain;
import ymj.alarm.AlarmMenuDlg;
import ymj.alarm.ScreenAlarmMain;
import ymj.config.ConfigSet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

	private static String digits(MainActivity a) {
		// Joins the large and small digit of hours, minutes and seconds with colons, so a running
		// clock gives 8 characters and blank digits give "::".
		return text(a, R.id.main_bottom_txt_hour_large) + text(a, R.id.main_bottom_txt_hour_small) + ":"
				+ text(a, R.id.main_bottom_txt_min_large) + text(a, R.id.main_bottom_txt_min_small) + ":"
				+ text(a, R.id.main_bottom_txt_sec_large) + text(a, R.id.main_bottom_txt_sec_small);
	}

	/** How far a view ends up moved once its last slide is over: x at 0, y at 1. */
	private static float[] slid(View v) {
		// Sampling the animation at Long.MAX_VALUE puts its time past any duration, so the matrix
		// holds the end of the slide; a view with no animation makes getAnimation return null and
		// this throws.
		Transformation t = new Transformation();
		v.getAnimation().getTransformation(Long.MAX_VALUE, t);
		float[] m = new float[9];
		// The 3x3 matrix comes out as nine floats, and only the two translation entries are kept.
		t.getMatrix().getValues(m);
		return new float[] { m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y] };
	}

	/** Where the menu ends up: 0 is shown, below 0 is hidden. */
	private static float menuY(MainActivity a) {
		// Valid only once the hidden top layout has been animated, which doubleTap does before
		// every call here.
		return slid(a.findViewById(R.id.main_top_layout_hidden))[1];
	}

	/** Whether what a view shows from x on, within the view, has slid right off the screen. */
	private static boolean slidOff(View v, float x) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window x of the view, plus the offset inside it, plus the slide; for example 20 + 30 +
		// 300 = 350 is at least a root width of 320, so it counts as off screen.
		return at[0] + x + slid(v)[0] >= v.getRootView().getWidth();
	}

	@Test
	public void firstStartWelcomesOverDotsThenStartsTheClock() {
		// The clock is set directly instead of through clock(), so IsFirst is not yet true and the
		// welcome dialog appears.
		clockAt(10, 0, 0);
		File led = new File("/data/data/ymj.screenalarm/images/LED.png");
		// The image is removed first so that its presence after Yes proves this start wrote it.
		led.delete();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof WelcomeDlg && dlg.isShowing());
		TableLayout table = (TableLayout) a.findViewById(R.id.main_middle_table);
		LedView dots = (LedView) table.getChildAt(0);
		// The dot view's path is read by reflection; drawing twice and comparing the point counts
		// shows that a second draw replaces the path instead of adding to it.
		Path path = ReflectionHelpers.getField(dots, "path");
		Canvas canvas = new Canvas(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888));
		dots.draw(canvas);
		int drawn = path.approximate(1f).length;
		dots.draw(canvas);
		assertEquals(drawn, path.approximate(1f).length);
		idle(1);
		// While the welcome dialog is up the digits stay blank, so only the two colons show.
		assertEquals("::", digits(a));

		// Pressing Yes closes the dialog, writes the image, stores IsFirst, removes the dots from
		// the table and starts the 8-character time, with the analog face button hidden and
		// 24-hour mode off.
		dlg.findViewById(R.id.welcome_dlg_btn_yes).performClick();
		idle(1);
		assertFalse(dlg.isShowing());
		assertTrue(led.exists());
		assertTrue(prefs().getBoolean("IsFirst", false));
		assertEquals(0, table.getChildCount());
		assertEquals(8, digits(a).length());
		assertEquals(View.GONE, a.findViewById(R.id.main_top_img_analog_face).getVisibility());
		assertEquals(R.drawable.h24_disable, icon(a, R.id.main_top_img_24h_able));

		// A second start finds IsFirst true, so no welcome dialog shows and the time appears at
		// once.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof WelcomeDlg && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(8, digits(next).length());
	}

	@Test
	public void digitalClockShowsTimeDateAndBattery() {
		// Sent sticky before the activity exists, so the battery receiver gets it as soon as it
		// registers; 45 of a scale of 50 is 45 * 100 / 50 = 90 percent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 50));
		MainActivity a = clock().get();
		// Moved after start; idle(1) lets a tick redraw the digits for the new time.
		clockAt(0, 7, 30);
		idle(1);
		// In 12-hour mode hour 0 shows as 12.
		assertEquals("12:07:30", digits(a));
		assertEquals(new SimpleDateFormat("a  yyyy-MM-dd EEEE").format(new Date()), text(a, R.id.main_bottom_txt_date));
		assertTrue(text(a, R.id.main_bottom_txt_date).startsWith("AM"));
		assertEquals("90%", text(a, R.id.main_bottom_txt_charge));
		View gauge = ((TableLayout) a.findViewById(R.id.main_bottom_table_battery)).getChildAt(0);
		assertEquals(90, (int) ReflectionHelpers.getField(gauge, "mValue"));

		clockAt(13, 59, 8);
		idle(1);
		// Hour 13 shows as 01, the same 12-hour rule.
		assertEquals("01:59:08", digits(a));
	}

	@Test
	public void doubleTapTogglesTheMenuWhichHidesAfterTenSeconds() {
		MainActivity a = clock().get();
		View sec = a.findViewById(R.id.main_top_img_sec_able);
		// The seconds toggle only takes taps while the menu is shown.
		assertFalse(sec.isEnabled());
		doubleTap(a);
		assertTrue(sec.isEnabled());
		assertEquals(0f, menuY(a), 0f);
		doubleTap(a);
		assertFalse(sec.isEnabled());
		assertTrue(menuY(a) < 0);
		// With the menu hidden, the analog and settings buttons do nothing: the digital layout
		// stays and no activity starts.
		touch(a.findViewById(R.id.main_top_img_analog_digital));
		touch(a.findViewById(R.id.main_top_img_config));
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_lay_main).getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());

		doubleTap(a);
		// The menu opened at t0; after doubleTap's second and this wait it is t0 + 9, and the
		// touch ends at t0 + 10.
		idle(8);
		touch(sec);
		idle(8);
		// At t0 + 18 the menu is still up, 9 seconds after the touch, so the touch restarted the
		// ten-second countdown.
		assertTrue(sec.isEnabled());
		idle(3);
		// At t0 + 21, 12 seconds after the touch, the menu has slid away and its toggles are
		// disabled again.
		assertFalse(sec.isEnabled());
		assertTrue(menuY(a) < 0);
	}

	@Test
	public void menuTogglesChangeTheClockAndComeBackOnTheNextStart() {
		ActivityController<MainActivity> c = clock();
		MainActivity a = c.get();
		clockAt(15, 0, 0);
		doubleTap(a);
		// The default 12-hour mode shows 15:00 as 03:00.
		assertEquals("03:00", digits(a).substring(0, 5));
		for (int id : MENU_TOGGLES) {
			touch(a.findViewById(id));
		}
		idle(1);
		assertMenuToggled(a);
		// After the 24-hour toggle the same time reads 15:00.
		assertEquals("15:00", digits(a).substring(0, 5));
		TextView date = (TextView) a.findViewById(R.id.main_bottom_txt_date);
		// Date and battery are not removed but slid right past the screen's edge, which is checked
		// from the first drawn character of each text.
		assertTrue(slidOff(date, date.getLayout().getLineLeft(0)));
		TextView bat = (TextView) a.findViewById(R.id.main_bottom_txt_battery);
		assertTrue(slidOff(a.findViewById(R.id.main_bottom_lay_bat), bat.getLeft() + bat.getLayout().getLineLeft(0)));
		// Preferences are read only after destroy; every default passed below is the opposite of
		// the expected value, so a key that was never written fails.
		c.pause().stop().destroy();
		assertFalse(prefs().getBoolean("IsSec", true));
		assertTrue(prefs().getBoolean("Is24Hour", false));
		assertFalse(prefs().getBoolean("IsDate", true));
		assertFalse(prefs().getBoolean("IsBattery", true));

		// A fresh start reads the saved toggles and shows the same icons and hidden seconds.
		MainActivity next = clock().get();
		idle(1);
		assertMenuToggled(next);
	}

	/**
	 * One tap on each flips seconds off, 24-hour on, date off and battery off.
	 */
	private static final int[] MENU_TOGGLES = { R.id.main_top_img_sec_able, R.id.main_top_img_24h_able,
			R.id.main_top_img_date_able, R.id.main_top_img_bat_able };

	private static void assertMenuToggled(MainActivity a) {
		assertEquals(R.drawable.sec_disable, icon(a, R.id.main_top_img_sec_able));
		assertEquals(R.drawable.h24_able, icon(a, R.id.main_top_img_24h_able));
		assertEquals(R.drawable.date_disable, icon(a, R.id.main_top_img_date_able));
		assertEquals(R.drawable.bat_disable, icon(a, R.id.main_top_img_bat_able));
		// The seconds layout is gone, not only its icon changed.
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_sec).getVisibility());
	}

	@Test
	public void analogButtonShowsTheAnalogClockWhoseFaceButtonCyclesTheFaces() {
		ActivityController<MainActivity> c = clock();
		MainActivity a = c.get();
		clockAt(14, 25, 40);
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_analog_digital));
		idle(1);
		assertEquals(View.GONE, a.findViewById(R.id.main_bottom_lay_main).getVisibility());
		TableLayout table = (TableLayout) a.findViewById(R.id.main_middle_table);
		AnalogClockView analog = (AnalogClockView) table.getChildAt(0);
		// 14:25:40 is kept as 2:25:40, the hour in 12-hour form.
		assertEquals(2, (int) ReflectionHelpers.getField(analog, "mHour"));
		assertEquals(25, (int) ReflectionHelpers.getField(analog, "mMinute"));
		assertEquals(40, (int) ReflectionHelpers.getField(analog, "mSecond"));
		// True only if some part of the analog view is on screen.
		assertTrue(analog.getGlobalVisibleRect(new Rect()));
		assertEquals(R.drawable.analog_face1, icon(a, R.id.main_top_img_analog_face));

		View face = a.findViewById(R.id.main_top_img_analog_face);
		// Face index 0 shows face1; the taps go 0 to 1 to 0 to 1, so the test ends on index 1.
		touch(face);
		assertEquals(1, (int) ReflectionHelpers.getField(analog, "mAnalogFace"));
		assertEquals(R.drawable.analog_face2, icon(a, R.id.main_top_img_analog_face));
		touch(face);
		assertEquals(0, (int) ReflectionHelpers.getField(analog, "mAnalogFace"));
		touch(face);
		c.pause().stop().destroy();
		// Leaving the clock in analog mode saves IsDigital false together with the face index.
		assertFalse(prefs().getBoolean("IsDigital", true));
		assertEquals(1, prefs().getInt("AnalogFace", 0));

		MainActivity next = clock().get();
		analog = (AnalogClockView) ((TableLayout) next.findViewById(R.id.main_middle_table)).getChildAt(0);
		assertEquals(1, (int) ReflectionHelpers.getField(analog, "mAnalogFace"));
		assertEquals(R.drawable.analog_face2, icon(next, R.id.main_top_img_analog_face));
		doubleTap(next);
		touch(next.findViewById(R.id.main_top_img_analog_digital));
		assertEquals(View.VISIBLE, next.findViewById(R.id.main_bottom_lay_main).getVisibility());
		// Switching back to digital empties the table that held the analog view.
		assertEquals(0, ((TableLayout) next.findViewById(R.id.main_middle_table)).getChildCount());
	}

	@Test
	public void colourPickerOkColoursTheClockAndCancelKeepsIt() {
		MainActivity a = clock().get();
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_color_pick));
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The idle lets the dialog lay out, so the picker has a width to tap inside.
		idle(1);
		View picker = ((TableRow) dlg.findViewById(R.id.colorPickerTr)).getChildAt(0);
		// A tap two thirds of the way across the top row is the point whose colour the OK press
		// applies, blue by the assertions below.
		touch(picker, picker.getWidth() * 2 / 3f, 1);
		dlg.findViewById(R.id.colorPickerBtnOk).performClick();
		TextView hour = (TextView) a.findViewById(R.id.main_bottom_txt_hour_large);
		assertEquals(Color.BLUE, hour.getCurrentTextColor());
		assertEquals(Color.BLUE, prefs().getInt("Color", 0));

		touch(a.findViewById(R.id.main_top_img_color_pick));
		dlg = ShadowDialog.getLatestDialog();
		idle(1);
		picker = ((TableRow) dlg.findViewById(R.id.colorPickerTr)).getChildAt(0);
		touch(picker, 1, 1);
		// Tapping another colour and then pressing Cancel leaves the digits blue.
		dlg.findViewById(R.id.colorPickerBtnCancel).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(Color.BLUE, hour.getCurrentTextColor());
	}

	@Test
	public void brightnessBarSetsTheScreenAndLeavingTheClockRestoresIt() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 120);
		ActivityController<MainActivity> c = clock();
		MainActivity a = c.get();
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_bright));
		Dialog dlg = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dlg.findViewById(R.id.bright_dlg_seekBar);
		// The bar starts at the system brightness, 120.
		assertEquals(120, bar.getProgress());
		bar.setProgress(200);
		// Progress 200 sets the dialog window to 200 / 255, about 0.784, and also writes 200 to
		// the system setting.
		assertEquals(200 / 255f, dlg.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		dlg.findViewById(R.id.bright_dlg_button).performClick();
		assertFalse(dlg.isShowing());
		c.pause();
		// Pausing the clock puts back the 120 it found.
		assertEquals(120, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void flashButtonLightsTheTorchUntilPressedAgainOrTheClockStops() {
		ActivityController<MainActivity> c = clock();
		MainActivity a = c.get();
		doubleTap(a);
		View flash = a.findViewById(R.id.main_top_img_flash);
		touch(flash);
		// The activity's camera field is read by reflection; the first press opens it, starts
		// preview and sets torch flash mode.
		Camera camera = ReflectionHelpers.getField(a, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals("torch", camera.getParameters().getFlashMode());
		touch(flash);
		// A second press releases that camera.
		assertTrue(shadowOf(camera).isReleased());

		touch(flash);
		camera = ReflectionHelpers.getField(a, "camera");
		c.pause().stop();
		// Pausing and stopping with the torch on also releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		c.restart().start().resume();
		doubleTap(a);
		touch(flash);
		Camera again = ReflectionHelpers.getField(a, "camera");
		// After restart a press opens a new Camera instance instead of reusing the released one.
		assertTrue(again != camera && shadowOf(again).isPreviewing());
	}

	@Test
	public void exitButtonClosesTheClockOnTheSecondPress() {
		MainActivity a = clock().get();
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_exit));
		// The first press only shows the exit_press toast; the second finishes the activity.
		assertEquals(a.getString(R.string.exit_press), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		touch(a.findViewById(R.id.main_top_img_exit));
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsCycleTheirValuesAndTheClockUsesThemOnItsReturn() {
		ActivityController<MainActivity> c = clock();
		MainActivity a = c.get();
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_config));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfigSet.class.getName(), i.getComponent().getClassName());
		// The clock is paused and stopped as when the settings screen covers it, so restart below
		// makes it reread preferences.
		c.pause().stop();

		ActivityController<ConfigSet> s = Robolectric.buildActivity(ConfigSet.class, i).setup();
		ConfigSet set = s.get();
		// Each row holds the tappable layout, the text that shows its value and how many taps move
		// it from the before string to the after string.
		int[][] rows = { { R.id.config_lay_ani_blink, R.id.config_txt_ani_blink, 1 },
				{ R.id.config_lay_ani_rot, R.id.config_txt_ani_rot, 1 },
				{ R.id.config_lay_sc_ani, R.id.config_txt_sc_ani, 4 },
				{ R.id.config_lay_sc_pos, R.id.config_txt_sc_pos, 1 },
				{ R.id.config_lay_date_form, R.id.config_txt_dateform, 6 } };
		String[] before = { "config_blink_time_yes", "config_rotation_yes", "config_sc_ani_blink",
				"config_sc_pos_top", "config_date_format1" };
		String[] after = { "config_blink_time_no", "config_rotation_no", "config_sc_ani_l_r",
				"config_sc_pos_bottom", "config_date_format2" };
		for (int r = 0; r < rows.length; r++) {
			TextView txt = (TextView) set.findViewById(rows[r][1]);
			assertEquals(string(set, before[r]), txt.getText().toString());
			for (int n = 0; n < rows[r][2]; n++) {
				set.findViewById(rows[r][0]).performClick();
			}
			assertEquals(string(set, after[r]), txt.getText().toString());
		}
		s.pause().stop().destroy();
		assertFalse(prefs().getBoolean("IsBlink", true));
		assertFalse(prefs().getBoolean("IsRotate", true));
		assertEquals(1, prefs().getInt("MessageDisplay", 0));
		assertTrue(prefs().getBoolean("IsMessagePosition", false));
		assertEquals(1, prefs().getInt("DateFormat", 0));

		c.restart().start().resume();
		idle(1);
		assertEquals(new SimpleDateFormat("a  EEE LLL dd, yyyy").format(new Date()), text(a, R.id.main_bottom_txt_date));
	}

	private static String string(Activity a, String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws, so a misspelt
		// name fails the test.
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	@Test
	public void alarmButtonOpensTheScreenAlarmOrAlarmListOrNothing() {
		MainActivity a = clock().get();
		// Cancel opens nothing, the display row opens ScreenAlarmMain and the time row opens
		// AlarmMain.
		int[] rows = { R.id.alarm_menu_dlg_btn_cancel, R.id.alarm_menu_dlg_lay_display, R.id.alarm_menu_dlg_lay_time };
		String[] opened = { null, ScreenAlarmMain.class.getName(), AlarmMain.class.getName() };
		for (int r = 0; r < rows.length; r++) {
			// The menu and the alarm dialog are opened again each round, because every pick closes
			// the dialog.
			doubleTap(a);
			touch(a.findViewById(R.id.main_top_img_alarm));
			Dialog dlg = ShadowDialog.getLatestDialog();
			assertTrue(dlg instanceof AlarmMenuDlg && dlg.isShowing());
			dlg.findViewById(rows[r]).performClick();
			assertFalse(dlg.isShowing());
			// getNextStartedActivity takes the intent off the shadow's list, so each round sees
			// only what its own pick started.
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(opened[r], i == null ? null : i.getComponent().getClassName());
		}
	}

	@Test
	public void adBannerShowsAfterFiveQuietMinutesAndATouchHidesIt() {
		MainActivity a = clock().get();
		View ad = a.findViewById(R.id.main_adView);
		assertEquals(View.GONE, ad.getVisibility());
		// At 295 quiet seconds the banner is still hidden; by 305 it shows, so the limit falls
		// inside those ten seconds.
		idle(295);
		assertEquals(View.GONE, ad.getVisibility());
		idle(10);
		assertEquals(View.VISIBLE, ad.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN is enough to hide the banner again.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void aNewClockTicksOnceASecondInPlaceOfTheOneBeforeEvenFromItsTick() {
		MainActivity a = clock().get();
		int[] ticks = new int[3];
		// Each new Clock on the same activity takes over from the one before, so this first
		// callback never runs.
		new Clock(a, is -> ticks[0]++);
		new Clock(a, is -> {
			if (ticks[1]++ == 0) {
				// Created from inside the second clock's first tick, this third clock replaces the
				// clock whose tick is running.
				new Clock(a, again -> ticks[2]++);
			}
		});
		idle(3);
		assertEquals(0, ticks[0]);
		assertEquals(1, ticks[1]);
		// In three seconds the second clock is called once and the third four times, while the
		// first stays at zero.
		assertEquals(4, ticks[2]);
	}
}
