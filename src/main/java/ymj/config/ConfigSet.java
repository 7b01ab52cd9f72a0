/*
 * Settings screen for display options: blink, rotation, message position, message animation mode
 * and date format. onCreate loads current values from GlobalConfig into local fields and loads an
 * ad. Each tapped row flips or cycles its own field and rewrites its label. onPause saves all five
 * values to the "pref" SharedPreferences file and copies them back into GlobalConfig. Changes
 * therefore reach the shared state only when the activity pauses.
 */
package ymj.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ymj.screenalarm.R;

public class ConfigSet extends Activity implements View.OnClickListener {

	private LinearLayout layBlink,layRot,layScAni,layScPos,layDate;
	private TextView txtBlink,txtRot,txtScAni,txtScPos,txtDate;
	private boolean memIsBlink,memIsRotate,memIsMessPosition;
	private int memMessDisplay,memDateFormat;
	private Boolean isBlink,isRotation,isScreenAni;
	private int screenPosition;
	private String dateFormat;
	private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The screen is locked to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.config);
		
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.config_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		mContext = this;

		// Local copies, so toggles leave the singleton untouched until prefSave.
		memIsBlink = GlobalConfig.getInstance().getMemIsBlink();
    	memIsRotate = GlobalConfig.getInstance().getMemIsRotate();
    	memIsMessPosition = GlobalConfig.getInstance().getMemIsMessPosition();
    	memMessDisplay = GlobalConfig.getInstance().getMemMessDisplay();
    	memDateFormat = GlobalConfig.getInstance().getMemDateFormat();

		layBlink = (LinearLayout) findViewById(R.id.config_lay_ani_blink);
		layRot = (LinearLayout) findViewById(R.id.config_lay_ani_rot);
		layScAni = (LinearLayout) findViewById(R.id.config_lay_sc_ani);
		layScPos = (LinearLayout) findViewById(R.id.config_lay_sc_pos);
		layDate = (LinearLayout) findViewById(R.id.config_lay_date_form);
		
		layBlink.setOnClickListener(this);
		layRot.setOnClickListener(this);
		layScAni.setOnClickListener(this);
		layScPos.setOnClickListener(this);
		layDate.setOnClickListener(this);
		
		txtBlink = (TextView) findViewById(R.id.config_txt_ani_blink);
		txtRot = (TextView) findViewById(R.id.config_txt_ani_rot);
		txtScAni = (TextView) findViewById(R.id.config_txt_sc_ani);
		txtScPos = (TextView) findViewById(R.id.config_txt_sc_pos);
		txtDate = (TextView) findViewById(R.id.config_txt_dateform);
		
		// All labels are set once here; after that each click rewrites only its own label.
		writeTextBlink();
		writeTextRotate();
		writeTextposition();
		writeTextDisplay();
		writeTextDate();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Saving in onPause covers leaving the screen by any route, not only a button.
		prefSave();
	}

    private void writeTextBlink()	{
    	if (memIsBlink)
    		txtBlink.setText(getString(R.string.config_blink_time_yes));
    	else
    		txtBlink.setText(getString(R.string.config_blink_time_no));
    }

    private void writeTextRotate()	{
        if (memIsRotate)
        	txtRot.setText(getString(R.string.config_rotation_yes));
        else
        	txtRot.setText(getString(R.string.config_rotation_no));
    }

    private void writeTextposition()	{
        if (memIsMessPosition)
        	txtScPos.setText(getString(R.string.config_sc_pos_bottom));
        else
        	txtScPos.setText(getString(R.string.config_sc_pos_top));
    }

    /**
     * 0 and 1 pick the first two labels; 2 or any other value picks the third.
     */
    private void writeTextDisplay()	{
        if (memMessDisplay == 0)
        	txtScAni.setText(getString(R.string.config_sc_ani_blink));
        else if (memMessDisplay == 1)
        	txtScAni.setText(getString(R.string.config_sc_ani_l_r));
        else
        	txtScAni.setText(getString(R.string.config_sc_ani_r_l));
    }
    
    /**
     * Values 0 to 3 pick formats 1 to 4; any other value shows format 5.
     */
    private void writeTextDate()	{
    	if (memDateFormat == 0)
    		txtDate.setText(getString(R.string.config_date_format1));
    	else if (memDateFormat ==1)
    		txtDate.setText(getString(R.string.config_date_format2));
    	else if (memDateFormat ==2)
    		txtDate.setText(getString(R.string.config_date_format3));
    	else if (memDateFormat ==3)
    		txtDate.setText(getString(R.string.config_date_format4));
    	else
    		txtDate.setText(getString(R.string.config_date_format5));
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())	{
		case R.id.config_lay_ani_blink:	//Blink Anime ON/OFF
			memIsBlink = !memIsBlink;
			writeTextBlink();
			break;
			
		case R.id.config_lay_ani_rot:	//Rotation Anime ON/OFF
			memIsRotate = !memIsRotate;
			writeTextRotate();
			break;
			
		case R.id.config_lay_sc_ani:	//Screen mess. animation
			// Cycles 0, 1, 2, 0: from 2 the increment gives 3, which resets to 0.
			memMessDisplay++;
			if (memMessDisplay == 3)
				memMessDisplay = 0;
			writeTextDisplay();
			break;

		case R.id.config_lay_sc_pos:	//Screen Position
			memIsMessPosition = !memIsMessPosition;
			writeTextposition();
			break;

		case R.id.config_lay_date_form:	//Date Format
			// Cycles 0 to 4: from 4 the increment gives 5, which resets to 0.
			memDateFormat++;
			if (memDateFormat == 5)
				memDateFormat = 0;
			writeTextDate();
			break;
			
	    default:
	           break;           
		}
	}
	
	private void prefSave()	{
		// The file "pref" and these key names must match wherever the settings are read at
		// startup. commit writes synchronously.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putBoolean("IsBlink", memIsBlink);
		editor.putBoolean("IsRotate", memIsRotate);
		editor.putBoolean("IsMessagePosition", memIsMessPosition);
		editor.putInt("MessageDisplay", memMessDisplay);
		editor.putInt("DateFormat", memDateFormat);
		editor.commit();
		
		// The singleton is updated after commit so in-memory readers match the saved file.
		GlobalConfig.getInstance().setMemIsBlink(memIsBlink);
    	GlobalConfig.getInstance().setMemIsRotate(memIsRotate);
    	GlobalConfig.getInstance().setMemIsMessPosition(memIsMessPosition);
    	GlobalConfig.getInstance().setMemMessDisplay(memMessDisplay);
    	GlobalConfig.getInstance().setMemDateFormat(memDateFormat);
	}

}
