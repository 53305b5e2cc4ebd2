/*
 * Runs the energy screen of a country simulation. The player sets five plant ratings on rating
 * bars and buys three kinds of plant, while a java.util.Timer task ticks once per second: it grows
 * money by the income, adds corruption, lowers popularity and rolls disasters, wars, a loss, the
 * president's death and a one-time victory. The rating listeners only build up a pending cost and
 * popularity change, which onClickBottom either applies or rolls back from the energetyka table;
 * TopPoliceMenu turns ratings and purchase counts into production and adds any surplus to the
 * per-tick income. Game state lives in SQLite through DBHelper: onResume loads generalinfo and
 * credits time spent away before it starts the timer, and onPause cancels the timer and writes
 * generalinfo and newenergysecondtab back. Tick results are handed to uiHandler, which shows
 * dialogs and labels; the loss dialogs delete the DBUSA database and relaunch the app.
 */
package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Energetyka extends Activity {
	private Context m_Context;
	private final String TAG = "ENERGETYKA";
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Labels of the purchase tab: the count and price texts are set on load and after each
	 * purchase, and m_VYROBLENO_TV shows the production that TopPoliceMenu computes.
	 */
	private TextView m_COST_TES, m_COST_GES, m_COST_AES, m_AMOUNT_TES,
			m_AMOUNT_GES, m_AMOUNT_AES, m_VYROBLENO_TV;
	private RatingBar m_AES, m_GES, m_TES, m_SES, m_VES;
	/**
	 * Price of avoiding the current war, drawn in CountryAttack; it is kept as a field because
	 * every payment path, onPause included, subtracts this same amount.
	 */
	private int costOurWin;
	/**
	 * Set on the timer thread when a war offer is drawn, and read by the runnable posted to the UI
	 * thread; every way out of the war dialogs sets it back to false.
	 */
	private boolean underAttack = false;
	private Button m_Okay, m_Cancel;

	/**
	 * Money per whole star of each rating bar: the listeners multiply the star change by these, so
	 * raising AES by one star costs 36500 and lowering it by one refunds 36500.
	 */
	private final float m_Cost_AES = 36500.0f;
	private final float m_Cost_GES = 22700.0f;
	private final float m_Cost_TES = 23300.0f;
	private final float m_Cost_SES = 17600.0f;
	private final float m_Cost_VES = 21200.0f;

	/**
	 * Committed rating of each bar. Listeners measure each step against these and then copy the
	 * bar's new value in, so each listener call adds only the step since the previous call.
	 */
	private float m_Rating_AES = 2.5f;
	private float m_Rating_GES = 2.5f;
	private float m_Rating_TES = 1.5f;
	private float m_Rating_SES = 2.0f;
	private float m_Rating_VES = 1.5f;

	private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity,
			m_TV_Result;

	private ImageView m_warningCorruption, m_warningPopuplarity;

	private Timer myTimer;
	private boolean m_FirstLaunch = false;
	/**
	 * Pending money change from rating moves not yet applied; positive means a net refund. It is
	 * an int, so each float product is truncated as it is added.
	 */
	private int m_PRICE_CHANGES = 0;
	/**
	 * Balance is a BigDecimal so the fractional income of each tick adds up without float
	 * rounding; initStartData replaces it with the stored value.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per timer tick before corruption is taken off; it includes the production surplus
	 * bonus tracked in pluspluskoff.
	 */
	private float m_PLUSPLUS = 1.0f;
	private float m_CORRUPTION = 0.0f;
	/**
	 * Exclusive bound for the random corruption step of each tick, and the per-second rate of
	 * offline corruption; Random.nextInt needs it to be above zero.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks popularity as not loaded yet; while it still holds exactly -1, RecordMainData
	 * leaves the stored popularity as it is.
	 */
	private float m_POPULARITY = -1.0f;
	/**
	 * Popularity gained per star raised, and lost per star lowered, on any bar.
	 */
	private float m_POPULARITY_FOR_RATING = 0.405f;
	private float m_POPULARITY_CHANGES = 0.0f;
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it from the
	 * timer thread run on the UI thread; onDestroy clears what is still queued.
	 */
	private final android.os.Handler uiHandler = new android.os.Handler();
	private AdView mAdView = null;

	private static final Random rand = new Random();
	/**
	 * Set by initStartData when the saved time is in the future or more than a year old; the next
	 * tick then shows PresidentLie.
	 */
	private boolean m_StatusPlayer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws; the flags
		// make the window full screen and keep the screen on while the game runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.energetyka);
		
		long currentTime = System.currentTimeMillis();

		m_Context = this;

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by the framework id needs setup() before tabs can be added; the two tabs
		// are backed by linearLayout and linearLayout2, and tag1 opens first.
		tabHost.setup();

		TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
		tabSpec.setContent(R.id.linearLayout);

		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getResources().getString(R.string.byd));
		tabSpec.setContent(R.id.linearLayout2);

		tabHost.addTab(tabSpec);

		tabHost.setCurrentTabByTag("tag1");

		mAdView = (AdView) findViewById(R.id.adView);

		// Ads load only when Connectivity reports a connection; otherwise the ad view is set to
		// GONE so it takes no space in the layout.
		if (Connectivity.isConnected(m_Context)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			Log.e(TAG, "time1 = " + (System.currentTimeMillis() - currentTime));

			currentTime = System.currentTimeMillis();
			mAdView.loadAd(adRequest);
			Log.e(TAG, "time12 = " + (System.currentTimeMillis() - currentTime));

		} else {
			mAdView.setVisibility(View.GONE);
		}

		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);

		// Both warning icons start hidden; each tick shows them when corruption reaches 50 or
		// popularity falls to 30 or below.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);

		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		m_TV_Result = (TextView) findViewById(R.id.textView34);

		// WINDOW BOTTOM
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		// WINDOW BOTTOM

		m_AES = (RatingBar) findViewById(R.id.ratingBar7);
		m_GES = (RatingBar) findViewById(R.id.ratingBar6);
		m_TES = (RatingBar) findViewById(R.id.ratingBar5);
		m_SES = (RatingBar) findViewById(R.id.ratingBar4);
		m_VES = (RatingBar) findViewById(R.id.ratingBar3);

		m_AMOUNT_TES = (TextView) findViewById(R.id.tes);
		m_AMOUNT_GES = (TextView) findViewById(R.id.ges);
		m_AMOUNT_AES = (TextView) findViewById(R.id.aes);

		m_COST_TES = (TextView) findViewById(R.id.textView168);
		m_COST_GES = (TextView) findViewById(R.id.textView161);
		m_COST_AES = (TextView) findViewById(R.id.textView165);

		m_VYROBLENO_TV = (TextView) findViewById(R.id.textView166);

		// The consumption figure is shown as fixed text; TopPoliceMenu uses the same 896 as its
		// threshold for a surplus.
		TextView spojyto = (TextView) findViewById(R.id.textView167);
		spojyto.setText(Html.fromHtml(getResources().getString(R.string.spojyto)
				+ "<font color=\"#6EAAAA\">" + "-896" + "</font>"));

		// The saved ratings are pushed into the bars before the listeners are attached below, so
		// loading them adds nothing to the pending totals. With no row the field defaults stay,
		// m_FirstLaunch is set and initBD inserts them, so later applies can update row id 1.
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursorDB = db
				.query("energetyka", null, null, null, null, null, null);

		if (cursorDB != null && cursorDB.getCount() > 0
				&& cursorDB.moveToFirst()) {
			Log.e(TAG, "CURSOR");

			m_Rating_AES = cursorDB.getFloat(cursorDB.getColumnIndex("aes"));
			m_AES.setRating(m_Rating_AES);

			m_Rating_GES = cursorDB.getFloat(cursorDB.getColumnIndex("ges"));
			m_GES.setRating(m_Rating_GES);

			m_Rating_TES = cursorDB.getFloat(cursorDB.getColumnIndex("tes"));
			m_TES.setRating(m_Rating_TES);

			m_Rating_SES = cursorDB.getFloat(cursorDB.getColumnIndex("ses"));
			m_SES.setRating(m_Rating_SES);

			m_Rating_VES = cursorDB.getFloat(cursorDB.getColumnIndex("ves"));
			m_VES.setRating(m_Rating_VES);

		} else {

			m_FirstLaunch = true;
			initBD();

		}
		
		if (cursorDB != null) {
			cursorDB.close();
		}
		
		// The second-tab row holds the purchase counts, the prices and the surplus bonus already
		// applied. An empty table gets the field defaults inserted; otherwise the fields and
		// labels are restored from its first row.
		db = DBHelper.getInstance(m_Context).getWritableDatabase();
		
		Cursor cursorchange = db.query("newenergysecondtab", null, null,
				null, null, null, null);
		
		if (cursorchange != null && cursorchange.getCount() <1 && !cursorchange.moveToFirst()) {
			
			Log.e(TAG, "CREATE DB BUILD");
			db.beginTransaction();

			try {

				ContentValues values = new ContentValues();
				values.put("pluspluskoff", pluspluskoff);
				values.put("costtes", m_COST_TES_BigD.toString());
				values.put("costges", m_COST_GES_BigD.toString());
				values.put("costaes", m_COST_AES_BigD.toString());
				values.put("tes", m_AMOUNT_TES_INT);
				values.put("ges", m_AMOUNT_GES_INT);
				values.put("aes", m_AMOUNT_AES_INT);

				db.insert("newenergysecondtab", null, values);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		} else if (cursorchange != null && cursorchange.moveToFirst()) {
			Log.e(TAG, "DB NOT EMPTY");
			// The restored bonus lets TopPoliceMenu take the old surplus back out of m_PLUSPLUS
			// before it adds a new one.
			pluspluskoff = cursorchange.getInt(cursorchange.getColumnIndex("pluspluskoff"));
			m_AMOUNT_TES_INT = cursorchange.getInt(cursorchange.getColumnIndex("tes"));
			m_AMOUNT_GES_INT = cursorchange.getInt(cursorchange.getColumnIndex("ges"));
			m_AMOUNT_AES_INT = cursorchange.getInt(cursorchange.getColumnIndex("aes"));
			m_COST_TES_BigD = new BigDecimal(cursorchange.getString(cursorchange.getColumnIndex("costtes")));
			m_COST_GES_BigD = new BigDecimal(cursorchange.getString(cursorchange.getColumnIndex("costges")));
			m_COST_AES_BigD = new BigDecimal(cursorchange.getString(cursorchange.getColumnIndex("costaes")));
			
			m_AMOUNT_TES.setText(getResources().getString(R.string.tessecondtab)
					+ "\n" + "(x" + m_AMOUNT_TES_INT + ")");
			
			m_AMOUNT_GES.setText(getResources().getString(R.string.gessecondtab)
					+ "\n" + "(x" + m_AMOUNT_GES_INT + ")");
			
			m_AMOUNT_AES.setText(getResources().getString(R.string.aessecondtab)
					+ "\n" + "(x" + m_AMOUNT_AES_INT + ")");
			
			// Price labels show the next purchase price shortened by foundStringNumber, and the
			// production each purchase adds, which matches the weights 4, 6 and 10 in
			// TopPoliceMenu.
			m_COST_TES.setText("-"
					+ foundStringNumber(m_COST_TES_BigD) + "("
					+ "+4" + ")");
			m_COST_GES.setText("-"
					+ foundStringNumber(m_COST_GES_BigD) + "("
					+ "+6" + ")");
			m_COST_AES.setText("-"
					+ foundStringNumber(m_COST_AES_BigD) + "("
					+ "+10" + ")");

		}
		
		if (cursorchange != null) {
			cursorchange.close();
		}
			

		// The apply and cancel buttons and the pending total stay hidden until a bar is moved;
		// TopPoliceMenu then sets the production label and squares pluspluskoff with the loaded
		// ratings and counts.
		HideMenuLower(true);
		TopPoliceMenu();

		// Each listener adds the step from the committed rating to the new one. Example: moving
		// AES from 2.5 to 3.0 adds (2.5 - 3.0) * 36500 = -18250 to the pending money, shown in
		// red, and 0.405 * 0.5 = 0.2025 to the pending popularity; moving it back to 2.5 brings
		// both totals back to zero.
		m_AES.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				m_PRICE_CHANGES += (m_Rating_AES - rating) * m_Cost_AES;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING
						* (rating - m_Rating_AES);

				// Green for a net refund or zero, red for a net cost.
				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				} else {

					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

				}

				String resultSum = new DecimalFormat("#,###")
						.format(m_PRICE_CHANGES);

				m_TV_Result.setText(resultSum);

				// Copying the bar's value makes the next call measure only its own step; fromUser
				// is ignored, so a setRating from code also lands here.
				m_Rating_AES = m_AES.getRating();

				HideMenuLower(false);

				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = "
						+ m_POPULARITY_CHANGES);

			}
		});

		// Works like the AES listener, at 22700 per GES star.
		m_GES.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				m_PRICE_CHANGES += (m_Rating_GES - rating) * m_Cost_GES;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING
						* (rating - m_Rating_GES);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				} else {

					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

				}

				String resultSum = new DecimalFormat("#,###")
						.format(m_PRICE_CHANGES);

				m_TV_Result.setText(resultSum);

				m_Rating_GES = m_GES.getRating();

				HideMenuLower(false);

				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = "
						+ m_POPULARITY_CHANGES);

			}
		});

		// Works like the AES listener, at 23300 per TES star.
		m_TES.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				m_PRICE_CHANGES += (m_Rating_TES - rating) * m_Cost_TES;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING
						* (rating - m_Rating_TES);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				} else {

					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

				}

				String resultSum = new DecimalFormat("#,###")
						.format(m_PRICE_CHANGES);

				m_TV_Result.setText(resultSum);

				m_Rating_TES = m_TES.getRating();

				HideMenuLower(false);

				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = "
						+ m_POPULARITY_CHANGES);

			}
		});

		// Works like the AES listener, at 17600 per SES star.
		m_SES.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				m_PRICE_CHANGES += (m_Rating_SES - rating) * m_Cost_SES;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING
						* (rating - m_Rating_SES);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				} else {

					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

				}

				String resultSum = new DecimalFormat("#,###")
						.format(m_PRICE_CHANGES);

				m_TV_Result.setText(resultSum);

				m_Rating_SES = m_SES.getRating();

				HideMenuLower(false);

				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = "
						+ m_POPULARITY_CHANGES);

			}
		});

		// Works like the AES listener, at 21200 per VES star.
		m_VES.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				m_PRICE_CHANGES += (m_Rating_VES - rating) * m_Cost_VES;

				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING
						* (rating - m_Rating_VES);

				if (m_PRICE_CHANGES >= 0) {
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				} else {

					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

				}

				String resultSum = new DecimalFormat("#,###")
						.format(m_PRICE_CHANGES);

				m_TV_Result.setText(resultSum);

				m_Rating_VES = m_VES.getRating();

				HideMenuLower(false);

				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = "
						+ m_POPULARITY_CHANGES);

			}
		});
		Log.e(TAG, "time = " + (System.currentTimeMillis() - currentTime));

	}

	/**
	 * Victory dialog. Unlike the loss dialogs, it leaves the timer running and the database in
	 * place unless the player picks restart; the R.string.PRODOVZHYTY button only closes the
	 * dialog, and play goes on.
	 */
	private void UserWin() {
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(getResources().getString(R.string.PEREMOHA)); // заголовок

		ad.setMessage(getResources().getString(R.string.MsgPEREMOHA)); // сообщение
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Restart cancels the timer and closes the helper's connection before
						// deleting DBUSA, then opens the app's launch activity with CLEAR_TOP.
						if (myTimer != null) {

							myTimer.cancel();

						}
						myTimer = null;

						DBHelper.getInstance(m_Context).close();

						deleteDatabase("DBUSA");

						Intent i = Energetyka.this.getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										Energetyka.this.getBaseContext()
												.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Energetyka.this.startActivity(i);

					}
				});

		ad.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY),

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});

		ad.show();

	}

	/**
	 * Ending for low popularity: the timer is stopped and DBUSA is deleted before the dialog is
	 * shown, and the fields go back to starting values; both the button and cancelling the dialog
	 * relaunch the app.
	 */
	private void UserLose() {

		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();

		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок

		ad.setMessage(getResources().getString(R.string.MsgPROGRASH)); // сообщение
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = Energetyka.this.getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										Energetyka.this.getBaseContext()
												.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Energetyka.this.startActivity(i);

					}
				});

		ad.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				Intent i = Energetyka.this.getBaseContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								Energetyka.this.getBaseContext()
										.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Energetyka.this.startActivity(i);

			}
		});

		ad.show();
	}

	/**
	 * Same teardown as UserLose, with the R.string.VBYLY message; a tick reaches it when the
	 * police row's president value is under 0.5.
	 */
	private void UserPresidentDied() {

		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();

		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH));

		ad.setMessage(getResources().getString(R.string.VBYLY));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = Energetyka.this.getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										Energetyka.this.getBaseContext()
												.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Energetyka.this.startActivity(i);

					}
				});

		ad.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				Intent i = Energetyka.this.getBaseContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								Energetyka.this.getBaseContext()
										.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Energetyka.this.startActivity(i);

			}
		});

		ad.show();
	}

	/**
	 * Same teardown as UserLose; a tick reaches it when initStartData has flagged the saved time
	 * as out of range.
	 */
	private void PresidentLie() {
		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();

		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок

		ad.setMessage(getResources().getString(R.string.presidentlie)); // сообщение
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = Energetyka.this.getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										Energetyka.this.getBaseContext()
												.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Energetyka.this.startActivity(i);

					}
				});

		ad.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				Intent i = Energetyka.this.getBaseContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								Energetyka.this.getBaseContext()
										.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Energetyka.this.startActivity(i);

			}
		});

		ad.show();

	}

	/**
	 * Same teardown as UserLose; it ends the game after a war that was fought and lost.
	 */
	private void UserLoseWAR() {

		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		DBHelper.getInstance(m_Context).close();

		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок

		ad.setMessage(getResources().getString(R.string.warlose)); // сообщение
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent i = Energetyka.this.getBaseContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										Energetyka.this.getBaseContext()
												.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Energetyka.this.startActivity(i);

					}
				});

		ad.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				Intent i = Energetyka.this.getBaseContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								Energetyka.this.getBaseContext()
										.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Energetyka.this.startActivity(i);

			}
		});

		ad.show();
	}

	/**
	 * War offer with three outcomes: pay costOurWin (negative button, or cancelling either
	 * dialog), pay from the confirmation, or fight. Every outcome except a lost war creates a new
	 * Timer and calls RecoverTimer, because a cancelled java.util.Timer cannot schedule again.
	 */
	private void CountryAttack(final int chance,
			final String countryName) {

		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(countryName); // заголовок

		ad.setMessage(getResources().getString(R.string.panprezident)
				+ countryName
				+ getResources().getString(R.string.panprezident1) + chance
				+ getResources().getString(R.string.panprezident2));
		// The cost is 20 * m_PLUSPLUS plus a random part below 60 * m_PLUSPLUS, truncated; with
		// m_PLUSPLUS 1.0 it runs from 20 to 79. The bound given to nextInt must be at least 1, so
		// m_PLUSPLUS must be at least 1/60.
		costOurWin = (int) (rand.nextInt((int) (m_PLUSPLUS * 60)) + m_PLUSPLUS * 20);
		String costNi = getResources().getString(R.string.zaplatyty)
				+ costOurWin;

		ad.setPositiveButton(getResources().getString(R.string.nastup),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The offer is dismissed before the confirmation opens, so from here on
						// onPause only finds m_confirmDialog on screen.
						if (m_newWar != null) {
							m_newWar.dismiss();
							m_newWar = null;
						}

						AlertDialog.Builder adConfirm = new AlertDialog.Builder(
								m_Context);

						adConfirm.setTitle(getResources().getString(
								R.string.vyvpevneni)); // заголовок

						adConfirm.setMessage(getResources().getString(
								R.string.risk1)); // сообщение
						// The R.string.ni button pays like the outright payment: costOurWin is
						// subtracted, and popularity drops by 0.00 to 0.99, clamped at zero.
						adConfirm.setPositiveButton(
								getResources().getString(R.string.ni) + ", -"
										+ costOurWin,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										m_MONEY = m_MONEY
												.subtract(new BigDecimal(
														Integer.toString(costOurWin)));
										float ratingPopularity = rand
												.nextInt(100) / 100.0f;
										if (m_POPULARITY - ratingPopularity < 0) {
											m_POPULARITY = 0;
										} else {
											m_POPULARITY -= ratingPopularity;
										}

										underAttack = false;
										if (myTimer == null) {
											myTimer = new Timer();
										}

										RecoverTimer();

									}
								});
						adConfirm.setNegativeButton(
								getResources().getString(R.string.tak),

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Fight: the war is won when nextInt(100) is at most
										// chance, so a chance of 30 wins 31 times in 100. A win
										// adds 0.00 to 1.99 popularity, capped at 100; a loss
										// takes 0 to 2 whole points and ends the game through
										// UserLoseWAR.
										if (rand.nextInt(100) <= chance) {

											m_POPULARITY += rand.nextInt(200) / 100.0f;

											if (m_POPULARITY > 100) {
												m_POPULARITY = 100;
											}

											AlertDialog.Builder adWin = new AlertDialog.Builder(
													m_Context);
											adWin.setTitle(getResources()
													.getString(R.string.win)); // заголовок

											adWin.setMessage(getResources()
													.getString(
															R.string.youwin)); // сообщение

											underAttack = false;
											if (myTimer == null) {
												myTimer = new Timer();
											}
											adWin.show();
											RecoverTimer();

										} else {
											float ratingPopularity = rand
													.nextInt(3);
											if (m_POPULARITY - ratingPopularity < 0) {
												m_POPULARITY = 0;
											} else {
												m_POPULARITY -= ratingPopularity;
											}
											underAttack = false;
											UserLoseWAR();

										}

									}
								});

						// Dismissing the confirmation counts as paying.
						adConfirm.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								m_MONEY = m_MONEY
										.subtract(new BigDecimal(Integer
												.toString(costOurWin)));
								float ratingPopularity = rand.nextInt(100) / 100.0f;
								if (m_POPULARITY - ratingPopularity < 0) {
									m_POPULARITY = 0;
								} else {
									m_POPULARITY -= ratingPopularity;
								}

								underAttack = false;
								if (myTimer == null) {
									myTimer = new Timer();
								}

								RecoverTimer();

							}
						});

						m_confirmDialog = adConfirm.show();

					}
				});

		// Paying outright costs the same money and popularity as the confirmation's R.string.ni
		// button.
		ad.setNegativeButton(costNi, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
						.toString(costOurWin)));
				float ratingPopularity = rand.nextInt(100) / 100.0f;
				if (m_POPULARITY - ratingPopularity < 0) {
					m_POPULARITY = 0;
				} else {
					m_POPULARITY -= ratingPopularity;
				}

				underAttack = false;
				if (myTimer == null) {
					myTimer = new Timer();
				}

				RecoverTimer();

			}
		});

		// Cancelling the offer counts as paying.
		ad.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
						.toString(costOurWin)));
				float ratingPopularity = rand.nextInt(100) / 100.0f;
				if (m_POPULARITY - ratingPopularity < 0) {
					m_POPULARITY = 0;
				} else {
					m_POPULARITY -= ratingPopularity;
				}

				underAttack = false;
				if (myTimer == null) {
					myTimer = new Timer();
				}

				RecoverTimer();

			}
		});

		// Kept so onPause can tell whether the offer is still on screen.
		m_newWar = ad.show();

	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then MainActivity is started explicitly.
		super.onBackPressed();
		Intent intentEnergetyka = new Intent(m_Context, MainActivity.class);

		startActivity(intentEnergetyka);

	}

	@Override
	public void onDestroy() {

		if (mAdView != null) {
			mAdView.destroy();
		}
		// Drops any runnable a late tick posted, so no dialog is built on a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stopping the timer first keeps ticks from changing the fields while they are saved
		// below.
		if (myTimer != null) {

			myTimer.cancel();

		}
		myTimer = null;

		if (mAdView != null) {
			mAdView.pause();
		}

		// A war still on screen when the player leaves is settled as a payment, so leaving does
		// not skip it; the dialogs are then dismissed and dropped.
		if (underAttack) {

			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
						.toString(costOurWin)));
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

		// Both writes update row id 1 only; the newenergysecondtab row is inserted in onCreate
		// when the table is empty.
		RecordMainData();

		RecodDataPolice();

		Log.e(TAG, "ONPAUSE");

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		// A new Timer is needed because onPause cancelled the old one. initStartData runs before
		// RecoverTimer, so the first tick, scheduled with no delay, already sees the loaded
		// values.
		myTimer = new Timer();

		initStartData();

		RecoverTimer();

	}

	private void RecoverTimer() {

		// Schedules one task at once and then every 1000 ms on myTimer, which must be a live
		// Timer. The task computes on the timer thread, reads the database, and then posts one
		// runnable that shows at most one ending or disaster dialog and refreshes the labels.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();

				// Each tick adds (35 + 0..koff-1) / 10000 corruption; with koff 200 that is 0.0035
				// to 0.0234, and the total is capped at 100.
				float korruption = (35 + rand.nextInt(m_CORRUPTIONKoff)) / 10000.0f;
				Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
				if (m_CORRUPTION + korruption <= 100) {
					m_CORRUPTION += korruption;
				} else {

					m_CORRUPTION = 100;

				}

				// Income shrinks with corruption: corruption 20 with m_PLUSPLUS 1.0 adds 0.8 this
				// tick. Going through Float.toString makes the BigDecimal hold the float as it
				// prints.
				float finalPlus = ((100 - m_CORRUPTION) / 100) * m_PLUSPLUS;
				// Uses the activity's monitor, the same lock taken by the purchase, apply and
				// disaster code on the UI thread.
				synchronized (Energetyka.this) {
					m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(finalPlus)));

					// Popularity falls by 0.0015 per tick, which is 5.4 per hour, and is clamped
					// to the range 0 to 100.
					m_POPULARITY -= 0.0015f;

					Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);

					if (m_POPULARITY > 100) {
						m_POPULARITY = 100;
					} else if (m_POPULARITY < 0) {

						m_POPULARITY = 0;
					}
				}

				// Labels are formatted here and captured as finals, so the UI runnable only has to
				// set the text.
				String resultMoney = new DecimalFormat("#,###.00")
						.format(m_MONEY);

				resultMoney += " ("
						+ "+" + String.format("%.02f", m_PLUSPLUS) + ")";

				String resultKorruption = String.format("%.01f", m_CORRUPTION)
						+ "%";

				String resultPopularity = String
						.format("%.01f", m_POPULARITY) + "%";

				final String MONEY = resultMoney;
				final String CORRUPTION = resultKorruption;
				final String POPULARITY = resultPopularity;

				Log.e(TAG, "time5 = " + (System.currentTimeMillis() - currentTime));

				currentTime = System.currentTimeMillis();

				final boolean technogen;
				final int IDTechSituation, PEOPLEDIED, PEOPLEPOVREZHDENO;
				final int COSTTK;
				int IDCity;

				// A disaster happens 6 times in 1000 per tick. It picks a city and an event from
				// MyApplication's arrays, up to 99 dead, up to 499 injured, and damage below 30 *
				// m_PLUSPLUS; nextInt needs (int) (30 * m_PLUSPLUS) to be at least 1.
				int ChanceTechnogenKatastroph = rand.nextInt(1000);

				Log.e(TAG, "ChanceTechnogenKatastroph = "
						+ ChanceTechnogenKatastroph);

				if (ChanceTechnogenKatastroph < 6) {

					IDCity = rand.nextInt(MyApplication.m_City.length);
					IDTechSituation = rand
							.nextInt(MyApplication.m_TechSituation.length);
					PEOPLEDIED = rand.nextInt(100);
					PEOPLEPOVREZHDENO = rand.nextInt(500);

					float maxCost = 30 * m_PLUSPLUS;

					COSTTK = rand.nextInt((int) maxCost);

					technogen = true;

				} else {

					// Every final must be assigned on each path because the runnable below
					// captures them.
					IDTechSituation = 0;
					PEOPLEDIED = 0;
					PEOPLEPOVREZHDENO = 0;
					COSTTK = 0;
					IDCity = 0;
					technogen = false;

				}

				Log.e(TAG, "time6 = " + (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();

				final int chance;
				final String countryName;
				final boolean win;

				// The chance is 9 in 5000 per tick. An offer is raised only when WAR reports a
				// country, and underAttack stays true until the dialog is resolved.
				int ChanceWAR = rand.nextInt(5000);

				Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = "
						+ underAttack);

				if (ChanceWAR < 9) {
					WAR war = new WAR(m_Context);

					boolean statusCountry = war.isCountryOnMap();
					Log.e(TAG, "statusCountry = " + statusCountry);
					if (statusCountry) {

						chance = war.getChanceWin();

						countryName = war.returnCountryName();

						underAttack = true;

					} else {

						chance = 0;

						countryName = "";

					}

				} else {

					countryName = "";

					chance = 0;

				}

				// Victory is only checked while userWin is empty. At popularity above 99 a row is
				// inserted, so later ticks take the else branch and the victory dialog shows at
				// most once per database.
				SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

				Cursor cursorChangeWin = db.query("userWin", null, null,
						null, null, null, null);

				if (cursorChangeWin != null
						&& cursorChangeWin.getCount() < 1
						&& !cursorChangeWin.moveToFirst()) {

					if (m_POPULARITY > 99) {

						win = true;

					} else {

						win = false;

					}
					if (win) {
						db.beginTransaction();

						try {

							ContentValues values = new ContentValues();

							values.put("win", 0);

							db.insert("userWin", null, values);

							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}

				} else {

					win = false;

				}

				if (cursorChangeWin != null) {
					cursorChangeWin.close();
				}

				Log.e(TAG, "time7 = " + (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();

				final boolean presidentDied;

				final boolean lose;

				// A loss is only rolled at popularity 30 or below: nextInt(1000) < 40 -
				// popularity, which is 10 in 1000 at 30 and 40 in 1000 at 0.
				if (m_POPULARITY <= 30) {

					if (rand.nextInt(1000) < 40 - m_POPULARITY) {

						lose = true;

					} else {

						lose = false;

					}

				} else {

					lose = false;

				}

				Log.e(TAG, "time8 = " + (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();

				// With a police row whose president value is below 0.5, each tick has a 50 in 1000
				// chance of the president-death ending; with no row it cannot happen.
				SQLiteDatabase dbDeath = DBHelper.getInstance(m_Context)
						.getWritableDatabase();
				Cursor cursorDB = dbDeath.query("police", null,
						null, null, null, null, null);

				if (cursorDB != null && cursorDB.getCount() > 0
						&& cursorDB.moveToFirst()) {
					Log.e(TAG, "m_cursorDB.getFloatPresident = "
							+ cursorDB.getFloat(cursorDB
									.getColumnIndex("president")));

					if (cursorDB.getFloat(cursorDB
							.getColumnIndex("president")) < (double) 0.5) {

						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG, "ChancePresidentDied = "
								+ ChancePresidentDied);

						if (ChancePresidentDied < 50) {

							presidentDied = true;

						} else {
							presidentDied = false;

						}
					} else {
						presidentDied = false;
					}

				} else {

					presidentDied = false;

				}
				if (cursorDB != null) {
					cursorDB.close();
				}
				Log.e(TAG, "time9 = " + (System.currentTimeMillis() - currentTime));

				uiHandler.post(new Runnable() {

					@Override
					public void run() {

						// Order of priority: win, then loss, then president death, then disaster.
						// Only one of these runs per tick, but the warnings, labels, PresidentLie
						// and the war offer are still handled after it.
						if (win) {

							UserWin();

						} else if (lose) {

							UserLose();

						} else if (presidentDied) {

							UserPresidentDied();

						} else if (technogen) {

							AlertDialog.Builder adKatastrof = new AlertDialog.Builder(
									m_Context);
							adKatastrof
									.setTitle(getResources().getString(
											R.string.katastrofa)
											+ MyApplication.m_City[IDCity]); // заголовок

							adKatastrof.setMessage(MyApplication.m_TechSituation[IDTechSituation]
									+ getResources().getString(R.string.inthe)
									+ MyApplication.m_City[IDCity]
									+ getResources().getString(
											R.string.zabralazhytya)
									+ PEOPLEDIED
									+ getResources().getString(
											R.string.cholovikpostrazdalo)
									+ PEOPLEPOVREZHDENO
									+ "\n"
									+ getResources().getString(
											R.string.zbytkyskladaut) + COSTTK); // сообщение

							adKatastrof.show();

							// Disaster damage is charged as the dialog is shown.
							synchronized (Energetyka.this) {
								m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
										.toString(COSTTK)));
							}

						}

						// Corruption of 50 or more shows its warning icon; tapping the icon leads
						// to onClick.
						if (m_CORRUPTION >= 50) {

							m_warningCorruption.setVisibility(View.VISIBLE);

						} else {

							m_warningCorruption.setVisibility(View.GONE);

						}

						if (m_POPULARITY <= 30) {

							m_warningPopuplarity.setVisibility(View.VISIBLE);

						} else {

							m_warningPopuplarity.setVisibility(View.GONE);

						}

						m_TV_Money.setText(MONEY);
						m_TV_Corruption.setText(CORRUPTION);
						m_TV_Popularity.setText(POPULARITY);

						// PresidentLie cancels the timer, so a flagged save ends the game on the
						// first tick after resuming.
						if (m_StatusPlayer) {

							PresidentLie();

						}
						
						// CountryAttack cancels the timer, so no ticks run while the war
						// dialog is open.
						if (underAttack) {

							CountryAttack(chance, countryName);

						}

					}
				});

			}
		}, 0, 1000);

	}

	/**
	 * Writes the five committed ratings: inserted on the first launch, updated in row id 1 after
	 * that. m_FirstLaunch is cleared so a later apply updates instead of inserting a second row.
	 */
	private void initBD() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

		db.beginTransaction();

		try {

			ContentValues values = new ContentValues();
			values.put("aes", m_Rating_AES);
			values.put("ges", m_Rating_GES);
			values.put("tes", m_Rating_TES);
			values.put("ses", m_Rating_SES);
			values.put("ves", m_Rating_VES);

			if (m_FirstLaunch) {

				db.insert("energetyka", null, values);
				m_FirstLaunch = false;

			} else {
				db.update("energetyka", values, "id = 1", null);

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Surplus bonus currently included in m_PLUSPLUS; it is saved with the purchase data so
	 * TopPoliceMenu can take it back out after a restart.
	 */
	int pluspluskoff = 0;
	/**
	 * Current purchase prices; each purchase multiplies one of them by a random factor, and they
	 * are stored as strings to keep full BigDecimal precision.
	 */
	private BigDecimal m_COST_TES_BigD = new BigDecimal("350000"), 
			m_COST_GES_BigD = new BigDecimal("650000"), 
			m_COST_AES_BigD = new BigDecimal("1300000");
	/**
	 * Purchase counts; the defaults are the baseline TopPoliceMenu subtracts, so only purchases
	 * beyond them add production.
	 */
	private int m_AMOUNT_TES_INT = 351, 
			m_AMOUNT_GES_INT = 4023, 
			m_AMOUNT_AES_INT = 61;
	
	/**
	 * Saves the purchase state into row id 1 of newenergysecondtab; onPause calls it after
	 * RecordMainData.
	 */
	private void RecodDataPolice() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

		db.beginTransaction();

		try {

			ContentValues values = new ContentValues();
			values.put("pluspluskoff", pluspluskoff);
			values.put("costtes", m_COST_TES_BigD.toString());
			values.put("costges", m_COST_GES_BigD.toString());
			values.put("costaes", m_COST_AES_BigD.toString());
			values.put("tes", m_AMOUNT_TES_INT);
			values.put("ges", m_AMOUNT_GES_INT);
			values.put("aes", m_AMOUNT_AES_INT);
			
			db.update("newenergysecondtab", values, "id = 1", null);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Click handler shared by the warning icons, the three purchase rows and the status labels,
	 * chosen by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		// WIDGETS
		case R.id.imageView2:

			// The corruption warning offers a button that starts the Police activity.
			AlertDialog.Builder adCorruption = new AlertDialog.Builder(
					m_Context);

			adCorruption.setMessage(getResources().getString(
					R.string.korruptionlevel)); // сообщение

			adCorruption.setPositiveButton(
					getResources().getString(R.string.killkorruption),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intentPolice = new Intent(m_Context, Police.class);

							startActivity(intentPolice);

						}
					});

			adCorruption.show();

			break;

		case R.id.imageView4:

			AlertDialog.Builder adPopularity = new AlertDialog.Builder(
					m_Context);

			// Shows the raw float popularity, not the rounded label value.
			adPopularity.setMessage(getResources().getString(
					R.string.popularityleft)
					+ m_POPULARITY
					+ getResources().getString(R.string.popularityright)); // сообщение

			adPopularity.show();

			break;

		case R.id.linearenergetyka1:

			// A purchase needs money strictly above the price: with exactly 350000 in hand and a
			// price of 350000 the difference is zero, and the out-of-money dialog is shown
			// instead.
			BigDecimal moneyTES = m_MONEY.subtract(m_COST_TES_BigD);

			if (moneyTES.compareTo(BigDecimal.ZERO) > 0) {

				// Same lock as the money update in the timer task.
				synchronized (this) { m_MONEY = m_MONEY.subtract(m_COST_TES_BigD); }

				m_AMOUNT_TES_INT++;
				
				// each purchase raises the price by 1.00x to 1.99x
				float koffTES = (rand.nextInt(100) + 100)
						/ 100.0f;

				// Float.toString keeps the factor as printed: 1.5 turns 350000 into 525000.0, and
				// each multiply widens the scale by the factor's decimals.
				m_COST_TES_BigD = m_COST_TES_BigD.multiply(new BigDecimal(Float
						.toString(koffTES)));

				m_AMOUNT_TES.setText(getResources().getString(
						R.string.tessecondtab)
						+ "\n" + "(x" + m_AMOUNT_TES_INT + ")");

				m_COST_TES.setText("-"
						+ foundStringNumber(m_COST_TES_BigD) + "("
						+ "+4" + ")");

				// Recomputes production with the new count; each TES adds 4, which can raise the
				// surplus bonus.
				TopPoliceMenu();

			} else {

				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setMessage(getResources().getString(R.string.moneyranout)); // сообщение

				ad.show();

			}

			break;

		case R.id.linearenergetyka2:

			// Same steps as the TES purchase, with the GES price and +6 production.
			BigDecimal moneyGES = m_MONEY.subtract(m_COST_GES_BigD);

			if (moneyGES.compareTo(BigDecimal.ZERO) > 0) {

				synchronized (this) { m_MONEY = m_MONEY.subtract(m_COST_GES_BigD); }

				m_AMOUNT_GES_INT++;
				float koffGES = (rand.nextInt(100) + 100)
						/ 100.0f;

				m_COST_GES_BigD = m_COST_GES_BigD.multiply(new BigDecimal(Float
						.toString(koffGES)));

				m_AMOUNT_GES.setText(getResources().getString(
						R.string.gessecondtab)
						+ "\n" + "(x" + m_AMOUNT_GES_INT + ")");

				m_COST_GES.setText("-"
						+ foundStringNumber(m_COST_GES_BigD) + "("
						+ "+6" + ")");

				TopPoliceMenu();

			} else {

				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setMessage(getResources().getString(R.string.moneyranout)); // сообщение

				ad.show();

			}

			break;

		case R.id.linearenergetyka3:

			// Same steps as the TES purchase, with the AES price and +10 production.
			BigDecimal moneyAES = m_MONEY.subtract(m_COST_AES_BigD);

			if (moneyAES.compareTo(BigDecimal.ZERO) > 0) {

				synchronized (this) { m_MONEY = m_MONEY.subtract(m_COST_AES_BigD); }

				m_AMOUNT_AES_INT++;
				float koffAES = (rand.nextInt(100) + 100)
						/ 100.0f;

				m_COST_AES_BigD = m_COST_AES_BigD.multiply(new BigDecimal(Float
						.toString(koffAES)));

				m_AMOUNT_AES.setText(getResources().getString(
						R.string.aessecondtab)
						+ "\n" + "(x" + m_AMOUNT_AES_INT + ")");

				m_COST_AES.setText("-"
						+ foundStringNumber(m_COST_AES_BigD) + "("
						+ "+10" + ")");

				TopPoliceMenu();

			} else {

				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setMessage(getResources().getString(R.string.moneyranout)); // сообщение

				ad.show();

			}

			break;

		// Any of the three status labels opens one summary of money, income, corruption and
		// popularity.
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:

			AlertDialog.Builder adInfo = new AlertDialog.Builder(m_Context);

			String resultMoney = new DecimalFormat("#,###.00")
					.format(m_MONEY);

			String m_MONEYString = "<font color=\"#93CE93\">" + resultMoney
					+ "</font> - " + getResources().getString(R.string.newfaq1);

			String m_PLUSPLUSString = "<font color=\"#93CE93\">"
					+ String.format("%.02f", m_PLUSPLUS) + "</font> "
					+ getResources().getString(R.string.faq2);

			String resultKorruption = "<font color=\"#DF8686\">"
					+ String.format("%.01f", m_CORRUPTION) + "%</font>" + " - "
					+ getResources().getString(R.string.newfaq2);

			String resultPopularity = "<font color=\"#6EAAAA\">"
					+ String.format("%.01f", m_POPULARITY) + "%</font>" + " - "
					+ getResources().getString(R.string.newfaq3);

			String m_CORRUPTIONString = resultKorruption;

			String m_POPUPARITYString = resultPopularity;

			adInfo.setMessage(Html.fromHtml(m_MONEYString + "<br>"
					+ m_PLUSPLUSString + "<br>" + m_CORRUPTIONString + "<br>"
					+ m_POPUPARITYString));

			adInfo.show();

			break;

		}
	}

	/**
	 * true hides the apply and cancel buttons together with the pending total; false shows them,
	 * which every rating listener does.
	 */
	private void HideMenuLower(boolean control) {

		if (control) {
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
	 * Restores the ratings from the saved energetyka row, then recomputes production and the
	 * surplus bonus from them. setRating fires the listeners, so the caller must clear the pending
	 * totals afterwards.
	 */
	private void CancelChange() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursorDB = db
				.query("energetyka", null, null, null, null, null, null);

		// Each m_Rating field is set before its setRating, so the listener that call fires sees a
		// step of zero and adds nothing. With no saved row nothing is restored, and the bars keep
		// their moved values.
		if (cursorDB != null && cursorDB.moveToFirst()) {

			m_Rating_AES = cursorDB.getFloat(cursorDB.getColumnIndex("aes"));
			m_AES.setRating(m_Rating_AES);

			m_Rating_GES = cursorDB.getFloat(cursorDB.getColumnIndex("ges"));
			m_GES.setRating(m_Rating_GES);

			m_Rating_TES = cursorDB.getFloat(cursorDB.getColumnIndex("tes"));
			m_TES.setRating(m_Rating_TES);

			m_Rating_SES = cursorDB.getFloat(cursorDB.getColumnIndex("ses"));
			m_SES.setRating(m_Rating_SES);

			m_Rating_VES = cursorDB.getFloat(cursorDB.getColumnIndex("ves"));
			m_VES.setRating(m_Rating_VES);
		}
		if (cursorDB != null) {
			cursorDB.close();
		}

		TopPoliceMenu();

	}

	/**
	 * Loads the generalinfo row and credits the time spent away. Corruption grows by koff / 10000
	 * per second, then income of m_PLUSPLUS per second is paid at 75% and scaled by what
	 * corruption leaves. Example: one hour away, m_PLUSPLUS 1.0, corruption 20, koff 200:
	 * corruption becomes 20 + 0.02 * 3600 = 92, the factor above 85 is (115 - 92) / 100 = 0.23,
	 * and money grows by 0.23 * 3600 * 0.75 = 621.
	 */
	private void initStartData() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();

		Cursor cursorDB = db.query("generalinfo", null, null,
				null, null, null, null);

		if (cursorDB != null && cursorDB.getCount() > 0
				&& cursorDB.moveToFirst()) {

			m_MONEY = new BigDecimal(cursorDB.getString(cursorDB
					.getColumnIndex("money")));

			m_PLUSPLUS = cursorDB.getFloat(cursorDB
					.getColumnIndex("plusplus"));

			m_CORRUPTION = cursorDB.getFloat(cursorDB
					.getColumnIndex("corruption"));

			// The stored koff is read as a float and truncated to int.
			m_CORRUPTIONKoff = (int) cursorDB.getFloat(cursorDB
					.getColumnIndex("korrkoff"));

			m_POPULARITY = cursorDB.getFloat(cursorDB
					.getColumnIndex("popularity"));

			String lastTime = cursorDB.getString(cursorDB
					.getColumnIndex("second"));

			// second holds the epoch milliseconds written by RecordMainData; Long.parseLong throws
			// on anything else.
			long resultSecond = (System.currentTimeMillis() - Long
					.parseLong(lastTime)) / 1000;

			Log.e(TAG, "resultSecond = " + resultSecond);

			// clock moved backwards or more than a year since the last save
			if (resultSecond < 0 || resultSecond > 31536000) {

				m_StatusPlayer = true;

			}

			Log.e("MAIN", "OLD_CORRUPTION = " + m_CORRUPTION);

			m_CORRUPTION += (m_CORRUPTIONKoff / 10000.0f) * resultSecond;

			if (m_CORRUPTION > 100) {

				m_CORRUPTION = 100;

			}

			// The offline income is truncated to whole units before corruption is applied.
			long incomeSecond = (long) (m_PLUSPLUS * resultSecond);

			float kCorruption;
			// Above 85, the factor is taken from 115 instead of 100, so it never falls below 0.15,
			// even at corruption 100.
			if (m_CORRUPTION > 85) {

				kCorruption = (float) ((115 - m_CORRUPTION) / 100);

			} else {
				kCorruption = (float) ((100 - m_CORRUPTION) / 100);
			}

			float MoneyWithKcorruption = (float) (kCorruption * (incomeSecond * 0.75));

			Log.e("MAIN", "MoneyWithKcorruption = " + MoneyWithKcorruption
					+ "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = "
					+ resultSecond);

			m_MONEY = m_MONEY.add(new BigDecimal(Float
					.toString(MoneyWithKcorruption)));

		}
		if (cursorDB != null) {
			cursorDB.close();
		}

	}

	/**
	 * Writes the live values over row id 1 of generalinfo, with the current epoch milliseconds as
	 * second, so the next initStartData can measure the time away.
	 */
	private void RecordMainData() {

		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

		db.beginTransaction();

		try {

			ContentValues values = new ContentValues();
			values.put("money", m_MONEY.toString());
			values.put("plusplus", m_PLUSPLUS);
			values.put("corruption", m_CORRUPTION);
			values.put("korrkoff", m_CORRUPTIONKoff);

			// Skipped while still -1, so popularity that was never loaded does not overwrite the
			// stored value.
			if (m_POPULARITY != -1) {
				values.put("popularity", m_POPULARITY);
			}

			values.put("second", System.currentTimeMillis());

			db.update("generalinfo", values, "id = 1", null);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	private void TopPoliceMenu() {
		// The rating part is truncated to int before the purchase part and 839 are added. With the
		// default ratings it is -6 + 5 - 13.5 + 7 + 4 = -3.5, truncated to -3, so with default
		// counts production is 836. Buying 15 TES reaches 896, which still gives no bonus; the
		// 16th gives 900 and a bonus of 4.
		int productionSum = (int) ((m_Rating_AES - 3) * 12
				+ (m_Rating_GES - 2) * 10 + (m_Rating_TES - 3) * 9
				+ (m_Rating_SES - 1) * 7 + (m_Rating_VES - 1) * 8)
				+ ((m_AMOUNT_TES_INT - 351) * 4
				+ (m_AMOUNT_GES_INT - 4023) * 6
				+ (m_AMOUNT_AES_INT - 61) * 10) + 839;
		
		String resultProduction = getResources().getString(R.string.vyrobnytstvo)
				+ "<font color=\"#6EAAAA\">" + productionSum + "</font>";

		m_VYROBLENO_TV.setText(Html.fromHtml(resultProduction));

		// production above consumption (896) adds to the income
		int resultProduction2 = Math.max(productionSum - 896, 0);

		if (resultProduction2 != pluspluskoff) {

			// The previous bonus is taken out before the new one is added, so m_PLUSPLUS carries
			// only the latest surplus and never a running total. Example: a surplus of 4 and then
			// 10 gives +10 overall. When the surplus is zero or negative the bonus is 0, so the
			// last bonus is taken out of m_PLUSPLUS.
			m_PLUSPLUS -= pluspluskoff;

			pluspluskoff = resultProduction2;
			m_PLUSPLUS += pluspluskoff;

		}

	}

	/**
	 * Handles the apply (button2) and cancel (button3) buttons; both paths end by clearing the
	 * pending totals and hiding the buttons.
	 */
	public void onClickBottom(View v) {

		BigDecimal TotalcostChanges;

		switch (v.getId()) {

		case R.id.button2:

			// Apply is allowed only when money after the pending change stays above zero and
			// incomeChanges, which is m_PLUSPLUS plus weighted star differences, is positive.
			TotalcostChanges = m_MONEY.add(new BigDecimal(Integer
					.toString(m_PRICE_CHANGES)));

			float incomeChanges = m_PLUSPLUS
					+ ((m_AES.getRating() - m_Rating_AES) * 25f)
					+ ((m_GES.getRating() - m_Rating_GES) * 20f)
					+ ((m_TES.getRating() - m_Rating_TES) * 18f)
					+ ((m_SES.getRating() - m_Rating_SES) * 14f)
					+ ((m_VES.getRating() - m_Rating_VES) * 16f);

			if (TotalcostChanges.compareTo(BigDecimal.ZERO) > 0
					&& incomeChanges > 0) {

				float korruption;

				// A net refund costs 0.50 to 4.99 corruption, and any other change 0.01 to 0.10;
				// the total is capped at 100.
				if (m_PRICE_CHANGES > 0) {
					korruption = (50 + rand.nextInt(450)) / 100.0f;

				} else {

					korruption = (1 + rand.nextInt(10)) / 100.0f;

				}

				if (m_CORRUPTION + korruption < 100) {
					m_CORRUPTION += korruption;
				} else {
					m_CORRUPTION = 100;
				}

				m_Rating_AES = m_AES.getRating();
				m_Rating_GES = m_GES.getRating();
				m_Rating_TES = m_TES.getRating();
				m_Rating_SES = m_SES.getRating();
				m_Rating_VES = m_VES.getRating();

				Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				// A net refund doubles the popularity change: lowering AES by one star leaves
				// -0.405 pending, which is applied as -0.81.
				if (new BigDecimal(Integer.toString(m_PRICE_CHANGES))
						.compareTo(BigDecimal.ZERO) > 0) {

					synchronized (this) { m_POPULARITY += m_POPULARITY_CHANGES * 2; }

				} else {
					synchronized (this) { m_POPULARITY += m_POPULARITY_CHANGES; }
				}
				// The committed ratings are saved here, so a later cancel rolls back to this
				// state.
				initBD();

				synchronized (this) {
					m_MONEY = m_MONEY.add(new BigDecimal(Integer
							.toString(m_PRICE_CHANGES)));
				}

				// Recomputes production from the new ratings and moves the surplus bonus to match.
				TopPoliceMenu();

			} else {

				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setMessage(getResources().getString(R.string.moneyranout)); // сообщение

				ad.show();

				// A rejected apply rolls the bars back to the saved ratings.
				CancelChange();

			}

			break;

		case R.id.button3:
			CancelChange();
			break;

		}

		// Cleared after either button, including after CancelChange, whose setRating calls pass
		// through the listeners.
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;

		HideMenuLower(true);

	}

	/**
	 * Shortens a value using the largest suffix, from Y (10^24) down to k (10^3), whose quotient
	 * is at least 1. Each quotient is rounded to 2 places with mode 4 (ROUND_HALF_UP) before the
	 * test, so 999999 becomes 1.00 against 10^6 and prints 1.0M, while 525000 prints 525.0k. Below
	 * 1000, and for any negative value, the number itself prints with one decimal.
	 */
	private static String foundStringNumber(BigDecimal m_MajorNumber) {

		BigDecimal checkMajorNumberY = m_MajorNumber
				.divide(new BigDecimal(
						"1000000000000000000000000"), 2, 4);

		if (checkMajorNumberY.compareTo(BigDecimal.ONE) >= 0) {

			return String.format("%.01f", checkMajorNumberY) + "Y";

		} else {
			BigDecimal checkMajorNumberZ = m_MajorNumber
					.divide(new BigDecimal(
							"1000000000000000000000"), 2, 4);
			if (checkMajorNumberZ.compareTo(BigDecimal.ONE) >= 0) {

				return String.format("%.01f", checkMajorNumberZ) + "Z";

			} else {

				BigDecimal checkMajorNumberE = m_MajorNumber
						.divide(new BigDecimal(
								"1000000000000000000"), 2, 4);
				if (checkMajorNumberE.compareTo(BigDecimal.ONE) >= 0) {

					return String.format("%.01f", checkMajorNumberE) + "E";

				} else {

					BigDecimal checkMajorNumberP = m_MajorNumber
							.divide(new BigDecimal(
									"1000000000000000"), 2, 4);
					if (checkMajorNumberP.compareTo(BigDecimal.ONE) >= 0) {

						return String.format("%.01f", checkMajorNumberP) + "P";

					} else {

						BigDecimal checkMajorNumberT = m_MajorNumber
								.divide(new BigDecimal("1000000000000"),
										2, 4);
						if (checkMajorNumberT.compareTo(BigDecimal.ONE) >= 0) {

							return String.format("%.01f", checkMajorNumberT)
									+ "T";

						} else {

							BigDecimal checkMajorNumberG = m_MajorNumber
									.divide(new BigDecimal("1000000000"), 2,
											4);
							if (checkMajorNumberG.compareTo(BigDecimal.ONE) >= 0) {

								return String.format("%.01f",
										checkMajorNumberG) + "G";

							} else {

								BigDecimal checkMajorNumberM = m_MajorNumber
										.divide(new BigDecimal("1000000"), 2, 4);

								if (checkMajorNumberM.compareTo(BigDecimal.ONE) >= 0) {

									return String.format("%.01f",
											checkMajorNumberM)
											+ "M";

								} else {

									BigDecimal checkMajorNumberk = m_MajorNumber
											.divide(new BigDecimal("1000"), 2,
													4);
									if (checkMajorNumberk
											.compareTo(BigDecimal.ONE) >= 0) {

										return String.format("%.01f",
												checkMajorNumberk)
												+ "k";
									} else {

										return String.format("%.01f",
												m_MajorNumber);
									}

								}

							}

						}

					}

				}

			}

		}

	}

}
