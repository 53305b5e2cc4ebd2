/*
 * Runs one screen of a country-management game where the player sets seven culture spending levels
 * on rating bars and buys three kinds of buildings with the shared money balance. Money, per-tick
 * income, corruption and popularity live in fields that onResume loads from the generalinfo table,
 * adding offline income, and onPause writes back; ratings persist in the culture table and
 * building counts in culturetab. A java.util.Timer task runs every second on its own thread, rolls
 * random events, and posts balance changes and dialogs to the main thread through uiHandler.
 * Game-ending outcomes delete the DBUSA database and relaunch the app's launch activity.
 */
package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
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
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rating bars build up a pending cost and popularity total that the OK and Cancel buttons commit
 * or discard; the once-per-second tick in RecoverTimer drives every other stat change.
 */
public class Culture extends Activity {
	
	private Context m_Context = null;
	/**
	 * Holds the first war dialog from CountryAttack so the attack button and onPause can dismiss
	 * it; null when none is open.
	 */
	private Dialog m_newWar = null;
	/**
	 * Holds the attack-confirmation dialog; onPause checks whether it is showing to decide whether
	 * to charge costOurWin.
	 */
	private Dialog m_confirmDialog = null;
	/**
	 * Set on the timer thread when a war roll finds a country, read by the posted UI runnable to
	 * open CountryAttack, and cleared by each war choice and by onPause.
	 */
	private boolean underAttack = false;
	private ImageView m_warningCorruption = null;
	private ImageView m_warningPopuplarity = null;
	/**
	 * Price of buying off an attack, rolled in CountryAttack; every pay path and onPause subtract
	 * this same value from m_MONEY.
	 */
	private int costOurWin = 0;
	private TextView m_TV_Money = null;
	private TextView m_TV_Corruption = null;
	private TextView m_TV_Popularity = null;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than 365 days back;
	 * the next tick then ends the game through PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	private static final Random rand = new Random();
	/**
	 * Cost per rating point of each bar. A listener adds (old - new) * cost to m_PRICE_CHANGES, so
	 * raising the theater from 1.5 to 2.5 adds -17,900 and lowering it back adds +17,900.
	 */
	private final float m_Cost_Theater = 17900.00f;
	private final float m_Cost_Cinema = 25800.00f;
	private final float m_Cost_TvorchiSpilky = 9200.00f;
	private final float m_Cost_Library = 9800.00f;
	private final float m_Cost_Museum = 12400.00f;
	private final float m_Cost_ZMI = 16400.00f;
	private final float m_Cost_PublicationBook = 19700.00f;
	private TextView m_TV_Result = null;
	private Button m_Okay = null;
	private Button m_Cancel = null;
	/**
	 * Each m_Rating_ field is the baseline its bar's listener measures the next change against;
	 * the defaults are written to the culture table on first launch and replaced by the stored
	 * values afterwards.
	 */
	private float m_Rating_Theater = 1.5f;
	private RatingBar m_Theater = null;
	private float m_Rating_Cinema = 2.0f;
	private RatingBar m_Cinema = null;
	private float m_Rating_TvorchiSpilky = 1.5f;
	private RatingBar m_TvorchiSpilky = null;
	private float m_Rating_Library = 2.0f;
	private RatingBar m_Library = null;
	private float m_Rating_Museum = 2.5f;
	private RatingBar m_Museum = null;
	private float m_Rating_ZMI = 2.5f;
	private RatingBar m_ZMI = null;
	private float m_Rating_PublicationBook = 2.0f;
	private RatingBar m_PublicationBook = null;
	/**
	 * Tells initBD to insert the single culture row instead of updating it; initBD clears it after
	 * the insert.
	 */
	private boolean m_FirstLaunch = false;
	/**
	 * Null while paused or while a war choice is pending; RecoverTimer schedules on it, so every
	 * caller creates a Timer first.
	 */
	private Timer myTimer;
	/**
	 * A BigDecimal keeps repeated small tick incomes exact in decimal; this default is replaced by
	 * the stored balance in initStartData.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per one-second tick before corruption; also scales the random war and disaster costs.
	 */
	private float m_PLUSPLUS = 1.0f;
	private float m_CORRUPTION = 0.0f;
	/**
	 * -1 marks a value not yet loaded: RecordMainData leaves the stored popularity untouched while
	 * the field still holds -1.
	 */
	private float m_POPULARITY = -1.0f;
	/**
	 * Upper bound of the random part of the per-tick corruption rise, and the per-second rate of
	 * the offline rise in initStartData; with 200 a tick adds 0.0035 to 0.0234 points.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * Net money effect of rating changes not yet confirmed, negative for spending. The compound
	 * assignment in each listener narrows the float product to int. onClickBottom applies the
	 * total and resets it to 0.
	 */
	private int m_PRICE_CHANGES = 0;
	/**
	 * Popularity gained per rating point: raising a bar by 1.0 adds 0.28926 to
	 * m_POPULARITY_CHANGES.
	 */
	private float m_POPULARITY_FOR_RATING = 0.28926f;
	/**
	 * Pending popularity change. OK applies it, doubled when the net price change is positive, and
	 * either button resets it to 0.
	 */
	private float m_POPULARITY_CHANGES = 0.0f;
	private final String TAG = "Culture";
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * timer thread run on the main thread.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Start time of the current press, shared by all three buy areas; a move more than 800 ms
	 * later buys again.
	 */
	private long pressStartTime;
	private AdView mAdView = null;
    /**
     * Starting building counts. TopSportMenu subtracts these same numbers, so only buildings
     * bought during play move the rank and share.
     */
    private int m_AMOUNT_MUSEUM_INT = 2530;
    private int m_AMOUNT_THEATRE_INT = 365;
    private int m_AMOUNT_VYDAVNYTSTVO_INT = 97;
    private TextView m_AMOUNT_MUSEUM = null;
    private TextView m_AMOUNT_THEATRE = null;
    private TextView m_AMOUNT_VYDAVNYTSTVO = null;
    /**
     * Price of one museum, theatre and publisher; a purchase needs the balance to stay above zero
     * afterwards.
     */
    private BigDecimal m_COST_MUSEUM_BigD = new BigDecimal("80000");
    private BigDecimal m_COST_THEATRE_BigD = new BigDecimal("130000");
    private BigDecimal m_COST_VYDAVNYTSTVO_BigD = new BigDecimal("500000");
    /**
     * Rank and share labels, both filled by TopSportMenu.
     */
    private TextView m_MisceTV = null;
    private TextView m_VnesokTV = null;

	/**
	 * Builds the screen and loads the saved ratings and building counts; the timer and the main
	 * stats wait for onResume. Listeners are attached last, after the bars already hold their
	 * loaded values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which this order keeps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.culture);
		
		m_Context = this;
		mAdView = (AdView) findViewById(R.id.adView);
		// The ad is only requested when a connection exists; otherwise the banner is set GONE so
		// it leaves no empty space.
		if (Connectivity.isConnected(m_Context)) {
			long startTime = System.currentTimeMillis();
			AdRequest adRequest = new AdRequest.Builder().build();
			Log.e(TAG, "time1 = " + (System.currentTimeMillis() - startTime));
			long startTime2 = System.currentTimeMillis();
			mAdView.loadAd(adRequest);
			Log.e(TAG, "time12 = " + (System.currentTimeMillis() - startTime2));
		}
		else {
			mAdView.setVisibility(View.GONE);
		}
		
		TabHost th = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is not hosted by a TabActivity.
		th.setup();
		
		TabHost.TabSpec specs = th.newTabSpec("tag1");
		specs.setIndicator(getResources().getString(R.string.keruvanya));
		specs.setContent(R.id.linearLayout);
		th.addTab(specs);
		
		TabHost.TabSpec specs2 = th.newTabSpec("tag2");
		specs2.setIndicator(getResources().getString(R.string.byd));
		specs2.setContent(R.id.linearLayout2);
		th.addTab(specs2);
		
		th.setCurrentTabByTag("tag1");
		
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		
		// The warning icons start hidden; each tick shows or hides them from the current
		// corruption and popularity.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		
		m_TV_Result = (TextView) findViewById(R.id.textView34);
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		m_Theater = (RatingBar) findViewById(R.id.rating);
		m_Cinema = (RatingBar) findViewById(R.id.ratingBar6);
		m_TvorchiSpilky = (RatingBar) findViewById(R.id.ratingBar5);
		m_Library = (RatingBar) findViewById(R.id.ratingBar4);
		m_Museum = (RatingBar) findViewById(R.id.ratingBar1);
		m_ZMI = (RatingBar) findViewById(R.id.ratingBar67);
		m_PublicationBook = (RatingBar) findViewById(R.id.ratingBar8);

        m_AMOUNT_MUSEUM = (TextView) findViewById(R.id.museum);
        m_AMOUNT_THEATRE = (TextView) findViewById(R.id.theatr);
        m_AMOUNT_VYDAVNYTSTVO = (TextView) findViewById(R.id.book);
        m_MisceTV = (TextView) findViewById(R.id.textView166);
        m_VnesokTV = (TextView) findViewById(R.id.textView168);

		AddTopButton();
		
		// The culture table holds one row with the seven ratings. Each field is set before its bar
		// and no listener is attached yet, so loading adds nothing to the pending totals.
		SQLiteDatabase dbBuild = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = dbBuild.query("culture", null, null, null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			Log.e(TAG, "CURSOR");
			m_Rating_Theater = cursor.getFloat(cursor.getColumnIndex("theater"));
			m_Theater.setRating(m_Rating_Theater);
			m_Rating_Cinema = cursor.getFloat(cursor.getColumnIndex("cinema"));
			m_Cinema.setRating(m_Rating_Cinema);
			m_Rating_TvorchiSpilky = cursor.getFloat(cursor.getColumnIndex("tvorchiSpilky"));
			m_TvorchiSpilky.setRating(m_Rating_TvorchiSpilky);
			m_Rating_Library = cursor.getFloat(cursor.getColumnIndex("library"));
			m_Library.setRating(m_Rating_Library);
			m_Rating_Museum = cursor.getFloat(cursor.getColumnIndex("museum"));
			m_Museum.setRating(m_Rating_Museum);
			m_Rating_ZMI = cursor.getFloat(cursor.getColumnIndex("zmi"));
			m_ZMI.setRating(m_Rating_ZMI);
			m_Rating_PublicationBook = cursor.getFloat(cursor.getColumnIndex("publicationBook"));
			m_PublicationBook.setRating(m_Rating_PublicationBook);
		}
		else {
			// With no row yet, the first-launch flag makes initBD insert the default ratings.
			m_FirstLaunch = true;
			initBD();
		}
		if (cursor != null) {
			cursor.close();
		}

        // culturetab holds the three building counts. An empty table gets the starting counts; a
        // stored row replaces the fields, and the labels show each count as the name followed by
        // "\n(xN)".
        SQLiteDatabase dbBuildSport = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor = dbBuildSport.query("culturetab", null, null, null, null, null, null);
        // getCount() below 1 and a failed moveToFirst both mean the table is empty.
        if (cursor != null && cursor.getCount() < 1 && !cursor.moveToFirst()) {
            Log.e(TAG, "CREATE DB BUILD");
            dbBuildSport.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("museum", m_AMOUNT_MUSEUM_INT);
                contentValues.put("theatr", m_AMOUNT_THEATRE_INT);
                contentValues.put("book", m_AMOUNT_VYDAVNYTSTVO_INT);
                dbBuildSport.insert("culturetab", null, contentValues);
                dbBuildSport.setTransactionSuccessful();
            }
            finally {
                dbBuildSport.endTransaction();
            }
        }
        else if (cursor != null && cursor.moveToFirst()) {
            Log.e(TAG, "DB NOT EMPTY");
            m_AMOUNT_MUSEUM_INT = cursor.getInt(cursor.getColumnIndex("museum"));
            m_AMOUNT_THEATRE_INT = cursor.getInt(cursor.getColumnIndex("theatr"));
            m_AMOUNT_VYDAVNYTSTVO_INT = cursor.getInt(cursor.getColumnIndex("book"));
            String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT + ")";
            m_AMOUNT_MUSEUM.setText(museum);
            String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT + ")";
            m_AMOUNT_THEATRE.setText(theatre);
            String book = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT + ")";
            m_AMOUNT_VYDAVNYTSTVO.setText(book);
        }
		if (cursor != null) {
			cursor.close();
		}
		
		// Hides OK, Cancel and the result text until a bar moves, then shows the rank and share
		// for the loaded data.
		HideMenuLower(true);
        TopSportMenu();

		// Adds (old - new) * cost to the pending price and 0.28926 * (new - old) to pending
		// popularity, then makes the new rating the baseline. Moving 1.5 to 2.5 gives -17,900 and
		// +0.28926; moving back cancels both, so the totals track the net change.
		m_Theater.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Theater - rating) * m_Cost_Theater;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_Theater);
				m_POPULARITY_CHANGES += popularity;
				// Green when the pending total is zero or a refund, red when it is a cost.
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				// "#,###" groups thousands and drops decimals, so -17900 prints as -17,900 in a
				// locale that uses commas.
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				// The bar's current rating equals the rating argument, so the next change is
				// measured from here.
				m_Rating_Theater = m_Theater.getRating();
				// Any change reveals OK, Cancel and the total.
				HideMenuLower(false);
			}
	    });
		// Cinema bar, same bookkeeping at 25,800 per point: 2.0 to 3.0 adds -25,800.
		m_Cinema.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Cinema - rating) * m_Cost_Cinema;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_Cinema);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_Cinema = m_Cinema.getRating();
				HideMenuLower(false);
			}
	    });
		// Same bookkeeping at 9,200 per point: 1.5 to 1.0 adds +4,600 and -0.14463 popularity.
		m_TvorchiSpilky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_TvorchiSpilky - rating) * m_Cost_TvorchiSpilky;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_TvorchiSpilky);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_TvorchiSpilky = m_TvorchiSpilky.getRating();
				HideMenuLower(false);
			}
	    });
		// Library bar at 9,800 per point: 2.0 to 2.5 adds -4,900.
		m_Library.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Library - rating) * m_Cost_Library;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_Library);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_Library = m_Library.getRating();
				HideMenuLower(false);
			}
	    });
		// Museum bar at 12,400 per point: 2.5 to 3.5 adds -12,400.
		m_Museum.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_Museum - rating) * m_Cost_Museum;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_Museum);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_Museum = m_Museum.getRating();
				HideMenuLower(false);
			}
	    });
		// Same bookkeeping at 16,400 per point: 2.5 to 1.5 adds +16,400 and -0.28926 popularity.
		m_ZMI.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_ZMI - rating) * m_Cost_ZMI;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_ZMI);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_ZMI = m_ZMI.getRating();
				HideMenuLower(false);
			}
	    });
		// Same bookkeeping at 19,700 per point: 2.0 to 3.0 adds -19,700.
		m_PublicationBook.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_PublicationBook - rating) * m_Cost_PublicationBook;
				float popularity = m_POPULARITY_FOR_RATING * (rating - m_Rating_PublicationBook);
				m_POPULARITY_CHANGES += popularity;
				if (m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat format = new DecimalFormat("#,###");
				String price_s = format.format(m_PRICE_CHANGES);
				m_TV_Result.setText(price_s);
				m_Rating_PublicationBook = m_PublicationBook.getRating();
				HideMenuLower(false);
			}
	    });
	}
	
	/**
	 * Shows the win dialog. Restarting cancels the timer, closes the helper, deletes the DBUSA
	 * database and relaunches the launch activity with CLEAR_TOP. Continuing only closes the
	 * dialog, and the tick keeps running. The win is not offered again, because the tick only
	 * checks for it while the userWin table is empty.
	 */
	private void UserWin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PEREMOHA));
		builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling first means no further tick is scheduled against tables that are
				// about to be removed.
				if (myTimer != null) myTimer.cancel();
				myTimer = null;
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * Ends the game after the popularity roll. The timer stops and the database is deleted right
	 * away, before the dialog, and the stats return to starting values with popularity at 50. OK
	 * and dismissing the dialog both relaunch the launch activity.
	 */
	private void UserLose() {
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Same ending as UserLose, with the message for the president's death; the police-table roll
	 * in the tick leads here.
	 */
	private void UserPresidentDied() {
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.VBYLY));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Same ending with its own message; the tick calls it while m_StatusPlayer is set.
	 */
	private void PresidentLie() {
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.presidentlie));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Same ending after a lost war, called from the fight branch of CountryAttack.
	 */
	private void UserLoseWAR() {
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.warlose));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Lets the player answer an attack: attack, which opens a confirmation, or pay costOurWin. The
	 * timer stays stopped for the whole choice, and each path that keeps playing makes a new Timer
	 * and reschedules. Cancelling any of the dialogs counts as paying.
	 */
	private void CountryAttack(final int chance, final String nameCountry) {
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(nameCountry);
		builder.setMessage(getResources().getString(R.string.panprezident) + nameCountry + 
				getResources().getString(R.string.panprezident1) + chance + 
				getResources().getString(R.string.panprezident2));
		// With m_PLUSPLUS at 1 the price is 20..79: nextInt(60) gives 0..59, plus 20. The bound
		// (int)(60 * m_PLUSPLUS) must be positive for Random.nextInt, so m_PLUSPLUS needs to be at
		// least 1/60.
		costOurWin = (int)(rand.nextInt((int)(60.0f * m_PLUSPLUS)) + 20.0f * m_PLUSPLUS);
		final String ZaplatyTK = getResources().getString(R.string.zaplatyty) + costOurWin;

		builder.setPositiveButton(getResources().getString(R.string.nastup), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first dialog is dismissed and forgotten before the confirmation opens, so
				// onPause sees only the confirmation.
				if (m_newWar != null) {
					m_newWar.dismiss();
					m_newWar = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(getResources().getString(R.string.vyvpevneni));
				builder.setMessage(getResources().getString(R.string.risk1));
				
				// This button pays the price instead of fighting, and its label shows the amount.
				builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						// Costs 0.00 to 0.99 popularity, floored at 0.
						float popularity_left = (float)rand.nextInt(100) / (float)100;
						if ((m_POPULARITY - popularity_left) < 0.0f) m_POPULARITY = 0.0f;
						else m_POPULARITY -= popularity_left;
						underAttack = false;
						// CountryAttack nulled the timer, so a new one is needed before
						// RecoverTimer schedules on it.
						if (myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				
				builder.setNegativeButton(getResources().getString(R.string.tak), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// RAND100 is 0..99 and the test is <=, so a chance of 50 wins on 51 of the
						// 100 values.
						int RAND100 = rand.nextInt(100);
						if (RAND100 <= chance) {
							// A win adds 0.00 to 1.99 popularity, capped at 100.
							m_POPULARITY += (float)rand.nextInt(200)/100.0f;
							if (m_POPULARITY > 100.0f) m_POPULARITY = 100.0f;
							AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
							builder.setTitle(getResources().getString(R.string.win));
							builder.setMessage(getResources().getString(R.string.youwin));
							underAttack = false;
							if (myTimer == null) myTimer = new Timer();
							builder.show();
							// The win dialog has no buttons and only needs dismissing; the tick
							// resumes right after it is shown.
							RecoverTimer();
						}
						else {
							// A loss costs 0, 1 or 2 popularity points, floored at 0, then ends
							// the game through UserLoseWAR with the timer left stopped.
							float popularity_left = rand.nextInt(3);
							if ((m_POPULARITY - popularity_left) < 0.0f) m_POPULARITY = 0.0f;
							else m_POPULARITY -= popularity_left;
							underAttack = false;
							UserLoseWAR();
						}
					}
				});
				
				// Backing out of the confirmation pays, exactly like its pay button.
				builder.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popularity_left = (float)rand.nextInt(100) / (float)100;
						if ((m_POPULARITY - popularity_left) < 0.0f) m_POPULARITY = 0.0f;
						else m_POPULARITY -= popularity_left;
						underAttack = false;
						if (myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				// Kept so onPause can charge and dismiss it if the screen is left mid-choice.
				m_confirmDialog = builder.show();
			}
		});
		
		// Paying up front; the label is the pay text followed by the amount.
		builder.setNegativeButton(ZaplatyTK, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularity_left = (float)rand.nextInt(100) / (float)100;
				if ((m_POPULARITY - popularity_left) < 0.0f) m_POPULARITY = 0.0f;
				else m_POPULARITY -= popularity_left;
				underAttack = false;
				if (myTimer == null) myTimer = new Timer();
				RecoverTimer();
				
			}
		});
		
		// Dismissing the first dialog with back also pays.
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularity_left = (float)rand.nextInt(100) / (float)100;
				if ((m_POPULARITY - popularity_left) < 0.0f) m_POPULARITY = 0.0f;
				else m_POPULARITY -= popularity_left;
				underAttack = false;
				if (myTimer == null) myTimer = new Timer();
				RecoverTimer();
				
			}
		});
		// Kept so the attack button and onPause can dismiss it.
		m_newWar = builder.show();
	}
	
	/**
	 * Drops tick runnables that were posted but have not yet run, so no UI update or dialog
	 * arrives after destruction.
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
	 * Stops the tick, settles any open war, and saves the stats and building counts. Rating
	 * changes not yet confirmed are not saved here; the culture table only changes on OK.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		
		if (mAdView != null) mAdView.pause();
		
		//war
		if (underAttack) {
			// Leaving while a war dialog is open counts as paying. If the flag is set but the
			// posted runnable has not opened CountryAttack yet, nothing is charged and the attack
			// is dropped.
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
		
		// The save comes after the war charge, so the stored balance includes it.
		RecordMainData();
        RecodDataSport();
        Log.e(TAG, "ONPAUSE");
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so each resume makes a new one. initStartData runs
	 * first because the first tick fires at once and works from the stored stats plus offline
	 * income.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) mAdView.resume();
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
	
	/**
	 * Schedules the game tick every 1000 ms, with the first run at once. The task rolls
	 * corruption, income and random events on the timer thread and posts two runnables: one
	 * applies income and popularity drift, the other updates the labels and opens at most one
	 * ending or disaster dialog.
	 */
	private void RecoverTimer() {
		myTimer.schedule(new TimerTask() {
		@Override
		public void run() {
            long startTime2 = System.currentTimeMillis();
            int ChanceTechnogenKatastroph;

			// With m_CORRUPTIONKoff at 200, nextInt gives 0..199; adding 35 and dividing by 10,000
			// gives 0.0035 to 0.0234 points per tick, capped at 100. The koff must be positive for
			// nextInt.
			float corruptionFactor = ((float)rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000.0f;
			Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
			if ((m_CORRUPTION + corruptionFactor) <= 100.0f) {
				m_CORRUPTION += corruptionFactor;
			}
			else {
				m_CORRUPTION = 100.0f;
			}
			// Income falls with corruption: m_PLUSPLUS of 1.0 at 20% corruption gives 0.8 per
			// tick, and 100% gives nothing.
			float plusplusWITHKcoruption = m_PLUSPLUS * ((100.0f - m_CORRUPTION) / 100.0f);
			// Float.toString gives the short decimal form, so 0.8f becomes exactly 0.8 rather than
			// the float's full binary expansion.
			final BigDecimal tickIncome = new BigDecimal(Float.toString(plusplusWITHKcoruption));
			// Popularity drifts down by 0.0015 points per tick, about 5.4 per hour, and is then
			// clamped to 0..100. The clamp also lifts the starting value of -1 to 0 on the first
			// tick. Money and popularity are changed on the main thread, like every other update
			// to them.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					m_MONEY = m_MONEY.add(tickIncome);
					m_POPULARITY -= 15.0f / 10000.0f;
					if (m_POPULARITY > 100.0f) m_POPULARITY = 100.0f;
					else if (m_POPULARITY < 0.0f) m_POPULARITY = 0.0f;
				}
			});
			Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);

			DecimalFormat format = new DecimalFormat("#,###.00");
			// The label adds this tick's income to the balance read here, for example 1,234.50
			// (+1.00); "#,###.00" keeps two decimals.
			final String money_s = format.format(m_MONEY.add(tickIncome)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
			final String corruption_s = String.format("%.01f", m_CORRUPTION) + "%";
			final String popularity_s = String.format("%.01f", m_POPULARITY) + "%";
			Log.e(TAG, "time5 = " + (System.currentTimeMillis() - startTime2));
			long startTime3 = System.currentTimeMillis();

            ChanceTechnogenKatastroph = rand.nextInt(1000);
            Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
            final boolean technogen;
            final int finalIDCity;
            final int finalIDTechSituation;
            final int finalPeoplePovrezhdeno;
            final int finalPeopleDied;
            final int finalCostTK;
            // A disaster hits when the roll is below 6 of 1000, 0.6% per tick. It picks a city and
            // an event from MyApplication's arrays, 0..99 dead, 0..499 injured, and a cost of
            // 0..29 when m_PLUSPLUS is 1; 30 * m_PLUSPLUS must reach 1 for nextInt.
            if (ChanceTechnogenKatastroph < 6) {
                technogen = true;
                finalIDCity = rand.nextInt(MyApplication.m_City.length);
                finalIDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                finalPeopleDied = rand.nextInt(100);
                finalPeoplePovrezhdeno = rand.nextInt(500);
                final float costTK = 30.0f * m_PLUSPLUS;
                finalCostTK = rand.nextInt((int)costTK);
            }
            else {
                // Every final is assigned on both branches so the posted runnable can capture
                // them.
                technogen = false;
                finalIDCity = 0;
                finalIDTechSituation = 0;
                finalPeoplePovrezhdeno = 0;
                finalPeopleDied = 0;
                finalCostTK = 0;
            }
            long startTime4 = System.currentTimeMillis();
            Log.e(TAG, "time6 = " + (startTime4 - startTime3));
            long startTime5 = System.currentTimeMillis();

			int ChanceWAR;
			int chance = 0;
			String nameCountry = "";
			ChanceWAR = rand.nextInt(5000);
			Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
			// A war roll below 9 of 5000, 0.18% per tick, asks WAR whether an attacking country
			// exists; only then are the chance, the name and underAttack set.
			if (ChanceWAR < 9) {
				WAR war = new WAR(m_Context);
				boolean statusCountry = war.isCountryOnMap();
				Log.e(TAG, "statusCountry = " + statusCountry);
				if (statusCountry) {
					chance = war.getChanceWin();
					nameCountry = war.returnCountryName();
					underAttack = true;
				}
			}
			
			//Record END GAME
			SQLiteDatabase db3 = DBHelper.getInstance(m_Context).getWritableDatabase();
			// The win check runs only while userWin is empty. At popularity above 99 a row is
			// inserted, so the win dialog appears once per game even if the player continues.
			Cursor cursor = db3.query("userWin", null, null, null, null, null, null);
			boolean win = false;
			if (cursor != null && cursor.getCount() < 1 && !cursor.moveToFirst()) {
				win = m_POPULARITY > 99.0f;
				if (win) {
					db3.beginTransaction();
					try {
						ContentValues contentValues = new ContentValues();
						contentValues.put("win", 0);
						db3.insert("userWin", null, contentValues);
						db3.setTransactionSuccessful();
					} finally {
						db3.endTransaction();
					}
				}
			}
			
			if (cursor != null) {
	            cursor.close();
	        }
			long startTime6 = System.currentTimeMillis();
            Log.e(TAG, "time7 = " + (startTime6 - startTime5));
            long startTime7 = System.currentTimeMillis();

            //END GAME popular
			boolean lose = false;
			// At 30 popularity or less the game may end: the roll of 0..999 must be below 40 minus
			// popularity, so 30 gives 1% per tick and 0 gives 4%.
			if (m_POPULARITY <= 30.0f) {
				int chanceLose = rand.nextInt(1000);
				if (chanceLose < (40.0f - m_POPULARITY)) lose = true;
			}
			long startTime8 = System.currentTimeMillis();
            Log.e(TAG, "time8 = " + (startTime8 - startTime7));
            long startTime9 = System.currentTimeMillis();


			// A president value below 0.5 in the police table gives a 5% chance per tick, 50 of
			// 1000, of the president's death; with no row nothing happens.
			SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
			Cursor m_cursorDB = db.query("police", null, null, null, null, null, null);
			float FloatPresident = 0.0f;
			boolean PresidentDied = false;
			if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()) {
				FloatPresident = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president"));
				Log.e(TAG, "m_cursorDB.getFloatPresident = " + FloatPresident);
				if (FloatPresident < 0.5) {
					int ChancePresidentDied = rand.nextInt(1000);
					Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
					if (ChancePresidentDied < 50) PresidentDied = true;
				}
			}
			if (m_cursorDB != null) {
	            m_cursorDB.close();
	        }
            Log.e(TAG, "time9 = " + (System.currentTimeMillis() - startTime9));
			// Locals are copied into finals so the anonymous runnable can read them.
			final boolean FINAL_WIN = win;
			final boolean FINAL_lose = lose;
			final boolean finalPresidentDied = PresidentDied;
			final String finalCorruption_s = corruption_s;
			final String finalPopularity_s = popularity_s;
			final int chanceNewWAR = chance;
			final String finalNameCountry = nameCountry;
			final String finalMoney_s = money_s;
	        uiHandler.post(new Runnable() {
	            @Override
	            public void run() {
	            	// At most one outcome is shown per tick, in this order: win, lose, the
	            	// president's death, disaster. The disaster cost is subtracted after its
	            	// dialog is shown.
	            	if (FINAL_WIN) UserWin();
                    else if (FINAL_lose) UserLose();
                    else if (finalPresidentDied) UserPresidentDied();
                    else if (technogen) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
                        builder.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] +
                                getResources().getString(R.string.inthe) +
                                MyApplication.m_City[finalIDCity] +
                                getResources().getString(R.string.zabralazhytya) +
                                finalPeopleDied +
                                getResources().getString(R.string.cholovikpostrazdalo) +
                                finalPeoplePovrezhdeno + "\n" +
                                getResources().getString(R.string.zbytkyskladaut) +
                                finalCostTK);
                        builder.show();

                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
                    }

	            	// The warnings appear at 50% corruption or more and at 30% popularity or less;
	            	// taps on them are handled in onClick.
	            	if (m_CORRUPTION >= 50.0f) m_warningCorruption.setVisibility(View.VISIBLE);
	            	else m_warningCorruption.setVisibility(View.GONE);
	            	if (m_POPULARITY <= 30.0f) m_warningPopuplarity.setVisibility(View.VISIBLE);
	            	else m_warningPopuplarity.setVisibility(View.GONE);
	            	
	            	m_TV_Money.setText(finalMoney_s);
	            	m_TV_Corruption.setText(finalCorruption_s);
	            	m_TV_Popularity.setText(finalPopularity_s);

                    // PresidentLie is checked on every tick while m_StatusPlayer holds; it cancels
                    // the timer, so it runs once. The war dialog comes after the stats update.
                    // CountryAttack also stops the timer, so no new rolls or stacked
                    // dialogs appear while the choice is pending.
                    if (m_StatusPlayer) PresidentLie();
	            	//WAR
		            if (underAttack) CountryAttack(chanceNewWAR, finalNameCountry);
	            }
	        });
		}}, 0, 1000);
	}

	/**
	 * Writes the seven current baselines to the culture table: it inserts the row on first launch
	 * and otherwise updates the row with id 1. onCreate calls it with the defaults, and OK calls
	 * it after refreshing the baselines.
	 */
	private void initBD() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("theater", m_Rating_Theater);
			contentValues.put("cinema", m_Rating_Cinema);
			contentValues.put("tvorchiSpilky", m_Rating_TvorchiSpilky);
			contentValues.put("library", m_Rating_Library);
			contentValues.put("museum", m_Rating_Museum);
			contentValues.put("zmi", m_Rating_ZMI);
			contentValues.put("publicationBook", m_Rating_PublicationBook);
			if (m_FirstLaunch) {
				db.insert("culture", null, contentValues);
				m_FirstLaunch = false;
			}
			else {
				db.update("culture", contentValues, "id = 1", null);
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * super finishes this screen, then MainActivity is started.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}

    /**
     * Saves the three building counts to the culturetab row with id 1; called from onPause.
     */
    private void RecodDataSport() {
        SQLiteDatabase dbRecord = DBHelper.getInstance(m_Context).getWritableDatabase();
        dbRecord.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("museum", m_AMOUNT_MUSEUM_INT);
            contentValues.put("theatr", m_AMOUNT_THEATRE_INT);
            contentValues.put("book", m_AMOUNT_VYDAVNYTSTVO_INT);
            dbRecord.update("culturetab", contentValues, "id = 1", null);
            dbRecord.setTransactionSuccessful();
        } finally {
            dbRecord.endTransaction();
        }
    }

	/**
	 * Attaches the same buy logic to the three building areas, each with its own price, counter
	 * and label. Each ACTION_DOWN buys once; after 800 ms of holding, each further ACTION_MOVE
	 * buys once more.
	 */
	private void AddTopButton() {
        // A one-element array lets the anonymous listeners share and change it. Across all three
        // areas, it keeps a second out-of-money dialog from opening until the first is cancelled.
        final boolean showingDialog[] = new boolean[1];
        showingDialog[0] = false;
		findViewById(R.id.linearculture1).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        // Releasing clears the press highlight.
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        view.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        // A purchase needs money left over: with 100,000 a museum leaves 20,000
                        // and succeeds, while with exactly 80,000 the result is 0 and it is
                        // refused.
                        BigDecimal result = m_MONEY.subtract(m_COST_MUSEUM_BigD);
                        if (result.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = result;
                            m_AMOUNT_MUSEUM_INT++;
                            String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT + ")";
                            m_AMOUNT_MUSEUM.setText(museum);
                            // Rank and share are recomputed with the new count.
                            TopSportMenu();
                        }
                        else {
                            if (!showingDialog[0]) {
                                showingDialog[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                // The flag clears only when the dialog is cancelled; the dialog
                                // has no buttons.
                                builder.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        showingDialog[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Past 800 ms, each move event becomes another purchase, so the buying
                        // speed follows the rate of move events.
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal result = m_MONEY.subtract(m_COST_MUSEUM_BigD);
                            if (result.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = result;
                                m_AMOUNT_MUSEUM_INT++;
                                String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT + ")";
                                m_AMOUNT_MUSEUM.setText(museum);
                                TopSportMenu();
                            }
                            else {
                                if (!showingDialog[0]) {
                                    showingDialog[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            showingDialog[0] = false;
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the event to the view's own handling as well.
                return false;
            }
        });

        // Theatre area, same logic at 130,000 each.
        findViewById(R.id.linearculture2).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        view.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        // For example, 200,000 leaves 70,000 after one theatre.
                        BigDecimal result2 = m_MONEY.subtract(m_COST_THEATRE_BigD);
                        if (result2.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = result2;
                            m_AMOUNT_THEATRE_INT++;
                            String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT + ")";
                            m_AMOUNT_THEATRE.setText(theatre);
                            TopSportMenu();
                        }
                        else {
                            if (!showingDialog[0]) {
                                showingDialog[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                builder.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        showingDialog[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal result2 = m_MONEY.subtract(m_COST_THEATRE_BigD);
                            if (result2.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = result2;
                                m_AMOUNT_THEATRE_INT++;
                                String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT + ")";
                                m_AMOUNT_THEATRE.setText(theatre);
                                TopSportMenu();
                            }
                            else {
                                if (!showingDialog[0]) {
                                    showingDialog[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            showingDialog[0] = false;
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Publisher area, same logic at 500,000 each.
        findViewById(R.id.linearculture3).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        view.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        // For example, 600,000 leaves 100,000 after one publisher.
                        BigDecimal result3 = m_MONEY.subtract(m_COST_VYDAVNYTSTVO_BigD);
                        if (result3.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = result3;
                            m_AMOUNT_VYDAVNYTSTVO_INT++;
                            String vydavnytvo = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT + ")";
                            m_AMOUNT_VYDAVNYTSTVO.setText(vydavnytvo);
                            TopSportMenu();
                        }
                        else {
                            if (!showingDialog[0]) {
                                showingDialog[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                builder.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        showingDialog[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal result3 = m_MONEY.subtract(m_COST_VYDAVNYTSTVO_BigD);
                            if (result3.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = result3;
                                m_AMOUNT_VYDAVNYTSTVO_INT++;
                                String vydavnytvo = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT + ")";
                                m_AMOUNT_VYDAVNYTSTVO.setText(vydavnytvo);
                                TopSportMenu();
                            }
                            else {
                                if (!showingDialog[0]) {
                                    showingDialog[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            showingDialog[0] = false;
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
	}

	/**
	 * Handles taps on the three stat labels and the two warning icons, matched by view id. A label
	 * opens a summary of balance, income, corruption and popularity; the corruption warning offers
	 * to open the Police screen; the popularity warning shows the unrounded popularity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				DecimalFormat format = new DecimalFormat("#,###.00");
				// Html.fromHtml turns the font tags into colored text. Money uses "#,###.00",
				// income two decimals, and the percentages one decimal.
				String money_s = "<font color=\"#93CE93\">" + format.format(m_MONEY) + "</font>" + " - " + getResources().getString(R.string.newfaq1) + "<br>"
						+ "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font>" + " " + getResources().getString(R.string.faq2) + "<br>"
						+ "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font>" + " - " + getResources().getString(R.string.newfaq2) + "<br>"
						+ "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font>" + " - " + getResources().getString(R.string.newfaq3);
				builder.setMessage(Html.fromHtml(money_s));
				builder.show();
				break;
			case R.id.imageView2:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
				builder2.setMessage(getResources().getString(R.string.korruptionlevel));
				builder2.setPositiveButton(getResources().getString(R.string.killkorruption), new OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent policeintent = new Intent(m_Context, Police.class);
						startActivity(policeintent);
					}
				});
				builder2.show();
				break;
			case R.id.imageView4:
				AlertDialog.Builder builder3 = new AlertDialog.Builder(m_Context);
				builder3.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
				builder3.show();
				break;
		}
	}

	/**
	 * Reverts the bars to the stored ratings. Each field is set before its bar, so a listener
	 * fired by setRating sees no difference and adds nothing; onClickBottom also clears the
	 * pending totals afterwards.
	 */
	private void CancelChange() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursor = db.query("culture", null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				m_Rating_Theater = cursor.getFloat(cursor.getColumnIndex("theater"));
				m_Theater.setRating(m_Rating_Theater);
				m_Rating_Cinema = cursor.getFloat(cursor.getColumnIndex("cinema"));
				m_Cinema.setRating(m_Rating_Cinema);
				m_Rating_TvorchiSpilky = cursor.getFloat(cursor.getColumnIndex("tvorchiSpilky"));
				m_TvorchiSpilky.setRating(m_Rating_TvorchiSpilky);
				m_Rating_Library = cursor.getFloat(cursor.getColumnIndex("library"));
				m_Library.setRating(m_Rating_Library);
				m_Rating_Museum = cursor.getFloat(cursor.getColumnIndex("museum"));
				m_Museum.setRating(m_Rating_Museum);
				m_Rating_ZMI = cursor.getFloat(cursor.getColumnIndex("zmi"));
				m_ZMI.setRating(m_Rating_ZMI);
				m_Rating_PublicationBook = cursor.getFloat(cursor.getColumnIndex("publicationBook"));
				m_PublicationBook.setRating(m_Rating_PublicationBook);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * OK and Cancel handler. Both branches end by clearing the pending totals and hiding the menu,
	 * so a refused OK also discards the changes.
	 */
	public void onClickBottom(View v) {
		switch (v.getId()) {
			case R.id.button2:	//OKAY
				// The pending total is negative for spending: 1,000 with -17,900 pending gives
				// -16,900, so the change is refused and the bars revert.
				BigDecimal MoneyValueAfterPrice = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				if (MoneyValueAfterPrice.compareTo(BigDecimal.ZERO) > 0) {
					float corruptionFactor;
					// A net refund raises corruption by 0.50 to 4.99 points; spending or no change
					// adds only 0.01 to 0.10. The result is capped at 100.
					if (m_PRICE_CHANGES > 0) corruptionFactor = (float)(rand.nextInt(450)+50)/100.0f;
					else corruptionFactor = (float)(rand.nextInt(10)+1)/100.0f;
					if ((m_CORRUPTION + corruptionFactor) < 100.0f) {
						m_CORRUPTION += corruptionFactor;
					}
					else {
						m_CORRUPTION = 100.0f;
					}
					// The confirmed ratings become the new baselines that initBD saves.
					m_Rating_Theater = m_Theater.getRating();
					m_Rating_Cinema = m_Cinema.getRating();
					m_Rating_TvorchiSpilky = m_TvorchiSpilky.getRating();
					m_Rating_Library = m_Library.getRating();
					m_Rating_Museum = m_Museum.getRating();
					m_Rating_ZMI = m_ZMI.getRating();
					m_Rating_PublicationBook = m_PublicationBook.getRating();
					Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					BigDecimal priceBD = new BigDecimal(Integer.toString(m_PRICE_CHANGES));
					// Popularity is not clamped here; the next tick's posted update does that. A
					// net refund doubles the change: cutting the theater from 2.5 to 1.5 gives
					// -0.28926, applied as -0.57852.
					if (priceBD.compareTo(BigDecimal.ZERO) > 0) m_POPULARITY += (2.0f * m_POPULARITY_CHANGES);
					else m_POPULARITY += m_POPULARITY_CHANGES;
					initBD();
					// The balance changes last, by the same pending total checked above.
					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                    TopSportMenu();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.moneyranout));
					builder.show();
					CancelChange();
				}
				break;
			case R.id.button3:	//CANCEL
				CancelChange();
				break;
		}
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0.0f;
		HideMenuLower(true);
	}
	
	/**
	 * true hides OK, Cancel and the total; false shows them.
	 */
	private void HideMenuLower(boolean Flag) {
		if (Flag) {
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		}
		else {
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the stats from the single generalinfo row, then advances them for the time since
	 * RecordMainData last saved. With no row, the field defaults stay.
	 */
	private void initStartData() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursor = db.query("generalinfo", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Money is stored as text so the BigDecimal comes back exact.
			String massmoney = cursor.getString(cursor.getColumnIndex("money"));
			m_MONEY = new BigDecimal(massmoney);
			m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
			m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int)cursor.getFloat(cursor.getColumnIndex("korrkoff"));
			m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));

			String second = cursor.getString(cursor.getColumnIndex("second"));
			long currentTime = System.currentTimeMillis();
			long lastSave = Long.parseLong(second);
			// Seconds since the last save; a negative gap or one above 31,536,000 (365 days) sets
			// m_StatusPlayer.
			long resultSecond = (currentTime - lastSave) / 1000;
			Log.e(TAG, "resultSecond = " + resultSecond);
			if (resultSecond < 0 || resultSecond > 31536000) m_StatusPlayer = true;
			Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
			// Offline corruption grows by koff / 10,000 per second: a koff of 200 for an hour adds
			// 72 points, capped at 100.
			m_CORRUPTION += (m_CORRUPTIONKoff / 10000.0f) * resultSecond;
			if (m_CORRUPTION > 100.0f) m_CORRUPTION = 100.0f;
			
			// Offline income uses the corruption after that rise. m_PLUSPLUS of 2.0 for 600 s
			// gives 1,200; at 40% corruption that is multiplied by 0.6 and then 0.75, so 540 is
			// added. Above 85% the factor is (115 - corruption) / 100, so at 100% it is still
			// 0.15.
			long plusplusWITHKcoruptionWithSecond = (long)(m_PLUSPLUS * resultSecond);
			float KominusCoruption;
			if (m_CORRUPTION > 85.0f) KominusCoruption = (115.0f - m_CORRUPTION) / 100.0f;
			else KominusCoruption = (100.0f - m_CORRUPTION) / 100.0f;
			final float MoneyWithKcorruption = (float)(KominusCoruption * (plusplusWITHKcoruptionWithSecond * 0.75));
			Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
			
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Saves the stats to the generalinfo row with id 1, with money as text and the current time in
	 * milliseconds, which initStartData uses to measure the offline gap. Popularity keeps its
	 * stored value while the field still holds -1.
	 */
	private void RecordMainData() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("money", m_MONEY.toString());
			contentValues.put("plusplus", m_PLUSPLUS);
			contentValues.put("corruption", m_CORRUPTION);
			contentValues.put("korrkoff", m_CORRUPTIONKoff);
			if (m_POPULARITY != -1.0f) contentValues.put("popularity", m_POPULARITY);
			contentValues.put("second", System.currentTimeMillis());
			db.update("generalinfo", contentValues, "id = 1", null);
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
	}

    /**
     * Rank is 80 minus the sum of three terms: the rating sum * 50 / 56, the building term, and a
     * random 0..3, with each term cut to int. The floor is 1. With the default ratings (sum 14)
     * and starting counts, it lands on 65..68. Each extra publisher lowers it by one; a museum
     * adds 0.12 to the building term before truncation.
     */
    private void TopSportMenu() {
        int MEST = 80 - ((int) (((m_Rating_Theater + m_Rating_Cinema + m_Rating_TvorchiSpilky + m_Rating_Library + m_Rating_Museum + m_Rating_ZMI + m_Rating_PublicationBook) * 50.0f) / 56.0f) +
                (int) ((m_AMOUNT_MUSEUM_INT - 2530) * 0.12f + (m_AMOUNT_THEATRE_INT - 365) * 0.35f + (m_AMOUNT_VYDAVNYTSTVO_INT - 97) * 1.0f) + rand.nextInt(4));
        if (MEST < 1) MEST = 1;
        m_MisceTV.setText(Html.fromHtml(getResources().getString(R.string.culturetop) + "<font color=\"#6EAAAA\">" + MEST + "</font>"));
        // Share is the rating sum * 50 / 560, plus the building counts above start weighted 0.06,
        // 0.17 and 0.25, a random 0.00..0.99, and 3.5, capped at 100. The defaults give 4.75 to
        // 5.74, shown to one decimal.
        float vnesok = ((m_Rating_Theater + m_Rating_Cinema + m_Rating_TvorchiSpilky + m_Rating_Library + m_Rating_Museum + m_Rating_ZMI + m_Rating_PublicationBook) * 50.0f) / 560.0f +
                ((m_AMOUNT_MUSEUM_INT - 2530) * 0.06f + (m_AMOUNT_THEATRE_INT - 365) * 0.17f + (m_AMOUNT_VYDAVNYTSTVO_INT - 97) * 0.25f) + (float) (rand.nextInt(100)) / 100.0f + 3.5f;
        if (vnesok > 100.0f) vnesok = 100.0f;
        m_VnesokTV.setText(Html.fromHtml(getResources().getString(R.string.culturevnesok) + "<font color=\"#6EAAAA\">" + String.format("%.01f", vnesok) + "%</font>"));
    }
}
