/*
 * Runs a game screen where the player tunes seven budget ratings and buys six kinds of equipment
 * while money, corruption and popularity change every second. onCreate loads ratings and counts
 * from the army and armytech tables, seeding defaults when they are empty, and wires the rating
 * bars and purchase rows. onResume makes a new Timer, reloads saved state with offline accrual and
 * starts RecoverTimer. Its task rolls random events on the timer thread and posts the state
 * changes and dialogs to the main thread through uiHandler. onPause cancels the timer and saves.
 * Rating edits stay pending until onClickUpr commits or reverts them.
 */
package com.solbevia.usa;

import android.annotation.SuppressLint;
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

/**
 * Mutable game state sits in fields read from the Timer thread (underAttack, m_POPULARITY,
 * m_PLUSPLUS, m_CORRUPTIONKoff) and from the main thread. Changes to money, corruption and
 * popularity happen in main-thread code: the uiHandler runnable, dialog callbacks, touch listeners
 * and lifecycle methods.
 */
public class Army extends Activity
{
	private static final String TAG = "Army";
	
	private Context m_Context;
	/**
	 * Time of the last ACTION_DOWN on any purchase row. All six touch listeners share it, so the
	 * 800 ms hold check measures from whichever row was pressed last.
	 */
	private long pressStartTime;
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	/**
	 * Shows the pending money total from uncommitted rating edits, next to the confirm and cancel
	 * buttons.
	 */
	private TextView m_TV_Result;
	private TextView m_AMOUNT_TANKY;
	private TextView m_AMOUNT_HELICOPTER;
	private TextView m_AMOUNT_ISTREBITEL;
	private TextView m_AMOUNT_KREISER;
	private TextView m_AMOUNT_SUBMARYNA;
	private TextView m_AMOUNT_RAKETA;
	/**
	 * Warning icons that the tick shows when corruption reaches 50 or popularity falls to 30. Taps
	 * on them are handled in onClick.
	 */
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
	private Button m_Okay, m_Cancel;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than 365 days back.
	 * The next tick then calls PresidentLie, which ends the game.
	 */
	private boolean m_StatusPlayer=false;
	
	/**
	 * The attack dialog and its confirmation dialog. onPause uses them to tell whether an attack
	 * is still unanswered on screen.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	
	/**
	 * Set on the Timer thread when a war roll hits and a country is available. It is read on the
	 * main thread by the tick runnable and by onPause, and every dialog path that answers an
	 * attack clears it.
	 */
	private boolean underAttack = false;
	
	/**
	 * Payout to avoid the current attack. CountryAttack rolls it, and the pay paths and onPause
	 * charge it.
	 */
	private int costOurWin;
	
		/**
		 * Cost of one rating step for each of the seven bars. Changing a rating from old to new
		 * adds (old - new) times this to m_PRICE_CHANGES, so raising a rating costs money and
		 * lowering it refunds.
		 */
		private final float m_Cost_Suhoputni =		393000;
		private final float m_Cost_Aviation =	  	375000;
		private final float m_Cost_PPO =			256000;
		private final float m_Cost_SSO =			198000;
		private final float m_Cost_VMS =			483000;
		private final float m_Cost_Kapelanstvo =	167000;
		private final float m_Cost_Medytsyna =		369000;
	
		/**
		 * Baseline ratings for the next delta. Each listener moves its value to the bar's current
		 * rating, so successive drags chain. These defaults are what initBD stores on the first
		 * launch.
		 */
		private float m_Rating_Suhoputni =		(float) 2.5;
		private float m_Rating_Aviation =		(float) 2.5;
		private float m_Rating_PPO =			(float) 1.5;
		private float m_Rating_SSO =			(float) 1.5;
		private float m_Rating_VMS =			(float) 2.5;
		private float m_Rating_Kapelanstvo =	(float) 0.5;
		private float m_Rating_Medytsyna =		(float) 3;
	
	private RatingBar m_Suhoputni;
	private RatingBar m_Aviation;
	private RatingBar m_PPO;
	private RatingBar m_SSO;
	private RatingBar m_VMS;
	private RatingBar m_Kapelanstvo;
	private RatingBar m_Medytsyna;
	
	/**
	 * One Random shared by the Timer thread and the main thread; java.util.Random may be used from
	 * several threads.
	 */
	private static final Random rand = new Random();
	/**
	 * Tells initBD to insert the army row instead of updating row id 1. onCreate sets it when the
	 * table has no row, and initBD clears it after inserting.
	 */
	private boolean m_FirstLaunch = false;
	
	/**
	 * Pending money change from uncommitted rating edits, positive when ratings were lowered. It
	 * is an int, so the compound assignment in each listener truncates the float product.
	 * onClickUpr clears it at its end.
	 */
	private int m_PRICE_CHANGES = 0;
	
	/**
	 * Treasury, kept as a BigDecimal and stored as its string form in the generalinfo money
	 * column.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per second before the corruption cut. It also scales the catastrophe cost and the
	 * attack payout, and both need 30 or 60 times it to reach at least 1 for Random.nextInt.
	 */
	private float m_PLUSPLUS=1;
	private float m_CORRUPTION = 0;
	/**
	 * -1 marks popularity that was never loaded. RecordMainData skips the column while it is
	 * exactly -1, and the first tick's clamp turns it into 0.
	 */
	private float m_POPULARITY = -1;
	/**
	 * Exclusive bound of the per-tick corruption roll. It must stay positive, because
	 * Random.nextInt throws on a zero or negative bound.
	 */
	private int m_CORRUPTIONKoff = 200;
	
	/**
	 * Popularity gained per rating step raised and lost per step lowered. The listeners sum it
	 * into m_POPULARITY_CHANGES, which onClickUpr applies and then resets.
	 */
	private float m_POPULARITY_FOR_RATING = (float) 0.28926;
	private float m_POPULARITY_CHANGES = 0;
			
	/**
	 * Default equipment counts. They are written to armytech on the first run and replaced by the
	 * stored counts afterwards.
	 */
	private int m_AMOUNT_TANKY_INT = 3835;
	private int m_AMOUNT_HELICOPTER_INT = 296;
	private int m_AMOUNT_ISTREBITEL_INT = 476;
	private int m_AMOUNT_KREISER_INT = 23;
	private int m_AMOUNT_SUBMARYNA_INT = 8;
	private int m_AMOUNT_RAKETA_INT = 0;
	
	/**
	 * Unit prices for the six purchase rows. They are compared against m_MONEY as BigDecimal so
	 * that no purchase takes the treasury to zero or below.
	 */
	private BigDecimal m_COST_TANKY_BigD =			new BigDecimal("1000");
	private BigDecimal m_COST_HELICOPTER_BigD =		new BigDecimal("20000");
	private BigDecimal m_COST_ISTREBITEL_BigD = 	new BigDecimal("30000");
	private BigDecimal m_COST_KREISER_BigD = 		new BigDecimal("70000");
	private BigDecimal m_COST_SUBMARYNA_BigD = 		new BigDecimal("100000");
	private BigDecimal m_COST_RAKETA_BigD = 		new BigDecimal("500000");
	
	/**
	 * Null when the ad setup threw. The lifecycle methods check for null before calling pause,
	 * resume or destroy.
	 */
	private AdView mAdView = null;
	 /**
	  * Recreated in onResume and after each attack is resolved, because a cancelled
	  * java.util.Timer cannot schedule new tasks. It is null while the loop is stopped.
	  */
	 private Timer myTimer;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so these window calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.army);
		// Start of a timing measurement that is logged at the end of onCreate.
		long startTime = System.currentTimeMillis();
		
		m_Context = this;
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
	    // setup is required before addTab when the TabHost is looked up by id rather than hosted
	    // by a TabActivity.
	    tabHost.setup();

	    // add first tab
	    TabHost.TabSpec spec1 = tabHost.newTabSpec("tag1");
	    spec1.setIndicator(getResources().getString(R.string.keruvannyatab));
	    spec1.setContent(R.id.linearLayout);
	    tabHost.addTab(spec1);

	    // add second tab
	    TabHost.TabSpec spec2 = tabHost.newTabSpec("tag2");
	    spec2.setIndicator(getResources().getString(R.string.techniqstab));
	    spec2.setContent(R.id.linearLayout30);
	    tabHost.addTab(spec2);
	    
	    tabHost.setCurrentTabByTag("tag1");
		
		try {
			// Ads load only when Connectivity reports a connection; otherwise the ad view is
			// hidden. If there are no extras, PERSONALIZED defaults to true.
			if (Connectivity.isConnected(m_Context)) {
	            // загрузка рекламы
				boolean extras=true;
				Bundle arguments = getIntent().getExtras();
				if(arguments!=null)
					extras = arguments.getBoolean("PERSONALIZED");
				mAdView = (AdView) findViewById(R.id.adView);
				if(extras)
		        	mAdView.loadAd(new AdRequest.Builder().build());
		        else {
		        	// The npa value 1 in the AdMobAdapter extras bundle requests non-personalized
		        	// ads.
		        	Bundle extras2 = new Bundle();
		        	extras2.putString("npa", "1");
		        	mAdView.loadAd(new AdRequest.Builder()
		            .addNetworkExtrasBundle(AdMobAdapter.class, extras2).build());
		        }
			} else {
				mAdView = (AdView) findViewById(R.id.adView);
				mAdView.setVisibility(View.GONE);
			} 
		} catch (Exception e) {
			// Any failure in the ad setup leaves mAdView null, so later lifecycle calls skip it.
			mAdView = null;
		}
		
		// Purchase row for the RAKETA count. It is hidden further down when the nuclearbomb table
		// is empty.
		LinearLayout lineararmy = (LinearLayout) findViewById(R.id.lineararmy6);
		m_AMOUNT_TANKY = (TextView) findViewById(R.id.m_AMOUNT_TANK);
		m_AMOUNT_HELICOPTER = (TextView) findViewById(R.id.m_AMOUNT_HELICOPTER);
		m_AMOUNT_ISTREBITEL = (TextView) findViewById(R.id.m_AMOUNT_ISTREBITEL);
		m_AMOUNT_KREISER = (TextView) findViewById(R.id.m_AMOUNT_KREISER);
		m_AMOUNT_SUBMARYNA = (TextView) findViewById(R.id.m_AMOUNT_SUBMARINA);
		m_AMOUNT_RAKETA = (TextView) findViewById(R.id.m_AMOUNT_RAKETA);
		
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		// Both warnings start hidden; the tick shows them once their thresholds are crossed.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		m_TV_Result = (TextView) findViewById(R.id.textView34);
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		m_Suhoputni = (RatingBar) findViewById(R.id.rating);
		m_Aviation = (RatingBar) findViewById(R.id.ratingBar6);
		m_PPO = (RatingBar) findViewById(R.id.ratingBar5);
		m_SSO = (RatingBar) findViewById(R.id.ratingBar4);
		m_VMS = (RatingBar) findViewById(R.id.ratingBar1);
		m_Kapelanstvo = (RatingBar) findViewById(R.id.ratingBar67);
		m_Medytsyna = (RatingBar) findViewById(R.id.ratingBar8);
		
		// The purchase listeners go on before any data loads. They read m_MONEY and the counts
		// only when touched, and by then onResume has loaded them.
		AddTopButton();
		
		// загрузка данных
		// army
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = db.query("army", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
        		Log.e(TAG, "CURSOR" );
        		m_Rating_Suhoputni = cursor.getFloat(cursor.getColumnIndex("suhoputni"));
        		m_Suhoputni.setRating(m_Rating_Suhoputni);
        		
        		m_Rating_Aviation = cursor.getFloat(cursor.getColumnIndex("aviation"));
        		m_Aviation.setRating(m_Rating_Aviation);
        		
        		m_Rating_PPO = cursor.getFloat(cursor.getColumnIndex("ppo"));
        		m_PPO.setRating(m_Rating_PPO);
        		
        		m_Rating_SSO = cursor.getFloat(cursor.getColumnIndex("sso"));
        		m_SSO.setRating(m_Rating_SSO);
        		
        		m_Rating_VMS = cursor.getFloat(cursor.getColumnIndex("vms"));
        		m_VMS.setRating(m_Rating_VMS);
        		
        		m_Rating_Kapelanstvo = cursor.getFloat(cursor.getColumnIndex("kapelanstvo"));
        		m_Kapelanstvo.setRating(m_Rating_Kapelanstvo);
        		
        		m_Rating_Medytsyna = cursor.getFloat(cursor.getColumnIndex("medytsyna"));
        		m_Medytsyna.setRating(m_Rating_Medytsyna);
		} else {
			m_FirstLaunch = true;
			initBD();
		}
        
        if (cursor != null) {
           cursor.close();
        }
        
        // If armytech is empty, one row of default counts is inserted inside a transaction.
        // Otherwise the stored counts replace the defaults, and each row label shows its name plus
        // (xN).
        db = DBHelper.getInstance(m_Context).getWritableDatabase();
		cursor = db.query("armytech", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount()<1 && !cursor.moveToFirst()) { //create new
        		db.beginTransaction();
        		try {
        		// загружаем данные по умолчанию
        		ContentValues cv = new ContentValues();
        		cv.put("amounttank", m_AMOUNT_TANKY_INT);
        		cv.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
        		cv.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
        		cv.put("amountkreyser", m_AMOUNT_KREISER_INT);
        		cv.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
        		cv.put("amountbalistychna", m_AMOUNT_RAKETA_INT);
        		db.insert("armytech", null, cv);

        		db.setTransactionSuccessful();
        		} finally {
        			db.endTransaction();
        		}
		} else if (cursor != null && cursor.moveToFirst()) { //already have data
					Log.e(TAG, "DB NOT EMPTY" );
					m_AMOUNT_TANKY_INT = cursor.getInt(cursor.getColumnIndex("amounttank"));
					m_AMOUNT_HELICOPTER_INT = cursor.getInt(cursor.getColumnIndex("amounthelicopter"));
					m_AMOUNT_ISTREBITEL_INT = cursor.getInt(cursor.getColumnIndex("amountistrebitel"));
					m_AMOUNT_KREISER_INT = cursor.getInt(cursor.getColumnIndex("amountkreyser"));
					m_AMOUNT_SUBMARYNA_INT = cursor.getInt(cursor.getColumnIndex("amountsubmarina"));
					m_AMOUNT_RAKETA_INT = cursor.getInt(cursor.getColumnIndex("amountbalistychna"));
					 
					// Labels take the form name, a newline, then (xN); the purchase listeners
					// rebuild them the same way after each purchase.
					String amounttanky1 = getResources().getString(R.string.tank)+"\n(x"+m_AMOUNT_TANKY_INT+")";
					m_AMOUNT_TANKY.setText(amounttanky1);
					String amounthelicopter1 = getResources().getString(R.string.helicopter)+"\n(x"+m_AMOUNT_HELICOPTER_INT+")";
					m_AMOUNT_HELICOPTER.setText(amounthelicopter1);
					String amountistrebitel1 = getResources().getString(R.string.istrebitel)+"\n(x"+m_AMOUNT_ISTREBITEL_INT+")";
					m_AMOUNT_ISTREBITEL.setText(amountistrebitel1);
					String amountkreiser1 = getResources().getString(R.string.kreiser)+"\n(x"+m_AMOUNT_KREISER_INT+")";
					m_AMOUNT_KREISER.setText(amountkreiser1);
					String amountsubmarina1 = getResources().getString(R.string.submarina)+"\n(x"+m_AMOUNT_SUBMARYNA_INT+")";
					m_AMOUNT_SUBMARYNA.setText(amountsubmarina1);
					String amountraketa1 = getResources().getString(R.string.balistychnaraketa)+"\n(x"+m_AMOUNT_RAKETA_INT+")";
					m_AMOUNT_RAKETA.setText(amountraketa1);
		}
        if (cursor != null) {
           cursor.close();
        }
        
        // ракеты доступны только при наличии ядерной бомбы
        SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
        // Any row in nuclearbomb keeps the lineararmy6 row visible. Only whether the table is
        // empty is checked.
        Cursor cursor2 = db2.query("nuclearbomb", null, null, null, null, null, null);
        if (cursor2 == null || cursor2.getCount()<=0 || !cursor2.moveToFirst()) {
        	lineararmy.setVisibility(View.GONE);
        }
        
        if (cursor2 != null) {
           cursor2.close();
        }
			
		// The confirm and cancel bar stays hidden until a rating changes.
		HideMenuLower(true);
		
		// The listeners are attached after the stored ratings were applied, so loading does not
		// count as a pending change. Each adds (baseline - new) * cost to the pending total and
		// the popularity factor times (new - baseline) to the popularity total. It colours the
		// total green at zero or above and red below, then makes the new rating the baseline.
		// Example: 2.5 to 3.0 gives -196500 and +0.14463; dragging back to 2.0 adds +393000, for a
		// total of +196500. fromUser is ignored, so programmatic setRating calls land here too.
		m_Suhoputni.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_Suhoputni - rating)*m_Cost_Suhoputni;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Suhoputni);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	// The #,### pattern groups thousands and drops decimals, so -196500 prints as
		    	// -196,500 in an English locale.
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_Suhoputni = m_Suhoputni.getRating();
		    	HideMenuLower(false);
		    	
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 375000 per step: 2.5 to 1.5 adds +375000 to the pending total and
		// -0.28926 to popularity.
		m_Aviation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_Aviation - rating)*m_Cost_Aviation;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Aviation);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_Aviation = m_Aviation.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 256000 per step: 1.5 to 2.0 adds -128000 and +0.14463.
		m_PPO.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_PPO - rating)*m_Cost_PPO;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_PPO);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_PPO = m_PPO.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 198000 per step: 1.5 to 0.5 adds +198000 and -0.28926.
		m_SSO.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_SSO - rating)*m_Cost_SSO;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_SSO);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_SSO = m_SSO.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 483000 per step: 2.5 to 3.5 adds -483000 and +0.28926.
		m_VMS.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_VMS - rating)*m_Cost_VMS;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_VMS);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_VMS = m_VMS.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 167000 per step: 0.5 to 0 adds +83500 and -0.14463.
		m_Kapelanstvo.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_Kapelanstvo - rating)*m_Cost_Kapelanstvo;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Kapelanstvo);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_Kapelanstvo = m_Kapelanstvo.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		// Same accounting at 369000 per step: 3 to 4 adds -369000 and +0.28926.
		m_Medytsyna.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	m_PRICE_CHANGES += (m_Rating_Medytsyna - rating)*m_Cost_Medytsyna;
		    	m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Medytsyna);
		    	if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		    	else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		    	String formatter = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
		    	m_TV_Result.setText(formatter);
		    	m_Rating_Medytsyna = m_Medytsyna.getRating();
		    	HideMenuLower(false);
		    	Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
		    }
		});
		
		 // Logs how long onCreate took; timing only.
		 long endTime = System.currentTimeMillis();
		 Log.e(TAG, "time = " + (endTime-startTime));
	}
	
	/**
	 * Shown at most once per database, because the tick records the win in userWin before calling
	 * this. Starting over cancels the timer and calls close on the DBHelper instance. It then
	 * deletes DBUSA and relaunches the package's launch activity with CLEAR_TOP. Continuing only
	 * closes the dialog, and the timer keeps running.
	 */
	private void UserWin() {
		AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		adb.setTitle(getResources().getString(R.string.PEREMOHA));
		adb.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				if (myTimer!=null)
					  myTimer.cancel();
				myTimer = null;
				
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				//перезапуск игры
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(i);
			}
		});
		adb.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				return;
			}
			});
		adb.show();
	}
	
	/**
	 * Ends the game when the low-popularity roll hits. The timer stops and DBUSA is deleted at
	 * once, before the player answers. The in-memory fields return to their starting values, so
	 * anything onPause writes afterwards carries those values. Both the button and cancelling the
	 * dialog relaunch the app.
	 */
	private void UserLose() {
		if (myTimer!=null)
  			  myTimer.cancel();
  			myTimer = null;
		//нужно сбрасывать игру до toStart
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		{
			m_MONEY = new BigDecimal("1000");
			m_PLUSPLUS=1;
			m_CORRUPTION = 0;
			m_CORRUPTIONKoff = 200;
			m_POPULARITY = 50;
			//создание alert
			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
			adb.setTitle(getResources().getString(R.string.PROGRASH));
			adb.setMessage(getResources().getString(R.string.MsgPROGRASH));
			adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i);
				}
			});
			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  public void onCancel(DialogInterface dialog) {
					  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					  startActivity(i);
				  }
				});
			adb.show();
		}
		
	}
	
	/**
	 * Same teardown and reset as UserLose with the VBYLY message. It is reached when the president
	 * roll in the tick hits.
	 */
	private void UserPresidentDied() {
		if (myTimer!=null)
  			  myTimer.cancel();
  			myTimer = null;
		//нужно сбрасывать игру до toStart
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		{
			m_MONEY = new BigDecimal("1000");
			m_PLUSPLUS=1;
			m_CORRUPTION = 0;
			m_CORRUPTIONKoff = 200;
			m_POPULARITY = 50;
			//создание alert
			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
			adb.setTitle(getResources().getString(R.string.PROGRASH));
			adb.setMessage(getResources().getString(R.string.VBYLY));
			adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i);
				}
			});
			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  public void onCancel(DialogInterface dialog) {
					  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					  startActivity(i);
				  }
				});
			adb.show();
		}
		
	}
	
	/**
	 * Same teardown and reset as UserLose with the presidentlie message. It is reached through
	 * m_StatusPlayer, which initStartData sets from an implausible saved timestamp.
	 */
	private void PresidentLie() {
		if (myTimer!=null)
  			  myTimer.cancel();
  			myTimer = null;
		//нужно сбрасывать игру до toStart
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		{
			m_MONEY = new BigDecimal("1000");
			m_PLUSPLUS=1;
			m_CORRUPTION = 0;
			m_CORRUPTIONKoff = 200;
			m_POPULARITY = 50;
			//создание alert
			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
			adb.setTitle(getResources().getString(R.string.PROGRASH));
			adb.setMessage(getResources().getString(R.string.presidentlie));
			adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i);
				}
			});
			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  public void onCancel(DialogInterface dialog) {
					  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					  startActivity(i);
				  }
				});
			adb.show();
		}
		
	}
	
	/**
	 * Same teardown and reset as UserLose with the warlose message. It is reached when the player
	 * fights an attack and loses the roll.
	 */
	private void UserLoseWAR() {
		if (myTimer!=null)
  			  myTimer.cancel();
  			myTimer = null;
		//нужно сбрасывать игру до toStart
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		{
			m_MONEY = new BigDecimal("1000");
			m_PLUSPLUS=1;
			m_CORRUPTION = 0;
			m_CORRUPTIONKoff = 200;
			m_POPULARITY = 50;
			//создание alert
			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
			adb.setTitle(getResources().getString(R.string.PROGRASH));
			adb.setMessage(getResources().getString(R.string.warlose));
			adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i);
				}
			});
			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  public void onCancel(DialogInterface dialog) {
					  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					  startActivity(i);
				  }
				});
			adb.show();
		}
		
	}
	
	/**
	 * Handles an attack rolled in the tick. The timer is stopped, so no ticks fire while the
	 * player decides. Every answer that lets the game go on makes a new Timer and calls
	 * RecoverTimer again.
	 */
	private void  CountryAttack(final int chance, final String country) {
		if (myTimer!=null)
  			  myTimer.cancel();
  			myTimer = null;
		AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		adb.setTitle(country);
		adb.setMessage(getResources().getString(R.string.panprezident)+country+
				getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2));
		// The payout is rand.nextInt(60 * m_PLUSPLUS) + 20 * m_PLUSPLUS, truncated to int. With
		// m_PLUSPLUS 1 it lies in 20..79; with 2.5 it lies in 50..199.
		costOurWin = (int) (rand.nextInt((int) (m_PLUSPLUS*60))+m_PLUSPLUS*20);
		String ourWinText = getResources().getString(R.string.zaplatyty) + costOurWin;
		// Choosing to fight closes the attack dialog and opens a confirmation. Its positive button
		// pays, and its negative button fights.
		adb.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				if (m_newWar!=null) {
	    			m_newWar.dismiss();
	    			m_newWar = null;
	    		}
				//подтверждение
				AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	    		adb.setTitle(getResources().getString(R.string.vyvpevneni));
	    		adb.setMessage(getResources().getString(R.string.risk1));
	    		// Paying here subtracts the payout and costs a random 0.00 to 0.99 popularity,
	    		// clamped at 0. It then clears underAttack and restarts the loop.
	    		adb.setPositiveButton(getResources().getString(R.string.ni)+", -"+costOurWin, new DialogInterface.OnClickListener() 
	    		{
					public void onClick(DialogInterface dialog, int which) 
					{
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			    		float popularityMinus = (rand.nextInt(100)/100.0f);
			    		if(m_POPULARITY-popularityMinus < 0)
			    			m_POPULARITY = 0;
			    		else
			    			m_POPULARITY= m_POPULARITY-popularityMinus;
			    		underAttack = false;
			    		if (myTimer==null)
			    			  myTimer = new Timer();
			    		RecoverTimer();
					}
				});
	    		adb.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() 
	    		{
					public void onClick(DialogInterface dialog, int which) 
					{
						// rand.nextInt(100) yields 0..99, so the win chance is (chance + 1) / 100
						// for chance below 100; chance 60 wins 61 times in 100. A win adds 0.00 to
						// 1.99 popularity, capped at 100.
						if(rand.nextInt(100)<=chance) {
							m_POPULARITY+=rand.nextInt(200)/100.0f;
							if(m_POPULARITY > 100) m_POPULARITY=100;
							AlertDialog.Builder adb2 = new AlertDialog.Builder(m_Context);
				    		adb2.setTitle(getResources().getString(R.string.win));
				    		adb2.setMessage(getResources().getString(R.string.youwin));
				    		underAttack = false;
				    		if (myTimer==null)
				    			  myTimer = new Timer();
							adb2.show();
							RecoverTimer();
						}		
						else {
							// A loss removes 0, 1 or 2 whole popularity points. UserLoseWAR then
							// tears the game down, so this path does not restart the timer.
							float popularityMinus = rand.nextInt(3);
				    		if(m_POPULARITY-popularityMinus < 0)
				    			m_POPULARITY = 0;
				    		else
				    			m_POPULARITY= m_POPULARITY-popularityMinus;
				    		underAttack = false;
				    		UserLoseWAR();
								//lose war!!!!!!!
						}
					}
				});
	    		// Dismissing the confirmation counts as paying, with the same money and popularity
	    		// effect.
	    		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			  public void onCancel(DialogInterface dialog) 
	    			  {
	    				  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				    		float popularityMinus = (rand.nextInt(100)/100.0f);
				    		if(m_POPULARITY-popularityMinus < 0)
				    			m_POPULARITY = 0;
				    		else
				    			m_POPULARITY= m_POPULARITY-popularityMinus;
				    		underAttack = false;
				    		if (myTimer==null)
				    			  myTimer = new Timer();
				    		RecoverTimer();
	    			  }
	    		});
	    		m_confirmDialog = adb.show();
			}
		});
		// Paying straight from the attack dialog has the same effect as paying in the
		// confirmation.
		adb.setNegativeButton(ourWinText, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	    		float popularityMinus = (rand.nextInt(100)/100.0f);
	    		if(m_POPULARITY-popularityMinus < 0)
	    			m_POPULARITY = 0;
	    		else
	    			m_POPULARITY= m_POPULARITY-popularityMinus;
	    		underAttack = false;
	    		if (myTimer==null)
	    			  myTimer = new Timer();
	    		RecoverTimer();
			}
		});
		// Cancelling the attack dialog also counts as paying.
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  public void onCancel(DialogInterface dialog) 
			  {
				  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	    		float popularityMinus = (rand.nextInt(100)/100.0f);
	    		if(m_POPULARITY-popularityMinus < 0)
	    			m_POPULARITY = 0;
	    		else
	    			m_POPULARITY= m_POPULARITY-popularityMinus;
	    		underAttack = false;
	    		if (myTimer==null)
	    			  myTimer = new Timer();
	    		RecoverTimer();
			  }
			});
		// Kept so that onPause can tell whether the attack is still on screen.
		m_newWar = adb.show();
	}
	
	@Override
	public void onBackPressed()
	{
		// super finishes this activity; MainActivity is then started explicitly.
		super.onBackPressed();
		final Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		if (mAdView != null) mAdView.destroy();
		// Passing null removes every queued tick runnable, so none touches views or shows dialogs
		// after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null) mAdView.pause();
		 if (myTimer!=null)
			  myTimer.cancel();
			myTimer = null;
		 if (underAttack) {
			 if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
			 	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			 }
			underAttack = false;
			if (m_newWar!=null) {
				m_newWar.dismiss();
				m_newWar = null;
			}
			if (m_confirmDialog!=null) {
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		 }
		 RecordMainData();
		 RecordDataTechnics();
		 Log.e(TAG, "ONPAUSE");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) mAdView.resume();
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its runnables run on the
	 * main looper, where views and dialogs may be touched.
	 */
	private final Handler uiHandler = new Handler();
	 
	/**
	 * Schedules the game tick on myTimer, which must be non-null and not cancelled. The Timer
	 * thread does the random rolls and the database reads for the win and president checks. It
	 * then posts one runnable that applies every state change and UI update on the main thread.
	 */
	private void RecoverTimer() {
	 myTimer.schedule(new TimerTask() 
	 {
	 @Override
	 public void run() {
		 final boolean finalTechnogen;
		  final int finalIDCity;
		  final int finalIDTechSituation;
		  final int finalPeopleDied;
		  final int finalPeoplePovrezhdeno;
		  final int finalCostTK;
		  final int finalChance;
		  final String finalCountryName;
		  
		    long startTime = System.currentTimeMillis();
		    // Per-tick corruption growth is (rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000. With
		    // the default 200 that is 0.0035 to 0.0234 points a second.
		    float correction10 = (float)(rand.nextInt(m_CORRUPTIONKoff)+35);
		    correction10 = correction10/10000;
		    Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
		    // Money, corruption and popularity are updated on the main thread in the runnable
		    // posted below.
		    final float finalCorrection10 = correction10;
		    long endTime5 = System.currentTimeMillis();
		    Log.e(TAG, "time5 = " + (endTime5-startTime));
		    
		    long startTime6 = System.currentTimeMillis();
		    // A catastrophe hits 6 times in 1000 per tick. Its cost is rand.nextInt((int)(30 *
		    // m_PLUSPLUS)), so 0..29 at m_PLUSPLUS 1. The city and situation indices need
		    // non-empty MyApplication arrays.
		    int ChanceTechnogenKatastroph = rand.nextInt(1000);
		    Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
		    if (ChanceTechnogenKatastroph < 6) {
		    	finalTechnogen = true;
		    	finalIDCity = rand.nextInt(MyApplication.m_City.length);
		    	finalIDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
		    	finalPeopleDied = rand.nextInt(100);
		    	finalPeoplePovrezhdeno = rand.nextInt(500);
		    	float costKat = (float) (30.0f*m_PLUSPLUS);
		    	finalCostTK = rand.nextInt((int) costKat);
		    } else {
		    	finalTechnogen = false;
		    	finalIDCity = 0;
		    	finalIDTechSituation = 0;
		    	finalPeopleDied = 0;
		    	finalPeoplePovrezhdeno = 0;
		    	finalCostTK = 0;
		    }
		    long endTime6 = System.currentTimeMillis();
		    Log.e(TAG, "time6 = " + (endTime6-startTime6));
		    
		    long startTime7 = System.currentTimeMillis();
		    // War hits 9 times in 5000 per tick, and only if isCountryOnMap returns true. The
		    // chance and name are then taken from WAR, and underAttack is set here on the Timer
		    // thread.
		    int ChanceWAR = rand.nextInt(5000);
		    Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
		    if (ChanceWAR < 9) {
		    	WAR war = new WAR(m_Context);
		    	boolean statusCountry = war.isCountryOnMap();
		    	Log.e(TAG, "statusCountry = " + statusCountry);
		    	if (statusCountry) {
		    		finalChance = war.getChanceWin();
		    		finalCountryName = war.returnCountryName();
		    		underAttack = true;
		    	} else {
		    		finalChance = 0;
		    		finalCountryName = "";
		    	}
		    } else {
		    	finalChance = 0;
		    	finalCountryName = "";
		    }
		    
		    // The win is checked only while userWin is empty. Popularity above 99 inserts a row
		    // and flags the win, and that row stops this branch from firing again until the
		    // database is deleted.
		    SQLiteDatabase db60 = DBHelper.getInstance(m_Context).getWritableDatabase();
		    Cursor cursor60 = db60.query("userWin", null, null, null, null, null, null);
		    boolean win = false;
		    if (cursor60 != null && cursor60.getCount()<1 && !cursor60.moveToFirst()) {
		    	if (m_POPULARITY>99) win=true;
		    	if (win) { //write into db
		    		db60.beginTransaction();
	        		try {
	        		ContentValues cv3 = new ContentValues();
	        		cv3.put("win", 0);
	        		
	        		db60.insert("userWin", null, cv3);

	        		db60.setTransactionSuccessful();
	        		} finally {
	        			db60.endTransaction();
	        		} 
				}
			}
		    if (cursor60 != null) {
		    	 cursor60.close();
		    }
		    final boolean finalWin = win;
		    long endTime7 = System.currentTimeMillis();
		    Log.e(TAG, "time7 = " + (endTime7-startTime7));
		   
		    long startTime8 = System.currentTimeMillis();
		  //проверка низкого рейтинга (проигрыш)
		    boolean Lose = false;
		    // The loss roll starts at popularity 30 or below: nextInt(1000) < 40 - popularity.
		    // That is 1% a second at 30 and 4% at 0.
		    if (m_POPULARITY<=30) {
		    	int finalChanceUserLoseChance = rand.nextInt(1000);
		    	Lose = finalChanceUserLoseChance < 40-m_POPULARITY;
		    }
		    final boolean finalLose2 = Lose;
		    long endTime8 = System.currentTimeMillis();
		    Log.e(TAG, "time8 = " + (endTime8-startTime8));
		    
		    boolean presidentDied = false;
		    long startTime9 = System.currentTimeMillis();
		  //проверка здоровье президента
		    SQLiteDatabase db3 = DBHelper.getInstance(m_Context).getWritableDatabase();
			Cursor cursor3 = db3.query("police", null, null, null, null, null, null);
		    if (cursor3 != null && cursor3.getCount()>0) {
		    	if (cursor3.moveToFirst()) {
	        		Log.e(TAG, "m_cursorDB.getFloatPresident = "+ cursor3.getFloat(cursor3.getColumnIndex("president")) );
	        		if (cursor3.getFloat(cursor3.getColumnIndex("president"))<0.5) {
	        			int ChancePresidentDied = rand.nextInt(1000);
	        			Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
	        			presidentDied = (ChancePresidentDied < 50);
	        		}
		    	}
		    }
		    final boolean finalPresidentDied = presidentDied;
			if (cursor3 != null) {
				cursor3.close();
			}
			long endTime9 = System.currentTimeMillis();
			Log.e(TAG, "time9 = " + (endTime9-startTime9));
		    
		  //здесь менять интерфейс
		    uiHandler.post(new Runnable() { 
		        @Override
		        public void run() {
		        	// Corruption grows by the rolled amount, capped at 100.
		        	if(m_CORRUPTION+finalCorrection10 <= 100)
		        		m_CORRUPTION = m_CORRUPTION + finalCorrection10;
		        	else
		        		m_CORRUPTION = 100;
		        	
		        	// Income after corruption is m_PLUSPLUS * (100 - corruption) / 100, so an
		        	// income of 1.0 at 20% corruption adds 0.80 this second. Float.toString gives
		        	// the BigDecimal the float's short decimal form rather than its exact binary
		        	// value.
		        	float multiplicationMoney1 = 100.0f-m_CORRUPTION;
		        	multiplicationMoney1 = multiplicationMoney1/100;
		        	float moneyAddkoruption = multiplicationMoney1*m_PLUSPLUS;
		        	m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyAddkoruption)));
		        	
		        	//m_POPULARITY-0,0015%/секунду
		        	m_POPULARITY = m_POPULARITY - 0.0015f;
		        	Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
		        	if (m_POPULARITY > 100) m_POPULARITY = 100;
		        	else {
		        		if (m_POPULARITY <0 ) m_POPULARITY = 0;
		        	}
		        	
		        	// The labels are formatted before any catastrophe cost is subtracted below, so
		        	// that deduction first shows on the next tick.
		        	String money = new DecimalFormat("#,###.00").format(m_MONEY);
		        	money = money+" (+"+String.format("%.02f",m_PLUSPLUS)+")";
		        	final String MONEY = money;
		        	String corruption = String.format("%.01f",m_CORRUPTION)+"%";
		        	final String CORRUPTION = corruption;
		        	String popularity = String.format("%.01f",m_POPULARITY)+"%";
		        	final String POPULARITY = popularity;
		        	
		        	// Outcomes are exclusive and ranked: win, then low-popularity loss, then
		        	// president death, then catastrophe. A lower outcome rolled in the same tick
		        	// is dropped.
		        	if (finalWin) 
		        		UserWin();
		        	else {
		        		if (finalLose2)
		        			UserLose();
		        		else {
		        			if (finalPresidentDied)
		        				UserPresidentDied();
		        			else {
		        				if (finalTechnogen) {
		        					AlertDialog.Builder adb2 = new AlertDialog.Builder(m_Context);
		        					adb2.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
		        					adb2.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[finalIDCity]+getResources().getString(R.string.zabralazhytya) +
		    		    					finalPeopleDied+ getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut)+finalCostTK);
		        					adb2.show();
		        					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
		    					}
		        			}
		        		}
		        	}
		        	
		        	// Warning thresholds are corruption at 50 or more and popularity at 30 or
		        	// less; the popularity threshold matches where the loss roll starts.
		        	if(m_CORRUPTION >= 50)
		        		m_warningCorruption.setVisibility(View.VISIBLE);
		        	else m_warningCorruption.setVisibility(View.GONE);
		        	
		        	if(m_POPULARITY <= 30)
		        		m_warningPopuplarity.setVisibility(View.VISIBLE);
		        	else m_warningPopuplarity.setVisibility(View.GONE);
		        	
		     	   m_TV_Money.setText(MONEY);
		     	   m_TV_Corruption.setText(CORRUPTION);
		     	   m_TV_Popularity.setText(POPULARITY);
		        	// Both calls run after the labels update, and each cancels the timer before
		        	// showing its dialog.
		        	if (m_StatusPlayer)
		        	{
		        		PresidentLie();
		        	}
		        	if(underAttack) {
		        		CountryAttack(finalChance, finalCountryName);
		        	}
		        }
		    });
	 } //run
	 }, 0, 1 * 1000);
	 }
	
	/**
	 * Writes the seven baseline ratings to the army table in one transaction. The first launch
	 * inserts the row and clears m_FirstLaunch, so every later call updates row id 1.
	 */
	private void initBD() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
		// загружаем данные по умолчанию
		ContentValues cv = new ContentValues();
		cv.put("suhoputni", m_Rating_Suhoputni);
		cv.put("aviation", m_Rating_Aviation);
		cv.put("ppo", m_Rating_PPO);
		cv.put("sso", m_Rating_SSO);
		cv.put("vms", m_Rating_VMS);
		cv.put("kapelanstvo", m_Rating_Kapelanstvo);
		cv.put("medytsyna", m_Rating_Medytsyna);
		if (m_FirstLaunch) {
			db.insert("army", null, cv);
			m_FirstLaunch = false;
		} else db.update("army", cv, "id = 1", null);

		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Wires the six purchase rows. Each touch-down tints the row and buys one unit if the treasury
	 * stays above zero after the price; otherwise it shows an out-of-money dialog. Moving after
	 * more than 800 ms of holding buys one more per move event, and touch-up clears the tint.
	 */
	private void AddTopButton() {
				// One array shared by all six listeners, so only one out-of-money dialog is open
				// at a time, and only cancelling that dialog re-arms it. An array is used because
				// anonymous classes cannot assign a local variable.
				final boolean[] statusShowing={false};
				findViewById(R.id.lineararmy1).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_TANKY_BigD);
				        	// The test is strictly greater than zero: with 1000 in the treasury a
				        	// 1000 tank is refused, since 1000 - 1000 is 0.
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_TANKY_INT++;
				        		String amounttanky1 = getResources().getString(R.string.tank)+"\n(x"+Army.this.m_AMOUNT_TANKY_INT+")";
								Army.this.m_AMOUNT_TANKY.setText(amounttanky1);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        // Hold-to-repeat: every move event after 800 ms buys again, so a long drag
				        // can buy several units quickly.
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_TANKY_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_TANKY_INT++;
					        		String amounttanky1 = getResources().getString(R.string.tank)+"\n(x"+Army.this.m_AMOUNT_TANKY_INT+")";
									Army.this.m_AMOUNT_TANKY.setText(amounttanky1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        // Returning false leaves the event unconsumed, so the view's own touch
				        // handling still runs.
				        return false;
				    }
				});
				
				// Same pattern for the helicopter row at 20000 each. With 45000 available, two
				// purchases succeed (leaving 25000, then 5000) and the third is refused.
				findViewById(R.id.lineararmy2).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_HELICOPTER_BigD);
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_HELICOPTER_INT++;
				        		String amountHelicopter1 = getResources().getString(R.string.helicopter)+"\n(x"+Army.this.m_AMOUNT_HELICOPTER_INT+")";
								Army.this.m_AMOUNT_HELICOPTER.setText(amountHelicopter1);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_HELICOPTER_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_HELICOPTER_INT++;
					        		String amountHelicopter1 = getResources().getString(R.string.helicopter)+"\n(x"+Army.this.m_AMOUNT_HELICOPTER_INT+")";
									Army.this.m_AMOUNT_HELICOPTER.setText(amountHelicopter1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        return false;
				    }
				});
				
				// Same pattern at 30000 each. With 95000, three purchases succeed (65000, 35000,
				// 5000) and the fourth is refused.
				findViewById(R.id.lineararmy3).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_ISTREBITEL_BigD);
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_ISTREBITEL_INT++;
				        		String amountistrebitel1 = getResources().getString(R.string.istrebitel)+"\n(x"+Army.this.m_AMOUNT_ISTREBITEL_INT+")";
								Army.this.m_AMOUNT_ISTREBITEL.setText(amountistrebitel1);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_ISTREBITEL_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_ISTREBITEL_INT++;
					        		String amountistrebitel1 = getResources().getString(R.string.istrebitel)+"\n(x"+Army.this.m_AMOUNT_ISTREBITEL_INT+")";
									Army.this.m_AMOUNT_ISTREBITEL.setText(amountistrebitel1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        return false;
				    }
				});
				
				// Same pattern at 70000 each. With exactly 140000, only one purchase succeeds,
				// because the second would leave 0.
				findViewById(R.id.lineararmy4).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_KREISER_BigD);
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_KREISER_INT++;
				        		String amountkreiser1 = getResources().getString(R.string.kreiser)+"\n(x"+Army.this.m_AMOUNT_KREISER_INT+")";
								Army.this.m_AMOUNT_KREISER.setText(amountkreiser1);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_KREISER_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_KREISER_INT++;
					        		String amountkreiser1 = getResources().getString(R.string.kreiser)+"\n(x"+Army.this.m_AMOUNT_KREISER_INT+")";
									Army.this.m_AMOUNT_KREISER.setText(amountkreiser1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        return false;
				    }
				});
				
				// Same pattern at 100000 each.
				findViewById(R.id.lineararmy5).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_SUBMARYNA_BigD);
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_SUBMARYNA_INT++;
				        		String amountsubmarina1 = getResources().getString(R.string.submarina)+"\n(x"+Army.this.m_AMOUNT_SUBMARYNA_INT+")";
								Army.this.m_AMOUNT_SUBMARYNA.setText(amountsubmarina1);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_SUBMARYNA_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_SUBMARYNA_INT++;
					        		String amountsubmarina1 = getResources().getString(R.string.submarina)+"\n(x"+Army.this.m_AMOUNT_SUBMARYNA_INT+")";
									Army.this.m_AMOUNT_SUBMARYNA.setText(amountsubmarina1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        return false;
				    }
				});
				
				// Same pattern at 500000 each. This row receives touches only when onCreate left
				// it visible.
				findViewById(R.id.lineararmy6).setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	pressStartTime = System.currentTimeMillis();
				        	v.getBackground().setColorFilter(0xE0F47521,PorterDuff.Mode.SRC_ATOP);
				            v.invalidate();
				            BigDecimal m_newcost = m_MONEY.subtract(m_COST_RAKETA_BigD);
				        	if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
				        		m_MONEY = m_newcost;
				        		m_AMOUNT_RAKETA_INT++;
				        		String balityka = getResources().getString(R.string.balistychnaraketa)+"\n(x"+Army.this.m_AMOUNT_RAKETA_INT+")";
								Army.this.m_AMOUNT_RAKETA.setText(balityka);
				        	} else {
				        		if(!statusShowing[0])
				        		{
				        			statusShowing[0] = true;
				        			//создание alert!
				        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				        			adb.setMessage(getResources().getString(R.string.moneyranout));
				        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        				  public void onCancel(DialogInterface dialog) 
				        				  {
				        					  statusShowing[0]=false;
				        				  }
				        				});
				        			adb.show();
				        		}
				        	}
				            break;
				        case MotionEvent.ACTION_UP:
				        	//clear filter
				            v.getBackground().clearColorFilter();
				            v.invalidate();
				            break;
				        case MotionEvent.ACTION_MOVE:
				            long pressDuration = System.currentTimeMillis() - pressStartTime;
				            if (pressDuration > 800 ) {
				            	BigDecimal m_newcost2 = m_MONEY.subtract(m_COST_RAKETA_BigD);
					        	if (m_newcost2.compareTo(BigDecimal.ZERO)>0) {
					        		m_MONEY = m_newcost2;
					        		m_AMOUNT_RAKETA_INT++;
					        		String amountkreiser1 = getResources().getString(R.string.balistychnaraketa)+"\n(x"+Army.this.m_AMOUNT_RAKETA_INT+")";
									Army.this.m_AMOUNT_RAKETA.setText(amountkreiser1);
					        	} else {
					        		if(!statusShowing[0])
					        		{
					        			statusShowing[0] = true;
					        			//создание alert!
					        			AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					        			adb.setMessage(getResources().getString(R.string.moneyranout));
					        			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        				  public void onCancel(DialogInterface dialog) 
					        				  {
					        					  statusShowing[0]=false;
					        				  }
					        				});
					        			adb.show();
					        		}
					        	}
				            }
				            break;
				        }
				        return false;
				    }
				});
	}
	
	/**
	 * Commits or reverts the pending rating edits. Confirming is accepted only if money plus
	 * m_PRICE_CHANGES stays above zero; otherwise an out-of-money dialog shows and the ratings
	 * revert. Both paths then clear the pending totals and hide the bar. That also discards the
	 * deltas that CancelChange's setRating calls feed back through the listeners.
	 */
	public void onClickUpr(View v) {
		switch(v.getId()) {
			case R.id.button2:
				BigDecimal m_newcost = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				if (m_newcost.compareTo(BigDecimal.ZERO)>0) {
					float corruptionn = 0;
					// Corruption rises more for refunds: 0.50 to 4.99 when the total is positive,
					// and 0.01 to 0.10 otherwise, capped at 100.
					if(m_PRICE_CHANGES>0) 
						corruptionn = ((float)(rand.nextInt(450)+50))/100;
					else corruptionn = ((float)(rand.nextInt(10)+1))/100;
					
					if (m_CORRUPTION+corruptionn<100)
						m_CORRUPTION+=corruptionn;
					else m_CORRUPTION=100;
					
					// Refreshes the baselines from the bars, so initBD stores exactly what is
					// shown.
					m_Rating_Suhoputni = m_Suhoputni.getRating();
					m_Rating_Aviation = m_Aviation.getRating();
			    	m_Rating_PPO = m_PPO.getRating();
					m_Rating_SSO = m_SSO.getRating();
					m_Rating_VMS = m_VMS.getRating();
			    	m_Rating_Kapelanstvo = m_Kapelanstvo.getRating();
			    	m_Rating_Medytsyna = m_Medytsyna.getRating();
			    	Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			    	// The popularity shift doubles when the total is positive. Lowering the 0.5
			    	// rating to 0 gives +83500 money and -0.14463 popularity, doubled to -0.28926.
			    	if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO)>0)
			    		m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES*2;
			    	else
			    		m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES;
		    		initBD();
		    		// Money is applied after initBD as the same sum checked above.
		    		m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
		    		
				} else {
		    		AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    		adb.setMessage(getResources().getString(R.string.moneyranout));
		    		adb.show();
		    		CancelChange();
				}
				break;
			case R.id.button3:
				//возвращаем обратно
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
	 * Corruption icon: offers to open Police. Popularity icon: shows the raw popularity float
	 * unformatted. Any of the three stat labels: shows money, income, corruption and popularity in
	 * one summary.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imageView2:
				final AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	    		adb.setMessage(getResources().getString(R.string.korruptionlevel));
	    		adb.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() 
	    		{
					public void onClick(DialogInterface dialog, int which) 
					{
						Intent intent = new Intent(m_Context, Police.class);
						startActivity(intent);
					}
				});
	    		adb.show();
				break;
			case R.id.imageView4:
				final AlertDialog.Builder adb2 = new AlertDialog.Builder(m_Context);
				adb2.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
				adb2.show();
				break;
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				AlertDialog.Builder adb5 = new AlertDialog.Builder(m_Context);
				String formatter = new DecimalFormat("#,###.00").format(m_MONEY);
				// Html.fromHtml turns the font tags into coloured spans in the dialog message.
				adb5.setMessage(Html.fromHtml("<font color=\"#93CE93\">"+formatter+"</font> "+
						"- "+getResources().getString(R.string.newfaq1)+"<br>"+
						"<font color=\"#93CE93\">"+String.format("%.02f",m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+
						"<br>"+"<font color=\"#DF8686\">"+String.format("%.01f",m_CORRUPTION)+"%"+"</font> - "+getResources().getString(R.string.newfaq2)+
						"<br>"+"<font color=\"#6EAAAA\">"+String.format("%.01f",m_POPULARITY)+"%"+"</font> - "+getResources().getString(R.string.newfaq3)));
				adb5.show();
				break;
		}
	}
	
	/**
	 * true hides the confirm and cancel buttons and the pending total; false shows them. The
	 * listeners show the bar, while onCreate and onClickUpr hide it.
	 */
	private void HideMenuLower(boolean status) {
		if(status) {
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
	 * Reverts the bars and baselines to the ratings stored in the army table. Each setRating goes
	 * through that bar's listener, which is why onClickUpr clears the pending totals afterwards.
	 * If the table has no row, the bars keep their edited values.
	 */
	private void CancelChange() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursor = db.query("army", null, null, null, null, null, null);
		if (cursor != null) 
        	if (cursor.moveToFirst()) {
        		m_Rating_Suhoputni = cursor.getFloat(cursor.getColumnIndex("suhoputni"));
        		m_Suhoputni.setRating(m_Rating_Suhoputni);
        		
        		m_Rating_Aviation = cursor.getFloat(cursor.getColumnIndex("aviation"));
        		m_Aviation.setRating(m_Rating_Aviation);
        		
        		m_Rating_PPO = cursor.getFloat(cursor.getColumnIndex("ppo"));
        		m_PPO.setRating(m_Rating_PPO);
        		
        		m_Rating_SSO = cursor.getFloat(cursor.getColumnIndex("sso"));
        		m_SSO.setRating(m_Rating_SSO);
        		
        		m_Rating_VMS = cursor.getFloat(cursor.getColumnIndex("vms"));
        		m_VMS.setRating(m_Rating_VMS);
        		
        		m_Rating_Kapelanstvo = cursor.getFloat(cursor.getColumnIndex("kapelanstvo"));
        		m_Kapelanstvo.setRating(m_Rating_Kapelanstvo);
        		
        		m_Rating_Medytsyna = cursor.getFloat(cursor.getColumnIndex("medytsyna"));
        		m_Medytsyna.setRating(m_Rating_Medytsyna);
			}
        if (cursor != null) {
           cursor.close();
        }
	}
	
	/**
	 * Loads money, income, corruption, its roll bound and popularity from generalinfo. It then
	 * applies the time since the saved millisecond timestamp, in whole seconds. With an empty
	 * table every field keeps its current value.
	 */
	private void initStartData() {
		// загрузка данных
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursor = db.query("generalinfo", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount()>0) {
        	if (cursor.moveToFirst()) {
        		// Money is read as text and parsed as a BigDecimal, matching how RecordMainData
        		// stores it.
        		m_MONEY = new BigDecimal(cursor.getString(cursor.getColumnIndex("money")));
        		m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
        		m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
        		m_CORRUPTIONKoff = (int)cursor.getFloat(cursor.getColumnIndex("korrkoff"));
        		m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));
        		String second = cursor.getString(cursor.getColumnIndex("second"));
        		long time = System.currentTimeMillis();
    			long resultSecond = (time - Long.parseLong(second))/1000;
    			Log.e(TAG, "resultSecond = " + resultSecond);
    			// A negative gap (saved time in the future) or one over 365 days sets
    			// m_StatusPlayer. The accrual below still uses that gap.
    			if (resultSecond < 0 || resultSecond > 365*86400) m_StatusPlayer = true;
        		Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
        		// Corruption accrues at m_CORRUPTIONKoff / 10000 a second over the whole gap,
        		// capped at 100. With 200, one hour adds 72 points.
        		m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff/10000.0f) * resultSecond);
        		if (m_CORRUPTION > 100) m_CORRUPTION=100;
        		
        		// Offline income is 75% of m_PLUSPLUS per second, cut by the corruption reached
        		// after accrual. Above 85 the factor is (115 - corruption) / 100, so it bottoms
        		// out at 0.15 rather than 0. Example: m_PLUSPLUS 1, one hour, corruption 0 to 72
        		// gives 3600 * 0.75 * 0.28 = 756.
        		long resultMoney = (long)(m_PLUSPLUS * resultSecond);
    			float multiplicationMoney2;
    			if(m_CORRUPTION>85) multiplicationMoney2 = (115.0f-m_CORRUPTION)/100;
    			else multiplicationMoney2 = (100.0f-m_CORRUPTION)/100;
				double finalMoney = multiplicationMoney2 * (resultMoney*0.75);
				float MoneyWithKcorruption = (float) finalMoney;
				Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " +
    					m_CORRUPTION + "resultSecond = " + resultSecond);
    			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
        	}
		}
        if (cursor != null) {
           cursor.close();
        }
	}
	
	/**
	 * Overwrites row id 1 of generalinfo with the current state and the save time in milliseconds.
	 * On the next resume, initStartData reads that time as a string and subtracts it from the
	 * clock.
	 */
	private void RecordMainData() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("money", m_MONEY.toString());
			cv.put("plusplus", m_PLUSPLUS);
			cv.put("corruption", m_CORRUPTION);
			cv.put("korrkoff", m_CORRUPTIONKoff);
			if (m_POPULARITY != -1)
				cv.put("popularity", m_POPULARITY);
			cv.put("second", System.currentTimeMillis()); //время в миллисекундах
			db.update("generalinfo", cv, "id = 1", null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Stores the six counts in row id 1 of armytech, which onCreate seeded or loaded. Purchases
	 * reach the database only through this call from onPause.
	 */
	private void RecordDataTechnics() {
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {
		ContentValues cv = new ContentValues();
		cv.put("amounttank", m_AMOUNT_TANKY_INT);
		cv.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
		cv.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
		cv.put("amountkreyser", m_AMOUNT_KREISER_INT);
		cv.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
		cv.put("amountbalistychna", m_AMOUNT_RAKETA_INT);
		db.update("armytech", cv, "id = 1", null);

		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
