/*
 * Draws an analog clock on a black background in one of two faces chosen by mAnalogFace: 1 gives a
 * dotted face with a ring of second ticks and a ring of battery dots, 0 gives a numbered face with
 * a small seconds subdial and a battery arc. Callers push time, color, battery level and display
 * flags through the setters, most of which call invalidate() so onDraw repaints from those fields.
 * Every size is a fraction of the view's height and is recomputed on each draw. The Paint objects
 * are shared by all drawing steps and keep their last width, alpha and style. memIsSec and
 * memIsBat are Boolean objects with no default, so setIsSec and setIsBat must be called before the
 * first draw.
 */
package ymj.screenalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class AnalogClockView extends View {
	private Context mContext;
	private RectF rect = new RectF();
	private Paint circlePaint = new Paint();
	private Paint backPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint batPaint = new Paint();
	private Paint mPaint = new Paint();
	private Paint alarmPaint = new Paint();

	// 기본 값 설정
	private int mAnalogFace = 1;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mWidth;
	private int mHeight;
	private int mRadius;
	private int mW;
	private int mH;
	private int mBatValue;
	private float angle;
	private float inX;
	private float inY;
	private float outX;
	private float outY;
	private float mSmallRadius;
	private float mLargeRadius;
	private float ampmHeight;
	private float batHeight;
	private float dateWidth;
	private float batRadius;
	private float batWidth;
	private String mAmPmValue;

	private Boolean memIs24Hour;
	private Boolean memIsSec;
	private Boolean memIsBat;
	private Boolean memIsDate;
	/**
	 * Starts false, so the alarm icon stays hidden until setIsAlarm(true).
	 */
	private Boolean isAlarm = false;

	public AnalogClockView(Context context) {
		super(context);
		mContext = context;
		backPaint.setColor(Color.BLACK);
		circlePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setAntiAlias(true);
		batPaint.setAntiAlias(true);
		alarmPaint.setStyle(Paint.Style.STROKE);
		alarmPaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		canvas.save();
		canvas.drawRect(0, 0, mWidth, mHeight, backPaint);

		// small alarm clock icon in the upper area
		if (isAlarm) {
			// Icon coordinates are height in 120ths with integer division; for a 240 px tall view
			// the circle is centred at (94, 28) with radius 10, whatever the width.
			alarmPaint.setStrokeWidth(getPxFromDp(3));
			alarmPaint.setAlpha(255);
			mPaint.setAlpha(255);
			canvas.drawCircle(47 * mHeight / 120, 14 * mHeight / 120,
					5 * mHeight / 120, alarmPaint);
			rect = new RectF(40 * mHeight / 120, 6 * mHeight / 120, 46
					* mHeight / 120, 12 * mHeight / 120);
			// Two filled half-discs above the circle, one on each side of its vertical centre
			// line.
			canvas.drawArc(rect, 135, 180, true, mPaint);
			rect = new RectF(48 * mHeight / 120, 6 * mHeight / 120, 54
					* mHeight / 120, 12 * mHeight / 120);
			canvas.drawArc(rect, 225, 180, false, mPaint);
			// Two strokes from the circle's centre, one going up and one going right.
			canvas.drawLine(47 * mHeight / 120, 11 * mHeight / 120,
					47 * mHeight / 120, 14 * mHeight / 120, alarmPaint);
			canvas.drawLine(47 * mHeight / 120, 14 * mHeight / 120,
					50 * mHeight / 120, 14 * mHeight / 120, alarmPaint);

			// Each leg is a radial segment from radius 5 to 8 (in 120ths of height); with y
			// growing downward, 45° points down-right and 135° down-left.
			angle = (float) Math.PI / 4;
			inX = (float) ((5 * mHeight / 120 * Math.cos(angle)) + (47 * mHeight / 120));
			inY = (float) ((5 * mHeight / 120 * Math.sin(angle)) + (14 * mHeight / 120));
			outX = (float) ((8 * mHeight / 120 * Math.cos(angle)) + (47 * mHeight / 120));
			outY = (float) ((8 * mHeight / 120 * Math.sin(angle)) + (14 * mHeight / 120));
			canvas.drawLine(inX, inY, outX, outY, alarmPaint);

			angle = (float) Math.PI * 3 / 4;
			inX = (float) (5 * mHeight / 120 * Math.cos(angle) + (47 * mHeight / 120));
			inY = (float) (5 * mHeight / 120 * Math.sin(angle) + (14 * mHeight / 120));
			outX = (float) (8 * mHeight / 120 * Math.cos(angle) + (47 * mHeight / 120));
			outY = (float) (8 * mHeight / 120 * Math.sin(angle) + (14 * mHeight / 120));
			canvas.drawLine(inX, inY, outX, outY, alarmPaint);
		}
		canvas.restore();

		// Any other value draws only the background and the alarm icon.
		if (mAnalogFace == 1) {
			drawSimpleFace(canvas);
		} else if (mAnalogFace == 0) {
			drawTextFace(canvas);
		}
	}

	private void drawSimpleFace(Canvas canvas) {
		// Integer arithmetic throughout; e.g. height 800 gives radius 300, small dots 12 and large
		// dots 18.
		mW = mWidth / 2;
		mH = mHeight / 2;
		mRadius = mHeight * 3 / 8;
		mSmallRadius = mRadius * 4 / 100;
		mLargeRadius = mRadius * 6 / 100;
		batRadius = (mRadius) * (4) / 20;
		batWidth = mW + mRadius + batRadius * 2;
		batHeight = mH + (mH * 12 / 20);
		ampmHeight = mH - (mH * 12 / 20);
		dateWidth = mW - (mRadius) - batRadius * 2;
		canvas.save();
		int i;
		// Angle 0 is the positive x axis; twelve small dots sit at 30° steps, then larger dots are
		// drawn over the four at 0°, 90°, 180° and 270°.
		for (i = 0; i < 12; i++) {
			angle = (float) (Math.PI * (i * 30) / 180);
			inX = (float) (mRadius * Math.cos(angle) + mW);
			inY = (float) (mRadius * Math.sin(angle) + mH);
			canvas.drawCircle(inX, inY, mSmallRadius, circlePaint);
		}
		for (i = 0; i < 4; i++) {
			angle = (float) (Math.PI * (i * 90) / 180);
			inX = (float) (mRadius * Math.cos(angle) + mW);
			inY = (float) (mRadius * Math.sin(angle) + mH);
			canvas.drawCircle(inX, inY, mLargeRadius, circlePaint);
		}
		canvas.restore();
		drawHourMinute(canvas);

		if (memIsSec) {
			canvas.save();
			linePaint.setAlpha(135);
			// Tick i sits at i*6+270 degrees; since screen y grows downward, 270° is 12 o'clock
			// and angles grow clockwise, so mSecond = 15 draws 15 ticks ending at 3 o'clock. Ticks
			// span 0.85 to 0.9 of the radius, and mSecond = 0 draws none.
			for (i = 1; i < mSecond + 1; i++) {
				angle = (float) (Math.PI * ((i * 6) + 270) / 180);
				inX = (float) (((mRadius) - (mRadius * 3 / 20)) * Math
						.cos(angle) + mW);
				inY = (float) (((mRadius) - (mRadius * 3 / 20)) * Math
						.sin(angle) + mH);
				outX = (float) (((mRadius) - (mRadius * 1 / 10)) * Math
						.cos(angle) + mW);
				outY = (float) (((mRadius) - (mRadius * 1 / 10)) * Math
						.sin(angle) + mH);
				canvas.drawLine(inX, inY, outX, outY, linePaint);
			}
			canvas.restore();
		}
		canvas.save();
		// The hub is drawn after the hands, so its disc with a background-colored centre covers
		// their pivot.
		canvas.drawCircle(mW, mH, mRadius / 10, circlePaint);
		canvas.drawCircle(mW, mH, mRadius / 30, backPaint);
		canvas.restore();

		if (memIsBat) {
			canvas.save();
			canvas.save();

			linePaint.setAlpha(135);
			// One dot per battery percent at 3.6° steps clockwise from 12 o'clock, so 100 closes
			// the ring, on a circle 1.15 times the clock radius.
			for (i = 0; i < mBatValue; i++) {
				angle = (float) (Math.PI * ((i * 3.6f) + 270) / 180);
				inX = (float) (((mRadius) + (mRadius * 3 / 20)) * Math
						.cos(angle) + mW);
				inY = (float) (((mRadius) + (mRadius * 3 / 20)) * Math
						.sin(angle) + mH);
				canvas.drawCircle(inX, inY, mRadius * 1 / 60, linePaint);
			}
			canvas.restore();

		}
	}

	private void drawTextFace(Canvas canvas) {
		mW = mWidth / 2;
		mH = mHeight / 2;
		// Radius 7/16 of height; numerals sit on 0.8 of it and the inner tick circle on 0.9.
		mRadius = mHeight * 7 / 16;
		mSmallRadius = mRadius * 80 / 100;
		mLargeRadius = mRadius * 90 / 100;
		canvas.save();
		linePaint.setAlpha(135);
		// The stroke style set here stays on linePaint for everything drawn with it later,
		// including the hands.
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(getPxFromDp(2));
		canvas.drawCircle(mW, mH, mRadius, linePaint);

		canvas.drawCircle(mW, mH, mLargeRadius, linePaint);
		for (int i = 0; i < 12; i++) {
			angle = (float) (Math.PI * (i * 30) / 180);
			inX = (float) (mRadius * Math.cos(angle) + mW);
			inY = (float) (mRadius * Math.sin(angle) + mH);
			outX = (float) (mLargeRadius * Math.cos(angle) + mW);
			outY = (float) (mLargeRadius * Math.sin(angle) + mH);
			canvas.drawLine(inX, inY, outX, outY, linePaint);
		}

		batPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		batPaint.setTextSize(getPxFromDp(18));
		batPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 12; i++) {
			angle = (float) (Math.PI * ((i * 30) + 270) / 180);
			String timeText;
			// Numeral 0 lands at 270°, the top, so it is labelled 12.
			if (i == 0) {
				timeText = String.valueOf(12);
			} else {
				timeText = String.valueOf(i);
			}
			inX = (float) (mSmallRadius * Math.cos(angle) + mW);
			inY = (float) (mSmallRadius * Math.sin(angle) + mH);
			// The baseline is moved down by a thirtieth of the radius from the computed point.
			canvas.drawText(timeText, inX, inY + mRadius / 30, batPaint);
		}

		if (memIsSec) {
			canvas.save();
			linePaint.setStrokeWidth(getPxFromDp(1));
			linePaint.setAlpha(255);
			// Subdial centred half a radius left of the centre with radius 0.2R; its twelve ticks
			// run from 0.2R in to 0.15R.
			canvas.drawCircle(mW - mRadius / 2, mH, mRadius * 2 / 10,
					linePaint);

			for (int i = 0; i < 12; i++) {
				angle = (float) (Math.PI * (i * 30) / 180);
				inX = (float) ((mRadius * 2 / 10) * Math.cos(angle) + mW - mRadius
						/ 2);
				inY = (float) ((mRadius * 2 / 10) * Math.sin(angle) + mH);
				outX = (float) ((mRadius * 3 / 20) * Math.cos(angle) + mW
						- mRadius / 2);
				outY = (float) ((mRadius * 3 / 20) * Math.sin(angle) + mH);
				canvas.drawLine(inX, inY, outX, outY, linePaint);
			}
			canvas.restore();

			canvas.save();
			linePaint.setStrokeWidth(getPxFromDp(1));
			// Rotates about the subdial centre at 6° per second; the hand is drawn vertically, so
			// 0 seconds points up.
			canvas.rotate(mSecond * 6, mW - mRadius / 2, mH);
			canvas.drawLine(mW - mRadius / 2, mH + mRadius / 20, mW - mRadius
					/ 2, mH - mRadius / 7, linePaint);
			canvas.restore();

			canvas.save();
			canvas.drawCircle(mW - mRadius / 2, mH, mRadius * 2 / 100,
					circlePaint);
			canvas.drawCircle(mW - mRadius / 2, mH, mRadius * 1 / 100,
					backPaint);
			canvas.restore();
		}
		drawHourMinute(canvas);

		canvas.save();
		canvas.drawCircle(mW, mH, mRadius / 10, circlePaint);
		canvas.drawCircle(mW, mH, mRadius / 30, backPaint);
		canvas.restore();

		if (memIsBat) {
			linePaint.setStrokeWidth(getPxFromDp(10));
			rect = new RectF(mW - (mRadius), mH - (mRadius), mW + (mRadius), mH
					+ (mRadius));
			// The arc starts at 270° (the top) and sweeps clockwise mBatValue*3.6°; e.g. 50 draws
			// a half circle ending at the bottom, where the knob is drawn.
			canvas.drawArc(rect, 270, mBatValue * 3.6f, false, linePaint);
			angle = (float) (Math.PI * ((270f + (mBatValue * 3.6f))) / 180);
			inX = (float) (mRadius * Math.cos(angle) + mW);
			inY = (float) (mRadius * Math.sin(angle) + mH);
			canvas.drawCircle(inX, inY, mRadius / 10, circlePaint);
			// The value text is drawn with backPaint, so it shows in the background color on the
			// knob; these settings stay on backPaint for the next background fill.
			backPaint.setStyle(Paint.Style.FILL);
			backPaint.setTextSize(getPxFromDp(15));
			backPaint.setTextAlign(Paint.Align.CENTER);
			backPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(String.valueOf(mBatValue), inX, inY + mRadius / 30,
					backPaint);
		}

	}

	private void drawHourMinute(Canvas canvas) {
		canvas.save();
		// Degrees clockwise from 12 o'clock, since the hand is drawn upward: 30 per hour, 0.5 per
		// minute, 1/120 per second. 3:30:00 gives 105°; hours from 12 on wrap, e.g. 15 gives 450°,
		// the same as 90°.
		canvas.rotate((mHour * 30) + (mMinute * 0.5f) + (mSecond * 0.5f / 60),
				mW, mH);
		linePaint.setStrokeWidth(getPxFromDp(6));
		linePaint.setAlpha(255);
		canvas.drawLine(mW, mH + mRadius * 3 / 20, mW, mH - mRadius * 3 / 5,
				linePaint);
		canvas.restore();

		canvas.save();
		// 6° per minute plus 0.1° per second; e.g. 20 min 30 s gives 123°.
		canvas.rotate((mMinute * 6) + (mSecond * 6f / 60), mW, mH);
		linePaint.setStrokeWidth(getPxFromDp(3));
		linePaint.setAlpha(255);
		canvas.drawLine(mW, mH + mRadius * 4 / 20, mW, mH - mRadius * 4 / 5,
				linePaint);
		canvas.restore();

	}

	public void setTime(int year, int month, int day, int hour, int min,
			int sec, String ampm) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMinute = min;
		mSecond = sec;
		mAmPmValue = ampm;
		// Of these fields, only hour, minute and second affect the drawing.
		invalidate();
	}

	public void setIsSec(Boolean is) {
		memIsSec = is;
		invalidate();
	}

	public void setIsBat(Boolean is) {
		memIsBat = is;
		invalidate();
	}

	public void setIs24Hour(Boolean is) {
		memIs24Hour = is;
		invalidate();
	}

	public void setIsDate(Boolean is) {
		memIsDate = is;
		invalidate();
	}

	/**
	 * Does not call invalidate(), like setAnalogFace, so the change shows at the next redraw
	 * caused by something else.
	 */
	public void setIsAlarm(Boolean is) {
		isAlarm = is;
	}

	public void setBatValue(int value) {
		mBatValue = value;
		invalidate();
	}

	public void setColor(int color) {
		circlePaint.setColor(color);
		linePaint.setColor(color);
		batPaint.setColor(color);
		mPaint.setColor(color);
		alarmPaint.setColor(color);
		invalidate();
	}

	public void setAnalogFace(int face) {
		mAnalogFace = face;
	}

	/**
	 * Returns half the width of the text's bounding box in pixels.
	 */
	public int getTextWidth(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width() / 2;
	}

	/**
	 * Truncates toward zero; e.g. 3 dp at density 2.75 gives 8 px.
	 */
	private int getPxFromDp(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}
}
