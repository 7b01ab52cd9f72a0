/*
 * A dialog that hosts a ColorPicker view with OK and Cancel buttons and reports a color back with
 * the caller's who tag. The picker is created in code, seeded with the starting color and added to
 * a TableRow from the layout. Both buttons call ColorChanged before closing: OK with the picker's
 * current color, Cancel with the starting color.
 */
package ymj.color;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import ymj.screenalarm.R;

public class ColorPickerDlg extends Dialog implements View.OnClickListener	{
    private Context mContext;
	private Button btnOk, btnCancel;
	private ColorPicker colorPickerView;
	private TableRow tr;
	private OnColorChangedListener mListener;
	/**
	 * mWho is only passed back, so one listener can tell which caller opened the dialog.
	 */
	private int mWho,mColor;

	public ColorPickerDlg(Context context, OnColorChangedListener listener, int color, int who) {
		super(context);
   		mContext = context;
   		mWho = who;
   		mColor = color;
   		mListener = listener;
	}
	
	 protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.color_picker);

	      tr = (TableRow) findViewById(R.id.colorPickerTr);
	      tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));

	      colorPickerView = new ColorPicker(mContext);
	      colorPickerView.setColor(mColor);
	      colorPickerView.invalidate();
	      tr.addView(colorPickerView);
	      
	      btnCancel = (Button) findViewById(R.id.colorPickerBtnCancel);
	      btnOk = (Button) findViewById(R.id.colorPickerBtnOk);
	      btnCancel.setOnClickListener(this);
	      btnOk.setOnClickListener(this);
	 }

	public static interface OnColorChangedListener {
		void ColorChanged(int color, int who);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())	{
		case R.id.colorPickerBtnCancel:
			// Cancel still notifies the listener, but with the unchanged starting color.
			mListener.ColorChanged(mColor, mWho);
			dismiss();
			break;
			
		case R.id.colorPickerBtnOk:
			// OK reads the picker's color into mColor before reporting it.
			mColor = colorPickerView.getColor();
			mListener.ColorChanged(mColor, mWho);
			dismiss();
			break;
			
	    default:
	           break;           
		}
	}	
}
