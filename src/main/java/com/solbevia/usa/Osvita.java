/*
 * Runs a game screen of seven rating-bar levels, six buyable tile counts and a per-second economy
 * of money, corruption and popularity with random events. onCreate loads levels from osvita and
 * counts from osvitasecondtab, then wires listeners that turn bar moves into a pending price and
 * popularity sum, which onClickBottom commits or CancelChange rolls back. onResume reloads
 * generalinfo, adds income for the time away and starts the timer; onPause stops it, settles an
 * open war offer and saves. Each tick rolls events off the main thread and applies them through
 * uiHandler; ending dialogs delete the database and relaunch.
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
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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
 * Every field is instance state shared by the rating listeners, the tile touch listeners, the
 * dialog callbacks and the runnable each tick posts; those all run on the main thread, while the
 * TimerTask body runs on the Timer's own thread and reads the same fields.
 */
public class Osvita extends Activity{
	/**
	 * Set to this activity in onCreate before any other use; dialogs, DBHelper.getInstance and WAR
	 * all receive it, so dialogs built here belong to this activity's window.
	 */
	private Context m_Context;
	/**
	 * Seven bars, each paired by name with an m_Rating_ field holding the value its listener last
	 * saw and an m_Cost_ price per star; initBD, CancelChange and onClickBottom keep each bar and
	 * its field in step.
	 */
	private RatingBar m_VNZ,m_SerednyaOsvita,m_ZagalnaOsvita,
	m_DNZ,m_Stypendii,m_Pidruchnyky,m_Pozashkilne;
	private Button m_Okay,m_Cancel;
	/**
	 * m_TV_Result shows the pending price sum while a bar change is uncommitted;
	 * m_WorldRatingOsvita shows the score TopPoliceMenu builds as HTML.
	 */
	private TextView m_TV_Result,m_WorldRatingOsvita;
	/**
	 * Refreshed by every tick's runnable from the formatted money, corruption and popularity
	 * strings.
	 */
	private TextView m_TV_Money,m_TV_Corruption,m_TV_Popularity;
	/**
	 * Tile labels, each set to its string resource, a newline and the count as (xN), both when
	 * onCreate loads saved counts and after each purchase.
	 */
	private TextView m_AMOUNT_SADOK,m_AMOUNT_SCHOOL,m_AMOUNT_LICEJ,
	m_AMOUNT_SUVOROV,m_AMOUNT_VNZ,m_AMOUNT_PEREPIDGOTOVKA;
	/**
	 * Toggled on every tick: the first shows at corruption 50 or more, the second at popularity 30
	 * or less; onClick opens a dialog for each.
	 */
	private ImageView m_warningCorruption,m_warningPopuplarity;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than 31536000
	 * seconds back; while true, each tick's runnable calls PresidentLie, and nothing in this class
	 * sets it back to false.
	 */
	private boolean m_StatusPlayer=false;
	/**
	 * Time of the latest ACTION_DOWN on any tile; all six tiles share it, so a hold is timed from
	 * whichever tile was pressed last.
	 */
	private long pressStartTime;
	private final String TAG="OSVITA";	
	/**
	 * The war offer and its confirmation, kept so onPause can tell whether either is still showing
	 * and dismiss it; each is null when not open.
	 */
	private Dialog m_newWar=null,m_confirmDialog=null;
	/**
	 * Raised by the timer task when a war is offered, cleared by every war outcome and by onPause;
	 * the tick runnable opens CountryAttack while it is set.
	 */
	private boolean underAttack=false;
	/**
	 * Price of avoiding the current war, drawn in CountryAttack and charged when the player pays,
	 * cancels either war dialog, or leaves the screen while one is showing.
	 */
	private int costOurWin;
	/**
	 * Money per star of each bar: lowering a bar by one star adds its price to the pending sum and
	 * raising it subtracts, so VNZ from 3 to 2 stars gives +17600.
	 */
	private final float m_Cost_VNZ=17600,m_Cost_SerednyaOsvita=16800,m_Cost_ZagalnaOsvita=22300,
	m_Cost_DNZ=11500,m_Cost_Stypendii=23200,m_Cost_Pidruchnyky=13100,m_Cost_Pozashkilne=8300;
	/**
	 * These defaults stand until onCreate loads the osvita row; on first launch initBD writes them
	 * as that row.
	 */
	private float m_Rating_VNZ=3,m_Rating_SerednyaOsvita=2.5f,m_Rating_ZagalnaOsvita=2.5f,
	m_Rating_DNZ=1,m_Rating_Stypendii=1,m_Rating_Pidruchnyky=2.5f,m_Rating_Pozashkilne=1.5f;
	/**
	 * True only between finding the osvita table empty and the insert in initBD, which clears it
	 * so later saves update row id 1 instead.
	 */
	private boolean m_FirstLaunch=false;
	/**
	 * Sum of pending bar changes in money, positive when the change returns money; truncated to
	 * int on each listener call and zeroed by onClickBottom.
	 */
	private int m_PRICE_CHANGES=0;
	
	//RANDOM
	private static final Random rand = new Random();
	
	// MONEY / PLUSPLUS / CORRUPTION / CORRUPTION_KOFF / POPULARITY
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * m_MONEY, a BigDecimal stored as its string, so tick income adds exactly in decimal.
	 * m_PLUSPLUS is income per tick before corruption. m_POPULARITY starts at -1, a marker
	 * RecordMainData checks so popularity is left out of the save while it is still exactly -1.
	 * m_POPULARITY_FOR_RATING is popularity per star and m_POPULARITY_CHANGES its pending sum.
	 */
	private float m_PLUSPLUS = 1, m_CORRUPTION = 0, m_POPULARITY = -1,
			m_POPULARITY_FOR_RATING=0.28926f,m_POPULARITY_CHANGES=0;
	/**
	 * Upper bound for the random corruption step: each tick adds (nextInt(koff)+35)/10000, so with
	 * 200 a tick adds 0.0035 to 0.0234 points, and time away adds koff/10000 per second. It must
	 * stay positive for nextInt.
	 */
	private int m_CORRUPTIONKoff = 200;
	
	/**
	 * Null whenever ticking is stopped by onPause, CountryAttack or an ending; onResume and the
	 * surviving war outcomes replace it.
	 */
	private Timer myTimer;
	
	//DEFAULT VALUE OF AMOUNT PLACE OSVITA
	private int 
		m_AMOUNT_SADOK_INT=53648,
		m_AMOUNT_SCHOOL_INT=58697,
		m_AMOUNT_LICEJ_INT=9678,
		m_AMOUNT_SUVOROV_INT=8,
		m_AMOUNT_VNZ_INT=1453,
		m_AMOUNT_PEREPIDGOTOVKA_INT=45;
	
	//DEFAULT VALUE COST TOPMENU
	private BigDecimal 
		m_COST_SADOK_BigD=new BigDecimal("1000"),
		m_COST_SCHOOL_BigD=new BigDecimal("3000"),
		m_COST_LICEJ_BigD=new BigDecimal("5000"),
		m_COST_SUVOROV_BigD=new BigDecimal("9000"),
		m_COST_VNZ_BigD=new BigDecimal("37000"),
		m_COST_PEREPIDGOTOVKA_BigD=new BigDecimal("60000");
	
	/**
	 * Stays null when the layout lookup or ad loading threw, so the lifecycle methods skip pause,
	 * resume and destroy for it.
	 */
	private AdView mAdView=null;
	
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted from the
	 * timer run there; onDestroy clears its queue.
	 */
	private final Handler uiHandler=new Handler();
	
	/**
	 * Builds the screen, then loads saved levels and tile counts before attaching the bar
	 * listeners; the order matters because setRating on a bar that already has a listener would
	 * add to the pending sum.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//FULL SCREEN
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before setContentView, which would otherwise
		// throw; the keep-on flag stops the screen sleeping while this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.osvita);
		m_Context=Osvita.this;
		
		// Any exception during ad setup sets mAdView to null so later lifecycle calls skip it, and
		// the rest of onCreate still runs.
		try{
		    mAdView = (AdView) findViewById(R.id.adView);
			// Without a connection the banner is hidden and no request is made.
			if (Connectivity.isConnected(m_Context)){
				boolean personalized=true;
				// Ads default to personalized when the intent brought no extras; when extras exist
				// but lack PERSONALIZED, getBoolean returns false and the request goes
				// non-personalized.
				Bundle extras = getIntent().getExtras();
				if (extras!=null){
					personalized=extras.getBoolean("PERSONALIZED");
				}
			    if (personalized){
					AdRequest adRequest = new AdRequest.Builder().build();
			    	mAdView.loadAd(adRequest);
				} else {
					// The npa extra set to 1 asks AdMob to serve non-personalized ads.
					Bundle extras2 = new Bundle();
					extras2.putString("npa", "1");
					AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras2).build();
			    	mAdView.loadAd(adRequest);
				}
			} else {
				mAdView.setVisibility(View.GONE);
			}
		} catch (Exception e){
			mAdView=null;
		}
		
        //TABHOST
        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup() must run before addTab because this TabHost comes from findViewById rather than
        // a TabActivity.
        tabHost.setup();
         
        // Two tabs, each showing one layout from this screen; the first is selected at start.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
        tabSpec.setContent(R.id.linearLayout);
        tabHost.addTab(tabSpec);
         
        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setIndicator(getResources().getString(R.string.byd));
        tabSpec.setContent(R.id.linearLayout2);
        tabHost.addTab(tabSpec);
         
        tabHost.setCurrentTabByTag("tag1"); 
        
        //ASSIGN
        m_WorldRatingOsvita=(TextView)findViewById(R.id.textView67);
        m_TV_Money=(TextView)findViewById(R.id.textView);
	    m_TV_Corruption=(TextView)findViewById(R.id.textView2);
	    m_TV_Popularity=(TextView)findViewById(R.id.textView4);
	    m_warningCorruption=(ImageView)findViewById(R.id.imageView2);
	    m_warningPopuplarity=(ImageView)findViewById(R.id.imageView4);
	    // Both warnings start hidden; the first tick decides whether to show them.
	    m_warningCorruption.setVisibility(View.GONE);
	    m_warningPopuplarity.setVisibility(View.GONE);

	    m_TV_Result=(TextView)findViewById(R.id.textView34);
	    
	    // These two buttons and m_TV_Result form the lower menu that HideMenuLower toggles.
	    m_Okay=(Button)findViewById(R.id.button2);
	    m_Cancel=(Button)findViewById(R.id.button3);
	    
	    m_VNZ=(RatingBar)findViewById(R.id.rating);
	    m_SerednyaOsvita=(RatingBar)findViewById(R.id.ratingBar6);
	    m_ZagalnaOsvita=(RatingBar)findViewById(R.id.ratingBar5);
	    m_DNZ=(RatingBar)findViewById(R.id.ratingBar4);
	    m_Stypendii=(RatingBar)findViewById(R.id.ratingBar1);
	    m_Pidruchnyky=(RatingBar)findViewById(R.id.ratingBar67);
	    m_Pozashkilne=(RatingBar)findViewById(R.id.ratingBar8);
	    
	    m_AMOUNT_SADOK=(TextView)findViewById(R.id.m_AMOUNT_SADOK);
	    m_AMOUNT_SCHOOL=(TextView)findViewById(R.id.m_AMOUNT_SCHOOL);
	    m_AMOUNT_LICEJ=(TextView)findViewById(R.id.m_AMOUNT_LICEJ);
	    m_AMOUNT_SUVOROV=(TextView)findViewById(R.id.m_AMOUNT_SUVOROV);
	    m_AMOUNT_VNZ=(TextView)findViewById(R.id.m_AMOUNT_VNZ);
	    m_AMOUNT_PEREPIDGOTOVKA=(TextView)findViewById(R.id.m_AMOUNT_PEREPIDGOTOVKA);
		

	    // The tile listeners read money and counts only when touched, so wiring them before the
	    // saved counts load below does not freeze the defaults into them.
	    AddTopButton();
	    
	    //WRITE DATA IN osvita_SCREEN   
	    Cursor m_cursorDB=DBHelper.getInstance(m_Context).getReadableDatabase().query(
				"osvita",
				null, null, null,null, null, null);
		// A stored osvita row replaces the default levels and is pushed into the bars; the
		// listeners are attached only further down, so these setRating calls add nothing to the
		// pending sum. With no row, the defaults are inserted as the first row.
		if (m_cursorDB!=null && m_cursorDB.getCount()>0 && m_cursorDB.moveToFirst()){
			Log.e(TAG, "CURSOR");
			m_Rating_VNZ=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("vnz"));
			m_VNZ.setRating(m_Rating_VNZ);
			m_Rating_SerednyaOsvita=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("serednyaosvita"));
			m_SerednyaOsvita.setRating(m_Rating_SerednyaOsvita);
			m_Rating_ZagalnaOsvita=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("zagalnaosvita"));
			m_ZagalnaOsvita.setRating(m_Rating_ZagalnaOsvita);
			m_Rating_DNZ=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("dnz"));
			m_DNZ.setRating(m_Rating_DNZ);
			m_Rating_Stypendii=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("stypendii"));
			m_Stypendii.setRating(m_Rating_Stypendii);
			m_Rating_Pidruchnyky=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("pidruchnyky"));
			m_Pidruchnyky.setRating(m_Rating_Pidruchnyky);
			m_Rating_Pozashkilne=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("pozashkilne"));
			m_Pozashkilne.setRating(m_Rating_Pozashkilne);
		} else {
			m_FirstLaunch=true;
			initBD();
		}
		if (m_cursorDB!=null) m_cursorDB.close();
		
		/* TOP PLACE OF OSVITA CASH */
		Cursor m_cursorDB2=DBHelper.getInstance(m_Context).getWritableDatabase().query(
				"osvitasecondtab",
				null, null, null,null, null, null);
		// An empty osvitasecondtab gets the default counts inserted and the labels keep their
		// layout text; otherwise the first row supplies the counts and the labels are rewritten.
		if (m_cursorDB2!=null && m_cursorDB2.getCount()<1 && !m_cursorDB2.moveToFirst()){
			Log.e(TAG, "CREATE DB BUILD");
			// setTransactionSuccessful inside the try and endTransaction in finally mean an
			// exception from insert rolls the insert back.
			DBHelper.getInstance(m_Context).getWritableDatabase().beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("sadok", m_AMOUNT_SADOK_INT);
				values.put("school", m_AMOUNT_SCHOOL_INT);
				values.put("licej", m_AMOUNT_LICEJ_INT);
				values.put("suvorov", m_AMOUNT_SUVOROV_INT);
				values.put("vnz", m_AMOUNT_VNZ_INT);
				values.put("perepidgotovka", m_AMOUNT_PEREPIDGOTOVKA_INT);
    			DBHelper.getInstance(m_Context).getWritableDatabase().insert("osvitasecondtab", null, values);
				DBHelper.getInstance(m_Context).getWritableDatabase().setTransactionSuccessful();
			} finally {
				DBHelper.getInstance(m_Context).getWritableDatabase().endTransaction();			
			}
		} else if (m_cursorDB2!=null && m_cursorDB2.moveToFirst()){
			Log.e(TAG, "DB NOT EMPTY");
			m_AMOUNT_SADOK_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("sadok"));
			m_AMOUNT_SCHOOL_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("school"));
			m_AMOUNT_LICEJ_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("licej"));
			m_AMOUNT_SUVOROV_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("suvorov"));
			m_AMOUNT_VNZ_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("vnz"));
			m_AMOUNT_PEREPIDGOTOVKA_INT=m_cursorDB2.getInt(m_cursorDB2.getColumnIndex("perepidgotovka"));
			
			String somethingAdd=getResources().getString(R.string.sadok)+"\n(x"+m_AMOUNT_SADOK_INT+")";
			m_AMOUNT_SADOK.setText(somethingAdd);
			somethingAdd=getResources().getString(R.string.school)+"\n(x"+m_AMOUNT_SCHOOL_INT+")";
			m_AMOUNT_SCHOOL.setText(somethingAdd);
			somethingAdd=getResources().getString(R.string.licej)+"\n(x"+m_AMOUNT_LICEJ_INT+")";
			m_AMOUNT_LICEJ.setText(somethingAdd);
			somethingAdd=getResources().getString(R.string.suvorov)+"\n(x"+m_AMOUNT_SUVOROV_INT+")";
			m_AMOUNT_SUVOROV.setText(somethingAdd);
			somethingAdd=getResources().getString(R.string.vnzamount)+"\n(x"+m_AMOUNT_VNZ_INT+")";
			m_AMOUNT_VNZ.setText(somethingAdd);
			somethingAdd=getResources().getString(R.string.perepidgotovka)+"\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
			m_AMOUNT_PEREPIDGOTOVKA.setText(somethingAdd);
		}
		if (m_cursorDB2!=null) m_cursorDB2.close();
		/* TOP PLACE OF OSVITA CASH */
		
		HideMenuLower(true);
		// Shows the score for the loaded levels and counts; the lower menu has just been hidden
		// and stays hidden until a bar moves.
		TopPoliceMenu();
		
		//RATING BAR CHANGES
	    m_VNZ.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        // Fires on user moves and also on programmatic setRating, as in CancelChange. The
	        // price delta is (old - new) * cost, so VNZ from 3 to 4 adds -17600 and from 3 to 2
	        // adds +17600, while popularity moves 0.28926 per star the opposite way to money.
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_VNZ-rating)*m_Cost_VNZ));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_VNZ));
	    		// The sum shows in the first color when it is zero or returns money, the second
	    		// when it costs money.
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		// #,### groups thousands with the default locale's separator and drops decimals,
	    		// so -17600 shows as -17,600 where the separator is a comma.
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        // Storing the new rating keeps the sum cumulative: 3 to 4 then 4 to 5 adds -17600
		        // twice for -35200, where measuring the second move from 3 would add -35200 on its
		        // own.
		        m_Rating_VNZ=m_VNZ.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 16800: from the default 2.5 to 2 stars adds +8400 and popularity
	    // -0.14463.
	    m_SerednyaOsvita.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_SerednyaOsvita-rating)*m_Cost_SerednyaOsvita));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_SerednyaOsvita));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_SerednyaOsvita=m_SerednyaOsvita.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 22300: from 2.5 to 3.5 stars adds -22300 and popularity +0.28926.
	    m_ZagalnaOsvita.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_ZagalnaOsvita-rating)*m_Cost_ZagalnaOsvita));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_ZagalnaOsvita));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_ZagalnaOsvita=m_ZagalnaOsvita.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 11500: from the default 1 to 3 stars adds -23000 and popularity
	    // +0.57852.
	    m_DNZ.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_DNZ-rating)*m_Cost_DNZ));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_DNZ));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_DNZ=m_DNZ.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 23200: from the default 1 to 0 stars adds +23200.
	    m_Stypendii.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_Stypendii-rating)*m_Cost_Stypendii));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_Stypendii));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_Stypendii=m_Stypendii.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 13100: from 2.5 to 5 stars adds -32750.
	    m_Pidruchnyky.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_Pidruchnyky-rating)*m_Cost_Pidruchnyky));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_Pidruchnyky));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_Pidruchnyky=m_Pidruchnyky.getRating();
		        HideMenuLower(false);
	        }
	    });
	    // Same scheme with cost 8300, the lowest: from 1.5 to 2.5 stars adds -8300.
	    m_Pozashkilne.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	        @Override
	        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	m_PRICE_CHANGES=(int)(m_PRICE_CHANGES+((m_Rating_Pozashkilne-rating)*m_Cost_Pozashkilne));
	        	m_POPULARITY_CHANGES=m_POPULARITY_CHANGES+(m_POPULARITY_FOR_RATING*(rating-m_Rating_Pozashkilne));
	    		if (m_PRICE_CHANGES>=0){
	    			m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	    		} else {
	    			m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	    		}
	    		DecimalFormat decim=new DecimalFormat("#,###");
	    		String favasil=decim.format(m_PRICE_CHANGES);
		        m_TV_Result.setText(favasil);
		        m_Rating_Pozashkilne=m_Pozashkilne.getRating();
		        HideMenuLower(false);
	        }
	    });
	    
	}
	/**
	 * Offers a restart or continuing after a win. Restart stops the timer, deletes the database
	 * and relaunches the app's launch activity; continuing only closes the dialog and leaves the
	 * timer ticking. The win row inserted by the timer task keeps this from being raised again.
	 */
	private void UserWin(){
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
		adialog.setTitle(getResources().getString(R.string.PEREMOHA));
		adialog.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* RESTART APP */
				if (myTimer!=null) myTimer.cancel();
				myTimer=null;
				DBHelper.getInstance(m_Context).close();
				
				// The helper is closed first so its open connection is released before the DBUSA
				// file is removed.
				deleteDatabase("DBUSA");
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				// CLEAR_TOP finishes any activities above the launch activity when it is already
				// in the task, so the relaunch starts from there.
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		adialog.show();
	}
	/**
	 * Ends the game after a popularity roll: the timer stops and the database is deleted at once,
	 * before the player answers, and the in-memory economy resets with popularity at 50. Both the
	 * restart button and cancelling relaunch the app, so the game cannot go on.
	 */
	private void UserLose(){
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
		adialog.setTitle(getResources().getString(R.string.PROGRASH));
		adialog.setMessage(getResources().getString(R.string.MsgPROGRASH));
		adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		// Back or a touch outside also relaunches, so dismissing cannot keep the ended game.
		adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.show();
	}
	/**
	 * Same ending as UserLose with a different message, raised when the police row's president
	 * value is under 0.5 and the 50-in-1000 roll hits.
	 */
	private void UserPresidentDied(){
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
		adialog.setTitle(getResources().getString(R.string.PROGRASH));
		adialog.setMessage(getResources().getString(R.string.VBYLY));
		adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.show();
	}
	/**
	 * Same ending again, raised by the tick runnable while m_StatusPlayer is set, that is after
	 * initStartData saw a negative gap or one over 31536000 seconds.
	 */
	private void PresidentLie(){
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
		adialog.setTitle(getResources().getString(R.string.PROGRASH));
		adialog.setMessage(getResources().getString(R.string.presidentlie));
		adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.show();
	}
	/**
	 * Same ending with the lost-war message; only the fight branch of CountryAttack calls it, and
	 * by then the timer is already stopped.
	 */
	private void UserLoseWAR(){
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
		adialog.setTitle(getResources().getString(R.string.PROGRASH));
		adialog.setMessage(getResources().getString(R.string.warlose));
		adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				/* RESTART APP */
				Intent mStartActivity = Osvita.this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(Osvita.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		adialog.show();
	}

	/**
	 * Opens the war offer for one country. The timer stops first so no tick runs while the dialogs
	 * are open; every outcome except a lost fight makes a new Timer and restarts ticking. Paying,
	 * the priced button on the confirmation, or cancelling either dialog all charge costOurWin and
	 * cost 0 to 0.99 popularity.
	 */
	private void CountryAttack(final int chance, final String country){
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);

		adialog.setTitle(country);
		adialog.setMessage(getResources().getString(R.string.panprezident)+country+
				getResources().getString(R.string.panprezident1)+chance+
				getResources().getString(R.string.panprezident2));
		// costOurWin is nextInt((int)(m_PLUSPLUS*60)) + 20*m_PLUSPLUS, truncated: with m_PLUSPLUS
		// 1 it falls in 20..79, with 2 in 40..159. m_PLUSPLUS*60 must truncate to at least 1 or
		// nextInt throws.
		costOurWin=((int)((rand.nextInt((int)(m_PLUSPLUS*60))+(20*m_PLUSPLUS))));
		String notFeel=getResources().getString(R.string.zaplatyty)+costOurWin;
		adialog.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The offer is dismissed and forgotten before the confirmation opens, so from here
				// onPause sees only m_confirmDialog.
				if (m_newWar!=null){
					m_newWar.dismiss();
					m_newWar=null;
				}
				AlertDialog.Builder secondDialog=new AlertDialog.Builder(m_Context);
				secondDialog.setTitle(getResources().getString(R.string.vyvpevneni));
				secondDialog.setMessage(getResources().getString(R.string.risk1));
				// The first button on the confirmation carries the price and pays it: money drops
				// by costOurWin and popularity by 0 to 0.99, floored at 0.
				secondDialog.setPositiveButton(getResources().getString(R.string.ni)+", -"+costOurWin, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
		    				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		    				float m_POPULARITY_MINUS=(rand.nextInt(100)/100.0f);
		    				if ((m_POPULARITY-m_POPULARITY_MINUS)<0.0f){
		    					m_POPULARITY=0.0f;
		    				} else {
		    					m_POPULARITY=m_POPULARITY-m_POPULARITY_MINUS;
		    				}
		    			underAttack=false;
		    			if (myTimer==null) myTimer=new Timer();
		    			RecoverTimer();
					}
				});
				// Fighting: a roll of 0 to 99 at or under chance wins, so chance 40 wins on 41 of
				// 100 rolls. A win adds 0 to 1.99 popularity capped at 100 and restarts ticking; a
				// loss removes 0, 1 or 2 popularity and ends the game through UserLoseWAR.
				secondDialog.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int statusWIN=rand.nextInt(100);
						if (statusWIN<=chance){
							m_POPULARITY=m_POPULARITY + (rand.nextInt(200)/100.0f);
		    				if (m_POPULARITY>100.0f) m_POPULARITY=100.0f;
		    				AlertDialog.Builder thirdDialog=new AlertDialog.Builder(m_Context);
		    				thirdDialog.setTitle(getResources().getString(R.string.win));
		    				thirdDialog.setMessage(getResources().getString(R.string.youwin));
		    			underAttack=false;
		    			if (myTimer==null) myTimer=new Timer();
	    				thirdDialog.show();
		    			RecoverTimer();
						} else {
							float m_POPULARITY_MINUS=rand.nextInt(3);
		    				if ((m_POPULARITY-m_POPULARITY_MINUS)<0.0f){
		    					m_POPULARITY=0.0f;
		    				} else {
		    					m_POPULARITY=m_POPULARITY-m_POPULARITY_MINUS;
		    				}
		    			underAttack=false;
		    			UserLoseWAR();
						}
					}
				});
				// Backing out of the confirmation counts as paying.
				secondDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
	    				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	    				float m_POPULARITY_MINUS=(rand.nextInt(100)/100.0f);
	    				if ((m_POPULARITY-m_POPULARITY_MINUS)<0.0f){
	    					m_POPULARITY=0.0f;
	    				} else {
	    					m_POPULARITY=m_POPULARITY-m_POPULARITY_MINUS;
	    				}
		    			underAttack=false;
		    			if (myTimer==null) myTimer=new Timer();
		    			RecoverTimer();
					}
				});
				// Kept so onPause can charge and dismiss it if the player leaves while it is open.
				m_confirmDialog=secondDialog.show();
			}
		});
		// The second button on the offer pays straight away, at the same money and popularity cost
		// as on the confirmation.
		adialog.setNegativeButton(notFeel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float m_POPULARITY_MINUS=(rand.nextInt(100)/100.0f);
				if ((m_POPULARITY-m_POPULARITY_MINUS)<0.0f){
					m_POPULARITY=0.0f;
				} else {
					m_POPULARITY=m_POPULARITY-m_POPULARITY_MINUS;
				}
    			underAttack=false;
    			if (myTimer==null) myTimer=new Timer();
    			RecoverTimer();
			}
		});
		// Backing out of the offer also counts as paying.
		adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float m_POPULARITY_MINUS=(rand.nextInt(100)/100.0f);
				if ((m_POPULARITY-m_POPULARITY_MINUS)<0.0f){
					m_POPULARITY=0.0f;
				} else {
					m_POPULARITY=m_POPULARITY-m_POPULARITY_MINUS;
				}
    			underAttack=false;
    			if (myTimer==null) myTimer=new Timer();
    			RecoverTimer();
			}
		});
		m_newWar=adialog.show();
	}
	
	/**
	 * super finishes this activity, then MainActivity is started explicitly, so leaving by back
	 * goes there.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(m_Context,MainActivity.class));
	}
	
	/**
	 * Removes every pending tick runnable so none touches views or opens dialogs after
	 * destruction; the banner is destroyed only if its setup succeeded.
	 */
	@Override
	public void onDestroy(){
		if (mAdView!=null){
			mAdView.destroy();
		}
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Stops ticking, settles an open war and saves. If a war is pending and either war dialog is
	 * still showing, leaving counts as paying costOurWin; the dialogs are then dismissed and
	 * forgotten. Money, income, corruption and popularity go to generalinfo and tile counts to
	 * osvitasecondtab; bar levels are saved only by initBD.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView!=null){
			mAdView.pause();
		}
		// Cancelling comes before the save so no new tick is scheduled while the screen is away.
		if (myTimer!=null) myTimer.cancel();
		myTimer=null;
		if (underAttack){
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			underAttack=false;
			if (m_newWar!=null){
				m_newWar.dismiss();
				m_newWar=null;
			}
			if (m_confirmDialog!=null){
				m_confirmDialog.dismiss();
				m_confirmDialog=null;
			}
		}
		// RecordMainData stamps the current time, which initStartData later uses to pay income for
		// the time away.
		RecordMainData();
		RecodDataOsvita();
		Log.e(TAG, "ONPAUSE");
	}

	/**
	 * Runs after onCreate and on each return to the screen: a fresh Timer, then the saved economy
	 * with income for the time away, then ticking, so the ticks work on loaded values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView!=null){
			mAdView.resume();
		}
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
	
	/**
	 * One tick per second on the Timer's background thread, with the first tick immediately. Random
	 * events are computed here; money, corruption and popularity are changed, and views and dialogs
	 * touched, only in the runnable posted to uiHandler, on the main thread with the other writers.
	 * myTimer must be a fresh Timer: a cancelled one takes no new schedule, so every
	 * caller creates one first.
	 */
	private void RecoverTimer(){
		// Timer.schedule with a period is fixed-delay: each run is timed from when the previous
		// one actually started, so a slow run shifts later ticks rather than bunching them.
		myTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				// time0 and time1 only measure sections for the log lines.
				long time0,time1=System.currentTimeMillis();
				
				//CORRUPTION
				final float pluspercent=(rand.nextInt(m_CORRUPTIONKoff)+35)/10000.0f;
				Log.e(TAG, "m_CORRUPTIONKoff = "+m_CORRUPTIONKoff);
				
				Log.e(TAG, "time5 = "+(System.currentTimeMillis()-time1));
				time1=System.currentTimeMillis();
				
				//TECHNOGEN KATASTROPH
				int ChanceTechnogenKatastroph=rand.nextInt(1000);
				Log.e(TAG, "ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph);
				// These zeros stand when no disaster is rolled; they are still passed to the
				// runnable, which then ignores them.
				int IDcity=0,IDTechSituation=0,PeopleDied=0,PeoplePovrezhdeno=0,COSTTK=0;
				boolean TechnogenKatastroph=false;
				// A disaster strikes when the 0..999 roll is under 6, 6 in 1000 per tick. It picks
				// random entries from MyApplication.m_City and m_TechSituation, up to 99 dead and
				// 499 hurt, and a cost of nextInt((int)(30*m_PLUSPLUS)), 0..29 with m_PLUSPLUS 1;
				// that bound must truncate to at least 1.
				if (ChanceTechnogenKatastroph<6){
					TechnogenKatastroph=true;
					IDcity=rand.nextInt(MyApplication.m_City.length);
					IDTechSituation=rand.nextInt(MyApplication.m_TechSituation.length);
					PeopleDied=rand.nextInt(100);
					PeoplePovrezhdeno=rand.nextInt(500);
					float cost=30.0f*m_PLUSPLUS;
					COSTTK=rand.nextInt((int)cost);
				}
				time0=System.currentTimeMillis();
				Log.e(TAG, "time6 = "+(time0-time1));
				time1=System.currentTimeMillis();
				
				//WAR
				int ChanceWAR=rand.nextInt(5000);
				Log.e(TAG, "ChanceWAR = "+ChanceWAR+" underAttack = "+underAttack);
				String country="";
				int chance=0;
				// War is offered with chance 9 in 5000 per tick, and only when WAR reports a
				// country on the map. underAttack then makes the posted runnable open the war
				// dialog.
				if ((ChanceWAR<9)){
					// A WAR object is built only on these rare rolls; without a country on the map
					// nothing is offered and the tick goes on.
					WAR war=new WAR(m_Context);
					boolean statusCountry=war.isCountryOnMap();
					Log.e(TAG, "statusCountry = "+statusCountry);
					if (statusCountry){
						chance=war.getChanceWin();
						country=war.returnCountryName();
						underAttack=true;
					}
				}
				
				// The timer thread opens the writable database itself for the win check here and
				// the police read below.
				SQLiteDatabase m_SQLiteDatabase=DBHelper.getInstance(m_Context).getWritableDatabase();
				
				//USER WIN
				boolean statusUserWin=false;
				Cursor m_cursorDB2=m_SQLiteDatabase.query(
						"userWin",
						null, null, null,null, null, null);
				// A win is recorded only while userWin is empty and popularity is over 99; the
				// inserted row makes the table non-empty, so later ticks never raise UserWin again
				// for this database.
				if (m_cursorDB2!=null && m_cursorDB2.getCount()<1 && !m_cursorDB2.moveToFirst()){
						if (m_POPULARITY>99){
							statusUserWin=true;
						}
						if (statusUserWin){
							m_SQLiteDatabase.beginTransaction();
							try {
				                ContentValues values = new ContentValues();
				                values.put("win", 0);
				                m_SQLiteDatabase.insert("userWin", null, values);
								m_SQLiteDatabase.setTransactionSuccessful();
							} finally {
								m_SQLiteDatabase.endTransaction();			
							}
						}
				}
				if (m_cursorDB2!=null) m_cursorDB2.close();
				
				time0=System.currentTimeMillis();
				Log.e(TAG, "time7 = "+(time0-time1));
				time1=System.currentTimeMillis();
				
				//PRESIDENT LIE
				boolean statusPresidentLie=false;
				// With popularity at 30 or less a lie ends the game when a 0..999 roll is under 40
				// minus popularity: at 30 that is 10 in 1000 per tick, at 0 it is 40 in 1000.
				if ((m_POPULARITY<=30)){
					int statusLie=rand.nextInt(1000);
					if (statusLie<(40-m_POPULARITY)){
						statusPresidentLie=true;
					}
				}
				
				time0=System.currentTimeMillis();
				Log.e(TAG, "time8 = "+(time0-time1));
				time1=System.currentTimeMillis();
				
				//PRESIDENT DIED OR NOT
				boolean statusPresidentDied=false;
				// Reads the first police row; with a president value under 0.5 the president dies
				// when a 0..999 roll is under 50, 50 in 1000 per tick. An empty table means no
				// risk.
				Cursor m_cursorDB=DBHelper.getInstance(m_Context).getWritableDatabase().query(
						"police",
						null, null, null,null, null, null);
				if (m_cursorDB!=null && m_cursorDB.getCount()>0 && m_cursorDB.moveToFirst()){
					Log.e(TAG, "m_cursorDB.getFloatPresident = "+m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
					if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president"))<0.5){
						int ChancePresidentDied=rand.nextInt(1000);
						Log.e(TAG, "ChancePresidentDied = "+ChancePresidentDied);
						if (ChancePresidentDied<50){
							statusPresidentDied=true;
						}
					}
				}
				if (m_cursorDB!=null) m_cursorDB.close();
				
				time0=System.currentTimeMillis();
				Log.e(TAG, "time9 = "+(time0-time1));
				
				// Locals are copied to finals so the posted runnable can capture them; this is how
				// the rolls reach the main thread.
				final boolean finalWin=statusUserWin;
				final boolean finalLose=statusPresidentLie;
				final boolean finalPresidentDied=statusPresidentDied;
				final boolean finalTechnogen=TechnogenKatastroph;
				final int finalIDCity=IDcity;
				final int finalIDTechSituation=IDTechSituation;
				final int finalPeopleDied=PeopleDied;
				final int finalPeoplePovrezhdeno=PeoplePovrezhdeno;
				final int finalCostTK=COSTTK;
				final int finalChance=chance;
				final String finalCountryName=country;
				uiHandler.post(new Runnable(){
					// Grows corruption, pays the tick's income, decays popularity, refreshes the
					// top texts and warnings, and shows at most one of win, lie, death or disaster
					// in that priority. After that, m_StatusPlayer can still raise PresidentLie
					// and underAttack opens CountryAttack, both of which stop the timer.
					@Override
					public void run() {
						//CORRUPTION
						if ((m_CORRUPTION+pluspercent)<=100.0f){
							// Corruption is capped at 100; the step itself was rolled on the timer
							// thread.
							m_CORRUPTION=m_CORRUPTION+pluspercent;
						} else {
							m_CORRUPTION=100.0f;
						}
						//MONEY
						float hundredpercent=100.0f;
						// Income per tick is m_PLUSPLUS scaled by the uncorrupted share:
						// corruption 20 with m_PLUSPLUS 1 adds 0.8, and at 100 nothing.
						// Float.toString gives the float's shortest decimal text, which BigDecimal
						// then adds exactly.
						float moneyPlus=((hundredpercent-m_CORRUPTION)/100)*m_PLUSPLUS;
						m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(moneyPlus)));
						//POPULARITY
						m_POPULARITY=m_POPULARITY-0.0015f;
						// Each tick removes 0.0015 popularity, 5.4 points per hour of ticking,
						// then the value is clamped to 0..100; this clamp also bounds changes made
						// elsewhere, such as on confirm.
						Log.e(TAG, "m_POPULARITY = "+m_POPULARITY);
						if (m_POPULARITY>100){
							m_POPULARITY=100;
						} else if (m_POPULARITY<0){
							m_POPULARITY=0;
						}
						// Money shows with grouping and two decimals, e.g. 1234.5 as 1,234.50 in
						// an English locale, followed by the income as (+1.00); corruption and
						// popularity show one decimal and a percent sign.
						DecimalFormat decimm=new DecimalFormat("#,###.00");
						final String m_MONEYString=decimm.format(m_MONEY)+" (+"+String.format("%.02f", m_PLUSPLUS)+")";
						final String m_CorruptionString=String.format("%.01f", m_CORRUPTION)+"%";
						final String m_PopularityString=String.format("%.01f", m_POPULARITY)+"%";
						//POP-UP DIALOG WIN/LOSE
						if (finalWin){
							UserWin();
						} else if (finalLose){
							UserLose();
						} else if (finalPresidentDied){
							UserPresidentDied();
						} else if (finalTechnogen){
							// The disaster dialog names a random city and situation; its cost is
							// subtracted from money once the dialog is shown.
							AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
							adialog.setTitle(getResources().getString(R.string.katastrofa)+
									MyApplication.m_City[finalIDCity]);
							adialog.setMessage(MyApplication.m_TechSituation[finalIDTechSituation]+
									getResources().getString(R.string.inthe)+
									MyApplication.m_City[finalIDCity]+
									getResources().getString(R.string.zabralazhytya)+
									finalPeopleDied+getResources().getString(R.string.cholovikpostrazdalo)+
									finalPeoplePovrezhdeno+"\n"+
									getResources().getString(R.string.zbytkyskladaut)+finalCostTK);
							adialog.show();
							m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
						}
						//CORRUPTION CHECK
				    	if (m_CORRUPTION>=50.0f){
							m_warningCorruption.setVisibility(View.VISIBLE);
						} else {
							m_warningCorruption.setVisibility(View.GONE);
						}
			    		//POPULARITY CHECK
						if (m_POPULARITY<=30.0f){
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						} else {
							m_warningPopuplarity.setVisibility(View.GONE);
						}
				        //TEXT VIEW
						m_TV_Money.setText(m_MONEYString);
						m_TV_Corruption.setText(m_CorruptionString);
						m_TV_Popularity.setText(m_PopularityString);
						//PRESIDENT LIE
						if (m_StatusPlayer) PresidentLie();
						//COUNTRY
						if (underAttack) CountryAttack(finalChance, finalCountryName);
					}
				});
			}
		}, 0, 1000);
	}
	
	
	
	/**
	 * Writes the seven current levels to osvita inside one transaction: an insert while
	 * m_FirstLaunch is set, otherwise an update of row id 1. onCreate calls it on first launch and
	 * onClickBottom after a committed change.
	 */
	private void initBD(){
		DBHelper.getInstance(m_Context).getWritableDatabase().beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("vnz", m_Rating_VNZ);
			values.put("serednyaosvita", m_Rating_SerednyaOsvita);
			values.put("zagalnaosvita", m_Rating_ZagalnaOsvita);
			values.put("dnz", m_Rating_DNZ);
			values.put("stypendii", m_Rating_Stypendii);
			values.put("pidruchnyky", m_Rating_Pidruchnyky);
			values.put("pozashkilne", m_Rating_Pozashkilne);
			if (m_FirstLaunch){
				DBHelper.getInstance(m_Context).getWritableDatabase().insert("osvita", null, values);
				m_FirstLaunch=false;
			} else {
				// Writes only to the row whose id is 1; with no such row the update changes
				// nothing.
				DBHelper.getInstance(m_Context).getWritableDatabase().update("osvita", values, "id = 1", null);
			}
			DBHelper.getInstance(m_Context).getWritableDatabase().setTransactionSuccessful();
		} finally {
			DBHelper.getInstance(m_Context).getWritableDatabase().endTransaction();			
		}
	}
	
	/**
	 * Saves the six tile counts to row id 1 of osvitasecondtab in one transaction; onCreate
	 * inserts a row when the table is empty, so this only updates.
	 */
	private void RecodDataOsvita(){
		SQLiteDatabase m_SQLiteDatabase=DBHelper.getInstance(m_Context).getWritableDatabase();
			m_SQLiteDatabase.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("sadok",m_AMOUNT_SADOK_INT);
				values.put("school",m_AMOUNT_SCHOOL_INT);
				values.put("licej",m_AMOUNT_LICEJ_INT);
				values.put("suvorov",m_AMOUNT_SUVOROV_INT);
				values.put("vnz",m_AMOUNT_VNZ_INT);
				values.put("perepidgotovka",m_AMOUNT_PEREPIDGOTOVKA_INT);
				m_SQLiteDatabase.update("osvitasecondtab", values, "id = 1", null);
				m_SQLiteDatabase.setTransactionSuccessful();
			} finally {
				m_SQLiteDatabase.endTransaction();			
			}
	}
	

    /**
     * Wires the six tiles, which differ only in price, count and label. A press tints the tile and
     * buys one; holding past 800 ms buys another on each move event, so the buying rate follows
     * how often moves arrive. A purchase needs money strictly above the price: with 1000 money the
     * 1000 tile is refused. Each purchase refreshes the score through TopPoliceMenu.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void AddTopButton(){
		// One-element array so the anonymous listeners can change it; shared by all six tiles, it
		// lets only one money-ran-out dialog open at a time, and since that dialog has no buttons
		// the flag is cleared when the dialog is cancelled.
		final boolean statusShowing[] = {false};
		findViewById(R.id.linearosvita1).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	// The tint stays on from press until ACTION_UP clears it.
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_SADOK_BigD);
            		// compareTo above zero refuses a purchase that would leave exactly zero.
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_SADOK_INT++;
            			String somethingAdd=getResources().getString(R.string.sadok)+"\n(x"+m_AMOUNT_SADOK_INT+")";
            			m_AMOUNT_SADOK.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	// Timed from the press, not from the last purchase, so after 800 ms every move
		        	// event buys one.
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_SADOK_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_SADOK_INT++;
                			String somethingAdd=getResources().getString(R.string.sadok)+"\n(x"+m_AMOUNT_SADOK_INT+")";
                			m_AMOUNT_SADOK.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    // Returning false leaves the event to the view's own touch handling as well.
		    return false;
		    }
		});
		// Same as the first tile with price 3000 and the school count.
		findViewById(R.id.linearosvita2).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_SCHOOL_BigD);
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_SCHOOL_INT++;
            			String somethingAdd=getResources().getString(R.string.school)+"\n(x"+m_AMOUNT_SCHOOL_INT+")";
            			m_AMOUNT_SCHOOL.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_SCHOOL_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_SCHOOL_INT++;
                			String somethingAdd=getResources().getString(R.string.school)+"\n(x"+m_AMOUNT_SCHOOL_INT+")";
                			m_AMOUNT_SCHOOL.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    return false;
		    }
		});
		// Same again with price 5000 and the licej count.
		findViewById(R.id.linearosvita3).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_LICEJ_BigD);
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_LICEJ_INT++;
            			String somethingAdd=getResources().getString(R.string.licej)+"\n(x"+m_AMOUNT_LICEJ_INT+")";
            			m_AMOUNT_LICEJ.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_LICEJ_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_LICEJ_INT++;
                			String somethingAdd=getResources().getString(R.string.licej)+"\n(x"+m_AMOUNT_LICEJ_INT+")";
                			m_AMOUNT_LICEJ.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    return false;
		    }
		});
		// Same again with price 9000 and the suvorov count.
		findViewById(R.id.linearosvita4).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_SUVOROV_BigD);
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_SUVOROV_INT++;
            			String somethingAdd=getResources().getString(R.string.suvorov)+"\n(x"+m_AMOUNT_SUVOROV_INT+")";
            			m_AMOUNT_SUVOROV.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_SUVOROV_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_SUVOROV_INT++;
                			String somethingAdd=getResources().getString(R.string.suvorov)+"\n(x"+m_AMOUNT_SUVOROV_INT+")";
                			m_AMOUNT_SUVOROV.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    return false;
		    }
		});
		// Same again with price 37000 and the VNZ count, which is separate from the VNZ rating
		// bar.
		findViewById(R.id.linearosvita5).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_VNZ_BigD);
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_VNZ_INT++;
            			String somethingAdd=getResources().getString(R.string.vnzamount)+"\n(x"+m_AMOUNT_VNZ_INT+")";
            			m_AMOUNT_VNZ.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_VNZ_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_VNZ_INT++;
                			String somethingAdd=getResources().getString(R.string.vnzamount)+"\n(x"+m_AMOUNT_VNZ_INT+")";
                			m_AMOUNT_VNZ.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    return false;
		    }
		});
		// Same again with price 60000, the highest; with exactly 60000 money this tile is refused,
		// and any amount above it succeeds.
		findViewById(R.id.linearosvita6).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	pressStartTime = System.currentTimeMillis();
		        	
		        	v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
		        	v.invalidate();
            		BigDecimal step1=m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
            		if (step1.compareTo(BigDecimal.ZERO)>0){
            			m_MONEY=step1;
            			m_AMOUNT_PEREPIDGOTOVKA_INT++;
            			String somethingAdd=getResources().getString(R.string.perepidgotovka)+"\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
            			m_AMOUNT_PEREPIDGOTOVKA.setText(somethingAdd);
            			TopPoliceMenu();
            		} else {
            			if (!statusShowing[0]){
            				statusShowing[0] = true;
                			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                			adialog.setMessage(getResources().getString(R.string.moneyranout));
                			adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            					@Override
            					public void onCancel(DialogInterface dialog) {
            						statusShowing[0] = false;
            					}
                			});
                			adialog.show();
            			}
            		}
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if(pressDuration > 800) {
                		BigDecimal step2=m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
                		if (step2.compareTo(BigDecimal.ZERO)>0){
                			m_MONEY=step2;
                			m_AMOUNT_PEREPIDGOTOVKA_INT++;
                			String somethingAdd=getResources().getString(R.string.perepidgotovka)+"\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
                			m_AMOUNT_PEREPIDGOTOVKA.setText(somethingAdd);
                			TopPoliceMenu();
                		} else {
                			if (!statusShowing[0]){
                				statusShowing[0] = true;
                    			AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
                    			adialog.setMessage(getResources().getString(R.string.moneyranout));
                    			adialog=adialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                					@Override
                					public void onCancel(DialogInterface dialog) {
                						statusShowing[0] = false;
                					}
                    			});
                    			adialog.show();
                			}
                		}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        	v.getBackground().clearColorFilter();
		        	v.invalidate();
		            break;
		        }
		    return false;
		    }
		});
    }
	
	
	/**
	 * Takes a single View, the signature android:onClick handlers use, and dispatches on the
	 * tapped view's id.
	 */
	public void onClick(View view){
 		switch (view.getId()) {
 		    // The corruption warning offers a jump to the Police activity.
 		    case R.id.imageView2:
 		    	AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
     			adialog.setMessage(getResources().getString(R.string.korruptionlevel));
 		    	adialog.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
 					@Override
 					public void onClick(DialogInterface dialog, int which) {
 						startActivity(new Intent(m_Context,Police.class));
 					}
 				});
 	    		adialog.show();
 		    	break;
 		    case R.id.imageView4:
 		    	AlertDialog.Builder adialog2=new AlertDialog.Builder(m_Context);
 		    	// Popularity is concatenated as the raw float, so it can show more decimals than
 		    	// the one-decimal text on screen.
 		    	adialog2.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
 		    	adialog2.show();
 		    	break;
 		    // Tapping money, corruption or popularity shows one summary of all four values.
 		    case R.id.textView:
 		    case R.id.textView2:
 		    case R.id.textView4:
 		    		AlertDialog.Builder adialog3=new AlertDialog.Builder(m_Context);
 		            DecimalFormat decim=new DecimalFormat("#,###.00");
 		            
 		            // Html.fromHtml renders the font color tags; the numbers use the same formats
 		            // as the tick texts.
 		            adialog3.setMessage(
 		            		Html.fromHtml("<font color=\"#93CE93\">"+decim.format(m_MONEY)+"</font> - "+getResources().getString(R.string.newfaq1)+
 		            				"<br><font color=\"#93CE93\">"+String.format("%.02f", m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+
 		           "<br><font color=\"#DF8686\">"+String.format("%.01f", m_CORRUPTION)+"%</font> - "+
 		           getResources().getString(R.string.newfaq2)+"<br>"+
 		           "<font color=\"#6EAAAA\">"+String.format("%.01f",m_POPULARITY)+"%</font> - "+getResources().getString(R.string.newfaq3))
 		            );
 		            adialog3.show();
 				break;
 		    default:
 		    	break;
 		}
 	}
	
	/**
	 * true hides the confirm button, cancel button and pending sum, false shows them; any bar
	 * change shows them and onClickBottom hides them after each choice.
	 */
	private void HideMenuLower(boolean status){
		if (status){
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
	 * Reloads the committed levels from osvita and pushes them into the bars. A setRating that
	 * changes a bar fires its listener, which adds the reverse delta and shows the menu;
	 * onClickBottom zeroes the sums and hides the menu afterwards. With no row, bars and fields
	 * stay as they are.
	 */
	private void CancelChange(){
		Cursor m_cursorDB=DBHelper.getInstance(m_Context).getReadableDatabase().query(
				"osvita",
				null, null, null,null, null, null);
		if (m_cursorDB!=null && m_cursorDB.moveToFirst()){
			m_Rating_VNZ=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("vnz"));
			m_VNZ.setRating(m_Rating_VNZ);
			m_Rating_SerednyaOsvita=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("serednyaosvita"));
			m_SerednyaOsvita.setRating(m_Rating_SerednyaOsvita);
			m_Rating_ZagalnaOsvita=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("zagalnaosvita"));
			m_ZagalnaOsvita.setRating(m_Rating_ZagalnaOsvita);
			m_Rating_DNZ=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("dnz"));
			m_DNZ.setRating(m_Rating_DNZ);
			m_Rating_Stypendii=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("stypendii"));
			m_Stypendii.setRating(m_Rating_Stypendii);
			m_Rating_Pidruchnyky=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("pidruchnyky"));
			m_Pidruchnyky.setRating(m_Rating_Pidruchnyky);
			m_Rating_Pozashkilne=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("pozashkilne"));
			m_Pozashkilne.setRating(m_Rating_Pozashkilne);
		}	
		if (m_cursorDB!=null) m_cursorDB.close();
	}
	
	//LOAD SAVED STATE AND ADD INCOME FOR THE TIME AWAY
	private void initStartData(){
		// A missing generalinfo row leaves the defaults in place, including popularity -1, and
		// pays nothing for time away.
		Cursor m_cursorDB=DBHelper.getInstance(m_Context).getReadableDatabase().query(
				"generalinfo",
				null, null, null,null, null, null);
			if (m_cursorDB!=null && m_cursorDB.getCount()>0 && m_cursorDB.moveToFirst()){
				// Money was saved as BigDecimal text, so it reloads without loss.
				String money=m_cursorDB.getString(m_cursorDB.getColumnIndex("money"));
				m_MONEY=new BigDecimal(money);
				m_PLUSPLUS=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("plusplus"));
				m_CORRUPTION=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("corruption"));
				// korrkoff is read as a float and truncated to int.
				m_CORRUPTIONKoff=(int)(m_cursorDB.getFloat(m_cursorDB.getColumnIndex("korrkoff")));
				m_POPULARITY=m_cursorDB.getFloat(m_cursorDB.getColumnIndex("popularity"));
				// second holds the save time in milliseconds as written by RecordMainData.
				String dateFromDB=m_cursorDB.getString(m_cursorDB.getColumnIndex("second"));
				
				long currentTime=System.currentTimeMillis();
				long oldTime=Long.parseLong(dateFromDB);
				// Whole seconds since the last save, truncated toward zero.
				long resultSecond=((currentTime-oldTime)/1000);
				Log.e(TAG, "resultSecond = "+resultSecond);
				// A negative gap or one beyond 31536000 seconds sets m_StatusPlayer, which makes
				// the first tick raise PresidentLie; the amounts below are still computed from the
				// gap.
				if ((resultSecond<0) || resultSecond>31536000){
					m_StatusPlayer=true;
				}
				Log.e(TAG, "OLD_CORRUPTION = "+m_CORRUPTION);
				// Corruption grows koff/10000 per second away: koff 200 over 600 seconds adds 12
				// points, capped at 100.
				m_CORRUPTION=m_CORRUPTION+((m_CORRUPTIONKoff/10000f)*resultSecond);
				if (m_CORRUPTION>100.0f) m_CORRUPTION=100.0f;
				// Offline income is m_PLUSPLUS per second truncated to whole units, three quarters
				// kept, then scaled by the uncorrupted share. Above 85 corruption the share is 115
				// minus corruption, so 90 keeps 25 percent instead of 10 and 100 keeps 15.
				// Example: m_PLUSPLUS 2 for 600 seconds at corruption 40 gives 1200, then 900,
				// then 540.
				long m_MONEY2=(long)(m_PLUSPLUS*resultSecond);
				double KcorruptionReplace=0.75;
				double moneyWithoutKcorruption=m_MONEY2*KcorruptionReplace;
				float hundredpercent=100.0f;
				float KCorruption=hundredpercent-m_CORRUPTION;
				if (m_CORRUPTION>85.0f) KCorruption=115.0f-m_CORRUPTION;
				float MoneyWithKcorruption=(float)((KCorruption/100)*(moneyWithoutKcorruption));
				Log.e(TAG, "MoneyWithKcorruption = "+MoneyWithKcorruption+"m_CORRUPTION = "+m_CORRUPTION+"resultSecond = "+resultSecond);
				m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
			}
			
			if (m_cursorDB!=null) m_cursorDB.close();
	
	}
	
	/**
	 * Saves the economy to row id 1 of generalinfo in one transaction, with the current time in
	 * milliseconds under second for initStartData to measure the time away.
	 */
	private void RecordMainData(){
		SQLiteDatabase m_SQLiteDatabase=DBHelper.getInstance(m_Context).getWritableDatabase();
		m_SQLiteDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// BigDecimal.toString keeps every digit, and initStartData parses it back with new
			// BigDecimal.
			values.put("money",m_MONEY.toString());
			values.put("plusplus",m_PLUSPLUS);
			values.put("corruption",m_CORRUPTION);
			values.put("korrkoff",m_CORRUPTIONKoff);
			// Popularity is left out while it still holds the -1 default, so the stored value is
			// kept.
			if (m_POPULARITY!=-1){
				values.put("popularity",m_POPULARITY);
			}
			values.put("second", System.currentTimeMillis());
			m_SQLiteDatabase.update("generalinfo", values, "id = 1", null);
			m_SQLiteDatabase.setTransactionSuccessful();
		} finally {
			m_SQLiteDatabase.endTransaction();			
		}
	}
	
	//TOP POLICE MENU
	private void TopPoliceMenu(){
		// Builds the displayed score from the levels' sum as a percentage of 112, each tile
		// count's excess over its default times a weight from 0.075 for sadok to 0.5 for
		// perepidgotovka, and a random 0..2.99. The score is 90 minus their truncated total, at
		// least 1. With all defaults the level sum 14 gives 12.5, so the score lands between 75
		// and 78 and can change on each call.
		float GeneralRating=m_Rating_VNZ+m_Rating_SerednyaOsvita+
				m_Rating_ZagalnaOsvita+m_Rating_DNZ+m_Rating_Stypendii+
				m_Rating_Pidruchnyky+m_Rating_Pozashkilne;
		GeneralRating=(GeneralRating/112)*100;
		
		float poPredy=(rand.nextInt(300))/100.0f;
		
		// Counts below their defaults give negative parts that raise the score; buying 10 licej
		// adds 2 to the total and lowers the score by 2.
		float Sadok=(m_AMOUNT_SADOK_INT-53648)*0.075f;
		float School=(m_AMOUNT_SCHOOL_INT-58697)*0.1f;
		float Licej=(m_AMOUNT_LICEJ_INT-9678)*0.2f;
		float Suvorov=(m_AMOUNT_SUVOROV_INT-8)*0.3f;
		float VNZ=(m_AMOUNT_VNZ_INT-1453)*0.4f;
		float Perepidgotovka=(m_AMOUNT_PEREPIDGOTOVKA_INT-45)*0.5f;
		
		// The int cast truncates after summing, so a total of 14.9 counts as 14.
		int rating=90-(int)(Sadok+School+Licej+Suvorov+VNZ+Perepidgotovka+poPredy+GeneralRating);
		if (rating<1) rating=1;
		String totalYourRating=getResources().getString(R.string.ukrainerating)+
				"<font color=\"#6EAAAA\">"+rating+"</font>";
		m_WorldRatingOsvita.setText(Html.fromHtml(totalYourRating));
	}
	
	/**
	 * Handles the lower menu's confirm and cancel. Confirm needs money plus the pending sum to
	 * stay above zero; otherwise the money-ran-out dialog shows and the bars roll back. Whatever
	 * the button, the pending sums are zeroed and the menu hidden afterwards.
	 */
	public void onClickBottom(View view){
 		switch (view.getId()) {
 		    case R.id.button2:
 		    	if (m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)))
 		    			.compareTo(BigDecimal.ZERO)>0){
 		    		
 		    		float GeneralPopulMINUS=0.0f;
 		    		
		    		// Every confirm raises corruption: by 0.50..4.99 when the change returns
		    		// money, by 0.01..0.10 otherwise, capped at 100.
		    		if (m_PRICE_CHANGES>0){
		    			GeneralPopulMINUS=(rand.nextInt(450)+50)/100.0f;
 		    		} else {
 		    			GeneralPopulMINUS=(rand.nextInt(10)+1)/100.0f;
 		    		}
 		    		if ((m_CORRUPTION+GeneralPopulMINUS)<100.0f){
 		    			m_CORRUPTION=m_CORRUPTION+GeneralPopulMINUS;
 		    		} else {
 		    			m_CORRUPTION=100.0f;
 		    		}
	        	  //UPDATE VALUE
	        	  m_Rating_VNZ=m_VNZ.getRating();
	        	  // The fields take the bars' current values so initBD below saves exactly what is
	        	  // shown.
	        	  m_Rating_SerednyaOsvita=m_SerednyaOsvita.getRating();
	        	  m_Rating_ZagalnaOsvita=m_ZagalnaOsvita.getRating();
	        	  m_Rating_DNZ=m_DNZ.getRating();
	        	  m_Rating_Stypendii=m_Stypendii.getRating();
	        	  m_Rating_Pidruchnyky=m_Pidruchnyky.getRating();
	        	  m_Rating_Pozashkilne=m_Pozashkilne.getRating();
	        	  Log.e(TAG, "m_POPULARITY_CHANGES = "+m_POPULARITY_CHANGES);
	        	  // A change that returns money costs double popularity: lowering VNZ one star
	        	  // gives +17600 money and -0.57852 popularity, while raising it gives -17600 and
	        	  // +0.28926. Popularity is not clamped here; the next tick clamps it.
	        	  if (new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO)>0){
	        		  m_POPULARITY=m_POPULARITY+(m_POPULARITY_CHANGES*2);
	        	  } else {
	        		  m_POPULARITY=m_POPULARITY+m_POPULARITY_CHANGES;
	        	  }
	        	  // initBD persists the levels now; money is saved later by RecordMainData on
	        	  // pause.
	        	  initBD();
	        	  m_MONEY=m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
	        	  TopPoliceMenu();
 		    	} else {
 		    		AlertDialog.Builder adialog=new AlertDialog.Builder(m_Context);
 		    		adialog.setMessage(getResources().getString(R.string.moneyranout));
 		    		adialog.show();
 		    		// Rolling back through CancelChange fires the listeners, which is why the sums
 		    		// are reset after the switch.
 		    		CancelChange();
 		    	}
	              break;
 		    case R.id.button3:
 		    	CancelChange();
 		    	break;
 		    default:
 		    	break;
 		}
 		// Reset for every button, after CancelChange's setRating calls have fired the listeners,
 		// so no pending sum survives into the next change.
 		m_PRICE_CHANGES = 0;
 		m_POPULARITY_CHANGES = 0;
 		HideMenuLower(true);
 	}
}
