/*
 * Runs one game screen as an Android activity: the player sets seven rating bars, each with a
 * fixed cost per star, and buys three kinds of facility whose counts show in text views. A Timer
 * task fires every second on a background thread, where it advances money, corruption and
 * popularity, rolls random events and reads the database, then posts the result to the UI thread
 * through uiHandler. State lives in the DBHelper SQLite database, in the tables femida, femidatab,
 * generalinfo, userWin and police. onPause saves money, rates and a timestamp, and onResume
 * reloads them, credits income for the time away and starts a fresh timer. Rating moves pile up as
 * pending price and popularity deltas until onClickBottom confirms or cancels them, and fields
 * shared with the timer thread are changed while holding the activity's monitor.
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
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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

/**
 * The timer thread and the UI thread both change the money, corruption and popularity fields, and
 * the blocks that do so take the lock on this activity.
 */
public class Femida extends Activity {
	
	/**
	 * Set to this activity in onCreate; every dialog builder and every DBHelper lookup uses it.
	 */
	private Context m_Context;
	private final String TAG = "Femida";
	
	/**
	 * The seven bars; each rating-change listener compares a bar's new value with its m_Rating_*
	 * field to price the change.
	 */
	private RatingBar m_Sudy, m_Turmy, m_Notariat, m_Procuratura, m_PravovaGramotnist, m_Control, m_Zvitnist;
	/**
	 * Money per star for each bar: raising a bar by one star costs this much, lowering it by one
	 * star refunds it.
	 */
	private final float m_Cost_Sudy = 43200, m_Cost_Turmy = 25500, m_Cost_Notariat = 8900,
			m_Cost_Procuratura = 27800, m_Cost_PravovaGramotnist = 5600, m_Cost_Control = 21900, m_Cost_Zvitnist = 10500;
	/**
	 * Last rating seen for each bar. The defaults are written to the femida table on first launch
	 * and are replaced by the stored row on later launches.
	 */
	private float m_Rating_Sudy = 2, m_Rating_Turmy = 3, m_Rating_Notariat = 2, m_Rating_Procuratura = 2.5f,
			m_Rating_PravovaGramotnist = 1.0f, m_Rating_Control = 2, m_Rating_Zvitnist = 1.5f;
	
	/**
	 * Set in onCreate when the femida table is empty, so that initBD inserts a row instead of
	 * updating row id 1; initBD clears it after the insert.
	 */
	private boolean m_FirstLaunch = false;
	/**
	 * Pending money delta of the unconfirmed rating changes, where positive means a refund;
	 * onClickBottom applies it and resets it to 0.
	 */
	private int m_PRICE_CHANGES = 0;
	/**
	 * Current money; it is a BigDecimal, so per-second float income is added through
	 * Float.toString and no binary rounding is carried over from tick to tick.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * m_PLUSPLUS is the income per second before corruption and scales war and damage costs;
	 * m_CORRUPTION is a percentage clamped to at most 100.
	 */
	private float m_PLUSPLUS = 1, m_CORRUPTION = 0.0f;
	/**
	 * Upper bound for the random corruption growth per tick and the per-second rate used for time
	 * away; 200 gives 0.0035 to 0.0234 points per tick.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks popularity as not yet loaded, and RecordMainData then leaves the stored value
	 * alone; m_POPULARITY_FOR_RATING is the popularity gained per star raised.
	 */
	private float m_POPULARITY = -1f, m_POPULARITY_FOR_RATING = 0.28926f,
			m_POPULARITY_CHANGES = 0;
	
	private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_TV_Result;
	private ImageView m_warningCorruption, m_warningPopuplarity;
	private TextView m_Riven_TV, m_Misce_TV;
	private Button m_Okay, m_Cancel;

	/**
	 * Created on the main thread along with the activity, so the Runnables the timer posts to it
	 * run on the UI thread and may touch views.
	 */
	private final Handler uiHandler = new Handler();
		
	private AdView mAdView = null;
	
	/**
	 * A cancelled Timer cannot be rescheduled, so every path that stops it also sets the field to
	 * null, and every resume path builds a new Timer before RecoverTimer.
	 */
	private Timer myTimer;
	
    /**
     * One generator shared by the timer task, the dialogs and TopSportMenu for every random roll.
     */
    private static final Random rand = new Random();
    
	/**
	 * Facility counts; these defaults are also the baselines that TopSportMenu subtracts, so only
	 * purchases beyond them raise the security level and the place.
	 */
	private int m_AMOUNT_SUD_INT = 2376, m_AMOUNT_TURMA_INT = 387, m_AMOUNT_PEREPIDGOTOVKA_INT = 8;
	/**
	 * Price of one unit of each facility; a purchase goes through only when money stays strictly
	 * above zero after paying it.
	 */
	private BigDecimal m_COST_SUD_BigD = new BigDecimal("250000"),
			m_COST_TURMA_BigD = new BigDecimal("350000"),
			m_COST_PEREPIDGOTOVKA_BigD = new BigDecimal("500000");
	
	private TextView m_AMOUNT_SUD, m_AMOUNT_TURMA, m_AMOUNT_PEREPIDGOTOVKA;
	
	/**
	 * Time of the last ACTION_DOWN on any of the three facility panels, shared by all three so
	 * that holding one panel for 800 ms turns on repeat buying.
	 */
	private long pressStartTime;
    
    /**
     * Builds the full-screen layout, the ad, the two tabs and the views, loads or seeds the femida
     * and femidatab rows, and then attaches the rating listeners. Listeners are attached only
     * after the stored ratings are applied, so loading does not register as a price change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        setContentView(R.layout.femida);
        
        // Start time for the timing logs below; it is reset after the ad request so that each log
        // shows one stage.
        long millis = System.currentTimeMillis();

        m_Context = this;
        
        mAdView = (AdView) findViewById(R.id.adView);
        
        // The ad is requested only when Connectivity reports a connection; otherwise the ad view
        // is hidden so that it takes no space.
        if (Connectivity.isConnected(m_Context)) {
        	AdRequest adRequest = new AdRequest.Builder().build();

        	Log.e(TAG, "time1 = " + (System.currentTimeMillis() - millis));
            
            millis = System.currentTimeMillis();
            
        	mAdView.loadAd(adRequest);
        	        	
        	Log.e(TAG, "time12 = " + (System.currentTimeMillis() - millis));
        	
        } else {
        	mAdView.setVisibility(View.GONE);
        }
                
        // TabHost.setup must run before addTab when the host is found with findViewById; each tab
        // shows an existing layout child picked by id.
        TabHost th = (TabHost) findViewById (android.R.id.tabhost);
		th.setup();
		
		TabSpec specs = th.newTabSpec("tag1");          
	    specs.setIndicator(getResources().getString(R.string.keruvanya));    
	    specs.setContent(R.id.linearLayout);
	    th.addTab(specs);
	    
	    TabSpec specs2 = th.newTabSpec("tag2");  
	    specs2.setIndicator(getResources().getString(R.string.byd));    
	    specs2.setContent(R.id.linearLayout2);
	    th.addTab(specs2);
	    
	    th.setCurrentTabByTag("tag1");
	    
        
        // Both warning icons start hidden, and each timer tick shows or hides them from the
        // corruption and popularity thresholds.
        m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
        
        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);
        
        m_TV_Result = (TextView) findViewById(R.id.textView34);
        
        m_Okay = (Button) findViewById(R.id.button2);
        m_Cancel= (Button) findViewById(R.id.button3);
                
        m_Riven_TV = (TextView) findViewById(R.id.textView166);
        m_Misce_TV = (TextView) findViewById(R.id.textView167);
        
        m_Sudy = (RatingBar) findViewById(R.id.rating);
        m_Turmy = (RatingBar) findViewById(R.id.ratingBar6);
        m_Notariat = (RatingBar) findViewById(R.id.ratingBar5);
        m_Procuratura = (RatingBar) findViewById(R.id.ratingBar4);
        m_PravovaGramotnist = (RatingBar) findViewById(R.id.ratingBar1);
        m_Control = (RatingBar) findViewById(R.id.ratingBar67);
        m_Zvitnist = (RatingBar) findViewById(R.id.ratingBar8);
                
        m_AMOUNT_SUD = (TextView) findViewById(R.id.sud);
        m_AMOUNT_TURMA = (TextView) findViewById(R.id.turma);
        m_AMOUNT_PEREPIDGOTOVKA = (TextView) findViewById(R.id.centerperepidgotovky);
        
        // Touch handlers for the three facility panels are attached before the counts are loaded,
        // but they read the count fields only when touched.
        AddTopButton();
        
        // Row one of femida holds the seven saved ratings; setRating here fires no listener,
        // because none is attached yet.
        SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor Cursor = sdb.query("femida", null, null, null, null, null, null);
		
        if (Cursor != null && Cursor.getCount() > 0 && Cursor.moveToFirst()) {
        	Log.e(TAG, "CURSOR");
			m_Rating_Sudy = Cursor.getFloat(Cursor.getColumnIndex("sudy"));
			m_Sudy.setRating(m_Rating_Sudy);
			
			m_Rating_Turmy = Cursor.getFloat(Cursor.getColumnIndex("turmy"));
			m_Turmy.setRating(m_Rating_Turmy);
			
			m_Rating_Notariat = Cursor.getFloat(Cursor.getColumnIndex("notariat"));
			m_Notariat.setRating(m_Rating_Notariat);
			
			m_Rating_Procuratura = Cursor.getFloat(Cursor.getColumnIndex("procuratura"));
			m_Procuratura.setRating(m_Rating_Procuratura);
			
			m_Rating_PravovaGramotnist = Cursor.getFloat(Cursor.getColumnIndex("pgramotnist"));
			m_PravovaGramotnist.setRating(m_Rating_PravovaGramotnist);
			
			m_Rating_Control = Cursor.getFloat(Cursor.getColumnIndex("control"));
			m_Control.setRating(m_Rating_Control);
			
			m_Rating_Zvitnist = Cursor.getFloat(Cursor.getColumnIndex("zvitnist"));
			m_Zvitnist.setRating(m_Rating_Zvitnist);
        } else {
        	// An empty femida table means a first launch: the flag makes initBD insert the default
        	// ratings instead of updating a row that does not exist.
        	m_FirstLaunch = true;
        	initBD();
        }
        
       	if (Cursor != null) Cursor.close();
       	
       	
       	// femidatab holds the three facility counts; the else branch below runs only when the
       	// cursor is not null, has no rows and cannot move to a first row, that is, when the table
       	// is empty.
       	SQLiteDatabase sdbDBcent = DBHelper.getInstance(m_Context).getWritableDatabase();
        Cursor Cursorcent = sdbDBcent.query("femidatab", null, null, null, null, null, null);

        // A null cursor also takes this branch, and the inner check then skips loading, so the
        // field defaults stay in place.
        if (Cursorcent == null || Cursorcent.getCount() >= 1 || Cursorcent.moveToFirst()) {
        	if (Cursorcent != null && Cursorcent.moveToFirst()) {
        		Log.e(TAG, "DB NOT EMPTY");
        		
        		m_AMOUNT_SUD_INT = Cursorcent.getInt(Cursorcent.getColumnIndex("sud"));
        		m_AMOUNT_TURMA_INT = Cursorcent.getInt(Cursorcent.getColumnIndex("turma"));
        		m_AMOUNT_PEREPIDGOTOVKA_INT = Cursorcent.getInt(Cursorcent.getColumnIndex("centrperepid"));
        		
        		String m_SUD = getResources().getString(R.string.sud) + "\n(x"+m_AMOUNT_SUD_INT+")";
        		m_AMOUNT_SUD.setText(m_SUD);
        		String m_TURMA = getResources().getString(R.string.prison) + "\n(x"+m_AMOUNT_TURMA_INT+")";
        		m_AMOUNT_TURMA.setText(m_TURMA);
        		String m_PEREP = getResources().getString(R.string.centerperep) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
        		m_AMOUNT_PEREPIDGOTOVKA.setText(m_PEREP);
        			        		
        	}
        } else {
    		Log.e(TAG, "CREATE DB BUILD");
    		
    		// Seeds the table with the default counts in one transaction so that RecodDataFemida
    		// has row id 1 to update on pause.
    		sdbDBcent.beginTransaction();
    		
             try {
            	 
                ContentValues cv = new ContentValues();
                cv.put("sud", m_AMOUNT_SUD_INT);
                cv.put("turma", m_AMOUNT_TURMA_INT);
                cv.put("centrperepid", m_AMOUNT_PEREPIDGOTOVKA_INT);
                
                sdbDBcent.insert("femidatab", null, cv);
 
                sdbDBcent.setTransactionSuccessful();
                
             } finally {
            	 
            	 sdbDBcent.endTransaction();
            	 
             }
    	 }
       	
       	if (Cursorcent != null) Cursorcent.close();
        
        // Hides the confirm and cancel buttons and the result text until a rating bar moves.
        HideMenuLower(true);
        
        // Draws the security level and the place from the ratings and counts just loaded.
        TopSportMenu();
        
        // Each of the seven listeners has the same shape: the pending price grows by (old minus
        // new) times the bar's cost, popularity by the star difference times
        // m_POPULARITY_FOR_RATING, and the old rating then becomes the new one. Because each step
        // measures from the last value, the sum telescopes; a bar moved 2 to 3 to 1 adds -43200
        // and then +86400, for a net of 43200 = (2-1)*43200.
        m_Sudy.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				// The compound assignment narrows the float product to int; with half-star steps
				// and costs in whole hundreds the product is always a whole number.
				m_PRICE_CHANGES += (m_Rating_Sudy - rating) * m_Cost_Sudy;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Sudy);
				
				// Zero or more means the change refunds money or costs nothing and is shown in the
				// first color; a net cost is shown in the second.
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				// The pattern groups thousands and drops decimals, so -43200 shows as -43,200 in
				// the default locale.
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				// The stored rating is updated only after the delta is computed; doing it first
				// would make every later delta measure from the wrong point.
				m_Rating_Sudy = m_Sudy.getRating();
				
				// Shows the confirm and cancel buttons, and the buttons are hidden again at the
				// end of onClickBottom.
				HideMenuLower(false);
			
			}
		});
        
        // The m_Turmy listener works like the m_Sudy one: a rise from 3 to 4 stars adds -25500 to
        // the pending price and 0.28926 to the pending popularity.
        m_Turmy.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_Turmy - rating) * m_Cost_Turmy;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Turmy);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_Turmy = m_Turmy.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        // The m_Notariat listener, priced at 8900 per star.
        m_Notariat.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_Notariat - rating) * m_Cost_Notariat;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Notariat);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_Notariat = m_Notariat.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        // The m_Procuratura listener, priced at 27800 per star; a half-star move from 2.5 to 3
        // adds -13900.
        m_Procuratura.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_Procuratura - rating) * m_Cost_Procuratura;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Procuratura);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_Procuratura = m_Procuratura.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        // The m_PravovaGramotnist listener, priced at 5600 per star.
        m_PravovaGramotnist.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_PravovaGramotnist - rating) * m_Cost_PravovaGramotnist;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_PravovaGramotnist);
								
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_PravovaGramotnist = m_PravovaGramotnist.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        // The m_Control listener, priced at 21900 per star.
        m_Control.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_Control - rating) * m_Cost_Control;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Control);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_Control = m_Control.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        // The m_Zvitnist listener, priced at 10500 per star.
        m_Zvitnist.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				m_PRICE_CHANGES += (m_Rating_Zvitnist - rating) * m_Cost_Zvitnist;
				
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Zvitnist);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93")); // green
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686")); // red
					
				DecimalFormat formatter = new DecimalFormat("#,###");
				
				String AmountToPay = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(AmountToPay);
				
				m_Rating_Zvitnist = m_Zvitnist.getRating();
				
				HideMenuLower(false);
			
			}
		});
        
        Log.e(TAG, "time = " + (System.currentTimeMillis() - millis));
    }
    
    /**
     * Shows the win dialog; it only reaches here once, since the timer sees a win only while the
     * userWin table is empty, and that tick adds a row to it. The negative button does nothing, so
     * the game and the timer go on.
     */
    private void UserWin() {
    	AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(getResources().getString(R.string.PEREMOHA));
    	ad.setMessage(getResources().getString(R.string.MsgPEREMOHA));
    	ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only on the restart choice are the timer stopped and the database deleted, so
				// the relaunched app starts from fresh tables.
				if (myTimer != null) myTimer.cancel();
				myTimer = null;
				
				
				// The helper is closed before deleteDatabase so that no open connection still
				// points at the file being removed.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) { }
		});
    	ad.show();
    }
    
    /**
     * Ends the game after a popularity roll: it stops the timer, deletes the database, resets the
     * in-memory fields to their starting values and asks to restart. Pressing the button and
     * cancelling the dialog both relaunch the app's launch activity.
     */
    private void UserLose() {
    	if (myTimer != null) myTimer.cancel();
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
    	
    	// The fields are reset in memory as well as on disk, so any later RecordMainData saves
    	// starting values instead of the lost game.
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(getResources().getString(R.string.PROGRASH));
    	ad.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {				
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	// A cancelled dialog (back key or outside tap) also relaunches, so the player cannot stay
    	// in the finished game.
    	ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.show();
    }
    
    /**
     * Same teardown and restart as UserLose, with a different message; the timer calls it when the
     * president value in the police table is below 0.5 and a 5% roll succeeds.
     */
    private void UserPresidentDied() {
    	if (myTimer != null) myTimer.cancel();
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
    	
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(getResources().getString(R.string.PROGRASH));
    	ad.setMessage(getResources().getString(R.string.VBYLY));
    	ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {				
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.show();
    }
    
    /**
     * Same teardown and restart as UserLose; the timer calls it on any tick after initStartData
     * has set m_StatusPlayer, which it does when the saved timestamp lies in the future or more
     * than a year back.
     */
    private void PresidentLie() {
    	if (myTimer != null) myTimer.cancel();
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
    	
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(getResources().getString(R.string.PROGRASH));
    	ad.setMessage(getResources().getString(R.string.presidentlie));
    	ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {				
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.show();
    }
    
    /**
     * Same teardown and restart as UserLose; CountryAttack calls it when the player fights and
     * loses the roll.
     */
    private void UserLoseWAR() {
    	if (myTimer != null) myTimer.cancel();
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
    	
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(getResources().getString(R.string.PROGRASH));
    	ad.setMessage(getResources().getString(R.string.warlose));
    	ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {				
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
    	ad.show();
    }
    
    /**
     * The attack dialog and the fight-confirmation dialog are kept so that onPause can tell
     * whether one is open and then dismiss it.
     */
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;
    
    /**
     * The price of avoiding the war, rolled once for each attack and charged on every path that
     * does not fight.
     */
    private int costOurWin;
    
    /**
     * Stops the timer and asks the player to fight or pay; each path that does not end the game
     * clears underAttack, makes a Timer if none exists and calls RecoverTimer to start ticking
     * again. chance is the win percentage from WAR.getChanceWin and is shown in the message.
     */
    private void CountryAttack(final int chance, final String countryName) {
    	// With the timer stopped, no new tick can raise a second attack or change money while the
    	// dialogs are open.
    	if (myTimer != null) myTimer.cancel();
    	myTimer = null;
    	
    	AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    	ad.setTitle(countryName);
    	ad.setMessage(getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
    	
    	// With m_PLUSPLUS = 1 the cost is 0..59 plus 20, so 20 to 79; m_PLUSPLUS must be at least
    	// 1/60, since Random.nextInt rejects a bound of zero.
    	costOurWin = (int) (rand.nextInt((int) (60*m_PLUSPLUS))+20*m_PLUSPLUS);
    	
    	String ok = getResources().getString(R.string.zaplatyty) + costOurWin;
    	
    	// Choosing to fight opens a second dialog that asks for confirmation, where backing out
    	// still costs costOurWin.
    	ad.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		
				
				if (m_newWar != null)  {
					m_newWar.dismiss();
					m_newWar = null;
				}
				
				// This confirmation dialog is kept in m_confirmDialog, so onPause can charge and
				// dismiss it too.
				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		    	ad.setTitle(getResources().getString(R.string.vyvpevneni));
		    	
		    	ad.setMessage(getResources().getString(R.string.risk1));
		    	
		    	// The positive button of the confirmation pays instead of fighting: money drops by
		    	// costOurWin and popularity by 0.00 to 0.99.
		    	ad.setPositiveButton(getResources().getString(R.string.ni) + ", -"+costOurWin, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float PopularityCoast = rand.nextInt(100);
						float m_POPULARITY_RAZ = PopularityCoast/100;
						
						if ((m_POPULARITY-m_POPULARITY_RAZ) < 0)
							m_POPULARITY = 0;
						else
							m_POPULARITY -= m_POPULARITY_RAZ;
						
						// Clearing the flag before RecoverTimer stops the first new tick from
						// raising CountryAttack again for this same attack.
						underAttack = false;
						// The timer was cancelled and set to null when the attack began, so a new
						// Timer is needed before scheduling.
						if (myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});
		    	
		    	// The negative button fights: a roll of 0..99 at or below chance wins, so chance
		    	// 40 wins on 41 of 100 values.
		    	ad.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id) {
				    	  int WINwar = rand.nextInt(100);
							
							if (WINwar <= chance) {
								// A win adds 0.00 to 1.99 popularity, capped at 100, and resumes
								// ticking.
								float POPULARITY_KOF = rand.nextInt(200);
								m_POPULARITY += POPULARITY_KOF/100;
								if (m_POPULARITY > 100) m_POPULARITY = 100;
								
								AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						    	ad.setTitle(getResources().getString(R.string.win));
						    	ad.setMessage(getResources().getString(R.string.youwin));
						    					    	
								underAttack = false;
								if (myTimer == null) myTimer = new Timer();
						    	ad.show();
								RecoverTimer();
							} else {
								// A loss takes 0, 1 or 2 popularity points, floored at 0, and then
								// ends the game through UserLoseWAR; the timer is not restarted.
								float POPULARITY_KOF = rand.nextInt(3);
								if ((m_POPULARITY-POPULARITY_KOF) < 0)
									m_POPULARITY = 0;
								else
									m_POPULARITY -= POPULARITY_KOF;
								
								underAttack = false;
								UserLoseWAR();
							}
						}
				});
		    	
		    	// Dismissing the confirmation by back key or outside tap counts as paying, with
		    	// the same cost and popularity loss as the positive button.
		    	ad.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						
						float PopularityCoast = rand.nextInt(100);
						
						float m_POPULARITY_RAZ = PopularityCoast/100;
						
						if ((m_POPULARITY-m_POPULARITY_RAZ) <0)
							m_POPULARITY = 0;
						else
							m_POPULARITY -= m_POPULARITY_RAZ;
						
						underAttack = false;
						if (myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				
				m_confirmDialog = ad.show();
			}
		});
    	// Paying from the first dialog is labelled with the amount and charges money and
    	// popularity exactly as the confirmation's pay button does.
    	ad.setNegativeButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float PopularityCoast = rand.nextInt(100);
								
				float m_POPULARITY_RAZ = PopularityCoast/100;
				
				if ((m_POPULARITY-m_POPULARITY_RAZ) < 0)
					m_POPULARITY = 0;
				else
					m_POPULARITY -= m_POPULARITY_RAZ;
				
				underAttack = false;
				if (myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
    	
    	// Cancelling the first dialog also counts as paying, so every way out of the attack either
    	// pays or fights.
    	ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float PopularityCoast = rand.nextInt(100);
								
				float m_POPULARITY_RAZ = PopularityCoast/100;
				
				if ((m_POPULARITY-m_POPULARITY_RAZ) < 0)
					m_POPULARITY = 0;
				else
					m_POPULARITY -= m_POPULARITY_RAZ;
				
				underAttack = false;
				if (myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
    	
    	// The shown dialog is kept so that the fight path can dismiss it and onPause can charge
    	// for it.
    	m_newWar = ad.show();
    }
    
    /**
     * After the default back handling, MainActivity is started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(m_Context, MainActivity.class));
    }
                    
    /**
     * Pending uiHandler posts are removed so that no Runnable queued by a tick touches this
     * activity's views after it is destroyed.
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
     * Stops ticking, settles any open attack and saves state; onResume reverses it in the opposite
     * order.
     */
    @Override
	protected void onPause() {
		super.onPause();
		
		// The timer is cancelled before the save, so no tick changes money while RecordMainData
		// writes it.
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		
		if (mAdView != null) {
			mAdView.pause();
		}
		
		// Leaving while an attack dialog is open counts as paying: money drops by costOurWin, with
		// no popularity loss, and both dialogs are closed so that they do not wait for an answer.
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
		
		// Saves money, income, corruption, corruption rate, popularity and the current time;
		// initStartData uses that time to credit the time away.
		RecordMainData();
		
		// Saves the three facility counts to row id 1 of femidatab.
		RecodDataFemida();
		
		Log.e(TAG, "ONPAUSE");
	}
    
    /**
     * Builds a new Timer, because onPause cancelled the old one, then loads the saved state before
     * RecoverTimer, so the first tick starts from the restored values.
     */
    @Override
	protected void onResume() {
		super.onResume();
		
		if (mAdView != null) {
			mAdView.resume();
		}

		myTimer = new Timer();
		
		initStartData();
		
		RecoverTimer();
	}
    
    /**
     * Set by a tick that draws an attack and cleared by each answer path in CountryAttack and by
     * onPause.
     */
    private boolean underAttack = false;
    
    /**
     * Set by initStartData when the elapsed time since the last save is negative or over a year,
     * and checked after every tick's UI update.
     */
    private boolean m_StatusPlayer = false;
    
    /**
     * Schedules the one-second tick on myTimer, which must be a fresh, non-null Timer. The task
     * runs right away and then every 1000 ms until the timer is cancelled.
     */
    private void RecoverTimer() {
    	myTimer.schedule(new TimerTask() {
			  @Override
			  public void run() {
				  long millis1 = System.currentTimeMillis();

				  // The changes to corruption, money and popularity hold the same lock as the
				  // touch handlers and onClickBottom, so a purchase and a tick cannot interleave.
				  synchronized (Femida.this) {
				  // With m_CORRUPTIONKoff = 200 the roll is 35..234, and after dividing by 10000
				  // corruption grows by 0.0035 to 0.0234 points per second.
				  float corruptionCoast = (rand.nextInt(m_CORRUPTIONKoff)+35);
				  
				  Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
				  
				  corruptionCoast = corruptionCoast/10000;

				  if (m_CORRUPTION+corruptionCoast <= 100) {
					  m_CORRUPTION = m_CORRUPTION + corruptionCoast;
				  } else {
					  m_CORRUPTION = 100;
				  }
				  	
				  float koffCorr;
								  
				  // Income is cut by the corruption share: at 20% corruption and m_PLUSPLUS = 1,
				  // money grows by 0.8 per tick.
				  koffCorr = (100-m_CORRUPTION)/100;

				  // Float.toString gives the shortest decimal for the float, so 0.8f adds exactly
				  // 0.8 and not its binary expansion.
				  m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(koffCorr*m_PLUSPLUS)));
				  
				  // Popularity falls by 0.0015 each second and is then clamped to 0..100; one hour
				  // costs 5.4 points.
				  m_POPULARITY -= 0.0015f;
				  
				  Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
				  
				  if (m_POPULARITY > 100)
				  	m_POPULARITY = 100;
				  else if (m_POPULARITY < 0)
					  m_POPULARITY = 0;
				  }
				  
				  // The text is built on this thread, and only the finished strings are passed to
				  // the UI thread through the final locals.
				  DecimalFormat df = new DecimalFormat("#,###.00");
				  String bigString = df.format(m_MONEY);
				  
				  String PlusCoast = " (+"+ String.format("%.02f", m_PLUSPLUS)+")";
				  final String MONEY = bigString + PlusCoast;
				  final String CORRUPTION = String.format("%.01f", m_CORRUPTION)+"%";
				  final String POPULARITY = String.format("%.01f", m_POPULARITY)+"%";
				  
				  Log.e(TAG, "time5 = " + (System.currentTimeMillis() - millis1));
				  
				  millis1 = System.currentTimeMillis();
				  
				  // Values 0..5 of 1000 start a technogen event, 6 chances in 1000 per tick; city
				  // and situation are picked by index from the MyApplication arrays.
				  int ChanceTechnogenKatastroph = rand.nextInt(1000);
				  
				  Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
				  
				  boolean technogen = false;

				  int peopleDied=0, peoplePovrezhdeno=0, IDCity=0, costTK=0, IDTechSituation=0;

				  if (ChanceTechnogenKatastroph < 6) {
					  technogen = true;
					  
					  IDCity = rand.nextInt(MyApplication.m_City.length);
					  IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					  peopleDied = rand.nextInt(100);
					  peoplePovrezhdeno = rand.nextInt(500);
					  
					  // The damage is 0 up to 30*m_PLUSPLUS minus 1; m_PLUSPLUS must be at least
					  // 1/30, or nextInt gets a bound of zero.
					  int UpPrise = (int) (30*m_PLUSPLUS);
					  costTK = rand.nextInt(UpPrise);
				  }

				  Log.e(TAG, "time6 = " + (System.currentTimeMillis() - millis1));
				  
				  millis1 = System.currentTimeMillis();
				  
				  // Values 0..8 of 5000 roll a war check, 9 in 5000 per tick; an attack is raised
				  // only if WAR.isCountryOnMap returns true.
				  int ChanceWAR = rand.nextInt(5000);
				  
				  Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
				  
				  boolean statusCountry = false;
				  String countryName = "";
				  int chance = 0;
				  
				  if (ChanceWAR < 9) {					 				 					  
					  WAR war = new WAR(m_Context);
					  
					  statusCountry = war.isCountryOnMap();
					  
					  Log.e(TAG, "statusCountry = " + statusCountry);
					  
					  if (statusCountry) {
						  chance = war.getChanceWin();
						  countryName = war.returnCountryName();				  
						  
						  underAttack = true;
					  }
				  }
				  
				  // Проверка Победы
				  boolean endGame = false;
				  
				  // The win check runs only while userWin has no rows: a popularity above 99 then
				  // adds a row and sets endGame, and every later tick finds the row and leaves
				  // endGame false.
				  SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getWritableDatabase();
			        Cursor CursorWin = sdb.query("userWin", null, null, null, null, null, null);

			        if (CursorWin == null || CursorWin.getCount() >= 1 || CursorWin.moveToFirst()) {
			        } else {
		        		endGame = false;

		            	if (m_POPULARITY > 99)
		            		endGame = true;

			        	if (endGame)  { 			
			        		sdb.beginTransaction();

                    		 try {

		                        ContentValues cv = new ContentValues();
		                        cv.put("win", 0);
		                        sdb.insert("userWin", null, cv);

		                        sdb.setTransactionSuccessful();

		                     } finally {

		                     	 sdb.endTransaction();

		                     }
				    	 	}

			        	}
			        
		      	if (CursorWin != null) CursorWin.close();
		      	
		      	// The result is copied into final locals because the Runnable below can only
		      	// capture effectively final values.
		      	final boolean WINgame = endGame;
		      	final String CorruptionString = CORRUPTION;
		      	final String PopularityString = POPULARITY;
		      	
		      	Log.e(TAG, "time7 = " + (System.currentTimeMillis() - millis1));
		        
		      	millis1 = System.currentTimeMillis();
		      	
				  boolean ChanceLose = false;
				  
				  // Loss can happen only at 30 popularity or less, with odds of (40 - popularity)
				  // in 1000 per tick; at 25 the values 0..14 count, 15 in 1000.
				  if ((m_POPULARITY <= 30) && (rand.nextInt(1000) < (40 - m_POPULARITY)))
					  ChanceLose = true;

				  final int finalCostTK = costTK;

				  Log.e(TAG, "time8 = " + (System.currentTimeMillis() - millis1));

				  millis1 = System.currentTimeMillis();
				  
					boolean presidentDied = false;
				  	
					// The first row of the police table is read each tick; a president value below
					// 0.5 arms a 5% death roll, values 0..49 of 1000.
					SQLiteDatabase sdbPol = DBHelper.getInstance(m_Context).getWritableDatabase();
			        final Cursor m_cursorDB = sdbPol.query("police", null, null, null, null, null, null);	
			        
			        if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()) {
			        	Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
			        	if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5) {
							  int ChancePresidentDied = rand.nextInt(1000);
							  Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
							  if (ChancePresidentDied < 50) {
								  presidentDied = true;
							  }
						  }
			        }
			        
			        if (m_cursorDB != null) m_cursorDB.close();
					  
					Log.e(TAG, "time9 = " + (System.currentTimeMillis() - millis1));
					
					final boolean finalWin =  WINgame;
					final boolean finalLose = ChanceLose;
					final boolean finalpresidentDied = presidentDied;
					
					final boolean finalTechnogen = technogen;
					final int finalIDCity = IDCity;
					final int finalIDTechSituation = IDTechSituation;
					final int finalPeoplePovrezhdeno = peoplePovrezhdeno;
					final int finalPeopleDied = peopleDied;
					final int finalChance = chance;
					final String finalCountryName = countryName;

				  // On the UI thread at most one of win, lose, president death or technogen fires
				  // per tick, in that order of priority; the views are then refreshed, and the
				  // m_StatusPlayer and attack checks follow.
				  uiHandler.post(new Runnable() {
					  public void run() {
						  
						  	if (finalWin) // win
						  		UserWin(); //SHOW DIALOG MESSAGE 
						  	else if (finalLose) // lose
						  		UserLose(); // SHOW DIALOG MESSAGE
						  	else if (finalpresidentDied)
						  		UserPresidentDied();
						  	else if (finalTechnogen) { // Breaking news
						  		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				    			ad.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[finalIDCity]);
				    			ad.setMessage(MyApplication.m_TechSituation[finalIDTechSituation]+getResources().getString(R.string.inthe) + MyApplication.m_City[finalIDCity]+ getResources().getString(R.string.zabralazhytya) + finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno +"\n" + getResources().getString(R.string.zbytkyskladaut) + finalCostTK);
				    			ad.show();
							  	
				    			// The damage is charged under the activity lock, since a timer
				    			// tick may be changing money at the same moment.
				    			synchronized (Femida.this) {
				    				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
				    			}
						  	}
						  	
						  	// UI Money and CORRUPTIONS and POPULARITY
							if (m_CORRUPTION >= 50) 
								m_warningCorruption.setVisibility(View.VISIBLE);
							else
								m_warningCorruption.setVisibility(View.GONE);
										
							// The corruption icon shows from 50% up and the popularity icon at 30%
							// or less; the popularity threshold is the same one that turns on the
							// loss roll.
							if (m_POPULARITY <= 30) 
								m_warningPopuplarity.setVisibility(View.VISIBLE);
							else
								m_warningPopuplarity.setVisibility(View.GONE);
										
							m_TV_Money.setText(MONEY);
							m_TV_Corruption.setText(CorruptionString);
							m_TV_Popularity.setText(PopularityString);
						  	
						 // This check is repeated on every tick while m_StatusPlayer is set;
						 // PresidentLie stops the timer, so in practice it fires once.
						 if (m_StatusPlayer) {
								PresidentLie();
						 }
						  	
						 // underAttack is set on the timer thread. CountryAttack cancels the
						 // timer, so the attack is raised once, and every answer path clears the
						 // flag.
						 if (underAttack) {
								CountryAttack(finalChance, finalCountryName);
						 }
					   }
				  	});
			  }
			}, 0, 1000); // 0 - задержка, 1000 - через сколько повторять (мсек)
    }
        
    /**
     * Writes the seven m_Rating_* values in one transaction: the first launch inserts the row, and
     * every later call overwrites row id 1.
     */
    private void initBD() {
        SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getWritableDatabase();

        sdb.beginTransaction();

        try {
        	
           ContentValues cv = new ContentValues();
           cv.put("sudy", m_Rating_Sudy);
           cv.put("turmy", m_Rating_Turmy);
           cv.put("notariat", m_Rating_Notariat);
           cv.put("procuratura", m_Rating_Procuratura);
           cv.put("pgramotnist", m_Rating_PravovaGramotnist);
           cv.put("control", m_Rating_Control);
           cv.put("zvitnist", m_Rating_Zvitnist);
           
           // The flag is cleared right after the insert, so the next call updates instead of
           // adding a second row.
           if (m_FirstLaunch) {
        	   sdb.insert("femida", null, cv);
        	   m_FirstLaunch = false;
           } else {
               sdb.update("femida", cv, "id = 1", null);
           }
           
           sdb.setTransactionSuccessful();
           
        } finally {
        	
        	sdb.endTransaction();
        	
        }
    }
    
    /**
     * Saves the three facility counts by updating row id 1, which onCreate inserts when femidatab
     * is empty.
     */
    private void RecodDataFemida() {
    	SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getWritableDatabase();

        sdb.beginTransaction();

        try {
        	
           ContentValues cv = new ContentValues();
           cv.put("sud", m_AMOUNT_SUD_INT);
           cv.put("turma", m_AMOUNT_TURMA_INT);
           cv.put("centrperepid", m_AMOUNT_PEREPIDGOTOVKA_INT);
           
           sdb.update("femidatab", cv, "id = 1", null);           

           sdb.setTransactionSuccessful();
           
        } finally {
        	
        	sdb.endTransaction();
        	
        }
    }
    
    
    /**
     * Attaches the same press-and-hold purchase logic to the three facility panels, which differ
     * only in price, counter and label.
     */
    private void AddTopButton() {
    	// A one-element array so that the anonymous listeners can change it; all three panels
    	// share it, so only one out-of-money dialog is shown at a time.
    	final boolean[] statusShowing = {false};
    	
    	// The sud panel buys one unit for 250000 on press, and again on each move event once the
    	// press has lasted 800 ms.
    	findViewById(R.id.linearfemida1).setOnTouchListener(new OnTouchListener() {
    		@Override
			public boolean onTouch(View v, MotionEvent event) {
    			// A purchase reads and writes money, so it holds the same lock that the timer tick
    			// uses.
    			synchronized (Femida.this) {
    			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	// Each press resets the hold timer, so repeat buying needs a new 800 ms hold
                	// every time.
                	pressStartTime = System.currentTimeMillis();
                	
                	// The tint marks the panel as pressed; ACTION_UP clears it.
                	v.getBackground().setColorFilter(0xE0F47521, Mode.SRC_ATOP);
                    v.invalidate();
                    
                    // .subtract m_COST_SUD_BigD
                    BigDecimal RES = m_MONEY.subtract(m_COST_SUD_BigD);
                    
                	// Money must stay strictly above zero: with exactly 250000 the result is 0 and
                	// the purchase is refused.
                	if (RES.compareTo(BigDecimal.ZERO) > 0) {
                		m_MONEY = RES;
        	        	
                		m_AMOUNT_SUD_INT++;
        				String m_SUD = getResources().getString(R.string.sud) + "\n(x"+m_AMOUNT_SUD_INT+")";
        				m_AMOUNT_SUD.setText(m_SUD);
                    	TopSportMenu();
                	} else {
                		// The dialog has no buttons, and the flag is cleared only by its cancel
                		// listener, so no second copy appears until the player dismisses the
                		// first.
                		if (!statusShowing[0])
                		{
                			statusShowing[0] = true;
                			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                			ad.setMessage(getResources().getString(R.string.moneyranout));
                			ad.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									statusShowing[0] = false;
								}
							});
                			ad.show();
                		}
                	}
                	
                    break;
                // Only the pressed tint is undone here; purchases already made stay in place.
                case MotionEvent.ACTION_UP:
                	v.getBackground().clearColorFilter();
                    v.invalidate();
                    
                    break;
                case MotionEvent.ACTION_MOVE:
                	// after holding for 0.8 seconds, each move buys again
                    if (System.currentTimeMillis() - pressStartTime > 800) {
                    	BigDecimal RES0 = m_MONEY.subtract(m_COST_SUD_BigD);
                        
                    	if (RES0.compareTo(BigDecimal.ZERO) > 0) {
                    		m_MONEY = RES0;
            	        	
                    		m_AMOUNT_SUD_INT++;
            				String m_SUD = getResources().getString(R.string.sud) + "\n(x"+m_AMOUNT_SUD_INT+")";
            				m_AMOUNT_SUD.setText(m_SUD);
                        	TopSportMenu();
                    	} else {
                    		if (!statusShowing[0])
                    		{
                    			statusShowing[0] = true;
                    			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                    			ad.setMessage(getResources().getString(R.string.moneyranout));
                    			ad.setOnCancelListener(new OnCancelListener() {
    								@Override
    								public void onCancel(DialogInterface dialog) {
    									statusShowing[0] = false;
    								}
    							});
                    			ad.show();
                    		}
                    	}
                    	
                    } 
                    
                    break;
                }
    			
    			}
    			// Returns false, so the event is not marked as consumed by this listener.
    			return false;
		}
    	});
    	
    	// The turma panel works like the sud one, at 350000 per unit.
    	findViewById(R.id.linearfemida2).setOnTouchListener(new OnTouchListener() {
            @Override
    		public boolean onTouch(View v, MotionEvent event) {
    			synchronized (Femida.this) {
    			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	pressStartTime = System.currentTimeMillis();
              	
                	v.getBackground().setColorFilter(0xE0F47521, Mode.SRC_ATOP);
                    v.invalidate();

                    // .subtract m_COST_TURMA_BigD
                    BigDecimal RES = m_MONEY.subtract(m_COST_TURMA_BigD);
                    
                	if (RES.compareTo(BigDecimal.ZERO) > 0) {
                		m_MONEY = RES;
        	        	
                		m_AMOUNT_TURMA_INT++;
        				String m_TURMA = getResources().getString(R.string.prison) + "\n(x"+m_AMOUNT_TURMA_INT+")";
        				m_AMOUNT_TURMA.setText(m_TURMA);
                    	TopSportMenu();
                	} else {
                		if (!statusShowing[0])
                		{
                			statusShowing[0] = true;
                			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                			ad.setMessage(getResources().getString(R.string.moneyranout));
                			ad.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									statusShowing[0] = false;
								}
							});
                			ad.show();
                		}
                	}
                	
                    
                    break;
                case MotionEvent.ACTION_UP:
                	v.getBackground().clearColorFilter();
                    v.invalidate();

                    break;
                case MotionEvent.ACTION_MOVE:
               	// after holding for 0.8 seconds, each move buys again
                    if (System.currentTimeMillis() - pressStartTime > 800) {
                    	
                    	BigDecimal RES0 = m_MONEY.subtract(m_COST_TURMA_BigD);
                        
                    	if (RES0.compareTo(BigDecimal.ZERO) > 0) {
                    		m_MONEY = RES0;
            	        	
                    		m_AMOUNT_TURMA_INT++;
            				String m_TURMA = getResources().getString(R.string.prison) + "\n(x"+m_AMOUNT_TURMA_INT+")";
            				m_AMOUNT_TURMA.setText(m_TURMA);
                        	TopSportMenu();
                    	} else {
                    		if (!statusShowing[0])
                    		{
                    			statusShowing[0] = true;
                    			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                    			ad.setMessage(getResources().getString(R.string.moneyranout));
                    			ad.setOnCancelListener(new OnCancelListener() {
    								@Override
    								public void onCancel(DialogInterface dialog) {
    									statusShowing[0] = false;
    								}
    							});
                    			ad.show();
                    		}
                    	}
                    	
                    } 
                    
                    break;
                }
    			
    			}
    			return false;
    		}
        	});
    	
    	// The perepidgotovka panel works like the sud one, at 500000 per unit.
    	findViewById(R.id.linearfemida3).setOnTouchListener(new OnTouchListener() {
            @Override
    		public boolean onTouch(View v, MotionEvent event) {
    			synchronized (Femida.this) {
    			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	pressStartTime = System.currentTimeMillis();
                	
                	v.getBackground().setColorFilter(0xE0F47521, Mode.SRC_ATOP);
                    v.invalidate();

                	// .subtract m_COST_PEREPIDGOTOVKA_BigD
                    BigDecimal RES = m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
                    
                	if (RES.compareTo(BigDecimal.ZERO) > 0) {
                		m_MONEY = RES;
        	        	
                		m_AMOUNT_PEREPIDGOTOVKA_INT++;
        				String CENTR = getResources().getString(R.string.centerperep) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
        				m_AMOUNT_PEREPIDGOTOVKA.setText(CENTR);
                    	TopSportMenu();
                	} else {
                		if (!statusShowing[0])
                		{
                			statusShowing[0] = true;
                			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                			ad.setMessage(getResources().getString(R.string.moneyranout));
                			ad.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									statusShowing[0] = false;
								}
							});
                			ad.show();
                		}
                	}
                	
                    break;
                case MotionEvent.ACTION_UP:
                	v.getBackground().clearColorFilter();
                    v.invalidate();

                    break;
                case MotionEvent.ACTION_MOVE:
              	   // after holding for 0.8 seconds, each move buys again
                    if (System.currentTimeMillis() - pressStartTime > 800) {
                    	
                    	BigDecimal RES0 = m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
                        
                    	if (RES0.compareTo(BigDecimal.ZERO) > 0) {
                    		m_MONEY = RES0;
            	        	
                    		m_AMOUNT_PEREPIDGOTOVKA_INT++;
            				String CENTR = getResources().getString(R.string.centerperep) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
            				m_AMOUNT_PEREPIDGOTOVKA.setText(CENTR);
                        	TopSportMenu();
                    	} else {
                    		if (!statusShowing[0])
                    		{
                    			statusShowing[0] = true;
                    			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                    			ad.setMessage(getResources().getString(R.string.moneyranout));
                    			ad.setOnCancelListener(new OnCancelListener() {
    								@Override
    								public void onCancel(DialogInterface dialog) {
    									statusShowing[0] = false;
    								}
    							});
                    			ad.show();
                    		}
                    	}
                    	
                    } 
                    
                    break;
                }
    			
    			}
    			return false;
    		}
        	});
    }
    
	
    /**
     * Dispatches taps by view id: the corruption icon offers to open Police, the popularity icon
     * shows the raw popularity value, and any of the three stat texts shows a colored summary of
     * money, income, corruption and popularity.
     */
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.imageView2:
    		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
        	ad.setMessage(getResources().getString(R.string.korruptionlevel));
        	ad.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				Intent intent = new Intent(m_Context, Police.class);
					startActivity(intent);
    			}
    		});
        	ad.show();
        	break;
        case R.id.imageView4:
        	AlertDialog.Builder ad1 = new AlertDialog.Builder(m_Context);
        	// m_POPULARITY is joined as a raw float here, so it is not rounded the way the stat
        	// text rounds it.
        	ad1.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
        	ad1.show();
        	
        	break;
        case R.id.textView:
        case R.id.textView2:
        case R.id.textView4:
        	AlertDialog.Builder ad2 = new AlertDialog.Builder(m_Context);
        	// Html.fromHtml renders the font tags, so each figure gets its own color in the
        	// dialog.
        	ad2.setMessage(Html.fromHtml("<font color=\"#93CE93\">"+new DecimalFormat("#,###.00").format(m_MONEY)+"</font> - " + getResources().getString(R.string.newfaq1) +"<br>"
        								+ "<font color=\"#93CE93\">"+String.format("%.02f", m_PLUSPLUS)+"</font> " + getResources().getString(R.string.faq2) +"<br>"
        								+ "<font color=\"#DF8686\">"+String.format("%.01f", m_CORRUPTION)+"%</font> - " + getResources().getString(R.string.newfaq2) +"<br>"
        								+ "<font color=\"#6EAAAA\">"+String.format("%.01f", m_POPULARITY)+"%</font> - " + getResources().getString(R.string.newfaq3)));
        	ad2.show();
        	break;
    	}
    }
    
    /**
     * true hides the confirm and cancel buttons and the pending-price text, and false shows them.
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
     * Restores every bar from the saved femida row; each setRating fires that bar's listener,
     * which adds to the pending deltas, and onClickBottom then resets both deltas to zero.
     */
    private void CancelChange() {
    	SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor Cursor = sdb.query("femida", null, null, null, null, null, null);
        
    	// If the row is missing, the bars and the m_Rating_* fields keep their current values.
    	if (Cursor != null && Cursor.moveToFirst()) {
    			m_Rating_Sudy = Cursor.getFloat(Cursor.getColumnIndex("sudy"));
    			m_Sudy.setRating(m_Rating_Sudy);
    			
    			m_Rating_Turmy = Cursor.getFloat(Cursor.getColumnIndex("turmy"));
    			m_Turmy.setRating(m_Rating_Turmy);
    			
    			m_Rating_Notariat = Cursor.getFloat(Cursor.getColumnIndex("notariat"));
    			m_Notariat.setRating(m_Rating_Notariat);
    			
    			m_Rating_Procuratura = Cursor.getFloat(Cursor.getColumnIndex("procuratura"));
    			m_Procuratura.setRating(m_Rating_Procuratura);
    			
    			m_Rating_PravovaGramotnist = Cursor.getFloat(Cursor.getColumnIndex("pgramotnist"));
    			m_PravovaGramotnist.setRating(m_Rating_PravovaGramotnist);
    			
    			m_Rating_Control = Cursor.getFloat(Cursor.getColumnIndex("control"));
    			m_Control.setRating(m_Rating_Control);
    			
    			m_Rating_Zvitnist = Cursor.getFloat(Cursor.getColumnIndex("zvitnist"));
    			m_Zvitnist.setRating(m_Rating_Zvitnist);
    	}
    	
    	if (Cursor != null) Cursor.close();
    }
    
    /**
     * Loads the saved state from row one of generalinfo and credits the time since RecordMainData
     * last stamped it; if the table is empty the field values stay as they are.
     */
    private void initStartData() {
    	SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getReadableDatabase();
    	
    	Cursor Cursor = sdb.query("generalinfo", null, null, null, null, null, null);
    	
    	if (Cursor != null && Cursor.getCount() > 0 && Cursor.moveToFirst()) {
    		
    		// Money is stored as BigDecimal.toString text, so it is read back with no loss of
    		// precision.
    		m_MONEY = new BigDecimal(Cursor.getString(Cursor.getColumnIndex("money")));
    		m_PLUSPLUS = Cursor.getFloat(Cursor.getColumnIndex("plusplus"));
    		m_CORRUPTION = Cursor.getFloat(Cursor.getColumnIndex("corruption"));
    		m_CORRUPTIONKoff = (int)Cursor.getFloat(Cursor.getColumnIndex("korrkoff"));
    		m_POPULARITY = Cursor.getFloat(Cursor.getColumnIndex("popularity"));
    		
    		String PauseSecond = Cursor.getString(Cursor.getColumnIndex("second"));
    							
    		// Whole seconds since the last save; for example, a save one hour ago gives 3600.
    		long resultSecond = (System.currentTimeMillis()-Long.parseLong(PauseSecond))/1000;
    		
    		Log.e(TAG, "resultSecond = " + resultSecond);
    		
    		// 31536000 is 365 days in seconds; a gap outside 0..365 days sets m_StatusPlayer, and
    		// the next tick then ends the game through PresidentLie.
    		if ((resultSecond < 0) || (resultSecond > 31536000)) {
    			m_StatusPlayer = true;
    		}
    		
    		Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
    								
    		// Corruption for the time away grows at the full per-second bound: 3600 s at a rate of
    		// 200 adds 72 points, capped at 100.
    		m_CORRUPTION += (m_CORRUPTIONKoff/10000f)*resultSecond;
						    		
    		if (m_CORRUPTION > 100) m_CORRUPTION = 100;
    		
    		// Gross income for the gap, truncated to whole units; 3600 s at m_PLUSPLUS 1 gives
    		// 3600.
    		long sumResult = (long) (resultSecond*m_PLUSPLUS);
    		    		
    		// Pays 75% of the gross, reduced by the updated corruption; above 85 the factor is
    		// (115 - C)/100. From 10 to 82 corruption pays 0.18*2700 = 486, and at 100 corruption
    		// 0.15*2700 = 405.
    		float MoneyWithKcorruption = (float) ((m_CORRUPTION > 85) ? (115-m_CORRUPTION)/100*(sumResult*0.75): (100-m_CORRUPTION)/100*(sumResult*0.75));
    		
    		Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
    		
    		m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
    	}
    	
    	if (Cursor != null) Cursor.close();
    }
    
    /**
     * Overwrites row id 1 of generalinfo with the current state and the current time in
     * milliseconds, which initStartData later subtracts from.
     */
    private void RecordMainData() {
    	SQLiteDatabase sdb = DBHelper.getInstance(m_Context).getWritableDatabase();

        sdb.beginTransaction();

        try {

           ContentValues cv = new ContentValues();
           cv.put("money", m_MONEY.toString());
           cv.put("plusplus", m_PLUSPLUS);
           cv.put("corruption", m_CORRUPTION);
           cv.put("korrkoff", m_CORRUPTIONKoff);
           
           // Popularity is written only after it has been loaded or set, so the -1 marker never
           // overwrites a saved value.
           if (m_POPULARITY != -1) {
               cv.put("popularity", m_POPULARITY);
           }
           
           cv.put("second", System.currentTimeMillis());
                     
           sdb.update("generalinfo", cv, "id = 1", null);

           sdb.setTransactionSuccessful();

        } finally {

        	sdb.endTransaction();

        }
    }
    
    /**
     * Computes and shows the security level and the place from the current ratings and facility
     * counts; each call rolls fresh random terms, so the numbers can move even when nothing has
     * changed.
     */
    private void TopSportMenu() {
    	// At the default ratings the sum is 2+3+2+2.5+1+2+1.5 = 14.
    	float TOTALRATING= (m_Rating_Sudy+m_Rating_Turmy+m_Rating_Notariat+m_Rating_Procuratura+m_Rating_PravovaGramotnist+m_Rating_Control
    								+m_Rating_Zvitnist);
    	
    	// The sum is scaled by 30/56 and truncated; 14 gives (int)7.5 = 7.
    	float RESTOTALRATING = (int) ((TOTALRATING * 30) / 56); 		
    	
    	// Only units beyond the starting counts add weight: 0.15 per sud, 0.5 per turma and 1 per
    	// perepidgotovka.
    	float AllBEST = (float) ((m_AMOUNT_SUD_INT-2376)*0.15f+(m_AMOUNT_TURMA_INT-387)*0.5f 
    								+(m_AMOUNT_PEREPIDGOTOVKA_INT-8)*1);
    	
    	// At the defaults the level is 7 + 0 + 0..4, so 7 to 11, which falls in the lowest band.
    	float RIVENBEZPECIMY0 = (int)(RESTOTALRATING+(int)(AllBEST)+rand.nextInt(5));
    	
    	String rivenBezp="";
    	// Above 75 is the top band, 51 to 75 the middle band, and 50 or less the lowest.
    	if (RIVENBEZPECIMY0 > 75) { // Высокий (+75)
    		rivenBezp = getResources().getString(R.string.ratingsecurity) + "<font color=\"#93CE93\">"+getResources().getString(R.string.vysokiy)+"</font>";
    	} else if (RIVENBEZPECIMY0 > 50 ) { // Cредний (+50)
    		rivenBezp = getResources().getString(R.string.ratingsecurity) + "<font color=\"#6EAAAA\">"+getResources().getString(R.string.seredniy)+"</font>";
    	} else {
    		rivenBezp = getResources().getString(R.string.ratingsecurity) + "<font color=\"#DF8686\">"+getResources().getString(R.string.nyzkyi)+"</font>";
    	}
    	
    	m_Riven_TV.setText(Html.fromHtml(rivenBezp));
    	
    	// the place uses its own weights for the built facilities
    	float AllBEST2 = (float) ((m_AMOUNT_SUD_INT-2376)*0.2f+(m_AMOUNT_TURMA_INT-387)*0.3f 
    								+(m_AMOUNT_PEREPIDGOTOVKA_INT-8)*0.5f);
    	
    	// The place counts down from 90 as the score rises; at the defaults it is 90 - (7 + 0..7),
    	// so 76 to 83.
    	int BESTrating = 90-(int)((RESTOTALRATING+(int)(AllBEST2)+rand.nextInt(8)));

		// Floored at 1, so a large score never shows a place of zero or below.
		if (BESTrating < 1) BESTrating = 1;
		
    	String MISCE = getResources().getString(R.string.topinpravo) + "<font color=\"#6EAAAA\">"+BESTrating+"</font>";
    	
    	m_Misce_TV.setText(Html.fromHtml(MISCE));
    	
    }
    
    /**
     * Handles the confirm and cancel buttons under the rating bars; both finish by clearing the
     * pending deltas and hiding the buttons, so the next bar move starts from zero.
     */
    public void onClickBottom(View v) {
    	switch (v.getId()) {
    	case R.id.button2:
    		synchronized (Femida.this) {
    		// The new balance must stay strictly positive; a pending -43200 on a balance of 43200
    		// is refused.
    		BigDecimal RES = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
    		if (RES.compareTo(BigDecimal.ZERO) > 0) {
    			float corruptionCoast = 0.0f; 
        		
        		// A net refund raises corruption by 0.50 to 4.99 points, and a net cost raises it
        		// by only 0.01 to 0.10.
        		if (m_PRICE_CHANGES > 0) {
        			corruptionCoast = (rand.nextInt(450)+50);
        	   		corruptionCoast = corruptionCoast/100;
        		} else {
        			corruptionCoast = (rand.nextInt(10)+1);
            		corruptionCoast = corruptionCoast/100;
        		}
        		        		
        		// The sum is capped at 100, the same limit the tick applies.
        		if ((m_CORRUPTION+corruptionCoast) < 100)
        			m_CORRUPTION += corruptionCoast;
    			else
    				m_CORRUPTION = 100;
        		
    			// The bars are read again so that the fields match what initBD is about to save.
    			m_Rating_Sudy = m_Sudy.getRating();
    			m_Rating_Turmy = m_Turmy.getRating();
    			m_Rating_Notariat = m_Notariat.getRating();
    			m_Rating_Procuratura = m_Procuratura.getRating();
    			m_Rating_PravovaGramotnist = m_PravovaGramotnist.getRating();
    			m_Rating_Control = m_Control.getRating();
    			m_Rating_Zvitnist = m_Zvitnist.getRating();
    			
    			Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
    			
    			// A net refund doubles the popularity delta; since refunds come from lowering
    			// ratings, the delta is negative and the loss doubles: lowering one star costs
    			// 0.57852 popularity.
    			if ((new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(BigDecimal.ZERO)>0)
    				m_POPULARITY += m_POPULARITY_CHANGES*2;
    			else
    				m_POPULARITY += m_POPULARITY_CHANGES;
    			
    			// Saves the new ratings before money changes; money itself is saved later by
    			// RecordMainData.
    			initBD();
    			
    			m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
        		
    			TopSportMenu();
    		} else {
    			// On a refused change the player is told that money has run out, and the bars go
    			// back to the saved ratings.
    			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
    			ad.setMessage(getResources().getString(R.string.moneyranout));
    			ad.show();
    			
    			CancelChange();
    		}
    		
    		}
    		break;
    	// Cancel restores the saved ratings; the listener calls this triggers are wiped by the
    	// reset that follows.
    	case R.id.button3:
    		CancelChange();
    		
    		break;
    	}
    	
    	// Both deltas are cleared after either button, which also discards what CancelChange's
    	// setRating calls added.
    	m_PRICE_CHANGES = 0;
    	m_POPULARITY_CHANGES = 0;
    	
    	HideMenuLower(true);
    }
}
