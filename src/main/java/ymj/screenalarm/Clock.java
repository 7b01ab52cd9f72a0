package ymj.screenalarm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls the listener once a second on the main thread, on a fixed beat that does not drift, so no
 * second of the wall clock is skipped. A new Clock for the same context replaces the one before,
 * so its ticks never add up; a finished activity gets no more ticks.
 */
public class Clock implements Runnable {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private OnClockTickListener mListener;
	private long mNext = SystemClock.uptimeMillis();

	public interface OnClockTickListener {
		void OnSecondTick(Boolean is);
	}

	public Clock(Context context, OnClockTickListener listener) {
		mContext = context;
		mListener = listener;
		handler.removeCallbacksAndMessages(context);
		handler.postAtTime(this, context, mNext);
	}

	@Override
	public void run() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		mNext += 1000;
		handler.postAtTime(this, mContext, mNext);
		// Posted before the tick, so that a Clock started inside the tick replaces this one.
		mListener.OnSecondTick(true);
	}
}
