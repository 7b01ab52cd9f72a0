/*
 * Draws a ten-segment bar filled in proportion to a 0 to 100 value. onDraw first draws all ten
 * segments faintly, then the filled ones opaquely, cutting the last filled segment to the
 * remainder. A value of zero or less draws nothing, not even the faint segments.
 */
package ymj.screenalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

public class BatteryView extends View {
	private Context mContext;
	private int mValue;
	private int mSizeValue;
	private RectF rect = new RectF();
	private Paint mPaint = new Paint();
	private int mWidth;
	private int mHeight;
	private float mDrawWidth;
	private float mSpaceWidth;
	private float mOverSize;
	private int mMod;

	public BatteryView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mValue > 0) {
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		// E.g. 47 gives 4 full segments plus a remainder of 7, so a fifth segment is drawn to 7/10
		// of its drawable width.
		mSizeValue = mValue / 10;
		mMod = mValue % 10;
		Log.v("battery", "msIZVALUE=============" + String.valueOf(mSizeValue));
		Log.v("battery", "mmod=============" + String.valueOf(mMod));
		if (mMod > 0)
			mSizeValue++;
		// Integer division happens before conversion; width 205 gives 20 px segments and 4 px
		// gaps.
		mDrawWidth = mWidth * 1 / 10;
		mSpaceWidth = mWidth * 2 / 100;

		mPaint.setAlpha(100);
		for (int i = 1; i < 11; i++) {
			rect = new RectF(i * mDrawWidth - mDrawWidth, 0, i * mDrawWidth
					- mSpaceWidth, mHeight);
			canvas.drawRect(rect, mPaint);
		}
		mPaint.setAlpha(255);
		for (int i = 1; i < mSizeValue + 1; i++) {
			if (i == (mSizeValue) && mMod > 0) {
				rect = new RectF(i * mDrawWidth - mDrawWidth, 0, i * mDrawWidth
						- mDrawWidth + (mDrawWidth - mSpaceWidth) * mMod / 10,
						mHeight);
				canvas.drawRect(rect, mPaint);
			} else {
				rect = new RectF(i * mDrawWidth - mDrawWidth, 0, i * mDrawWidth
						- mSpaceWidth, mHeight);
				canvas.drawRect(rect, mPaint);
			}
		}
		}
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setValue(float value) {
		mValue = (int) value;
		invalidate();
	}
}
