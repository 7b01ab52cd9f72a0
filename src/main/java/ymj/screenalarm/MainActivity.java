/*
 * Runs a full-screen landscape clock that shows either a digital readout built from separate digit
 * TextViews or an AnalogClockView, and fires screen alarms with sound, vibration and a blinking or
 * sliding message. Settings are read from the "pref" SharedPreferences in onCreate, mirrored into
 * the GlobalConfig singleton, read back from it in onResume and written back by prefSave.
 * setAnalogDigitalClock builds the chosen clock and hands tickListener to a Clock, whose
 * OnSecondTick callback runs getTime; at second zero getTime compares the HH:mm time with the
 * alarm times loaded by getScreenAlarm and getAlarmMessage. A double tap slides in a hidden menu
 * bar whose image buttons are handled in onTouch, a ten-second countdown hides it again, and a
 * five-minute countdown shows an ad banner while the menu is closed.
 */
package ymj.screenalarm;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ymj.alarm.AlarmMain;
import ymj.alarm.AlarmMenuDlg;
import ymj.alarm.ScreenAlarmMain;
import ymj.color.ColorPickerDlg;
import ymj.config.AppCloseHandler;
import ymj.config.ConfigSet;
import ymj.config.GlobalConfig;
import ymj.database.MyDBHandler;

/**
 * Listens for touches on the menu's image buttons and takes results back from the brightness and
 * colour dialogs it opens.
 */
public class MainActivity extends Activity implements View.OnTouchListener,
		BrightDlg.OnBrightChangedListener, ColorPickerDlg.OnColorChangedListener {

	/**
	 * Full-screen LedView shown only on the first launch, behind the welcome dialog;
	 * welcomeListener saves it as an image before the clock replaces it.
	 */
	private LedView mMainView;
	private LinearLayout layMenu;
	private LinearLayout laySec;
	private LinearLayout layTime;
	private LinearLayout layBat;
	private LinearLayout layDate;
	private LinearLayout layBottomMain;
	private LinearLayout layMessage1;
	private LinearLayout layMessage2;

	private ImageView imgSec;
	private ImageView imgH24;
	private ImageView imgDate;
	private ImageView imgBat;
	private ImageView imgBright;
	private ImageView imgColorPick;
	private ImageView imgAlarm;
	private ImageView imgFlash;
	private ImageView imgExit;
	private ImageView imgMiddle;
	private ImageView imgDigital;
	private ImageView imgConfig;
	private ImageView imgFace;

	private TextView txtHourLarge;
	private TextView txtHourSmall;
	private TextView txtMinLarge;
	private TextView txtMinSmall;
	private TextView txtSecLarge;
	private TextView txtSecSmall;
	private TextView txtDotMin;
	private TextView txtDotSec;
	private TextView txtBat;
	private TextView txtCharge;
	private TextView txtDate;
	private TextView txtMessage1;
	private TextView txtMessage2;
	private TextView txtAlarm;

	private GestureDetector gestureDetector;
	/**
	 * Display width plus the navigation bar height, set once in onCreate and used to size the
	 * battery, clock and LED views and to scale the message slide in getTextWidth.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Flipped by each double tap that runs the menu branch; true while the menu was opened that
	 * way, and reset whenever the menu is closed by code.
	 */
	private boolean isTouch = false;
	/**
	 * Stays 0 until BrightChanged reports a value, which onPause then writes to the system
	 * setting.
	 */
	private int mSystemBrightness = 0;
	private int mBrightnessMode = 0;
	/**
	 * True while the menu bar is slid into view; touch handlers restart the ten-second hide
	 * countdown only while it is set.
	 */
	private boolean isMenuView = false;
	/**
	 * Tracks the torch state so onOffFlash alternates between on and off, and so onStop knows
	 * whether the camera must be released.
	 */
	private boolean isFlash = false;

	private TableLayout tlBat;
	private TableLayout tlMain;
	private BatteryView mBatView;
	private AnalogClockView mAnalogView;

	// config memory
	private int memColor;
	private boolean memIs24Hour;
	private boolean memIsSec;
	private boolean memIsDate;
	private boolean memIsBat;
	private boolean memIsDigital;
	private boolean memIsBlink;
	private boolean memIsRotate;
	private int memDigitalFace;
	private int memAnalogFace;
	/**
	 * False until the welcome dialog has been dismissed once; it then decides in onCreate whether
	 * to show the LedView and dialog or build the clock at once.
	 */
	private boolean memIsFirst;
	private boolean memIsMessPosition;
	/**
	 * 0 makes setMessageDisplay blink the alarm message, 1 slides it right, and any other value
	 * slides it left.
	 */
	private int memMessDisplay;
	/**
	 * Set by setAlarm when an alarm fires and cleared by the next touch down, which calls
	 * alarmStop.
	 */
	private boolean isAlarmRunning = false;
	/**
	 * 0 to 4 pick one of the date patterns in getTime; any other value leaves the pattern empty,
	 * so only the AM/PM marker is shown.
	 */
	private int memDateFormat;

	// Alarm
	private String alarmTime;
	/**
	 * Twelve slots filled by getAlarmMessage: a message and the HH:mm time it fires, kept at the
	 * same index in both arrays.
	 */
	private String[] arrayMessage;
	private String[] arrayTime;
	/**
	 * Number of filled slots at the front of arrayMessage and arrayTime; setAlarm scans only
	 * these, and a match on the last one ends the alarm.
	 */
	private int screenAlarmCount;
	/**
	 * True while an enabled screen alarm remains; getTime checks alarm times only while it is set.
	 */
	private boolean isAlarm;
	private boolean isAlarmVib;
	/**
	 * Sound source passed to Uri.parse; an empty string means the alarm plays no sound, and
	 * alarmStop then skips stopping the player.
	 */
	private String alarmPath;
	private int alarmVolume;
	// Alarm Sound,Vibration
	private MediaPlayer mPlayer;
	private Vibrator vib;
	/**
	 * 1 when setAlarm switched an analog clock to digital to show the message, so alarmStop
	 * switches it back to analog.
	 */
	private int memoryDigital;
	// Alarm message
	private Animation blinkAnim;
	private TranslateAnimation rightAnim;
	private TranslateAnimation leftAnim;

	/**
	 * Held from the torch-on call of onOffFlash to the following torch-off call, which uses and
	 * releases it.
	 */
	private Camera camera;
	private Camera.Parameters cameraParameter;

	private AppCloseHandler closer;

	// Admob
	private AdView mAdView;
	/**
	 * True while the ad banner is showing; the next touch down hides it and restarts the
	 * countdown.
	 */
	private boolean isAd = false;
	@SuppressWarnings("deprecation")
	private CountDownTimer admobCountDownTimer = new CountDownTimer(300000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			mAdView.setVisibility(View.VISIBLE);
			isAd = true;
		}
	}.start();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Window win = null;
		LinearLayout linear = null;
		RelativeLayout relative = null;
		LinearLayout.LayoutParams paramlinear;
		RelativeLayout.LayoutParams paramrelative;

		// ===================
		// addContentView
		// ===================
		win = this.getWindow();
		win.setContentView(R.layout.main_bottom);

		linear = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_middle, null);
		paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		win.addContentView(linear, paramlinear);

		relative = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_top, null);
		paramrelative = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		win.addContentView(relative, paramrelative);

		closer = new AppCloseHandler(this);

		// main time
		txtHourLarge = (TextView) findViewById(R.id.main_bottom_txt_hour_large);
		txtHourSmall = (TextView) findViewById(R.id.main_bottom_txt_hour_small);
		txtMinLarge = (TextView) findViewById(R.id.main_bottom_txt_min_large);
		txtMinSmall = (TextView) findViewById(R.id.main_bottom_txt_min_small);
		txtSecLarge = (TextView) findViewById(R.id.main_bottom_txt_sec_large);
		txtSecSmall = (TextView) findViewById(R.id.main_bottom_txt_sec_small);
		txtDate = (TextView) findViewById(R.id.main_bottom_txt_date);
		txtDotMin = (TextView) findViewById(R.id.main_bottom_txt_dot_min);
		txtDotSec = (TextView) findViewById(R.id.main_bottom_txt_dot_sec);

		txtBat = (TextView) findViewById(R.id.main_bottom_txt_battery);
		txtCharge = (TextView) findViewById(R.id.main_bottom_txt_charge);
		txtMessage1 = (TextView) findViewById(R.id.main_bottom_txt_message1);
		txtMessage2 = (TextView) findViewById(R.id.main_bottom_txt_message2);
		txtAlarm = (TextView) findViewById(R.id.main_bottom_txt_alarm);
		txtAlarm.setVisibility(View.GONE);

		// control image
		imgSec = (ImageView) findViewById(R.id.main_top_img_sec_able);
		imgH24 = (ImageView) findViewById(R.id.main_top_img_24h_able);
		imgDate = (ImageView) findViewById(R.id.main_top_img_date_able);
		imgBat = (ImageView) findViewById(R.id.main_top_img_bat_able);
		imgBright = (ImageView) findViewById(R.id.main_top_img_bright);
		imgColorPick = (ImageView) findViewById(R.id.main_top_img_color_pick);
		imgAlarm = (ImageView) findViewById(R.id.main_top_img_alarm);
		imgFlash = (ImageView) findViewById(R.id.main_top_img_flash);
		imgExit = (ImageView) findViewById(R.id.main_top_img_exit);
		imgDigital = (ImageView) findViewById(R.id.main_top_img_analog_digital);
		imgConfig = (ImageView) findViewById(R.id.main_top_img_config);
		imgFace = (ImageView) findViewById(R.id.main_top_img_analog_face);
		imgMiddle = (ImageView) findViewById(R.id.main_middle_image);

		imgSec.setOnTouchListener(this);
		imgH24.setOnTouchListener(this);
		imgDate.setOnTouchListener(this);
		imgBat.setOnTouchListener(this);
		imgBright.setOnTouchListener(this);
		imgColorPick.setOnTouchListener(this);
		imgAlarm.setOnTouchListener(this);
		imgFlash.setOnTouchListener(this);
		imgExit.setOnTouchListener(this);
		imgDigital.setOnTouchListener(this);
		imgConfig.setOnTouchListener(this);
		imgFace.setOnTouchListener(this);

		layMenu = (LinearLayout) findViewById(R.id.main_top_layout_hidden);
		laySec = (LinearLayout) findViewById(R.id.main_bottom_lay_sec);
		layTime = (LinearLayout) findViewById(R.id.main_bottom_lay_time);
		layBat = (LinearLayout) findViewById(R.id.main_bottom_lay_bat);
		layDate = (LinearLayout) findViewById(R.id.main_bottom_lay_date);
		layBottomMain = (LinearLayout) findViewById(R.id.main_bottom_lay_main);
		layMessage1 = (LinearLayout) findViewById(R.id.main_bottom_lay_message1);
		layMessage2 = (LinearLayout) findViewById(R.id.main_bottom_lay_message2);
		layMessage1.setVisibility(View.GONE);
		layMessage2.setVisibility(View.GONE);

		// Moves the menu by its own height with fillAfter, so it starts out of sight until a
		// double tap slides it back.
		myMenuAnimation(layMenu, false, 1f);

		// get screen width & height
		mWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth()
				+ getNavigationBarHeight();
		mHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		gestureDetector = new GestureDetector(this, new GestureListener());

		// get saved preferences value
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		memColor = pref.getInt("Color", Color.rgb(0, 255, 0));
		memIs24Hour = pref.getBoolean("Is24Hour", false);
		memIsSec = pref.getBoolean("IsSec", true);
		memIsDate = pref.getBoolean("IsDate", true);
		memIsBat = pref.getBoolean("IsBattery", true);
		memIsDigital = pref.getBoolean("IsDigital", true);
		memDigitalFace = pref.getInt("DigitalFace", 0);
		memAnalogFace = pref.getInt("AnalogFace", 0);
		memIsBlink = pref.getBoolean("IsBlink", true);
		memIsRotate = pref.getBoolean("IsRotate", true);
		memIsFirst = pref.getBoolean("IsFirst", false);
		memIsMessPosition = pref.getBoolean("IsMessagePosition", false);
		memMessDisplay = pref.getInt("MessageDisplay", 0);
		memDateFormat = pref.getInt("DateFormat", 0);

		// save config
		GlobalConfig.getInstance().setMemColor(memColor);
		GlobalConfig.getInstance().setMemIs24Hour(memIs24Hour);
		GlobalConfig.getInstance().setMemIsSec(memIsSec);
		GlobalConfig.getInstance().setMemIsDate(memIsDate);
		GlobalConfig.getInstance().setMemIsBat(memIsBat);
		GlobalConfig.getInstance().setMemIsDigital(memIsDigital);
		GlobalConfig.getInstance().setMemDigitalFace(memDigitalFace);
		GlobalConfig.getInstance().setMemAnalogFace(memAnalogFace);
		GlobalConfig.getInstance().setMemIsBlink(memIsBlink);
		GlobalConfig.getInstance().setMemIsRotate(memIsRotate);
		GlobalConfig.getInstance().setMemIsMessPosition(memIsMessPosition);
		GlobalConfig.getInstance().setMemMessDisplay(memMessDisplay);
		GlobalConfig.getInstance().setMemDateFormat(memDateFormat);

		// set Battery view
		mBatView = new BatteryView(this);
		// The battery bar takes 2/5 of the width and 8% of the height; on a 1920 by 1080 area that
		// is 768 by 86 px.
		mBatView.setLayoutParams(new TableRow.LayoutParams(mWidth * 2 / 5, mHeight * 8
				/ 100));
		mBatView.setColor(memColor);
		tlBat = (TableLayout) findViewById(R.id.main_bottom_table_battery);
		tlBat.addView(mBatView);
		tlMain = (TableLayout) findViewById(R.id.main_middle_table);

		// start main animation
		if (!memIsFirst) {
			mMainView = new LedView(this);
			mMainView.setLayoutParams(new TableRow.LayoutParams(mWidth, mHeight));
			tlMain.addView(mMainView);
			WelcomeDlg dlg = new WelcomeDlg(this, welcomeListener);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.show();
		} else {
			setAnalogDigitalClock();
		}
		
		
		// ===================
		// alarm setting
		// ===================
		mPlayer = new MediaPlayer();
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// admob
		mAdView = (AdView) findViewById(R.id.main_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();

		memColor = GlobalConfig.getInstance().getMemColor();
		memIs24Hour = GlobalConfig.getInstance().getMemIs24Hour();
		memIsSec = GlobalConfig.getInstance().getMemIsSec();
		memIsDate = GlobalConfig.getInstance().getMemIsDate();
		memIsBat = GlobalConfig.getInstance().getMemIsBat();
		memIsDigital = GlobalConfig.getInstance().getMemIsDigital();
		memDigitalFace = GlobalConfig.getInstance().getMemDigitalFace();
		memAnalogFace = GlobalConfig.getInstance().getMemAnalogFace();
		memIsBlink = GlobalConfig.getInstance().getMemIsBlink();
		memIsRotate = GlobalConfig.getInstance().getMemIsRotate();
		memIsMessPosition = GlobalConfig.getInstance().getMemIsMessPosition();
		memMessDisplay = GlobalConfig.getInstance().getMemMessDisplay();
		memDateFormat = GlobalConfig.getInstance().getMemDateFormat();
		setColor(memColor);
		myMenuAnimation(layMenu, false, -1f);
		isMenuView = false;
		setMenuDisable();
		isTouch = false;
		
		// alarm
		getScreenAlarm();
		
		// Cancelling before starting makes the five-minute wait begin again from now instead of
		// going on from an earlier start.
		admobCountDownTimer.cancel();
		admobCountDownTimer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		prefSave();

		// when out of app restore the system brightness value
		// if user setting brightness mode is automatic
		if (mBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		if (mSystemBrightness != 0) { // if user didn't change brightness value,
										// this if clause pass.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, mSystemBrightness);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isFlash) {
			isFlash = false;
			onOffFlash(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	@Override
	public void onBackPressed() {
		return;
	}

	@SuppressWarnings("deprecation")
	private void clockStart(){
        new Clock(this, tickListener);
	}
	// ======================================
	// Clock timer onSecondTick callback
	// ======================================
	@SuppressWarnings("deprecation")
	private void getTime() {
		Calendar cal = Calendar.getInstance();
		
		String dateType = "";
		if (memDateFormat == 0) {
			dateType = "yyyy-MM-dd EEEE";
		} else if (memDateFormat == 1) {
			dateType = "EEE LLL dd, yyyy";
		} else if (memDateFormat == 2) {
			dateType = "EEE MM. dd. yyyy";
		} else if (memDateFormat == 3) {
			dateType = "EEE dd LLL yyyy";
		} else if (memDateFormat == 4) {
			dateType = "EEE dd MM yyyy";
		}

		// The "a  " prefix puts the AM/PM marker, two spaces, then the chosen date pattern into
		// the date line.
		SimpleDateFormat format1 = new SimpleDateFormat("a  " + dateType);
		SimpleDateFormat format2 = new SimpleDateFormat("a");

		String ampm = format2.format(cal.getTime());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);

		// Calendar.HOUR runs 0 to 11, so noon and midnight give 0 in 12-hour mode; the digital
		// branch shows that as 12.
		if (!memIs24Hour)
			hour = cal.get(Calendar.HOUR);

		// For 9:07:45 the digits are hl 0, hs 9, ml 0, ms 7, sl 4 and ss 5.
		int hl = hour / 10;
		int hs = hour % 10;
		int ml = min / 10;
		int ms = min % 10;
		int sl = sec / 10;
		int ss = sec % 10;
		
		// ===================
		// alarm check
		// ===================
		if (sl == 0 && ss == 0) {
			if (isAlarm) {
				SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
				String tt = format3.format(cal.getTime());
				setAlarm(tt);
			}
		}

		if (memIsDigital == true) {
			// digital
			txtDate.setText(format1.format(cal.getTime()));
			if (!memIs24Hour && hour == 0) {
				txtHourLarge.setText("1");
				txtHourSmall.setText("2");
			} else {
				txtHourLarge.setText(String.valueOf(hl));
				txtHourSmall.setText(String.valueOf(hs));
			}
			txtMinLarge.setText(String.valueOf(ml));
			txtMinSmall.setText(String.valueOf(ms));
			// Seconds text is updated only while seconds are shown; laySec is hidden otherwise.
			if (memIsSec) {
				txtSecLarge.setText(String.valueOf(sl));
				txtSecSmall.setText(String.valueOf(ss));
			}

			// rotate image
			if (memIsRotate) {
				if (memIsSec) {
					if (ss == 9)
						rotate(txtSecLarge);
				}
				if (ms == 9 && sl == 5 && ss == 9)
					rotate(txtMinLarge);
			}
			// The hour tens digit flips at x9:59:59, e.g. 09:59:59 and 19:59:59, when rotation is on.
			if (memIsRotate && hs == 9 && ml == 5 && ms == 9 && sl == 5 && ss == 9)
				rotate(txtHourLarge);

			// blink image
			if (memIsBlink) {
				if (memIsSec)
					dotBlink(txtDotSec);
				else
					dotBlink(txtDotMin);
			}

			// get battery level
			if (ss == 0 && sl == 0) {
				getBatteryStatus();
			}

		} else {
			// analog
			mAnalogView.setTime(year, month, day, hour, min, sec, ampm);
		}
	}

	// ======================================
	// Menu Button on touch callback
	// ======================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (isMenuView) {
			countDownTimer.cancel();
			countDownTimer.start();
		}

		switch (v.getId()) {
		// main button
		case R.id.main_top_img_analog_digital:
			memIsDigital = !memIsDigital;
			setAnalogDigitalClock();
			break;

		case R.id.main_top_img_flash:
			isFlash = !isFlash;
			onOffFlash(isFlash);
			break;

		case R.id.main_top_img_analog_face:
			setAnalogFace();
			break;

		// FLAG_NOT_FOCUSABLE keeps window focus with the activity, and clearing FLAG_DIM_BEHIND
		// leaves the clock undimmed behind the dialog. The buttons stay disabled until
		// ColorChanged enables them again.
		case R.id.main_top_img_color_pick:
			// color
			setMenuDisable();
			ColorPickerDlg colorDlg = new ColorPickerDlg(this, this, memColor,
					1);
			colorDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			colorDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			colorDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			colorDlg.show();
			break;

		case R.id.main_top_img_24h_able:
			memIs24Hour = !memIs24Hour;
			setIs24Hour();
			break;

		// Buttons stay disabled until the dialog calls BrightExit.
		case R.id.main_top_img_bright:
			setMenuDisable();
			BrightDlg dlg = new BrightDlg(this, this);
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			dlg.show();

			break;

		case R.id.main_top_img_sec_able:
			memIsSec = !memIsSec;
			setIsSec();
			break;

		// The menu is closed at once because both choices in AlarmMenuDlg start another activity,
		// and onResume reloads the alarm on return.
		case R.id.main_top_img_alarm:
			isMenuView = false;
			isTouch = false;
			myMenuAnimation(layMenu, false, -1f);
			setMenuDisable();

			AlarmMenuDlg menuDlg = new AlarmMenuDlg(this, menuListener);
			menuDlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			menuDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			menuDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			menuDlg.show();

			break;

		case R.id.main_top_img_date_able:
			memIsDate = !memIsDate;
			setIsDate();
			break;

		case R.id.main_top_img_config:
			Intent i = new Intent(this, ConfigSet.class);
			startActivity(i);
			break;

		case R.id.main_top_img_bat_able:
			memIsBat = !memIsBat;
			setIsBat();
			break;

		case R.id.main_top_img_exit:
			closer.onPowerOffClicked();

			break;
		}

		return false;
	}

	// =======================================
	// Save value when user change brightness
	// =======================================
	@Override
	public void BrightChanged(int systemBright, int brightnessMode) {
		mSystemBrightness = systemBright;
		mBrightnessMode = brightnessMode;
	}

	@Override
	public void BrightExit(Boolean is) {
		setMenuEnable();
	}

	@Override
	public void ColorChanged(int color, int who) {

		setMenuEnable();
		memColor = color;
		prefSave();
		setColor(memColor);
	}

	private void prefSave() {
		// ===================
		// pref save
		// ===================
		SharedPreferences pref;
		SharedPreferences.Editor editor;

		pref = getSharedPreferences("pref", MODE_PRIVATE);
		editor = pref.edit();

		editor.putInt("Color", memColor);
		editor.putBoolean("Is24Hour", memIs24Hour);
		editor.putBoolean("IsSec", memIsSec);
		editor.putBoolean("IsDate", memIsDate);
		editor.putBoolean("IsBattery", memIsBat);
		editor.putBoolean("IsDigital", memIsDigital);
		editor.putInt("DigitalFace", memDigitalFace);
		editor.putInt("AnalogFace", memAnalogFace);
		editor.commit();

		// save config
		GlobalConfig.getInstance().setMemColor(memColor);
		GlobalConfig.getInstance().setMemIs24Hour(memIs24Hour);
		GlobalConfig.getInstance().setMemIsDate(memIsDate);
		GlobalConfig.getInstance().setMemIsSec(memIsSec);
		GlobalConfig.getInstance().setMemIsBat(memIsBat);
		GlobalConfig.getInstance().setMemIsDigital(memIsDigital);
		GlobalConfig.getInstance().setMemDigitalFace(memDigitalFace);
		GlobalConfig.getInstance().setMemAnalogFace(memAnalogFace);
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			View decorView = getWindow().getDecorView();

			if (Build.VERSION.SDK_INT < 19) { // below api 19
				getWindow().getDecorView().setSystemUiVisibility(8);
			} else {
				decorView
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								// This flag say to hide the navigation bar.
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}

		}
	}

	public int getNavigationBarHeight() {
		// Looks up the framework dimension named navigation_bar_height and returns its size in
		// pixels, or 0 when the identifier is not found.
		Resources resources = this.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = 0;
		if (resourceId > 0) {
			height = resources.getDimensionPixelSize(resourceId);
		}
		return height;
	}

	// =======================================
	// methods
	// =======================================
	private void setColor(int color) {
		// Only the views of the active clock mode are coloured; setAnalogDigitalClock applies the
		// colour again whenever the mode changes.
		if (memIsDigital) {
			txtHourLarge.setTextColor(color);
			txtHourSmall.setTextColor(color);
			txtMinLarge.setTextColor(color);
			txtMinSmall.setTextColor(color);
			txtSecLarge.setTextColor(color);
			txtSecSmall.setTextColor(color);
			txtDotMin.setTextColor(color);
			txtDotSec.setTextColor(color);
			txtDate.setTextColor(color);
			txtBat.setTextColor(color);
			txtCharge.setTextColor(color);
			txtMessage1.setTextColor(color);
			txtMessage2.setTextColor(color);
			txtAlarm.setTextColor(color);
			mBatView.setColor(color);
		} else {
			mAnalogView.setColor(color);
		}
	}

	/**
	 * In digital mode the time row slides out to the left; when it ends, count 1 or 2 redraws the
	 * digits in the new format and slides the row back, so the format change happens off screen.
	 */
	private void setIs24Hour() {
		if (memIs24Hour) {
			imgH24.setImageResource(R.drawable.h24_able);
		} else {
			imgH24.setImageResource(R.drawable.h24_disable);
		}
		if (memIsDigital) {
			if (memIs24Hour)
				myTransAnimation(layTime, false, -1f, 1);
			else
				myTransAnimation(layTime, false, -1f, 2);
		}
		else{
			mAnalogView.setIs24Hour(memIs24Hour);
		}
	}

	/**
	 * The time row slides out to the right; count 3 or 4 then shows or hides the seconds block
	 * before the row slides back in.
	 */
	private void setIsSec() {
		if (memIsSec) {
			imgSec.setImageResource(R.drawable.sec_able);
		} else {
			imgSec.setImageResource(R.drawable.sec_disable);
		}
		if (memIsDigital) {
			if (memIsSec)
				myTransAnimation(layTime, false, 1f, 3);
			else
				myTransAnimation(layTime, false, 1f, 4);
		}
		else{
			mAnalogView.setIsSec(memIsSec);
		}
	}

	/**
	 * In digital mode the date is hidden by moving it 90% of its own width with fillAfter, not by
	 * changing its visibility.
	 */
	private void setIsDate() {
		if (memIsDate) {
			imgDate.setImageResource(R.drawable.date_able);
		} else {
			imgDate.setImageResource(R.drawable.date_disable);
		}
		if (memIsDigital) {
			myAnimation(txtDate, memIsDate, 0.9f);
		}
		else{
			mAnalogView.setIsDate(memIsDate);
		}
	}

	private void setIsBat() {
		// Reads the battery first so the bar shows a current level as soon as it appears.
		getBatteryStatus();
		if (memIsBat) {
			imgBat.setImageResource(R.drawable.bat_able);
		} else {
			imgBat.setImageResource(R.drawable.bat_disable);
		}
		if (memIsDigital) {
			myAnimation(layBat, memIsBat, 0.9f);
		}
		else{
			mAnalogView.setIsBat(memIsBat);
		}
	}
	
	private void setAnalogFace() {
		// Cycles the face number 0, 1, 0, and so on, and sets the button icon to match.
		memAnalogFace++;
		if (memAnalogFace == 2) {
			memAnalogFace = 0;
		}
		if (memAnalogFace == 1) {
			imgFace.setImageResource(R.drawable.analog_face2);
		} else {
			imgFace.setImageResource(R.drawable.analog_face1);
		}
		mAnalogView.setAnalogFace(memAnalogFace);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return gestureDetector.onTouchEvent(e);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isMenuView) {
				countDownTimer.cancel();
				countDownTimer.start();
			}

			if (isAlarmRunning) {
				alarmStop();
				isAlarmRunning = false;
			}
			
			if (isAd) {
				isAd = !isAd;
				admobCountDownTimer.cancel();
				mAdView.setVisibility(View.GONE);
				admobCountDownTimer.start();
			}
			
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			setMenuEnable();
			if (isMenuEnable) {
				isTouch = !isTouch;
				if (isTouch) {
					isMenuView = true;
					myMenuAnimation(layMenu, isMenuView, -1f);
					countDownTimer.cancel();
					countDownTimer.start();
					setMenuEnable();
					admobCountDownTimer.cancel();
				} else {
					isMenuView = false;
					myMenuAnimation(layMenu, isMenuView, -1f);
					setMenuDisable();
					admobCountDownTimer.start();
				}

			}
			return true;
		}
	}

	/**
	 * A slide of moveX times the view's own width, 0.9 being 90%: in from that offset when isView
	 * is true, or out to it when false. fillAfter keeps the view where the slide ends.
	 */
	private void myAnimation(View v, boolean isView, float moveX) {
		Animation ani = null;

		if (isView) {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, moveX,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ani.setFillAfter(true);
			ani.setDuration(500);
		} else {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, moveX,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ani.setFillAfter(true);
			ani.setDuration(500);
		}

		v.startAnimation(ani);
	}

	@SuppressLint("ResourceAsColor")
	private void myTransAnimation(View v, boolean isView, float moveX,
			final int count) {
		Animation ani = null;

		if (isView) {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, moveX,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ani.setDuration(500);
		} else {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, moveX,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ani.setDuration(500);
		}
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (count == 1) {
					getTime();
					myAnimation(layTime, true, -1f);
				} else if (count == 2) {
					getTime();
					myAnimation(layTime, true, -1f);
				} else if (count == 3) {
					laySec.setVisibility(View.VISIBLE);
					myAnimation(layTime, true, 1f);
				} else if (count == 4) {
					laySec.setVisibility(View.GONE);
					myAnimation(layTime, true, 1f);
				}

			}
		});

		v.startAnimation(ani);
	}

	/**
	 * Vertical version of myAnimation, with moveY in the view's own heights: -1f slides the menu
	 * up out of sight or, when isView is true, down from there into place. View animations move
	 * only the drawing, so setMenuDisable is what blocks the hidden buttons.
	 */
	private void myMenuAnimation(View v, boolean isView, float moveY) {
		Animation ani = null;

		if (isView) {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, moveY,
					Animation.RELATIVE_TO_SELF, 0.0f);

			ani.setFillAfter(true);
			ani.setDuration(500);
		} else {
			ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, moveY);
			ani.setFillAfter(true);
			ani.setDuration(500);
		}

		v.startAnimation(ani);
	}

	private void fileToBitmap(ImageView v) {
		// Loads the PNG that saveView wrote; if the file cannot be decoded the bitmap is null and
		// the image view shows nothing.
		File file = new File("/data/data/" + getPackageName() + "/images/LED.png");
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		v.setImageBitmap(bitmap);
	}

	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap and writes it as images/LED.png
	 * in the app's data folder. The view must already be laid out, because Bitmap.createBitmap
	 * throws for a zero width or height.
	 */
	private void saveView(LedView view) throws IOException {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);

		String folder = "images/";
		File dataPath = new File("/data/data/" + getPackageName());
		File dirs = new File("/data/data/" + getPackageName(), folder);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}

		try {
			// The folder string already ends in "/", so the path has a double slash, which the
			// file system reads as one.
			String save = dataPath.getPath() + "/" + folder + "/LED.png";

			FileOutputStream fos = new FileOutputStream(save);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void dotBlink(TextView txt) {
		// A 200 ms fade-in that plays once per call, which getTime makes every second.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(200); // You can manage the blinking time with this
								// parameter
		anim.setStartOffset(0);
		txt.startAnimation(anim);
	}

	private void rotate(TextView txt) {

		ObjectAnimator animation = ObjectAnimator.ofFloat(txt, "rotationX",
				0.0f, 360f);

		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.start();
	}

	private void getBatteryStatus() {

		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					level = rawlevel * 100 / scale;
				}
				txtCharge.setText(level + "%");

				if (memIsBat) {
					if (memIsDigital) {
						mBatView.setValue(level);
					}else {
						mAnalogView.setBatValue(level);
					}
				}
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, batteryLevelFilter);

	}

	@SuppressWarnings("deprecation")
	private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			if (isMenuView) {
				myMenuAnimation(layMenu, false, -1f);
				isMenuView = false;
				isTouch = false;
				setMenuDisable();
				admobCountDownTimer.start();
			}
		}
	}.start();
	/**
	 * False while the menu is hidden or one of its dialogs is open, true after setMenuEnable.
	 */
	private boolean isMenuEnable = true;

	/**
	 * Enables all twelve button views that onCreate gave this activity as touch listener.
	 */
	private void setMenuEnable() {
		isMenuEnable = true;

		imgSec.setEnabled(isMenuEnable);
		imgH24.setEnabled(isMenuEnable);
		imgBat.setEnabled(isMenuEnable);
		imgDate.setEnabled(isMenuEnable);
		imgBright.setEnabled(isMenuEnable);
		imgColorPick.setEnabled(isMenuEnable);
		imgAlarm.setEnabled(isMenuEnable);
		imgFlash.setEnabled(isMenuEnable);
		imgExit.setEnabled(isMenuEnable);
		imgFace.setEnabled(isMenuEnable);
		imgDigital.setEnabled(isMenuEnable);
		imgConfig.setEnabled(isMenuEnable);
	}

	/**
	 * Disables the same twelve buttons, so they get no touches while hidden or while a dialog is
	 * open.
	 */
	private void setMenuDisable() {
		isMenuEnable = false;

		imgSec.setEnabled(isMenuEnable);
		imgH24.setEnabled(isMenuEnable);
		imgBat.setEnabled(isMenuEnable);
		imgDate.setEnabled(isMenuEnable);
		imgBright.setEnabled(isMenuEnable);
		imgColorPick.setEnabled(isMenuEnable);
		imgAlarm.setEnabled(isMenuEnable);
		imgFlash.setEnabled(isMenuEnable);
		imgExit.setEnabled(isMenuEnable);
		imgFace.setEnabled(isMenuEnable);
		imgDigital.setEnabled(isMenuEnable);
		imgConfig.setEnabled(isMenuEnable);
	}

	/**
	 * Calls must alternate: the off branch uses the camera and parameters kept by the previous on
	 * call and then releases the camera. Camera.open() with no argument opens the first
	 * back-facing camera.
	 */
	private void onOffFlash(Boolean is) {
		if (is) {
			camera = Camera.open();
			cameraParameter = camera.getParameters();
			cameraParameter.setFlashMode("torch");
			camera.setParameters(cameraParameter);
			camera.startPreview();
		} else {
			cameraParameter.setFlashMode("off");
			camera.setParameters(cameraParameter);
			camera.stopPreview();
			camera.release();
		}
	}

	// ======================================
	// choice the analog or digital clock
	// ======================================
	private void setAnalogDigitalClock() {
		if (memIsDigital) {
			// digital setting
			mAnalogView = null;
			// Clears the table, which also removes the first-launch LedView, and the saved LED
			// image is shown in the middle layer instead.
			tlMain.removeAllViews();
			layBottomMain.setVisibility(View.VISIBLE);
			imgH24.setVisibility(View.VISIBLE);
			imgDate.setVisibility(View.VISIBLE);
			imgFace.setVisibility(View.GONE);

			getBatteryStatus();
			setIsBat();
			setIs24Hour();
			setIsSec();
			setIsDate();

			setColor(memColor);
			fileToBitmap(imgMiddle);

			imgDigital.setImageResource(R.drawable.analog_clock);
			if (isAlarm) {
				txtAlarm.setVisibility(View.VISIBLE);
			}
			else{
				txtAlarm.setVisibility(View.GONE);
			}
		} else {
			// analog setting
			layBottomMain.setVisibility(View.GONE);
			imgMiddle.setImageDrawable(null);
			// The analog view must exist before setIsBat and setIsSec below, because in analog
			// mode they call its setters.
			mAnalogView = new AnalogClockView(this);
			imgH24.setVisibility(View.GONE);
			imgDate.setVisibility(View.GONE);
			imgFace.setVisibility(View.VISIBLE);

			getBatteryStatus();
			setIsBat();
			setIsSec();
			
			mAnalogView.setColor(memColor);
			mAnalogView.setLayoutParams(new TableRow.LayoutParams(mWidth, mHeight));
			tlMain.addView(mAnalogView);

			imgDigital.setImageResource(R.drawable.digital_clock);
			if (memAnalogFace == 1){
				imgFace.setImageResource(R.drawable.analog_face2);
			}
			else{
				imgFace.setImageResource(R.drawable.analog_face1);
			}
			
			mAnalogView.setAnalogFace(memAnalogFace);
			mAnalogView.setIsAlarm(isAlarm);
		}
		clockStart();
	}

	// ===================
	// alarm
	// ===================
	private void getScreenAlarm() {
		// Column 6 is the on/off flag ("0" is off), 1 the alarm time, 2 the sound path, 4 the
		// vibrate flag, 5 the volume 0..100 and 0 the id. The clock takes the enabled row, and has
		// no alarm when no row is enabled.
		MyDBHandler db = new MyDBHandler(this);
		Cursor c = db.ScreenAlarmSelect();
		try {
			isAlarm = false;
			if (memIsDigital) {
				txtAlarm.setVisibility(View.GONE);
			}else{
				mAnalogView.setIsAlarm(isAlarm);
			}
			while (c.moveToNext()) {
				if (!c.getString(6).equals("0")) {
					isAlarm = true;
					if (memIsDigital) {
						txtAlarm.setVisibility(View.VISIBLE);
					}else{
						mAnalogView.setIsAlarm(isAlarm);
					}
					alarmTime = c.getString(1);
					alarmPath = c.getString(2);
					if (c.getString(4).equals("0"))
						isAlarmVib = false;
					else
						isAlarmVib = true;
					alarmVolume = Integer.parseInt(c.getString(5));

					getAlarmMessage(c.getString(0));
				}
			}
		} catch (Exception e) {
		}

		c.close();
		db.close();
	}

	private void getAlarmMessage(String id) {
		// Loads the messages for alarm id, clearing all twelve slots first. Column 2 is a minute
		// offset added to a running total, so with an alarm at 07:00 and offsets 0, 5 and 10 the
		// slots fire at 07:00, 07:05 and 07:15. Rows with an empty offset are skipped; a
		// thirteenth filled row runs past the arrays and the catch stops reading there.
		MyDBHandler db = new MyDBHandler(MainActivity.this);
		String sql = "SELECT * FROM ScreenMessage Where id like '" + id
				+ "' order by number asc";
		Cursor c = db.rawQuery(sql);

		arrayMessage = new String[12];
		arrayTime = new String[12];
		for (int i = 0; i < 12; i++) {
			arrayMessage[i] = "";
			arrayTime[i] = "";
		}

		int offset = 0;
		screenAlarmCount = 0;
		// A parse failure ends the reading early; the rows read before it stay in effect.
		try {
			while (c.moveToNext()) {
				if (!c.getString(2).equals("")) {
					// Column 3 is the message text. The filled slots take the first
					// screenAlarmCount entries in slot order, the ones setAlarm scans, so an
					// empty slot before a filled one leaves no gap.
					arrayMessage[screenAlarmCount] = c.getString(3);
					offset += Integer.parseInt(c.getString(2));
					arrayTime[screenAlarmCount] = getArrayTime(offset);
					screenAlarmCount++;
				}
			}
		} catch (Exception e) {
		}

		c.close();
		db.close();
	}

	@SuppressWarnings("deprecation")
	private String getArrayTime(int time) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alarmTime.substring(0,
				2)));
		cal.set(Calendar.MINUTE,
				Integer.parseInt(alarmTime.substring(3, 5)) + (time));

		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
		return format1.format(cal.getTime());
	}

	// ======================================
	// Alarm settings
	// ======================================
	private void setAlarm(String time) {
		// The first slot whose time matches fires; break stops the scan there.
		for (int i = 0; i < screenAlarmCount; i++) {
			if (time.equals(arrayTime[i])) {
				isAlarmRunning = true;

				if (!memIsDigital) {
					memoryDigital = 1;
					memIsDigital = true;
					setAnalogDigitalClock();
				}

				if (!alarmPath.equals("")) {
					musicPlay();
				}
				if (isAlarmVib) {
					vibStart();
				}
				// Matching the last slot turns the alarm off, so getTime stops checking until
				// onResume reloads it from the database.
				if (i+1 == screenAlarmCount){
					isAlarm = false;
					if (memIsDigital) {
						txtAlarm.setVisibility(View.GONE);
					}else{
						mAnalogView.setIsAlarm(isAlarm);
					}
				}
				// Alarm message
				if (memIsMessPosition) {
					layBat.setVisibility(View.GONE);
					txtCharge.setVisibility(View.GONE);
					txtBat.setVisibility(View.GONE);
					tlBat.setVisibility(View.GONE);
					layMessage2.setVisibility(View.VISIBLE);
					if (arrayMessage[i].equals(""))
						txtMessage2.setText(getString(R.string.main_space_message));
					else
						txtMessage2.setText(arrayMessage[i]);

					setMessageDisplay(txtMessage2);

				} else {
					layDate.setVisibility(View.GONE);
					layMessage1.setVisibility(View.VISIBLE);
					if (arrayMessage[i].equals(""))
						txtMessage1.setText(getString(R.string.main_space_message));
					else
						txtMessage1.setText(arrayMessage[i]);
					setMessageDisplay(txtMessage1);
				}
				break;
			}
		}
	}

	private void setMessageDisplay(TextView txt) {
		if (memMessDisplay == 0) {
			blinkAnimation(txt, true);
		} else if (memMessDisplay == 1) {
			transRightAnimation(txt, true);
		} else {
			transLeftAnimation(txt, true);
		}
	}

	/**
	 * A 50 ms fade repeating in reverse without end makes the message flash until alarmStop, which
	 * clears the message's running animation.
	 */
	private void blinkAnimation(TextView txt, boolean isStart) {
		blinkAnim = new AlphaAnimation(0.0f, 1.0f);
		if (isStart) {
			blinkAnim.setDuration(50); // You can manage the blinking time with
										// this parameter
			blinkAnim.setStartOffset(20);
			blinkAnim.setRepeatMode(Animation.REVERSE);
			blinkAnim.setRepeatCount(Animation.INFINITE);
			txt.startAnimation(blinkAnim);
		} else {
			txt.clearAnimation();
		}
	}

	/**
	 * The offsets are fractions of the TextView's own width from getTextWidth, so the message
	 * moves from that far left to that far right over three seconds and starts again each time;
	 * setAnimation makes it start on the next draw.
	 */
	private void transRightAnimation(TextView txt, boolean isStart) {
		rightAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-getTextWidth(txt.getText().toString()),
				Animation.RELATIVE_TO_SELF,
				getTextWidth(txt.getText().toString()),
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		if (isStart) {
			rightAnim.setDuration(3000);
			rightAnim.setRepeatMode(Animation.RESTART);
			rightAnim.setRepeatCount(Animation.INFINITE);
			txt.setAnimation(rightAnim);
		} else {
			txt.clearAnimation();
		}
	}

	/**
	 * Mirror of transRightAnimation: the message moves from the right offset to the left offset.
	 */
	private void transLeftAnimation(TextView txt, boolean isStart) {
		leftAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				getTextWidth(txt.getText().toString()),
				Animation.RELATIVE_TO_SELF,
				-getTextWidth(txt.getText().toString()),
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		if (isStart) {
			leftAnim.setDuration(3000);
			leftAnim.setRepeatMode(Animation.RESTART);
			leftAnim.setRepeatCount(Animation.INFINITE);
			txt.setAnimation(leftAnim);
		} else {
			txt.clearAnimation();
		}
	}

	private void alarmStop() {
		// Undoes setAlarm: stops the sound and vibration, goes back to analog when setAlarm
		// switched the clock, and shows the row the message had replaced again. Each of the three
		// stop calls makes a new animation object and then clears the running one, so whichever
		// display mode was used ends.
		if (!alarmPath.equals("")) {
			mPlayer.stop();
		}
		if (isAlarmVib) {
			vib.cancel();
		}
		if (memoryDigital == 1) {
			memIsDigital = false;
			memoryDigital = 0;
			setAnalogDigitalClock();
		}

		if (memIsMessPosition) {
			layBat.setVisibility(View.VISIBLE);
			txtCharge.setVisibility(View.VISIBLE);
			txtBat.setVisibility(View.VISIBLE);
			tlBat.setVisibility(View.VISIBLE);
			layMessage2.setVisibility(View.GONE);
			txtMessage2.setText("");
			blinkAnimation(txtMessage2, false);
			transLeftAnimation(txtMessage2, false);
			transRightAnimation(txtMessage2, false);
		} else {
			layDate.setVisibility(View.VISIBLE);
			layMessage1.setVisibility(View.GONE);
			txtMessage1.setText("");
			blinkAnimation(txtMessage1, false);
			transLeftAnimation(txtMessage1, false);
			transRightAnimation(txtMessage1, false);
		}
	}

	public void musicPlay() {
		// Volume runs 0 to 100 and is scaled to the player's 0 to 1 range, so 70 gives 0.7;
		// STREAM_ALARM ties playback to the alarm volume. Failures in setDataSource or prepare are
		// only printed, and start is still called.
		Uri uri = Uri.parse(alarmPath);

		mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		mPlayer.setVolume(alarmVolume / (float) 100, alarmVolume / (float) 100);
		mPlayer.setLooping(true);

		try {
			mPlayer.setDataSource(this, uri);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mPlayer.start();

	}

	public void vibStart() {
		// Vibrates for 1,000,000 ms, about 16.7 minutes, unless alarmStop cancels it first.
		vib.vibrate(1000000);
	}

	public float getTextWidth(String text) {
		// Returns (half the screen width minus half the text width plus the text width) divided by
		// the screen width, for text measured at 40 dp. For a 1920 px width and text 400 px wide:
		// (960 - 200 + 400) / 1920, about 0.604.
		Paint paint = new Paint();
		paint.setTextSize(getPxFromDp(40f));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float len = ((float) (mWidth / 2)) - (bounds.width() / 2)
				+ bounds.width();
		len = len / mWidth;

		return len;
	}

	private int getPxFromDp(float dp) {
		// Truncates: a density of 3.0 turns 40 dp into 120 px, and 2.625 turns it into 105 px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (scale * dp);
	}

	// welcomeExit Listener
	private WelcomeDlg.OnExitListener welcomeListener = new WelcomeDlg.OnExitListener() {

		@Override
		public void welcomeExit(Boolean is) {
			// The snapshot must be taken before setAnalogDigitalClock below removes mMainView,
			// while it is still attached and sized.
			try {
				saveView(mMainView);
			} catch (IOException e) {
			}
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("IsFirst", true);
			editor.commit();
			setAnalogDigitalClock();
		}
	};

	// AlarmMenuDlg menuSelect Listener
	private AlarmMenuDlg.OnMenuSelectedListener menuListener = new AlarmMenuDlg.OnMenuSelectedListener() {

		@Override
		public void menuSelect(int menu) {
			// Choice 0 opens ScreenAlarmMain; any other value opens AlarmMain.
			if (menu == 0) {
				Intent i = new Intent(MainActivity.this, ScreenAlarmMain.class);
				startActivity(i);
			} else {
				Intent i = new Intent(MainActivity.this, AlarmMain.class);
				startActivity(i);
			}

		}
	};

	// Clock onSecondTick callback
	private Clock.OnClockTickListener tickListener = new Clock.OnClockTickListener() {

		@Override
		public void OnSecondTick(Boolean is) {
			getTime();
		}
	};
	
}
