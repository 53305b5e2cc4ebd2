/*
 * Runs one screen of a timed economy game. It loads five ratings, three unit counts and three
 * operation flags from SQLite tables through DBHelper, and onResume restores money, corruption and
 * popularity from the generalinfo row. A one-second Timer task then updates corruption and
 * popularity on its own thread and posts money changes, dialogs and labels back through uiHandler.
 * Rating edits build a pending price and popularity delta that button2 commits or button3 reverts;
 * touch listeners buy units, and onClick starts paid operations. onPause stops the timer and
 * writes everything back, and onResume must create myTimer before RecoverTimer, which schedules on
 * it without a null check.
 */
package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SBU extends Activity {
	private final String TAG = "SBU";

	/**
	 * Set to this in onCreate; used as the context for every AlertDialog, Intent and DBHelper
	 * lookup.
	 */
	private Context m_Context;

	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_Result;
	private RatingBar m_Rozvidka; /* Рейтингбар1 **/
	private RatingBar m_KontrRozvidka; /* Рейтингбар2 **/
	private RatingBar m_Terror; /* Рейтингбар3 **/
	private RatingBar m_Kryptografia; /* Рейтингбар4 **/
	private RatingBar m_Kadry; /* Рейтингбар5 **/

	/* Для Логіки */
	private final static Random rand = new Random();
	/**
	 * Drawn fresh in each CountryAttack call. It is subtracted from m_MONEY on every decline path,
	 * and also in onPause when a war dialog is still showing.
	 */
	private int costOurWin; /* Вартість відмови від війни **/
	/**
	 * Holds the first war dialog so the fight handler and onPause can dismiss it; it is nulled
	 * once dismissed.
	 */
	private Dialog m_newWar = null; /*
									 * Альєртдіалог для можливої починаючої війни
									 * *
									 */
	private Dialog m_confirmDialog = null;
	/**
	 * Set true on the timer thread when a war is rolled. The posted runnable reads it and opens
	 * CountryAttack, and every dialog outcome and onPause clear it again.
	 */
	private boolean underAttack = false;
	private TextView m_Riven_TV;

	private LinearLayout m_LNR;
	private LinearLayout m_DNR;
	private LinearLayout m_IGIL;

	/**
	 * Starting money. initStartData replaces it with the stored string, and the game-ending
	 * methods reset it to 1000.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000"); 
	/**
	 * Per-second income before corruption. It also scales the random war cost and the catastrophe
	 * damage, so its value sets the size of both.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Percentage that only grows in the shown code: per tick, offline, and when rating changes are
	 * committed. Every growth path caps it at 100.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound for the random part of per-tick corruption growth, and the per-second rate for
	 * offline growth in initStartData. It must stay at least 1, because Random.nextInt rejects a
	 * bound of zero.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 means no stored value has been loaded yet, and RecordMainData skips the popularity column
	 * while it still holds -1. Each timer tick clamps it to 0..100.
	 */
	private float m_POPULARITY = -1;

	private Button m_Okay;
	private Button m_Cancel;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;

	/**
	 * Null while the game is stopped. Each stop path cancels the timer and then nulls it, and each
	 * restart needs a new Timer, because a cancelled Timer cannot schedule again.
	 */
	private Timer myTimer; /* Основний таймер **/

	/**
	 * Set by initStartData when the measured offline time is negative or longer than 31,536,000
	 * seconds. Each timer tick that sees it set calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false; /*
											 * Ознака, що час пристрою було
											 * змінено (гравець програє)
											 */

	private final Handler uiHandler = new Handler(); /*
													 * Для оновлення UI з
													 * таймера
													 */

	private AdView mAdView = null;

	/**
	 * Builds the window and tabs, starts the ad, loads or seeds the sbu, sbutab and sbuterror
	 * tables, and only then attaches the rating listeners. Money, corruption and popularity are
	 * loaded later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on while this activity is visible, since the game advances every
		// second.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sbu);

		m_Context = this;
		
		// Any exception while setting up the ad nulls mAdView, so the lifecycle methods skip
		// pause, resume and destroy for it.
		try {
			if (Connectivity.isConnected(m_Context)) {

				Bundle extras = getIntent().getExtras();
				// Defaults to true when there are no extras. If extras exist but lack the key,
				// Bundle.getBoolean returns false, and the non-personalized branch runs.
				boolean PERSONALIZED = true;
				if (extras != null) {
					PERSONALIZED = extras.getBoolean("PERSONALIZED");
				}

				mAdView = (AdView) findViewById(R.id.adView);
				
				if (PERSONALIZED) {
					mAdView.loadAd(new AdRequest.Builder().build());
				} else {
					Bundle extras1 = new Bundle();
					// The npa extra asks AdMob for a non-personalized ad request.
					extras1.putString("npa", "1");
					mAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras1).build());
				}
				
			} else {
				// Offline, the ad view is removed from layout and mAdView stays null.
				findViewById(R.id.adView).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			mAdView = null;
		}

		TabHost host = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById must have setup called before tabs are added.
		host.setup();
		// Tab1
		TabHost.TabSpec spec = host.newTabSpec("tag1");
		spec.setIndicator(getResources().getString(R.string.keruvanya));
		spec.setContent(R.id.linearLayout);
		host.addTab(spec);

		// Tab2
		spec = host.newTabSpec("tag2");
		spec.setIndicator(getResources().getString(R.string.operatsii));
		spec.setContent(R.id.linearLayout2);
		host.addTab(spec);

		// Зробити першу вкладку активною.
		host.setCurrentTabByTag("tag1");

		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		m_Rozvidka = (RatingBar) findViewById(R.id.rating);
		m_KontrRozvidka = (RatingBar) findViewById(R.id.ratingBar6);
		m_Terror = (RatingBar) findViewById(R.id.ratingBar5);
		m_Kryptografia = (RatingBar) findViewById(R.id.ratingBar4);
		m_Kadry = (RatingBar) findViewById(R.id.ratingBar1);

		m_TV_Result = (TextView) findViewById(R.id.textView34);
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);

		m_AMOUNT_AGENT = (TextView) findViewById(R.id.m_AMOUNT_AGENT);
		m_AMOUNT_VIDDILENYA = (TextView) findViewById(R.id.m_AMOUNT_VIDDILENYA);
		m_AMOUNT_SHTAB = (TextView) findViewById(R.id.m_AMOUNT_SHTAB);

		m_Riven_TV = (TextView) findViewById(R.id.textView166);

		m_LNR = (LinearLayout) findViewById(R.id.linearsbu4);
		m_DNR = (LinearLayout) findViewById(R.id.linearsbu5);
		m_IGIL = (LinearLayout) findViewById(R.id.linearsbu6);

		AddTopButton();

		// The sbu table holds one row with the five ratings. When it is empty, m_FirstLaunch makes
		// initBD insert the field defaults instead of updating row id 1.
		Cursor m_cursor = DBHelper.getInstance(m_Context).getReadableDatabase()
				.query("sbu", null, null, null, null, null, null);

		if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()) {
			Log.e(TAG, "CURSOR");

			// The rating-change listeners are attached only further down, so these setRating calls
			// do not add to the pending price or popularity totals.
			m_Rating_Rozvidka = m_cursor.getFloat(m_cursor.getColumnIndex("rozvidka"));
			m_Rozvidka.setRating(m_Rating_Rozvidka);

			m_Rating_KontrRozvidka = m_cursor.getFloat(m_cursor.getColumnIndex("kontrrozvidka"));
			m_KontrRozvidka.setRating(m_Rating_KontrRozvidka);

			m_Rating_Terror = m_cursor.getFloat(m_cursor.getColumnIndex("terror"));
			m_Terror.setRating(m_Rating_Terror);

			m_Rating_Kryptografia = m_cursor.getFloat(m_cursor.getColumnIndex("kryptografia"));
			m_Kryptografia.setRating(m_Rating_Kryptografia);

			m_Rating_Kadry = m_cursor.getFloat(m_cursor.getColumnIndex("kadry"));
			m_Kadry.setRating(m_Rating_Kadry);
		} else {
			m_FirstLaunch = true;
			initBD();
		}

		if (m_cursor != null) {
			m_cursor.close();
		}

		// The sbutab row holds the unit counts. When the table is empty, the defaults 83738, 1869
		// and 12 are inserted and the labels keep their layout text; otherwise the stored counts
		// are shown as the name plus "(xN)".
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_cursor = db.query("sbutab", null, null, null, null, null, null);

		if (m_cursor != null && m_cursor.getCount() < 1 && !m_cursor.moveToFirst()) {
			Log.e(TAG, "CREATE DB BUILD");
			db.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("agent", m_AMOUNT_AGENT_INT);
				cv.put("viddilenya", m_AMOUNT_VIDDILENYA_INT);
				cv.put("shtab", m_AMOUNT_SHTAB_INT);
				db.insert("sbutab", null, cv);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else if (m_cursor != null && m_cursor.moveToFirst()) {
			Log.e(TAG, "DB NOT EMPTY");
			m_AMOUNT_AGENT_INT = m_cursor.getInt(m_cursor.getColumnIndex("agent"));
			m_AMOUNT_VIDDILENYA_INT = m_cursor.getInt(m_cursor.getColumnIndex("viddilenya"));
			m_AMOUNT_SHTAB_INT = m_cursor.getInt(m_cursor.getColumnIndex("shtab"));
			String s = getResources().getString(R.string.sbuagent) + "\n(x" + m_AMOUNT_AGENT_INT + ")";
			m_AMOUNT_AGENT.setText(s);
			s = getResources().getString(R.string.sbuviddilenya) + "\n(x" + m_AMOUNT_VIDDILENYA_INT + ")";
			m_AMOUNT_VIDDILENYA.setText(s);
			s = getResources().getString(R.string.sbushtab) + "\n(x" + m_AMOUNT_SHTAB_INT + ")";
			m_AMOUNT_SHTAB.setText(s);
		}

		if (m_cursor != null) {
			m_cursor.close();
		}

		// In the sbuterror row, a flag of 1 marks an operation already won and hides its panel. An
		// empty table gets a row of zeros, so the later updates on id 1 have a row to change.
		SQLiteDatabase db1 = DBHelper.getInstance(m_Context).getReadableDatabase();
		m_cursor = db1.query("sbuterror", null, null, null, null, null, null);

		if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()) {

			if (m_cursor.getInt(m_cursor.getColumnIndex("lnr")) == 1) {
				m_LNR.setVisibility(View.GONE);
			}
			if (m_cursor.getInt(m_cursor.getColumnIndex("dnr")) == 1) {
				m_DNR.setVisibility(View.GONE);
			}
			if (m_cursor.getInt(m_cursor.getColumnIndex("igil")) == 1) {
				m_IGIL.setVisibility(View.GONE);
			}
		} else {
			db1.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("lnr", 0);
				cv.put("dnr", 0);
				cv.put("igil", 0);
				db1.insert("sbuterror", null, cv);
				db1.setTransactionSuccessful();
			} finally {
				db1.endTransaction();
			}
		}

		if (m_cursor != null) {
			m_cursor.close();
		}

		// The commit and cancel controls stay hidden until some rating changes.
		HideMenuLower(true);

		TopSportMenu();

		// Each change adds (old - new) * cost to the int m_PRICE_CHANGES, with += narrowing the
		// float product. Raising the rating therefore costs money and lowering it refunds money:
		// 1.5 to 2.0 gives (1.5 - 2.0) * 42800 = -21400, shown in red.
		m_Rozvidka.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Rozvidka - rating) * m_Cost_Rozvidka;

				// Popularity moves 0.4 per rating point in the same direction as the rating, so
				// +0.5 stars gives +0.2.
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Rozvidka);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));// #93CE93 - зеленый
				} else {
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));// #DF8686 - красный
				}
				DecimalFormat decimalFormat = new DecimalFormat("#,###");
				String s = decimalFormat.format(m_PRICE_CHANGES);

				m_TV_Result.setText(s);

				// The new rating becomes the baseline for the next change, while the totals keep
				// accumulating until onClickBottom resets them.
				m_Rating_Rozvidka = m_Rozvidka.getRating();
				HideMenuLower(false);
			}
		});

		// Same accounting, at 35300 per rating point.
		m_KontrRozvidka.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_KontrRozvidka - rating) * m_Cost_KontrRozvidka;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_KontrRozvidka);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));// #93CE93 - зеленый
				} else {
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));// #DF8686 - красный
				}
				DecimalFormat decimalFormat = new DecimalFormat("#,###");
				String s = decimalFormat.format(m_PRICE_CHANGES);

				m_TV_Result.setText(s);

				m_Rating_KontrRozvidka = m_KontrRozvidka.getRating();
				HideMenuLower(false);
			}
		});

		// Same accounting, at 73500 per rating point.
		m_Terror.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Terror - rating) * m_Cost_Terror;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Terror);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));// #93CE93 - зеленый
				} else {
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));// #DF8686 - красный
				}
				DecimalFormat decimalFormat = new DecimalFormat("#,###");
				String s = decimalFormat.format(m_PRICE_CHANGES);
				m_TV_Result.setText(s);
				m_Rating_Terror = m_Terror.getRating();
				HideMenuLower(false);
			}
		});

		// Same accounting, at 21300 per rating point.
		m_Kryptografia.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Kryptografia - rating) * m_Cost_Kryptografia;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Kryptografia);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));// #93CE93 - зеленый
				} else {
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));// #DF8686 - красный
				}
				DecimalFormat decimalFormat = new DecimalFormat("#,###");
				String s = decimalFormat.format(m_PRICE_CHANGES);
				m_TV_Result.setText(s);
				m_Rating_Kryptografia = m_Kryptografia.getRating();
				HideMenuLower(false);
			}
		});

		// Same accounting, at 43200 per rating point.
		m_Kadry.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Kadry - rating) * m_Cost_Kadry;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Kadry);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));// #93CE93 - зеленый
				} else {
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));// #DF8686 - красный
				}
				DecimalFormat decimalFormat = new DecimalFormat("#,###");
				String s = decimalFormat.format(m_PRICE_CHANGES);
				m_TV_Result.setText(s);
				m_Rating_Kadry = m_Kadry.getRating();
				HideMenuLower(false);
			}
		});

	}

	/**
	 * Shows the win dialog. The restart button stops the timer, closes the helper before deleting
	 * the DBUSA database, and relaunches the app's launch activity with CLEAR_TOP. The continue
	 * button does nothing, so the timer keeps running.
	 */
	private void UserWin() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(getResources().getString(R.string.PEREMOHA));
		alertbox.setMessage(getResources().getString(R.string.MsgPEREMOHA));

		alertbox.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (myTimer != null) {
					myTimer.cancel();
				}
				myTimer = null;

				// The helper is closed before deleteDatabase so the file is no longer held open
				// while it is removed.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertbox.show();
	}

	/**
	 * Ends the game at once: the timer is stopped, the database is deleted and the fields are
	 * reset to their starting values, with popularity at 50, all before the dialog appears. Both
	 * the button and cancelling the dialog relaunch the app.
	 */
	private void UserLose() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(getResources().getString(R.string.PROGRASH));
		alertbox.setMessage(getResources().getString(R.string.MsgPROGRASH));

		alertbox.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.show();

	}

	/**
	 * Same ending as UserLose, with the VBYLY message. It is reached when the timer rolls a
	 * president death.
	 */
	private void UserPresidentDied() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(getResources().getString(R.string.PROGRASH));
		alertbox.setMessage(getResources().getString(R.string.VBYLY));

		alertbox.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.show();

	}

	/**
	 * Same ending as UserLose, with the presidentlie message. It is reached when m_StatusPlayer
	 * was set by an implausible offline time.
	 */
	private void PresidentLie() {

		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(getResources().getString(R.string.PROGRASH));
		alertbox.setMessage(getResources().getString(R.string.presidentlie));

		alertbox.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.show();

	}

	/**
	 * Same ending as UserLose, with the warlose message. It is reached when a fought war is lost.
	 */
	private void UserLoseWAR() {

		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(getResources().getString(R.string.PROGRASH));
		alertbox.setMessage(getResources().getString(R.string.warlose));

		alertbox.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		alertbox.show();

	}

	/*
	 * Диалог сообщающий о начале войны и рисками для нас
	 */
	private void CountryAttack(final int chance, final String CountryName) {
		// Stops the tick loop while the war dialogs are up. Every path except a lost fight later
		// creates a new Timer and calls RecoverTimer, and a lost fight ends the game through
		// UserLoseWAR.
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
		alertbox.setTitle(CountryName);
		alertbox.setMessage(getResources().getString(R.string.panprezident) + CountryName
				+ getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));


		// nextInt((int)(m_PLUSPLUS * 60)) plus m_PLUSPLUS * 20, truncated to int; with m_PLUSPLUS
		// = 1 the cost is 20..79. It needs m_PLUSPLUS * 60 of at least 1, or nextInt throws.
		costOurWin = (int) (rand.nextInt((int) (m_PLUSPLUS * 60)) + m_PLUSPLUS * 20);

		String MONEYNEGATIVE = getResources().getString(R.string.zaplatyty) + costOurWin;
		// The fight button only opens a confirmation dialog. In that dialog the positive button
		// ("ni", minus the cost) pays and declines, and the negative button ("tak") fights.
		alertbox.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The first dialog is dismissed and nulled, so onPause finds only the confirmation
				// dialog showing.
				if (m_newWar != null) {
					m_newWar.dismiss();
					m_newWar = null;
				}

				AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
				alertbox.setTitle(getResources().getString(R.string.vyvpevneni));
				alertbox.setMessage(getResources().getString(R.string.risk1));

				String negativeString = getResources().getString(R.string.ni) + ", -" + costOurWin;
				alertbox.setPositiveButton(negativeString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Declining costs costOurWin plus 0.00..0.99 popularity, floored at 0.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

						float ver = rand.nextInt(100) / 100.0f; /* Минус рейтинг за отказ от игры */

						if (m_POPULARITY - ver < 0) {
							m_POPULARITY = 0;
						} else {
							m_POPULARITY -= ver;
						}

						underAttack = false;

						// CountryAttack nulled the timer, so a new one is created before
						// RecoverTimer schedules on it.
						if (myTimer == null) {
							myTimer = new Timer();
						}
						RecoverTimer();

					}
				});
				
				alertbox.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						/* Шанс выигрыша */
						if (rand.nextInt(100) <= chance) {
							// A win adds 0.00..1.99 popularity, capped at 100.
							m_POPULARITY += rand.nextInt(200) / 100f;
							
							if (m_POPULARITY > 100) {
								m_POPULARITY = 100;
							}
							
							AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
							alertbox.setTitle(getResources().getString(R.string.win));
							alertbox.setMessage(getResources().getString(R.string.youwin));
							underAttack = false;
							if (myTimer == null) {
								myTimer = new Timer();
							}
							alertbox.show();
							RecoverTimer();
						} else {
							/* Если проигрыш */

							float ver = rand.nextInt(3);

							if (m_POPULARITY - ver < 0) {
								m_POPULARITY = 0;
							} else {
								m_POPULARITY -= ver;
							}

							underAttack = false;
							UserLoseWAR();
						}

					}
				});

				// Backing out of the confirmation counts as declining: the same cost and
				// popularity drop apply, and the loop restarts.
				alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

						float ver = rand.nextInt(100) / 100.0f; /* Минус рейтинг за отказ от игры */

						if (m_POPULARITY - ver < 0) {
							m_POPULARITY = 0;
						} else {
							m_POPULARITY -= ver;
						}

						underAttack = false;
						if (myTimer == null) {
							myTimer = new Timer();
						}

						RecoverTimer();

					}
				});

				// Stored so onPause can tell the confirmation is showing, charge costOurWin and
				// dismiss it.
				m_confirmDialog = alertbox.show();

			}
		});
		// Paying straight from the first dialog follows the same steps as declining in the
		// confirmation.
		alertbox.setNegativeButton(MONEYNEGATIVE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

				float ver = rand.nextInt(100) / 100.0f; /* Минус рейтинг за отказ от игры */

				if (m_POPULARITY - ver < 0) {
					m_POPULARITY = 0;
				} else {
					m_POPULARITY -= ver;
				}

				underAttack = false;

				if (myTimer == null) {
					myTimer = new Timer();
				}

				RecoverTimer();

			}

		});

		// Cancelling the first dialog also counts as paying.
		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

				float ver = rand.nextInt(100) / 100.0f; /* Минус рейтинг за отказ от игры */

				if (m_POPULARITY - ver < 0) {
					m_POPULARITY = 0;
				} else {
					m_POPULARITY -= ver;
				}

				underAttack = false;

				if (myTimer == null) {
					myTimer = new Timer();
				}

				RecoverTimer();

			}
		});

		m_newWar = alertbox.show();

	}

	/**
	 * Removing every pending callback stops queued tick runnables from touching views after
	 * destroy.
	 */
	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}

		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Cancelling the timer first keeps further ticks from being scheduled while the state is
	 * saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (myTimer != null) {
			myTimer.cancel();
		}

		myTimer = null;

		if (mAdView != null) {
			mAdView.pause();
		}

		// Leaving during a war charges costOurWin once if either war dialog is still up, with no
		// popularity drop, then clears the attack state and dismisses both dialogs.
		if (underAttack) {

			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			underAttack = false;

			if (m_newWar != null) {
				m_newWar.dismiss();
				m_newWar = null;
			}

			if (m_confirmDialog != null) {
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		// generalinfo gets money, corruption and popularity plus the wall-clock time; sbutab gets
		// the unit counts.
		RecordMainData();
		
		RecodDataSBU();
		Log.e(TAG, "ONPAUSE");
	}

	/**
	 * onPause cancelled the old Timer, and a cancelled Timer cannot be reused, so a new one is
	 * built. initStartData applies the offline earnings before the first tick.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mAdView != null) {
			mAdView.resume();
		}

		myTimer = new Timer();
		initStartData();

		/* Перезапускаем таймер */
		RecoverTimer();

	}

	/*
	 * Перезапускаем таймер
	 */
	private void RecoverTimer() {

		// Runs every 1000 ms on the Timer's own thread, with the first run at once. It computes
		// corruption, popularity and random events there, then posts money changes, dialogs and
		// labels to uiHandler.
		myTimer.schedule(new TimerTask() { /* Расчеты и проверки каждую секунду **/
					@Override
					public void run() {

						/* Рост коррупции */
						
						long time5;
						// These hold the measured duration in milliseconds of each phase, for the
						// log only.
						long time6 = 0;
						long time7 = 0;
						long time8 = 0;
						long time9 = 0;
						
						time5 = System.currentTimeMillis();
						// The growth is (35 + nextInt(Koff)) / 10000 points. With Koff = 200 that
						// is 0.0035..0.0234 per tick.
						float varkorr = (35 + rand.nextInt(m_CORRUPTIONKoff)) / 10000.0f;
						Log.e(TAG, "m_CORRUPTIONKoff = "+m_CORRUPTIONKoff);
						if (m_CORRUPTION + varkorr <= 100) {
							m_CORRUPTION += varkorr;
						} else {
							m_CORRUPTION = 100;
						}

						/* THE EARNING (работа с деньгами в зависимости от коррупции) */
						float moneyWithKcorruptionFloat = (100 - m_CORRUPTION) / 100 * m_PLUSPLUS;
						final BigDecimal income = new BigDecimal(Float.toString(moneyWithKcorruptionFloat));

						/* Отнимание очков рейтинга за 1 секунду */
						m_POPULARITY -= 0.0015F;

						Log.e(TAG, "m_POPULARITY = "+m_POPULARITY);
						
						if (m_POPULARITY > 100) {
							m_POPULARITY = 100;
						} else if (m_POPULARITY < 0) {
							m_POPULARITY = 0;
						}
						
						
						DecimalFormat decimalFormatMoney = new DecimalFormat("#,###.00");

						// The label shows m_MONEY plus income because m_MONEY itself only grows
						// later, inside the posted runnable, so the text matches once that post
						// runs.
						final String moneyAfterUpdate = decimalFormatMoney.format(m_MONEY.add(income)) + " (+"
								+ String.format("%.02f", m_PLUSPLUS) + ")";

						final String corruptionAfterUpdate = String.format("%.01f", m_CORRUPTION) + "%";
						final String populatiryAfterUpdate = String.format("%.01f", m_POPULARITY) + "%";

						time5 = System.currentTimeMillis() - time5;
						Log.e(TAG, "time5 = "+time5);
						

						/* Вероятность техногенной катастрофы 0.6% вероятность */
						time6 = System.currentTimeMillis();
						
						// Values 0..5 of 1000 trigger a catastrophe, a 6-in-1000 chance per tick.
						final int ChanceTechnogenKatastroph = rand.nextInt(1000);
						
						Log.e(TAG, "ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph);
						
						boolean TECHNOGENstatus = false;
						final int IDCity;
						final int IDTechSituation;
						final int PEOPLE;
						final int PEOPLEPovrezhdeno;
						final int COST;

						if (ChanceTechnogenKatastroph < 6) {
							// Indexes into MyApplication's city and situation arrays. Deaths are
							// 0..99, injuries 0..499 and damage 0..(int)(m_PLUSPLUS * 30) - 1,
							// which needs m_PLUSPLUS * 30 of at least 1.
							IDCity = rand.nextInt(MyApplication.m_City.length);
							IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
							PEOPLE = rand.nextInt(100);
							PEOPLEPovrezhdeno = rand.nextInt(500);
							COST = rand.nextInt((int) (m_PLUSPLUS * 30));
							TECHNOGENstatus = true;
						} else { /* Не случилось */
							// Every branch must assign these finals so the runnable can capture
							// them.
							IDCity = 0;
							IDTechSituation = 0;
							PEOPLE = 0;
							PEOPLEPovrezhdeno = 0;
							COST = 0;
						}
						
						time6 = System.currentTimeMillis() - time6;
						
						Log.e(TAG, "time6 = "+time6);
						
						time7 = System.currentTimeMillis();

						/* Вероятность войны (0,18%) */
						final int ChanceWAR = rand.nextInt(5000);

						Log.e(TAG, "ChanceWAR = "+ChanceWAR + " underAttack = "+underAttack);
						
						final int win;
						final String nameCountryWarWithUs ;

						if (ChanceWAR < 9) {
							WAR War = new WAR(m_Context);
							boolean statusCountry = War.isCountryOnMap();
							Log.e(TAG, "statusCountry = "+statusCountry);
							if (statusCountry) {
								win = War.getChanceWin();
								nameCountryWarWithUs = War.returnCountryName();
								underAttack = true;
							} else {
								win = 0;
								nameCountryWarWithUs = "";
							}
						} else {
							win = 0;
							nameCountryWarWithUs = "";
						}

						// A win is recorded only while userWin is empty and popularity is above
						// 99. The inserted row stops later wins until the database is deleted on
						// restart.
						SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
						Cursor c = db.query("userWin", null, null, null, null, null, null);
						boolean userWin = false;

						if (c != null && c.getCount() < 1 && !c.moveToFirst()) {
							if (m_POPULARITY > 99) {
								userWin = true;
							}

							if (userWin) {
								db.beginTransaction();
								try {
									ContentValues cv = new ContentValues();
									cv.put("win", 0);
									db.insert("userWin", null, cv);
									db.setTransactionSuccessful();
								} finally {
									db.endTransaction();
								}
							}
						}

						if (c != null) {
							c.close();
						}
						
						time7 = System.currentTimeMillis() - time7;
						
						Log.e(TAG, "time7 = "+time7);
						time8 = System.currentTimeMillis();

						
						boolean userLose = false;
						
						
						// At popularity 30 or below, the loss chance per tick is (40 - popularity)
						// in 1000: 10 in 1000 at 30, and 40 in 1000 at 0.
						if (m_POPULARITY <= 30) {
							final int ChanceLoseGame = rand.nextInt(1000);
							if (ChanceLoseGame < (40-m_POPULARITY)) {			
								userLose = true;
							}
						}
						
						
						
						time8 = System.currentTimeMillis() - time8;
						
						Log.e(TAG, "time8 = "+time8);
						
						time9 = System.currentTimeMillis();
						
						final boolean Status;

						// When the first police row has a president value below 0.5, there is a
						// 50-in-1000 chance per tick of the president-died ending. No row means no
						// risk.
						SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
						Cursor m_cursor = m_cursorDB.query("police", null, null, null, null, null, null);

						if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()) {

							Log.e(TAG, "m_cursorDB.getFloatPresident = "+m_cursor.getFloat(m_cursor.getColumnIndex("president")));
							
							if (m_cursor.getFloat(m_cursor.getColumnIndex("president")) < 0.5) {
								
								final int ChancePresidentDied = rand.nextInt(1000);
								Log.e(TAG, "ChancePresidentDied = "+ChancePresidentDied);
								
								if (ChancePresidentDied < 50) {
									Status = true;
								} else  {
									Status = false;
								}
								
								
								
							} else {
								Status = false;
							}
						} else {
							Status = false;
						}

						if (m_cursor != null) {
							m_cursor.close();
						}
						
						
						time9 = System.currentTimeMillis() - time9;
						
						Log.e(TAG, "time9 = "+time9);
						

						
						// Copies into finals so the anonymous Runnable can read them.
						final boolean Win = userWin;
						final boolean Lose = userLose;
						final boolean TheEnd = TECHNOGENstatus;
						final boolean PresidentDied = Status;
						final int IDWin = win;
						final String CountryName = nameCountryWarWithUs;
						final int IDCity1 = IDCity;
						final int IDTechSituation1 = IDTechSituation;
						final int PEOPLE1 = PEOPLE;
						final int PEOPLEPovrezhdeno1 = PEOPLEPovrezhdeno;
						final int COST1 = COST;

						/* Обновление UI в главном потоке */
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								// The income is added here, after the label text was already built
								// with it included.
								m_MONEY = m_MONEY.add(income);
								
								/* Действия в зависимости от статуса  (winner and looser) */
								if (Win) {
									UserWin();
								} else if (Lose) {
									UserLose();
								} else if (PresidentDied) {
									UserPresidentDied();
								} else if (TheEnd) {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[(IDCity1)]);
									alertbox.setMessage(MyApplication.m_TechSituation[(IDTechSituation1)] + getResources().getString(R.string.inthe)
											+ MyApplication.m_City[(IDCity1)] + getResources().getString(R.string.zabralazhytya) + PEOPLE1
											+ getResources().getString(R.string.cholovikpostrazdalo) + PEOPLEPovrezhdeno1 + "\n"
											+ getResources().getString(R.string.zbytkyskladaut) + COST1);
									alertbox.show();
									// The damage is charged after the dialog is shown, with no
									// check against the balance.
									m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(COST1)));
								}

								// The warning icons appear at 50% corruption and at 30% popularity
								// or lower. onClick opens their explanation dialogs.
								if (m_CORRUPTION >= 50) {
									m_warningCorruption.setVisibility(View.VISIBLE); /* Отобразить лого */
								} else {
									m_warningCorruption.setVisibility(View.GONE); /* Убрать лого */
								}

								if (m_POPULARITY <= 30) {
									m_warningPopuplarity.setVisibility(View.VISIBLE); /* Отобразить лого */
								} else {
									m_warningPopuplarity.setVisibility(View.GONE); /* Убрать лого */
								}

								m_TV_Money.setText(moneyAfterUpdate);
								m_TV_Corruption.setText(corruptionAfterUpdate);
								m_TV_Popularity.setText(populatiryAfterUpdate);

								// The flag is checked every tick. PresidentLie cancels the timer,
								// so it stops further ticks.
								if (m_StatusPlayer == true) {
									PresidentLie();
								}

								// underAttack is set on the timer thread and read here on the UI
								// thread. CountryAttack cancels the timer, so no further
								// ticks run until one of its dialog paths creates a new Timer and
								// calls RecoverTimer.
								if (underAttack) {
									CountryAttack(IDWin, CountryName);
								}
							}
						});

					}
				}, 0, 1000);

	}

	/* Сохранение основных данных */
	private void RecordMainData() {
		// Updates only row id 1 and never inserts, so the row must already exist. Money is stored
		// as the BigDecimal's string to keep its exact value.
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("money", m_MONEY.toString());
			cv.put("plusplus", m_PLUSPLUS);
			cv.put("corruption", m_CORRUPTION);
			cv.put("korrkoff", m_CORRUPTIONKoff);

			// While m_POPULARITY is still -1, because nothing was loaded, the stored popularity is
			// left as it was.
			if (m_POPULARITY != -1) {
				cv.put("popularity", m_POPULARITY);
			}

			// This timestamp is what initStartData subtracts to find the offline time.
			cv.put("second", System.currentTimeMillis());
			db.update("generalinfo", cv, "id = " + 1, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * With no generalinfo row, the fields keep their defaults and popularity stays -1.
	 */
	private void initStartData() {

		long resultSecond;

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor c = db.query("generalinfo", null, null, null, null, null, null);

		if (c != null && c.getCount() > 0 && c.moveToFirst()) {

			m_MONEY = new BigDecimal(c.getString(c.getColumnIndex("money")));
			m_PLUSPLUS = c.getFloat(c.getColumnIndex("plusplus"));
			m_CORRUPTION = c.getFloat(c.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) c.getFloat(c.getColumnIndex("korrkoff"));
			m_POPULARITY = c.getFloat(c.getColumnIndex("popularity"));

			String second = c.getString(c.getColumnIndex("second"));

			long TimeStopped = Long.parseLong(second);
			// Milliseconds are divided down to whole seconds, dropping any fraction.
			resultSecond = (System.currentTimeMillis() - TimeStopped) / 1000;

			Log.e(TAG, "resultSecond = "+resultSecond);
			
			
			// 31,536,000 seconds is 365 days. An offline time outside 0..365 days sets the flag,
			// but the accrual below is still applied.
			if (resultSecond < 0 || resultSecond > 31536000) {
				m_StatusPlayer = true;
			}

			// Offline corruption is Koff / 10000 per second, capped at 100. With Koff = 200, an
			// hour adds 72 points.
			m_CORRUPTION += m_CORRUPTIONKoff / 10000f * resultSecond;

			if (m_CORRUPTION > 100) {
				m_CORRUPTION = 100;
			}

			// Offline income is m_PLUSPLUS * seconds truncated to long, times 0.75, times the
			// non-corrupt share. With m_PLUSPLUS = 2, 3600 s and 40% corruption: 7200 * 0.75 * 0.6
			// = 3240.
			long moneyWithoutKcorruption = (long) (m_PLUSPLUS * resultSecond);
			float moneyWithKcorruptionFloat;

			// Above 85% the share is (115 - corruption) / 100, so at 90% it is 0.25 rather than
			// 0.10, and at 100% it is 0.15.
			if (m_CORRUPTION > 85) {
				moneyWithKcorruptionFloat = (float) (((115 - m_CORRUPTION) / 100) * (moneyWithoutKcorruption * 0.75));
			} else {
				moneyWithKcorruptionFloat = (float) (((100 - m_CORRUPTION) / 100) * (moneyWithoutKcorruption * 0.75));
			}

			Log.e(TAG, "MoneyWithKcorruption = "+moneyWithKcorruptionFloat + "m_CORRUPTION = "+m_CORRUPTION+"resultSecond = "+resultSecond);

			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyWithKcorruptionFloat)));

		}

		if (c != null) {
			c.close();
		}
	}

	/**
	 * Handles clicks by view id: the two warning icons, the three operation panels and the three
	 * stat labels.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView2:
			AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
			alertbox.setMessage(getResources().getString(R.string.korruptionlevel));

			alertbox.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This button opens the Police activity.
					Intent intent = new Intent(m_Context, Police.class);
					startActivity(intent);
				}
			});
			alertbox.show();

			break;

		case R.id.imageView4:

			AlertDialog.Builder alertbox1 = new AlertDialog.Builder(m_Context);
			// Popularity is appended as the raw float, not as a formatted percentage.
			alertbox1.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY
					+ getResources().getString(R.string.popularityright));
			alertbox1.show();
			break;

		case R.id.linearsbu4:

			AlertDialog.Builder alertboxLNR = new AlertDialog.Builder(m_Context);
			alertboxLNR.setTitle(getResources().getString(R.string.lnrtitle));

			// The base chance is the truncated rating sum * 30 / 40. The default ratings sum to
			// 10, giving 7.
			float CHANCELNR = (int) ((m_Rating_Rozvidka + m_Rating_KontrRozvidka + m_Rating_Terror + m_Rating_Kryptografia + m_Rating_Kadry) * 30 / 40f);

			// The bonus counts only units beyond the starting counts, at 0.15 per agent, 0.5 per
			// viddilenya and 1 per shtab. 20 extra agents plus 10 extra shtab add 3 + 10 = 13.
			int CHANCETERROR = (int) (0.15f * (m_AMOUNT_AGENT_INT - 83738) + 0.5f * (m_AMOUNT_VIDDILENYA_INT - 1869) + 1f
					* (m_AMOUNT_SHTAB_INT - 12));

			CHANCELNR = CHANCETERROR + CHANCELNR;

			if (CHANCELNR > 100) {
				CHANCELNR = 100;
			}

			alertboxLNR.setMessage(getResources().getString(R.string.lnrmessage)
					+ getResources().getString(R.string.terrchance) + CHANCELNR + "%");

			final float lnrChance = CHANCELNR;

			alertboxLNR.setPositiveButton(getResources().getString(R.string.startoperation),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Costs 350,000,000, and the balance left must stay strictly above
							// zero.
							BigDecimal costMin = m_MONEY.add(new BigDecimal("-350000000"));

							if (costMin.compareTo(BigDecimal.ZERO) > 0) {
								m_MONEY = costMin;
								// randomChance is 1..100 and success needs chance > randomChance,
								// so a chance of 7 succeeds 6 times in 100 and a capped 100
								// succeeds 99 times in 100.
								int randomChance = rand.nextInt(100) + 1;

								if (lnrChance > randomChance) {

									// Popularity is not capped here; the next tick clamps it to
									// 100.
									m_POPULARITY += 5;

									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrwin));
									alertbox.show();

									// Hiding the panel and setting the flag in sbuterror keeps
									// this operation hidden on the next onCreate too.
									m_LNR.setVisibility(View.GONE);
									SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
									db.beginTransaction();
									try {
										ContentValues cv = new ContentValues();
										cv.put("lnr", 1);
										db.update("sbuterror", cv, "id = " + 1, null);
										db.setTransactionSuccessful();
									} finally {
										db.endTransaction();
									}

								} else {

									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrlose));
									alertbox.show();

								}
							} else {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.show();
								// Any pending rating edits are reverted to the stored ratings.
								CancelChange();
							}

						}
					});
			alertboxLNR.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertboxLNR.show();

			break;

		case R.id.linearsbu5:

			AlertDialog.Builder alertboxDNR = new AlertDialog.Builder(m_Context);
			alertboxDNR.setTitle(getResources().getString(R.string.dnrtitle));

			// Same base as the LNR operation.
			float CHANCEDNR = (int) ((m_Rating_Rozvidka + m_Rating_KontrRozvidka + m_Rating_Terror + m_Rating_Kryptografia + m_Rating_Kadry) * 30 / 40f);

			// Half-weight unit bonus: 0.08, 0.25 and 0.5 per extra unit.
			int CHANCETERRORDNR = (int) (0.08f * (m_AMOUNT_AGENT_INT - 83738) + 0.25f * (m_AMOUNT_VIDDILENYA_INT - 1869) + 0.5f
					* (m_AMOUNT_SHTAB_INT - 12));

			CHANCEDNR = CHANCETERRORDNR + CHANCEDNR;

			if (CHANCEDNR > 100) {
				CHANCEDNR = 100;
			}

			alertboxDNR.setMessage(getResources().getString(R.string.dnrmessage)
					+ getResources().getString(R.string.terrchance) + CHANCEDNR + "%");

			final float dnrDNR = CHANCEDNR;

			alertboxDNR.setPositiveButton(getResources().getString(R.string.startoperation),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Costs 500,000,000, and a success adds 10 popularity.
							BigDecimal costMin = m_MONEY.add(new BigDecimal("-500000000"));

							if (costMin.compareTo(BigDecimal.ZERO) > 0) {
								m_MONEY = costMin;
								int randomChance = rand.nextInt(100) + 1;

								if (dnrDNR > randomChance) {

									m_POPULARITY += 10;

									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrwin));
									alertbox.show();

									m_DNR.setVisibility(View.GONE);
									SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
									db.beginTransaction();
									try {
										ContentValues cv = new ContentValues();
										cv.put("dnr", 1);
										db.update("sbuterror", cv, "id = " + 1, null);
										db.setTransactionSuccessful();
									} finally {
										db.endTransaction();
									}

								} else {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrlose));
									alertbox.show();
								}
							} else {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.show();
								CancelChange();
							}

						}
					});

			alertboxDNR.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertboxDNR.show();

			break;

		case R.id.linearsbu6:

			AlertDialog.Builder alertboxIGIL = new AlertDialog.Builder(m_Context);
			alertboxIGIL.setTitle(getResources().getString(R.string.igiltitle));

			// Same base as the LNR operation.
			float CHANCEIGIL = (int) ((m_Rating_Rozvidka + m_Rating_KontrRozvidka + m_Rating_Terror + m_Rating_Kryptografia + m_Rating_Kadry) * 30 / 40f);

			// The smallest unit bonus, 0.02, 0.06 and 0.1 per extra unit, truncated before it is
			// added.
			CHANCEIGIL += (int) (0.02f * (m_AMOUNT_AGENT_INT - 83738) + 0.06f * (m_AMOUNT_VIDDILENYA_INT - 1869) + 0.1f
					* (m_AMOUNT_SHTAB_INT - 12));

			if (CHANCEIGIL > 100) {
				CHANCEIGIL = 100;
			}

			alertboxIGIL.setMessage(getResources().getString(R.string.igilmessage)
					+ getResources().getString(R.string.terrchance) + CHANCEIGIL + "%");

			final float igilCHANCE = CHANCEIGIL;

			alertboxIGIL.setPositiveButton(getResources().getString(R.string.startoperation),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Costs 1,000,000,000, and a success adds 15 popularity.
							BigDecimal costMin = m_MONEY.add(new BigDecimal("-1000000000"));

							if (costMin.compareTo(BigDecimal.ZERO) > 0) {
								m_MONEY = costMin;
								int randomChance = rand.nextInt(100) + 1;

								if (igilCHANCE > randomChance) {
									m_POPULARITY += 15;
									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrwin));
									alertbox.show();
									m_IGIL.setVisibility(View.GONE);
									SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
									db.beginTransaction();
									try {
										ContentValues cv = new ContentValues();
										cv.put("igil", 1);
										db.update("sbuterror", cv, "id = " + 1, null);
										db.setTransactionSuccessful();
									} finally {
										db.endTransaction();
									}
								} else {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
									alertbox.setMessage(getResources().getString(R.string.terrlose));
									alertbox.show();
								}
							} else {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.show();
								CancelChange();
							}

						}
					});
			alertboxIGIL.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alertboxIGIL.show();

			break;

		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:

			// Any of the three stat labels opens one summary: money, income, corruption and
			// popularity, each colored through Html markup.
			final AlertDialog.Builder alertbox2 = new AlertDialog.Builder(m_Context);
			DecimalFormat decimalFormatMoney = new DecimalFormat("#,###.00");

			alertbox2.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + decimalFormatMoney.format(m_MONEY) +"</font>"+" - "
					+ getResources().getString(R.string.newfaq1) + "<br>" + "<font color=\"#93CE93\">"
					+ String.format("%.02f", m_PLUSPLUS) +"</font> " + getResources().getString(R.string.faq2) + "<br>"
					+ "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION)+"%"+"</font>"+" - " + getResources().getString(R.string.newfaq2)
					+ "<br>" +"<font color=\"#6EAAAA\">"+ String.format("%.01f", m_POPULARITY) + "%</font>"+" - "
					+ getResources().getString(R.string.newfaq3)));
			alertbox2.show();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen, then opens MainActivity as a new start.
		super.onBackPressed();
		Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * The starting ratings, which sum to 10. On first launch initBD stores them as the sbu row.
	 */
	private float m_Rating_Rozvidka = 1.5f;
	private float m_Rating_KontrRozvidka = 2.0f;
	private float m_Rating_Terror = 2.5f;
	private float m_Rating_Kryptografia = 1.5f;
	private float m_Rating_Kadry = 2.5f;

	/**
	 * The pending money delta from rating edits not yet committed: positive is a refund, negative
	 * a cost. onClickBottom zeroes it.
	 */
	private int m_PRICE_CHANGES = 0;
	/**
	 * Popularity per rating point, for the pending popularity delta.
	 */
	private float m_POPULARITY_FOR_RATING = 0.4f;
	private float m_POPULARITY_CHANGES = 0;

	/**
	 * Price per rating point for each bar, used by its listener.
	 */
	private final float m_Cost_Rozvidka = 42800;
	private final float m_Cost_KontrRozvidka = 35300;
	private final float m_Cost_Terror = 73500;
	private final float m_Cost_Kryptografia = 21300;
	private final float m_Cost_Kadry = 43200;

	/**
	 * Set when the sbu table was empty. It makes the next initBD insert a row and then clears
	 * itself.
	 */
	private boolean m_FirstLaunch = false;

	/**
	 * Writes the five current ratings, inserting on first launch and updating row id 1 otherwise,
	 * inside one transaction.
	 */
	private void initBD() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("rozvidka", m_Rating_Rozvidka);
			cv.put("kontrrozvidka", m_Rating_KontrRozvidka);
			cv.put("terror", m_Rating_Terror);
			cv.put("kryptografia", m_Rating_Kryptografia);
			cv.put("kadry", m_Rating_Kadry);

			if (m_FirstLaunch) {
				db.insert("sbu", null, cv);
				m_FirstLaunch = false;
			} else {
				db.update("sbu", cv, "id = " + 1, null);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * true hides the commit and cancel buttons and the pending total, and false shows them.
	 */
	private void HideMenuLower(boolean status) {

		if (status) {
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		} else {
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * button2 commits the pending edits, and button3 reverts them. Either way, and for any other
	 * id, the pending totals are zeroed and the controls hidden afterwards.
	 */
	public void onClickBottom(View view) {
		switch (view.getId()) {
		case R.id.button2:

			// The commit goes through only if the balance after the pending delta stays strictly
			// above zero; otherwise the ratings are reverted.
			if (m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(BigDecimal.ZERO) > 0) {
				float corruptionButtonUp;

				// A net refund raises corruption by 0.50..4.99 points, and anything else by
				// 0.01..0.10.
				if (m_PRICE_CHANGES > 0) {
					corruptionButtonUp = (50 + rand.nextInt(450)) / 100.0f;
				} else {
					corruptionButtonUp = (1 + rand.nextInt(10)) / 100.0f;
				}

				if ((m_CORRUPTION + corruptionButtonUp) < 100) {
					m_CORRUPTION += corruptionButtonUp;
				} else {
					m_CORRUPTION = 100;
				}

				m_Rating_Rozvidka = m_Rozvidka.getRating();
				m_Rating_KontrRozvidka = m_KontrRozvidka.getRating();
				m_Rating_Terror = m_Terror.getRating();
				m_Rating_Kryptografia = m_Kryptografia.getRating();
				m_Rating_Kadry = m_Kadry.getRating();

				Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				// A net refund doubles the popularity change. Lowering one rating by 0.5 gives
				// +21600 money and -0.2 * 2 = -0.4 popularity.
				if (new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0) {
					m_POPULARITY += (2 * m_POPULARITY_CHANGES);
				} else {
					m_POPULARITY += m_POPULARITY_CHANGES;
				}

				// The new ratings are stored before the money is applied.
				initBD();

				m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				// The threat label is recomputed from the committed ratings.
				TopSportMenu();
			} else {

				AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
				alertbox.setMessage(getResources().getString(R.string.moneyranout));
				alertbox.show();
				CancelChange();
			}

			break;
		case R.id.button3:
			CancelChange();
			break;
		default:
			break;
		}

		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;
		HideMenuLower(true);

	}

	/**
	 * Restores the ratings from the stored sbu row. The listeners are already attached, so each
	 * setRating here is measured against the edited baseline.
	 */
	private void CancelChange() {

		Cursor m_cursor = DBHelper.getInstance(m_Context).getReadableDatabase()
				.query("sbu", null, null, null, null, null, null);

		if (m_cursor != null && m_cursor.moveToFirst()) {
		
			m_Rating_Rozvidka = m_cursor.getFloat(m_cursor.getColumnIndex("rozvidka"));
			m_Rozvidka.setRating(m_Rating_Rozvidka);

			m_Rating_KontrRozvidka = m_cursor.getFloat(m_cursor.getColumnIndex("kontrrozvidka"));
			m_KontrRozvidka.setRating(m_Rating_KontrRozvidka);

			m_Rating_Terror = m_cursor.getFloat(m_cursor.getColumnIndex("terror"));
			m_Terror.setRating(m_Rating_Terror);

			m_Rating_Kryptografia = m_cursor.getFloat(m_cursor.getColumnIndex("kryptografia"));
			m_Kryptografia.setRating(m_Rating_Kryptografia);

			m_Rating_Kadry = m_cursor.getFloat(m_cursor.getColumnIndex("kadry"));
			m_Kadry.setRating(m_Rating_Kadry);
		}

		if (m_cursor != null) {
			m_cursor.close();
		}
	}

	/* КОД ДЛЯ БЫСТРОЙ ПОКУПКИ СПЕЦОВ */

	private TextView m_AMOUNT_AGENT;
	/**
	 * The starting agent count. The chance formulas subtract it so that only bought agents add a
	 * bonus.
	 */
	private int m_AMOUNT_AGENT_INT = 83738;

	private TextView m_AMOUNT_VIDDILENYA;
	/**
	 * The starting viddilenya count, used as the same baseline.
	 */
	private int m_AMOUNT_VIDDILENYA_INT = 1869;

	private TextView m_AMOUNT_SHTAB;
	/**
	 * The starting shtab count, used as the same baseline.
	 */
	private int m_AMOUNT_SHTAB_INT = 12;

	/**
	 * The price of one agent, one viddilenya and one shtab, in that order.
	 */
	private BigDecimal m_COST_AGENT_BigD = new BigDecimal("50000");
	private BigDecimal m_COST_VIDDILENYA_BigD = new BigDecimal("600000");
	private BigDecimal m_COST_SHTAB_BigD = new BigDecimal("800000");

	/**
	 * Shared by all three touch listeners and set on each ACTION_DOWN. It starts the 800 ms hold
	 * before repeat buying.
	 */
	private long pressStartTime;

	/**
	 * Attaches press-and-hold buying to the three unit panels. One tap buys one unit, and holding
	 * past 800 ms buys one more on every move event.
	 */
	private void AddTopButton() {

		// A one-element array so the inner listeners can change it. While true, further
		// out-of-money dialogs are suppressed until the shown one is cancelled.
		final boolean[] status = new boolean[] { false };

		findViewById(R.id.linearsbu1).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					pressStartTime = System.currentTimeMillis();

					// Tints the panel while pressed; ACTION_UP clears the tint.
					view.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();

					BigDecimal costMin = m_MONEY.subtract(m_COST_AGENT_BigD);

					// A purchase needs the balance to stay strictly above zero afterwards.
					if (costMin.compareTo(BigDecimal.ZERO) > 0) {
						/* Покупка агента */
						m_MONEY = costMin;
						m_AMOUNT_AGENT_INT++;
						String s = getResources().getString(R.string.sbuagent) + "\n(x" + m_AMOUNT_AGENT_INT + ")";
						m_AMOUNT_AGENT.setText(s);
						TopSportMenu();
					} else {
						if (!status[0]) {
							status[0] = true;
							AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
							alertbox.setMessage(getResources().getString(R.string.moneyranout));
							alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									status[0] = false;
								}
							});
							alertbox.show();
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:

					// After 800 ms of holding, each move event buys again, so the buying rate
					// follows how often move events arrive.
					if (System.currentTimeMillis() - pressStartTime > 800) {

						costMin = m_MONEY.subtract(m_COST_AGENT_BigD);

						if (costMin.compareTo(BigDecimal.ZERO) > 0) {
							/* Покупка агента */
							m_MONEY = costMin;

							m_AMOUNT_AGENT_INT++;
							String s = getResources().getString(R.string.sbuagent) + "\n(x" + m_AMOUNT_AGENT_INT + ")";
							m_AMOUNT_AGENT.setText(s);
							TopSportMenu();
						} else {
							if (!status[0]) {
								status[0] = true;
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										status[0] = false;
									}
								});
								alertbox.show();
							}
						}

					}
					break;

				case MotionEvent.ACTION_UP:
					view.getBackground().clearColorFilter();
					view.invalidate();

					break;

				}
				// Returning false leaves the event unconsumed for the view's own handling.
				return false;
			}
		});

		// Same press-and-hold buying, for viddilenya at 600,000 each.
		findViewById(R.id.linearsbu2).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					pressStartTime = System.currentTimeMillis();

					view.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();

					BigDecimal costMin = m_MONEY.subtract(m_COST_VIDDILENYA_BigD);

					if (costMin.compareTo(BigDecimal.ZERO) > 0) {
						/* Покупка отделения */
						m_MONEY = costMin;
						m_AMOUNT_VIDDILENYA_INT++;
						String s = getResources().getString(R.string.sbuviddilenya) + "\n(x" + m_AMOUNT_VIDDILENYA_INT + ")";
						m_AMOUNT_VIDDILENYA.setText(s);
						TopSportMenu();
					} else {
						if (!status[0]) {
							status[0] = true;
							AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
							alertbox.setMessage(getResources().getString(R.string.moneyranout));
							alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									status[0] = false;
								}
							});
							alertbox.show();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (System.currentTimeMillis() - pressStartTime > 800) {

						costMin = m_MONEY.subtract(m_COST_VIDDILENYA_BigD);

						if (costMin.compareTo(BigDecimal.ZERO) > 0) {
							/* Покупка отделения */
							m_MONEY = costMin;

							m_AMOUNT_VIDDILENYA_INT++;
							String s = getResources().getString(R.string.sbuviddilenya) + "\n(x" + m_AMOUNT_VIDDILENYA_INT + ")";
							m_AMOUNT_VIDDILENYA.setText(s);
							TopSportMenu();
						} else {
							if (!status[0]) {
								status[0] = true;
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										status[0] = false;
									}
								});
								alertbox.show();
							}
						}

					}
					break;

				case MotionEvent.ACTION_UP:
					view.getBackground().clearColorFilter();
					view.invalidate();
					break;

				}
				return false;
			}
		});

		// Same press-and-hold buying, for shtab at 800,000 each.
		findViewById(R.id.linearsbu3).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					pressStartTime = System.currentTimeMillis();

					view.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();

					BigDecimal costMin = m_MONEY.subtract(m_COST_SHTAB_BigD);

					if (costMin.compareTo(BigDecimal.ZERO) > 0) {
						/* Покупка штаба */
						m_MONEY = costMin;
						m_AMOUNT_SHTAB_INT++;
						String s = getResources().getString(R.string.sbushtab) + "\n(x" + m_AMOUNT_SHTAB_INT + ")";
						m_AMOUNT_SHTAB.setText(s);
						TopSportMenu();
					} else {
						if (!status[0]) {
							status[0] = true;
							AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
							alertbox.setMessage(getResources().getString(R.string.moneyranout));
							alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									status[0] = false;
								}
							});
							alertbox.show();
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:

					if (System.currentTimeMillis() - pressStartTime > 800) {

						costMin = m_MONEY.subtract(m_COST_SHTAB_BigD);

						if (costMin.compareTo(BigDecimal.ZERO) > 0) {
							/* Покупка штаба */
							m_MONEY = costMin;

							m_AMOUNT_SHTAB_INT++;
							String s = getResources().getString(R.string.sbushtab) + "\n(x" + m_AMOUNT_SHTAB_INT + ")";
							m_AMOUNT_SHTAB.setText(s);
							TopSportMenu();
						} else {
							if (!status[0]) {
								status[0] = true;
								AlertDialog.Builder alertbox = new AlertDialog.Builder(m_Context);
								alertbox.setMessage(getResources().getString(R.string.moneyranout));
								alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										status[0] = false;
									}
								});
								alertbox.show();
							}
						}

					}
					break;

				case MotionEvent.ACTION_UP:
					view.getBackground().clearColorFilter();
					view.invalidate();
					break;

				}
				return false;
			}
		});

	}

	/**
	 * Called from onPause. It updates only row id 1 of sbutab, which onCreate inserted if the
	 * table was empty.
	 */
	private void RecodDataSBU() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put("agent", m_AMOUNT_AGENT_INT);
			cv.put("viddilenya", m_AMOUNT_VIDDILENYA_INT);
			cv.put("shtab", m_AMOUNT_SHTAB_INT);
			db.update("sbutab", cv, "id = " + 1, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The score is the rating base, plus the LNR-weighted unit bonus, plus random 0..4. Above 75
	 * it shows low in green, above 50 medium, and otherwise high in red.
	 */
	private void TopSportMenu() {

		int sbuPriorityForTerrAct = (int) ((m_Rating_Rozvidka + m_Rating_KontrRozvidka + m_Rating_Terror + m_Rating_Kryptografia + m_Rating_Kadry) * 30 / 40f);
		sbuPriorityForTerrAct += (int) (0.15f * (m_AMOUNT_AGENT_INT - 83738) + 0.5f * (m_AMOUNT_VIDDILENYA_INT - 1869) + 1f
				* (m_AMOUNT_SHTAB_INT - 12));
		// The random term lets the label change between calls near a threshold. The default 7 plus
		// 0..4 always lands at high.
		sbuPriorityForTerrAct += rand.nextInt(5);

		final String s = sbuPriorityForTerrAct > 75 ? ( getResources().getString(R.string.rivenzagrozy) +  "<font color=\"#93CE93\">"+ getResources().getString(R.string.nyzkyi) + "</font>") : 

			(sbuPriorityForTerrAct > 50 ? (getResources().getString(R.string.rivenzagrozy) +  "<font color=\"#6EAAAA\">"+ getResources().getString(R.string.seredniy) + "</font>") :
			
			(getResources().getString(R.string.rivenzagrozy) +  "<font color=\"#DF8686\">"+ getResources().getString(R.string.vysokiy) + "</font>"));
		
			m_Riven_TV.setText(Html.fromHtml(s));

		
	}

}
