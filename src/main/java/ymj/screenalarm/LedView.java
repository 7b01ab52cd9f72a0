/*
 * Fills the view with a black grid of rounded dot shapes whose size follows screen density. Each
 * draw measures the view, rebuilds one shared Path cell by cell and paints it in a single call.
 * Every cell adds quarter arcs cut from four circles of the set radius, one centred on each corner
 * of the cell.
 */
package ymj.screenalarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class LedView extends View {
	private Context mContext;
	private Paint mPaint;// 画(led)笔对象
	private RectF rect1 = new RectF();
	private RectF rect2 = new RectF();
	private RectF rect3 = new RectF();
	private RectF rect4 = new RectF();
	private float diameter;
	private float radius;
	private Bitmap myImage;
	private Path path = new Path();
	private Integer mWidth;
	private Integer mHeight;
	
	public LedView(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		// The Path field is reused across draws, so without the reset each redraw would pile new
		// arcs onto the old ones.
		path.reset();
		
		// getPxFromDp truncates to whole pixels: at density 2 the radius is 5 px and the diameter
		// 10 px, while at density 1.5 the radius becomes 3 px, not 3.75.
		radius = getPxFromDp(2.5f); //中心到边沿长度,屏幕密度(px)
		diameter = radius*2;//像素点像素(直径)
		
		// Width stays a float, so j < w also draws a partly visible last column: 1085 / 10 = 108.5
		// gives columns 0 to 108. The height is cast to int, so a partial last row is dropped.
		float w = mWidth/diameter;
		
		int h = (int) (mHeight/diameter);//获取竖屏中,所能容纳的像素点像素大小.
		for(int i=0; i<h; i++) {
			for(int j=0; j<w; j++) {
				//第1个像素点区域
				rect1 = new RectF(j*diameter-radius, i*diameter-radius,
													(j+1)*diameter-radius, (i+1)*diameter-radius);	
				//第2个像素点区域
				rect2 = new RectF((j+1)*diameter-radius, i*diameter-radius,
													(j+2)*diameter-radius, (i+1)*diameter-radius);	
				//第3个像素点区域
				rect3 = new RectF(j*diameter-radius, (i+1)*diameter-radius,
													(j+1)*diameter-radius, (i+2)*diameter-radius);
				//第4个像素点区域
				rect4 = new RectF((j+1)*diameter-radius, (i+1)*diameter-radius,
													(j+2)*diameter-radius, (i+2)*diameter-radius);
				//第一个扇形
				path.moveTo(j*diameter, i*diameter-100);//此点为多边形的起点
				path.addArc(rect1, 0f, 90f);//画弧线
			    path.lineTo((j+1)*diameter, (i+1)*diameter-radius);//将弧线转为直线,形成封闭多边形
			    path.addArc(rect2, 90f, 90f);//画弧线
	
			   //第二个扇形
			    path.moveTo(j*diameter, (i+1)*diameter);//此点为多边形的起点
				path.addArc(rect3, 0f, -90f);//画弧线
			    path.lineTo((j+1)*diameter, (i+1)*diameter-radius);//将弧线转为直线,形成封闭多边形
			    path.arcTo(rect4, 270f, -90f);//画弧线
			}
		}
		// The whole grid goes out in one draw call with the black anti-aliased paint set in the
		// constructor.
		canvas.drawPath(path, mPaint);
		path.close();
		
	}
	//由dp得到px
	private int getPxFromDp(float dip){
		// The int cast drops the fraction rather than rounding.
		return (int) (getResources().getDisplayMetrics().density*dip);
	}
}
