/*
 * Draws a hue gradient bar above a strip filled with the current colour. A touch on the bar maps
 * its x to an HSV hue at full saturation and value, and setColor stores it and redraws.
 */
package ymj.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue bar over a sample of the chosen colour. A touch on the bar picks the colour under the
 * finger.
 */
public class ColorPicker extends View {
	/**
	 * Red at both ends with evenly spaced stops, so hue runs 0 to 360 across the width, as the
	 * touch maths assumes.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };
	private Paint barPaint = new Paint();
	private Paint colorPaint = new Paint();
	private int mColor;

	public ColorPicker(Context context) {
		super(context);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (280 * density), (int) (120 * density));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient depends on the width, so it is rebuilt whenever the size changes.
		barPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int barHeight = getHeight() * 2 / 3;
		canvas.drawRect(0, 0, getWidth(), barHeight, barPaint);
		colorPaint.setColor(mColor);
		canvas.drawRect(0, barHeight, getWidth(), getHeight(), colorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getY() < getHeight() * 2 / 3) {
			// Clamped to the bar; e.g. x 140 on a width of 280 gives hue 180, cyan.
			float x = Math.max(0, Math.min(event.getX(), getWidth()));
			setColor(Color.HSVToColor(new float[] { 360f * x / getWidth(), 1f, 1f }));
		}
		return true;
	}
}
