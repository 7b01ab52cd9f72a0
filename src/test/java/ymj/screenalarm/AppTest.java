package ymj.screenalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: a user's touches, the passing of time and the app's saved settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The wall clock reads h:m:s.000 from now on, by moving the default time zone. */
	protected static void clockAt(int h, int m, int s) {
		long day = 86400000L;
		long offset = ((h * 3600 + m * 60 + s) * 1000L - java.time.Instant.now().toEpochMilli() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
	}

	/**
	 * Starts the clock at 10:00:00 for a user who passed the welcome dialog on an earlier start.
	 * No digit turns while a test runs: a turn (at second x9) runs Robolectric's clock far ahead.
	 */
	protected static ActivityController<MainActivity> clock() {
		clockAt(10, 0, 0);
		prefs().edit().putBoolean("IsFirst", true).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	protected static void touch(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A tap at (x, y) of the view, given to its window as the screen gives it; then a second passes. */
	protected static void touch(View v, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * action, action, at[0] + x, at[1] + y, 0));
		}
		idle(1);
	}

	/** Two taps in the middle of the screen, as the clock's gesture detector sees them. */
	protected static void doubleTap(Activity a) {
		long t = SystemClock.uptimeMillis();
		for (long d : new long[] { 0, 100 }) {
			a.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, 160, 300, 0));
			a.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 50, MotionEvent.ACTION_UP, 160, 300, 0));
		}
		idle(1);
	}

	/** The intent that the clock's alarm menu starts for the given row. */
	protected static Intent fromAlarmMenu(int row) {
		MainActivity a = clock().get();
		doubleTap(a);
		touch(a.findViewById(R.id.main_top_img_alarm));
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static View find(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
	}

	/** The text of a TextView in an activity or a view. */
	protected static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	/** The drawable that an ImageView in an activity or a view shows. */
	protected static int icon(Object in, int id) {
		return shadowOf(((ImageView) find(in, id)).getDrawable()).getCreatedFromResId();
	}
}
