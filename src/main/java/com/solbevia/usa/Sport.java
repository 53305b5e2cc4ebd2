/*
 * Runs the sport screen of a game simulation. Twelve rating bars have their star changes priced
 * and applied to money, corruption and popularity, and a second tab sells three facilities by
 * touch. State lives in fields: onCreate loads the sport and sportsecondtab tables, onResume loads
 * generalinfo, and onPause writes them back. A Timer started in onResume ticks every second on a
 * background thread, advancing corruption, money and popularity and rolling random events. Each
 * tick then posts UI updates and end-of-game dialogs through uiHandler, and a war dialog pauses
 * the ticks until it is answered.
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
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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
 * Holds both the widgets and the game state. The tick body changes corruption, money and
 * popularity inside synchronized(Sport.this), and addMoney and onClickBottom lock the same
 * monitor, so those updates do not interleave with a tick's update block.
 */
public class Sport  extends Activity  {
	/**
	 * One shared generator serves every random roll in the class: tick growth, disasters, wars,
	 * war costs, popularity swings and the jitter in the two rankings.
	 */
	private static final Random rand = new Random();
	private final String TAG = "SPORT";
	/**
	 * Set to this activity in onCreate and used as the Context for dialogs, intents and
	 * DBHelper.getInstance.
	 */
	private Context m_Context;	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_FIFA_TV;
	private TextView m_SPORT_TOP_TV;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	private TextView m_TV_Result;
	private Button m_Okay;
	private Button m_Cancel;
	private RatingBar m_Football; 
	private RatingBar m_Tenis; 
	private RatingBar m_Hockey; 
	private RatingBar m_Basketball; 
	private RatingBar m_Biatlon; 
	private RatingBar m_Karate; 
	private RatingBar m_LegkaAtletyka; 
	private RatingBar m_Shahy; 
	private RatingBar m_Gandball; 
	private RatingBar m_Voleyball; 
	private RatingBar m_Box; 
	private RatingBar m_Plavaniya;
	private TextView m_AMOUNT_BASEIN;
	private TextView m_AMOUNT_ICEPALACE;
	private TextView m_AMOUNT_STADIUM;
	/**
	 * Set to true by initStartData when the offline interval looks impossible. While it is true,
	 * every tick ends by calling PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	/**
	 * Time of the last ACTION_DOWN on any of the three facility rows, shared by all three. A MOVE
	 * event more than 800 ms after it buys one more unit, so holding and moving a finger keeps
	 * buying.
	 */
	private long pressStartTime;
	
	// !!!!!!! УЛУЧШЕНИЯ !!!!!!!!!!!
	
	private Dialog m_newWar = null;
	/**
	 * The second, confirming dialog of an attack, kept for the same check in onPause.
	 */
	private Dialog m_confirmDialog = null;
	/**
	 * Price of paying off the current attacker, rolled once per attack in CountryAttack. The pay
	 * and cancel paths charge it, and onPause charges it when an attack dialog is still showing.
	 */
	private int costOurWin;
	
	
	/**
	 * Cost per whole star for each sport. A listener multiplies the star change by it, so raising
	 * a bar costs money and lowering it refunds the same amount.
	 */
	private final float m_Cost_Football = 25700; // – футбол 
	private final float m_Cost_Tenis = 7900;  // – теннис 
	private final float m_Cost_Hockey = 18500;  // – хоккей 
	private final float m_Cost_Basketball = 6700;  // – баскетбол 
	private final float m_Cost_Biatlon = 7400;  // – биатлон 
	private final float m_Cost_Karate = 13200;  // – карате 
	private final float m_Cost_LegkaAtletyka = 8500;  // – легка атлетика 
	private final float m_Cost_Shahy = 10800;  // – шахи  
	private final float m_Cost_Gandball = 7900;  // – Гандбол 
	private final float m_Cost_Voleyball = 8500;  // – Вологейбол 
	private final float m_Cost_Box = 19900;  // – Бокс 
	private final float m_Cost_Plavaniye = 7900;  // – Плавание 
	
	/**
	 * Last accepted value of each bar. Listeners price the difference between this and the new
	 * rating and then overwrite it, and onCreate or CancelChange reload it from the sport table.
	 * These defaults are what initBD inserts on a first launch.
	 */
	private float m_Rating_Football = 1;
	private float m_Rating_Tenis = 1.5f;
	private float m_Rating_Hockey = 3;
	private float m_Rating_Basketball = 2.5f;
	private float m_Rating_Biatlon = 2.5f;
	private float m_Rating_Karate = 1.5f;
	private float m_Rating_LegkaAtletyka = 2.5f;
	private float m_Rating_Shahy = 2.5f;
	private float m_Rating_Gandball = 1.5f;
	private float m_Rating_Voleyball = 1.5f;
	private float m_Rating_Box = 2;
	private float m_Rating_Plavaniye = 2;
	/**
	 * True only while the sport table has no row yet. It makes initBD insert instead of update,
	 * and initBD clears it afterwards.
	 */
	private boolean m_FirstLaunch = false;
	
	/**
	 * Pending, not yet applied cost of rating changes, where negative means spending. Example:
	 * football from 1 to 2 adds (1-2)*25700 = -25700. It is reset to 0 at the end of every
	 * onClickBottom.
	 */
	private int m_PRICE_CHANGES = 0;	
	/**
	 * Money as BigDecimal so repeated small per-tick additions do not accumulate float error; it
	 * is replaced by the stored value in initStartData.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per tick at zero corruption. It also scales the war pay-off cost and the disaster
	 * cost, and both of those pass (int)(m_PLUSPLUS*k) to nextInt, which needs a positive bound.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Percentage kept in 0..100 by every update in this class.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound for the random per-tick corruption growth. rand.nextInt throws
	 * IllegalArgumentException for a bound of zero or less, so the stored value must stay
	 * positive.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks popularity as not loaded. RecordMainData leaves the stored popularity untouched
	 * while the field still equals -1.
	 */
	private float m_POPULARITY = -1;
	/**
	 * Popularity gained per star raised and lost per star lowered. Raising one bar by two stars
	 * queues 2*0.1875 = 0.375.
	 */
	private float m_POPULARITY_FOR_RATING = 0.1875f;
	/**
	 * Pending popularity change summed by the rating listeners and applied by the APPLY button.
	 */
	private float m_POPULARITY_CHANGES = 0;
		
	/**
	 * Created on the main thread with the activity, so every Runnable posted from the timer thread
	 * runs on the UI thread; onDestroy clears whatever is still queued.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Null while stopped. Every stop path cancels and nulls it, because a cancelled Timer cannot
	 * schedule again, and RecoverTimer needs a live one.
	 */
	private Timer myTimer;
	
	/**
	 * Banner view, resumed, paused and destroyed together with the activity.
	 */
	private AdView mAdView = null;
	
	/**
	 * Set by a tick when a war roll finds a country; read on the UI thread after each tick to open
	 * CountryAttack, and cleared by every answer and by onPause.
	 */
	private boolean underAttack = false;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while the one-second ticks run on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sport);
		
		m_Context = this;
		// BANER
		mAdView = (AdView)findViewById(R.id.adView);
		// An ad is requested only with a connection; otherwise the banner is removed from the
		// layout so it takes no space.
		if(Connectivity.isConnected(m_Context))
		{
			 // Measures and logs how long building the request and starting the load take.
			 long timeStart = System.currentTimeMillis();
			 AdRequest adRequest = new AdRequest.Builder().build();
			 long timeStart11 = System.currentTimeMillis() - timeStart;
		 
			 Log.e(TAG, "time1 = " + timeStart11);
			 timeStart11 = System.currentTimeMillis();
			 mAdView.loadAd(adRequest);
			 timeStart11 = System.currentTimeMillis() - timeStart11;
			 Log.e(TAG, "time12 = " + timeStart11);
		}
		else
		{
			mAdView.setVisibility(View.GONE);
		}
		// BANER

		 
		// TabHost
			TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
	        // setup() is required before adding tabs when the TabHost is looked up by id instead
	        // of through a TabActivity.
	        tabs.setup();
	         
	        // Tab tag1 shows the rating bars and is selected first; tag2 shows the facilities.
	        TabHost.TabSpec spec = tabs.newTabSpec("tag1");
	         
	        spec.setIndicator(getResources().getString(R.string.keruvanya));
	        spec.setContent(R.id.linearLayout);
	        tabs.addTab(spec);
	        spec = tabs.newTabSpec("tag2");
	        spec.setIndicator(getResources().getString(R.string.byd));
	        spec.setContent(R.id.linearLayout2);	         
	        tabs.addTab(spec);
	        tabs.setCurrentTabByTag("tag1");
		//TabHost
	        
	        // !!!!!!!!!!! GLOBAL INFO !!!!!!!!!!!!
	    	m_TV_Money = (TextView)findViewById(R.id.textView);
			m_TV_Corruption = (TextView)findViewById(R.id.textView2);
			m_TV_Popularity = (TextView)findViewById(R.id.textView4);
			m_FIFA_TV = (TextView)findViewById(R.id.textView166);
			m_SPORT_TOP_TV = (TextView)findViewById(R.id.textView167);
			
			m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
			m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
			// Both warnings start hidden; the first tick decides their visibility from corruption
			// and popularity.
			m_warningCorruption.setVisibility(View.GONE);
			m_warningPopuplarity.setVisibility(View.GONE);
			// !!!!!!!!!!! GLOBAL INFO !!!!!!!!!!!!
			
			//  ~~~~~~~~~~~ LINEAR LOWER ~~~~~~~~~~~~~
			m_TV_Result = (TextView)findViewById(R.id.textView34);
			m_Okay = (Button)findViewById(R.id.button2);
			m_Cancel = (Button)findViewById(R.id.button3);

			//  ~~~~~~~~~~~ LINEAR LOWER ~~~~~~~~~~~~~
			
			// ********** FIRST TAB *******************
			m_Football = (RatingBar)findViewById(R.id.rating);
			m_Tenis = (RatingBar)findViewById(R.id.ratingBar6);
			m_Hockey = (RatingBar)findViewById(R.id.ratingBar5);
			m_Basketball = (RatingBar)findViewById(R.id.ratingBar4);
			m_Biatlon = (RatingBar)findViewById(R.id.ratingBar1);
			m_Karate = (RatingBar)findViewById(R.id.ratingBar67);
			m_LegkaAtletyka = (RatingBar)findViewById(R.id.ratingBar8);
			m_Shahy = (RatingBar)findViewById(R.id.ratingBar9);
			m_Gandball = (RatingBar)findViewById(R.id.ratingBar10);
			m_Voleyball = (RatingBar)findViewById(R.id.ratingBar11);
			m_Box = (RatingBar)findViewById(R.id.ratingBar12);
			m_Plavaniya = (RatingBar)findViewById(R.id.ratingBar13);
			// ********** FIRST TAB *******************
			
			// ********** SECOND TAB ***************
			m_AMOUNT_BASEIN = (TextView)findViewById(R.id.BASEIN);
			m_AMOUNT_ICEPALACE = (TextView)findViewById(R.id.ICEPALACE);
			m_AMOUNT_STADIUM = (TextView)findViewById(R.id.STADIUM);
			// Attaches the purchase listeners now. Until the sportsecondtab row is read below, the
			// counts are the field defaults declared at the end of the class.
			AddTopButton();
			// ********** SECOND TAB ***************
			
			// ********* MAIN DATA ******************
			Cursor sportCusDB = DBHelper.getInstance(m_Context).getReadableDatabase().query("sport",
					null, null, null, null, null, null);
			// A row is used only when the table is non-empty and the cursor reaches it. The bars
			// get their values here before any listener is attached, so loading does not add to
			// the pending price.
			if(sportCusDB != null && sportCusDB.getCount()>0 && sportCusDB.moveToFirst())
			{
					// !!!!!!!!!!!!!!!!!!!!  CURSOR is OK !!!!!!!!
					Log.e(TAG,"CURSOR");
					m_Rating_Football = sportCusDB.getFloat(sportCusDB.getColumnIndex("football"));
					m_Football.setRating(m_Rating_Football);
					m_Rating_Tenis = sportCusDB.getFloat(sportCusDB.getColumnIndex("tenis"));
					m_Tenis.setRating(m_Rating_Tenis);
					m_Rating_Hockey = sportCusDB.getFloat(sportCusDB.getColumnIndex("hockey"));
					m_Hockey.setRating(m_Rating_Hockey);
					m_Rating_Basketball = sportCusDB.getFloat(sportCusDB.getColumnIndex("basketball"));
					m_Basketball.setRating(m_Rating_Basketball);
					m_Rating_Biatlon = sportCusDB.getFloat(sportCusDB.getColumnIndex("biatlon"));
					m_Biatlon.setRating(m_Rating_Biatlon);
					m_Rating_Karate = sportCusDB.getFloat(sportCusDB.getColumnIndex("karate"));
					m_Karate.setRating(m_Rating_Karate);
					m_Rating_LegkaAtletyka = sportCusDB.getFloat(sportCusDB.getColumnIndex("legkaatletyka"));
					m_LegkaAtletyka.setRating(m_Rating_LegkaAtletyka);
					m_Rating_Shahy = sportCusDB.getFloat(sportCusDB.getColumnIndex("shahy"));
					m_Shahy.setRating(m_Rating_Shahy);
					m_Rating_Gandball = sportCusDB.getFloat(sportCusDB.getColumnIndex("gandball"));
					m_Gandball.setRating(m_Rating_Gandball);
					m_Rating_Voleyball = sportCusDB.getFloat(sportCusDB.getColumnIndex("voleyball"));
					m_Voleyball.setRating(m_Rating_Voleyball);
					m_Rating_Box = sportCusDB.getFloat(sportCusDB.getColumnIndex("box"));
					m_Box.setRating(m_Rating_Box);
					m_Rating_Plavaniye = sportCusDB.getFloat(sportCusDB.getColumnIndex("plavaniye"));
					m_Plavaniya.setRating(m_Rating_Plavaniye);
			}
			else 
			{
				// !!!!!!!!!!!!!! DB IS EMPTY(FIRST LAUNCH)!!!!!!!!!!!!!!!!!!!!!!!
				m_FirstLaunch = true;
				// With no row, the default ratings are inserted as the first row and the bars are
				// not set from the database here.
				initBD();				
			}
			// Closed in both branches, since a query can return an empty but open cursor.
			if(sportCusDB != null)
			{
				sportCusDB.close();
			}
			
			// SPORT_SECOND_TAB
			SQLiteDatabase sport_DB = DBHelper.getInstance(m_Context).getWritableDatabase();
			Cursor sportSecondTabCusDB = sport_DB.query("sportsecondtab",
					null, null, null, null, null, null);
			// Empty table: inserts the starting counts (6854, 487, 41) so RecodDataSport later has
			// an id = 1 row to update. In this branch the labels keep their layout text until the
			// first purchase.
			if(sportSecondTabCusDB != null && sportSecondTabCusDB.getCount()<1 && !sportSecondTabCusDB.moveToFirst())
			{
					Log.e(TAG, "CREATE DB BUILD");
					sport_DB.beginTransaction();
					try
					{
					
						ContentValues updateValues = new ContentValues();
						updateValues.put("basein", m_AMOUNT_BASEIN_INT);			
						updateValues.put("icepalace", m_AMOUNT_ICEPALACE_INT);
						updateValues.put("stadium", m_AMOUNT_STADIUM_INT);						
						sport_DB.insert("sportsecondtab",null, updateValues);
						sport_DB.setTransactionSuccessful();
						
					}
					finally
					{							
						sport_DB.endTransaction();
					}
			}
			else if( sportSecondTabCusDB != null && sportSecondTabCusDB.moveToFirst() )
			{
				Log.e(TAG, "DB NOT EMPTY");
				// Counts from the saved row replace the starting defaults before the labels are
				// built from them.
				m_AMOUNT_BASEIN_INT = sportSecondTabCusDB.getInt(sportSecondTabCusDB.getColumnIndex("basein"));							
				m_AMOUNT_ICEPALACE_INT = sportSecondTabCusDB.getInt(sportSecondTabCusDB.getColumnIndex("icepalace"));
				m_AMOUNT_STADIUM_INT = sportSecondTabCusDB.getInt(sportSecondTabCusDB.getColumnIndex("stadium"));
				// SET STRING for SIMPLE COST
				String nameBASEIN = getResources().getString(R.string.basein) + "\n(x" + m_AMOUNT_BASEIN_INT + ")";
				m_AMOUNT_BASEIN.setText(nameBASEIN);
				String nameICEPALACE = getResources().getString(R.string.icepalace) + "\n(x" + m_AMOUNT_ICEPALACE_INT + ")";
				m_AMOUNT_ICEPALACE.setText(nameICEPALACE);
				String nameSTADIUM = getResources().getString(R.string.stadium) + "\n(x" + m_AMOUNT_STADIUM_INT + ")";
				m_AMOUNT_STADIUM.setText(nameSTADIUM);
			}
			if(sportSecondTabCusDB != null)
			{
				sportSecondTabCusDB.close();
			}
			
			// SPORT_SECOND_TAB
			
			// ********* MAIN DATA ******************
			
			HideMenuLower(true);
			
			// Apply and Cancel stay hidden until a bar changes. Both rankings are computed now
			// that ratings and counts are loaded.
			TopSportMenu();
			
				
		// Each of the twelve listeners follows the same steps. It adds (old - new) * cost to the
		// pending price and 0.1875 * (new - old) to the pending popularity, then colours and shows
		// the price and stores the new rating as the old one. Example: football from 1 to 3 gives
		// -51400 and +0.375; moving back to 1 adds +51400 and -0.375, returning both totals to
		// zero.
		m_Football.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
	    	   
	           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	  
	        	   // The whole float sum is cast to int, truncating toward zero. Half-star steps
	        	   // keep most costs whole, such as 0.5*25700 = 12850.
	        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Football-rating)*m_Cost_Football);
	        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating-m_Rating_Football);
	        	   // A pending total of zero or more, meaning a refund or no change, gets the
	        	   // first colour, and a cost gets the second.
	        	   if(m_PRICE_CHANGES>=0)
	        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
	        	   else
	        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
	        	   
	        	   // Grouping pattern without decimals, for example -51400 is shown as -51,400 in
	        	   // locales using comma grouping.
	        	   DecimalFormat fmt = new DecimalFormat("#,###");	
				   String helloStr = fmt.format(m_PRICE_CHANGES);
				   m_TV_Result.setText(helloStr);
				   
				   // Storing the new rating is what makes the next change be priced from here
				   // rather than from the saved value.
				   m_Rating_Football = m_Football.getRating();
				   
				   // Shows Apply, Cancel and the pending price once anything has changed.
				   HideMenuLower(false);
				   
				   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				   
	        	}
	           }); 
		
		
		m_Tenis.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Tennis costs 7900 per star; lowering it by 1.5 stars adds +11850 to the
		        	   // pending price and -0.28125 to popularity.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Tenis-rating)*m_Cost_Tenis);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating-m_Rating_Tenis);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Tenis = m_Tenis.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
			
		
		m_Hockey.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Hockey costs 18500 per star; raising it by half a star adds -9250 to the
		        	   // pending price.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Hockey-rating)*m_Cost_Hockey);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Hockey);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Hockey = m_Hockey.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Basketball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Basketball costs 6700 per star; one star up adds -6700 and +0.1875.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Basketball-rating)*m_Cost_Basketball);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating-m_Rating_Basketball);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Basketball = m_Basketball.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		
		m_Biatlon.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Biathlon-named bar costs 7400 per star, with the same pricing steps as
		        	   // football.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Biatlon-rating)*m_Cost_Biatlon);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating-m_Rating_Biatlon);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Biatlon = m_Biatlon.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Karate.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Karate costs 13200 per star; two stars down refunds +26400 and takes
		        	   // 0.375 popularity.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Karate-rating)*m_Cost_Karate);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Karate);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Karate = m_Karate.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_LegkaAtletyka.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Costs 8500 per star, priced the same way.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_LegkaAtletyka-rating)*m_Cost_LegkaAtletyka);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_LegkaAtletyka);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_LegkaAtletyka = m_LegkaAtletyka.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Shahy.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Costs 10800 per star, priced the same way.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Shahy-rating)*m_Cost_Shahy);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Shahy);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Shahy = m_Shahy.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Gandball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Costs 7900 per star, priced the same way.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Gandball-rating)*m_Cost_Gandball);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Gandball);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Gandball = m_Gandball.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Voleyball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Costs 8500 per star, priced the same way.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Voleyball-rating)*m_Cost_Voleyball);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Voleyball);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Voleyball = m_Voleyball.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Box.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Box costs 19900 per star; one and a half stars up adds -29850 to the
		        	   // pending price.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Box-rating)*m_Cost_Box);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Box);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Box = m_Box.getRating();
					   
					   HideMenuLower(false);
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
		m_Plavaniya.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
		    	   
		           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		        	  
		        	   // Costs 7900 per star; this is the last of the twelve listeners.
		        	   m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Plavaniye-rating)*m_Cost_Plavaniye);
		        	   m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(rating - m_Rating_Plavaniye);
		        	   if(m_PRICE_CHANGES>=0)
		        	   m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
		        	   else
		        	   m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
		        	   
		        	   DecimalFormat fmt = new DecimalFormat("#,###");	
					   String helloStr = fmt.format(m_PRICE_CHANGES);
					   m_TV_Result.setText(helloStr);
					   
					   m_Rating_Plavaniye = m_Plavaniya.getRating();
					   
					   HideMenuLower(false);
					   
					   Log.e(TAG,"(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					   
		        	}
		           }); 
		
	}
	
	/**
	 * Shows the victory dialog. The timer is not stopped first, so ticks keep running behind it.
	 * The win check in the tick inserts a userWin row the first time popularity exceeds 99, so
	 * this dialog appears once per database.
	 */
	private void UserWin()
	{
		// YOU ARE WIN
		
		
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = getResources().getString(R.string.PEREMOHA);
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.MsgPEREMOHA);  
		ad.setMessage(messageAD);
		String button1String = getResources().getString(R.string.ZANOVO); 
		// Restart: stops ticks, closes the helper, deletes the DBUSA database and relaunches the
		// app's launch activity with CLEAR_TOP.
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) { 
			
			// The tick queries several tables, so it is stopped before the database is closed and
			// deleted.
			if (myTimer != null)
			{myTimer.cancel();}
			myTimer = null;		
			
			DBHelper dbHelper = DBHelper.getInstance(m_Context);
			dbHelper.close();	
			// Removes the whole database, so the next start finds empty tables and takes the
			// first-launch paths.
			deleteDatabase("DBUSA");
				
			// Start president anow
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			// CLEAR_TOP finishes activities above the launch activity if it is already in the
			// task.
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		 
		 
		} });  
		String button2String = getResources().getString(R.string.PRODOVZHYTY);   
		// Continue does nothing, leaving the game and the timer running.
		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) {   
		}
		});
		ad.show();
				
	}
	
	/**
	 * Ends the game on low popularity. Unlike UserWin it stops ticks and deletes the database
	 * before showing the dialog, so the reset is done even if the player never presses a button.
	 */
	private void UserLose()
	{
		
		if (myTimer != null)
		{myTimer.cancel();}
		myTimer = null;
		
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		dbHelper.close();		
		deleteDatabase("DBUSA");
		
		// Resets the fields to starting values with popularity 50, so anything saved afterwards,
		// as onPause does, carries these instead of the losing state.
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = getResources().getString(R.string.PROGRASH);
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.MsgPROGRASH);  
		ad.setMessage(messageAD);
		String button1String = getResources().getString(R.string.ZANOVO); 
		// Restart only relaunches, because cleanup already happened above.
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) { 
			
						
			// Start president anow
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		 
		 
		} });
		
		
		// Backing out of the dialog relaunches as well, so the game cannot continue after a loss.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	// Start president anow
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
		    }
		});
		
		ad.show();
				
	}
	
	/**
	 * Ends the game when the tick's police roll succeeds. Cleanup, field reset and relaunch are
	 * the same as UserLose; only the message differs.
	 */
	private void UserPresidentDied()
	{
		// PRESIDENT DIED
		
		if (myTimer != null)
		{myTimer.cancel();}
		myTimer = null;
				
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		dbHelper.close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = getResources().getString(R.string.PROGRASH);
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.VBYLY);  
		ad.setMessage(messageAD);
		String button1String = getResources().getString(R.string.ZANOVO); 
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) {
			
			
			// Start president anow
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		 
		 
		} });
		
		
		
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	// Start president anow
				
		    	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
		    }
		});
		
		
		ad.show();
	}
	
	/**
	 * Ends the game when initStartData flagged an impossible offline interval, with the same
	 * cleanup and relaunch as UserLose.
	 */
	private void PresidentLie()
	{
		// PRESIDENT LIE
		
		if (myTimer != null)
		{myTimer.cancel();}
		myTimer = null;
		
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		dbHelper.close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = getResources().getString(R.string.PROGRASH);
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.presidentlie);  
		ad.setMessage(messageAD);
		String button1String = getResources().getString(R.string.ZANOVO); 
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) {
			
			// Start president anow
			
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		 
		} });
		
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		
		    	// Start president anow
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
		    }
		});
		
		ad.show();
	}
	
	/**
	 * Ends the game after a lost war roll in CountryAttack, with the same cleanup and relaunch as
	 * UserLose.
	 */
	private void UserLoseWAR()
	{
		// President lose WAR		
		
		if (myTimer != null)
		{myTimer.cancel();}
		myTimer = null;		
		
		
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		dbHelper.close();
		deleteDatabase("DBUSA");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = getResources().getString(R.string.PROGRASH);
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.warlose);  
		ad.setMessage(messageAD);
		String button1String = getResources().getString(R.string.ZANOVO); 
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) {
			
			// Start president anow
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		 
		} });
		
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		
		    	// Start president anow
				Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
		    }
		});
		
		
		ad.show();
	}
	
	/**
	 * Opens the two-step attack dialog. Risk asks for confirmation; pay, backing out at either
	 * step, or refusing the risk charges costOurWin and drops popularity by 0.00..0.99. Taking the
	 * risk wins with probability (chance+1)/100 and otherwise ends the game. Every path except the
	 * loss builds a new Timer and restarts ticks.
	 */
	private void CountryAttack(final int chance, String countryName)
	{
		// A country on the map attacks
		
		if (myTimer != null)
		{myTimer.cancel();}
		myTimer = null;	

		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		String title = countryName;
		ad.setTitle(title);
		String messageAD = getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2);  
		ad.setMessage(messageAD);
		// Pay-off is nextInt((int)(m_PLUSPLUS*60)) + 20*m_PLUSPLUS, cast to int. With m_PLUSPLUS 1
		// that is 20..79; with 2 it is 40..159.
		costOurWin = (int) (rand.nextInt((int)(m_PLUSPLUS * 60.0F)) + 20.0F * m_PLUSPLUS); 
		String button2String = getResources().getString(R.string.zaplatyty) + costOurWin; 
		
		// КНОПКА(РИСКОВАТЬ) - asks for confirmation first
		String button1String = getResources().getString(R.string.nastup); 
		// Dismisses the attack dialog and asks for confirmation before any roll is made.
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int arg1) {
			
			// Closing the first dialog before showing the second keeps only one attack dialog on
			// screen for onPause to check.
			if(m_newWar != null)
			{
				m_newWar.dismiss();
				m_newWar = null;
			}
			
			AlertDialog.Builder adConfirm = new AlertDialog.Builder(m_Context);
			adConfirm.setTitle(getResources().getString(R.string.vyvpevneni));
			adConfirm.setMessage(getResources().getString(R.string.risk1));
			
			// refuse the risk and pay
			adConfirm.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {  
			// This positive button is the "no" answer: it pays rather than risking.
			public void onClick(DialogInterface dialog, int arg1) {
				
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				// nextInt(100)/100f gives 0.00..0.99 in steps of 0.01.
				float randomPLUSPOP_DOWN = rand.nextInt(100)/100f;
				
				// Popularity is floored at zero instead of going negative.
				if((m_POPULARITY-randomPLUSPOP_DOWN<0))
				{
					m_POPULARITY = 0;
				}
				else
				m_POPULARITY = m_POPULARITY - randomPLUSPOP_DOWN;
				
				underAttack = false;
				
				// The attack stopped and nulled the timer, and a cancelled Timer cannot be reused,
				// so a fresh one is needed before RecoverTimer.
				if ((myTimer == null)) 
		    	{
		    		myTimer = new Timer();
		    	}
				RecoverTimer();
			} });
			
			// take the risk
			adConfirm.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {  
			// Taking the risk resolves the war immediately with a single roll.
			public void onClick(DialogInterface dialog, int arg1) {
				
				// nextInt(100) <= chance accepts chance+1 of the 100 values, so chance 40 wins 41
				// times in 100.
				if(rand.nextInt(100)<=chance)
				{
					// A win adds 0.00..1.99 popularity, capped at 100.
					float randomPLUSPOP = rand.nextInt(200)/100f;
					m_POPULARITY = m_POPULARITY + randomPLUSPOP;
					if(m_POPULARITY>100)
					{
						m_POPULARITY = 100;
					}
					AlertDialog.Builder adWin = new AlertDialog.Builder(m_Context);
					adWin.setTitle(getResources().getString(R.string.win));
					adWin.setMessage(getResources().getString(R.string.youwin));
					underAttack = false;
					if ((myTimer == null)) 
			    	{
			    		myTimer = new Timer();
			    	}
					adWin.show();
					// Ticks restart at once; the win dialog does not block them.
					RecoverTimer();
				}
				else
				{
					// Потеря рейтинга
					float randomPLUSPOP_DOWN = rand.nextInt(3);
					// A loss takes 0, 1 or 2 whole points before UserLoseWAR ends the game, so the
					// timer is not restarted here.
					if((m_POPULARITY-randomPLUSPOP_DOWN<0))
					{
						m_POPULARITY = 0;
					}
					else
					m_POPULARITY = m_POPULARITY - randomPLUSPOP_DOWN;
					underAttack = false;
					UserLoseWAR();
				}
			} });
			
			// Backing out of the confirmation counts as paying.
			adConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			
			    m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				float randomPLUSPOP_DOWN = rand.nextInt(100)/100f;
				
				if((m_POPULARITY-randomPLUSPOP_DOWN<0))
				{
					m_POPULARITY = 0;
				}
				else
				m_POPULARITY = m_POPULARITY - randomPLUSPOP_DOWN;
				
				underAttack = false;
					
				if ((myTimer == null)) 
		    	{
		    		myTimer = new Timer();
		    	}
				RecoverTimer();
			   }
			});
			
			// Kept so onPause can see an unanswered confirmation and charge for it.
			m_confirmDialog = adConfirm.show();
		 
		} });
		
		// КНОПКА(ЗАПЛАТИТЬ)
		ad.setNegativeButton(button2String, new DialogInterface.OnClickListener() {  
		// Paying charges the rolled cost and costs up to 0.99 popularity, the same as refusing the
		// risk.
		public void onClick(DialogInterface dialog, int arg1) {
				
			// paying our terms
				
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			
			float randomPLUSPOP_DOWN = rand.nextInt(100)/100f;
			
			if((m_POPULARITY-randomPLUSPOP_DOWN<0))
			{
				m_POPULARITY = 0;
			}
			else
			m_POPULARITY = m_POPULARITY - randomPLUSPOP_DOWN;
			
			underAttack = false;
			
			if ((myTimer == null)) 
	    	{
	    		myTimer = new Timer();
	    	}
			RecoverTimer();
		 
		} });
		
		// Backing out of the first dialog also counts as paying.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		
		    m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			
			float randomPLUSPOP_DOWN = rand.nextInt(100)/100f;
			
			if((m_POPULARITY-randomPLUSPOP_DOWN<0))
			{
				m_POPULARITY = 0;
			}
			else
			m_POPULARITY = m_POPULARITY - randomPLUSPOP_DOWN;
			
			underAttack = false;
				
			if ((myTimer == null)) 
	    	{
	    		myTimer = new Timer();
	    	}
			RecoverTimer();
		   }
		});
		
		// Kept so the confirm step and onPause can find and dismiss it.
		m_newWar = ad.show();
		
	}
	
	/**
	 * Releases the banner and drops queued tick results so no dialog is built for a destroyed
	 * activity. The timer was already stopped in onPause.
	 */
	@Override
	public void onDestroy() {
		
		if(mAdView != null)
		{
			mAdView.destroy();
		}
			
		uiHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
		
	}
	
	/**
	 * super finishes this activity, then MainActivity is started explicitly.
	 */
	@Override
	public void onBackPressed() 
	{	
			super.onBackPressed();
		
			// ACTIVE PRESIDENT
			Intent intent = new Intent(m_Context, MainActivity.class);
		    startActivity(intent);
	    
	}
	
	/**
	 * Each resume creates a new Timer because onPause cancelled the previous one. initStartData
	 * must load the saved state before RecoverTimer, since the first tick runs with no delay.
	 */
	@Override
	protected void onResume() {
		
		// BANER
		super.onResume();
		if (mAdView != null) 
		{
		    mAdView.resume();
		}
		// BANER

		
		myTimer = new Timer();
		
		initStartData();
		
		RecoverTimer();
	
	}	
	
	/**
	 * Schedules the game tick on myTimer with no initial delay and a 1000 ms period. The
	 * calculations run on the timer thread and only the Runnable posted to uiHandler touches
	 * views. myTimer must be non-null and not cancelled.
	 */
	private void RecoverTimer()
	{
		myTimer.schedule(new TimerTask() {
		    @Override
		    public void run() {

		    	// !!!!!!!!!!!!! LOGIC SECTION !!!!!!!!!!!!!!!!!!!!
		    	long timeStart = System.currentTimeMillis();
		    	// Locks the same monitor as addMoney and onClickBottom while corruption, money and
		    	// popularity change.
		    	synchronized (Sport.this) {
		    	// Growth is (nextInt(koff)+35)/10000 percent per tick. With koff 200 it is
		    	// 0.0035..0.0234, capped at 100.
		    	float randomKoffDown = (rand.nextInt(m_CORRUPTIONKoff) + 35)/10000f;
	    		Log.e(TAG,"m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
	    		if(m_CORRUPTION + randomKoffDown <= 100)
	    		{
	    			m_CORRUPTION = m_CORRUPTION + randomKoffDown;
	    		}
	    		else
	    		{
	    			m_CORRUPTION = 100;
	    		}	    		    			    	
	    		
	    		// Income scales with what corruption leaves, so at corruption 20 and m_PLUSPLUS 1
	    		// each tick adds 0.8, and at 100 it adds nothing.
	    		float addMONEY =(((100-m_CORRUPTION)/100) * m_PLUSPLUS);
	    		
	    		
	    		// Float.toString keeps the float's shortest decimal form, so 0.8f enters the
	    		// BigDecimal as 0.8 rather than its binary expansion.
	    		m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(addMONEY)));
	    		
	    					
	    		// Steady decay of 0.0015 per tick, 5.4 points per hour on this screen, then
	    		// clamped to 0..100.
	    		m_POPULARITY = m_POPULARITY - 0.0015f;
		    	
		    	Log.e(TAG,"m_POPULARITY = " + m_POPULARITY);
		    	
		    	if(m_POPULARITY > 100)
		    	{
		    		m_POPULARITY = 100;
		    	}
		    	else if(m_POPULARITY < 0)
		    	{
		    		m_POPULARITY = 0;
		    	}
		    	}
		    	
		    	
		    	// money
		    	DecimalFormat fmt = new DecimalFormat("#,###.00");	
				// The display strings are built off the lock from the values just updated, then
				// handed to the UI thread as finals.
				String strMoney = fmt.format(m_MONEY);
				strMoney = strMoney + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				
				// corruption
				String strCorrution = String.format("%.01f", m_CORRUPTION);
				strCorrution = strCorrution + "%";
				
				// popularity
				String strPopilarity = String.format("%.01f", m_POPULARITY);
				strPopilarity = strPopilarity + "%";
				
				final String finalMoney = strMoney;
				final String finalCorruption = strCorrution;
				final String finalPopularity = strPopilarity;
				
				timeStart = System.currentTimeMillis() - timeStart;
				Log.e(TAG,"time5 = " + timeStart);
				
				timeStart = System.currentTimeMillis();
				
				// !!!!!!!! TECHNOKATASTROFI !!!!!!!!!!!
				
				 boolean technogen = false;
				 
				 // We Have technogenkatastrophof
				 int ChanceTechnogenKatastroph = rand.nextInt(1000);
				 Log.e(TAG,"ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
				 
				 int iDCity = 0;
				 int OurRandomTech = 0;
				 int peopleDied = 0;
				 int povrezhdeno = 0;
				 int costTK = 0;
				 
				 // A disaster happens on 6 of 1000 rolls per tick. It picks a city and situation
				 // index into the MyApplication arrays, up to 99 dead, up to 499 harmed and a cost
				 // below (int)(m_PLUSPLUS*30).
				 if(ChanceTechnogenKatastroph < 6)
				 {
					iDCity = rand.nextInt(MyApplication.m_City.length);
					OurRandomTech = rand.nextInt(MyApplication.m_TechSituation.length);
					peopleDied = rand.nextInt(100);
					povrezhdeno = rand.nextInt(500);
					costTK = rand.nextInt((int)(m_PLUSPLUS * 30));
					technogen = true;
				 }
				 
				 timeStart = System.currentTimeMillis() - timeStart;
				 
				 // Copied into finals so the posted Runnable sees this tick's values.
				 final int finalPeopleDied = peopleDied; // загибло
				 final int finalPovrezhdeno = povrezhdeno; // постражадо
				 final int finalCostTK = costTK; // Сумма расходов на ликвидацию техногенной катастрифи
				 final int finalIDCity = iDCity; // индекс в MyApplication.m_City
				 final int finalIDTechSituation = OurRandomTech; // индекс в MyApplication.m_TechSituation
				 
				 Log.e(TAG, "time6 = " + timeStart);
				 
				 // !!!!!!!! ВОЙНА !!!!!!!!!!!
				 
				 timeStart = System.currentTimeMillis();
				  
				 final String countryName;
				 final int chanceWin;
				 boolean statusEnemy;
				 
				 // A war is considered on 9 of 5000 rolls per tick, about once every 9 to 10
				 // minutes on screen.
				 int ChanceWAR = rand.nextInt(5000);
				 
				 Log.e(TAG,"ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
				 
				 if(ChanceWAR < 9)
				 {
					// An attack starts only when war.isCountryOnMap() is true. The chance and name
					// come from the same WAR instance, and underAttack is set here on the timer
					// thread.
					WAR war = new WAR(m_Context);
					statusEnemy = war.isCountryOnMap();
					Log.e(TAG,"statusCountry = " + statusEnemy);
					if(statusEnemy)
					{
						chanceWin = war.getChanceWin();
						countryName = war.returnCountryName();
						underAttack = true;
					}
					else
					{
						countryName = "";
						chanceWin = 0;
					}
					
				 }
				 else
				 {
					 countryName = "";
					 chanceWin = 0;
				 }				 
				
				// Test win			   
			    boolean win = false;
				SQLiteDatabase dbWin = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor cusDBWin = dbWin.query("userWin",
						null, null, null, null, null, null);
				// Win is checked only while userWin is empty. The first tick with popularity above
				// 99 inserts a row, so later ticks see a non-empty table and report no win.
				if(cusDBWin != null && cusDBWin.getCount()<1 && !cusDBWin.moveToFirst())
				{
						// Ready for insert "0"
						win = m_POPULARITY > 99 ? true : false;
						
						if(win)
						{
							// INSERT to ROW WIN player
							
							dbWin.beginTransaction();
							try
							{
								ContentValues updateValues = new ContentValues();
								updateValues.put("win", 0);
								dbWin.insert("userWin",null, updateValues);
								
								dbWin.setTransactionSuccessful();
							}
							finally
							{							
								dbWin.endTransaction();
							}
						}							
				}
				else
				{
					win = false;
				}
				
				if(cusDBWin != null)
				{
					cusDBWin.close();
				}
								
				timeStart = System.currentTimeMillis() - timeStart;
				Log.e(TAG, "time7 = " + timeStart);
				// Loss needs popularity at most 30 and nextInt(1000) below 40 - popularity. At 30
				// that is 10 in 1000 per tick, at 25.5 it is 15 in 1000, and at 0 it is 40 in
				// 1000.
				timeStart = System.currentTimeMillis();	
				
				// User lose
				boolean lose = m_POPULARITY<=30 && (rand.nextInt(1000) < (40-m_POPULARITY));
				
				timeStart = System.currentTimeMillis() - timeStart;
				Log.e(TAG, "time8 = " + timeStart);
				timeStart = System.currentTimeMillis();	
				
				// President DIED
				boolean presidentDied = false;
				
				SQLiteDatabase polDB = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor cusDBPolice = polDB.query("police",
						null, null, null, null, null, null);
				
				// Reads the first police row. When its president value is below 0.5, each tick has
				// a 50 in 1000 chance of the president dying.
				if(cusDBPolice != null && cusDBPolice.getCount()>0)
				{
					if(cusDBPolice.moveToFirst())
					{
					 Log.e(TAG,"m_cursorDB.getFloatPresident = " + cusDBPolice.getFloat(cusDBPolice.getColumnIndex("president")));
					 if(cusDBPolice.getFloat(cusDBPolice.getColumnIndex("president"))<0.5)
					 {
						 int ChancePresidentDied = rand.nextInt(1000);
						 Log.e(TAG,"ChancePresidentDied = " + ChancePresidentDied);
						 
							if(ChancePresidentDied < 50)
							{
								presidentDied = true;
							}
					 }
					}
				}
				
				if(cusDBPolice != null)
				{
					cusDBPolice.close();		
				}
				
				timeStart = System.currentTimeMillis() - timeStart;
				Log.e(TAG, "time9 = " + timeStart);
				
				// user WIN 
				
				final boolean finalWin = win;
				final boolean finalLose = lose;
				final boolean finalPresidentDied = presidentDied;
				final boolean finalTechnogen = technogen;
				final int finalChance = chanceWin;
				final String finalCountryName = countryName;
				
				// !!!!!!!!!!!!! поток интерфейсный !!!!!!!!!!!!!!!!
				
				
		    	uiHandler.post(new Runnable() { 
		    	    // On the UI thread only the first true outcome is acted on: win, then loss,
		    	    // then death, then disaster. Warnings and the three figures update afterwards
		    	    // on every tick, even after a game-ending dialog.
		    	    public void run() {
		    	    							    							
	    			if(finalWin)
	                {
	            	 UserWin();
	                }
	            else if(finalLose)
	            {
	            	 UserLose();
	            }
	            else if(finalPresidentDied)
	            {
	            	 UserPresidentDied();
	            }
	            else if(finalTechnogen)
	            {
	            	AlertDialog.Builder adTK = new AlertDialog.Builder(m_Context);
					String titleTK = getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity];
					adTK.setTitle(titleTK);
					                      //tekhnokatastrophycheski situteit + ty nakhodysh v +"m_city" + zahynulo
					String messageADTK = MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[finalIDCity] + getResources().getString(R.string.zabralazhytya) + finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo) + finalPovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + finalCostTK;  
					adTK.setMessage(messageADTK);
					adTK.show();
					   
					// The disaster cost is charged through the synchronized addMoney.
					addMoney(new BigDecimal(Integer.toString(finalCostTK)).negate());		
	            }
		    	 			
		    		// WARNING TAB 
		    		if(m_CORRUPTION >= 50)
		    		{
		    			// The corruption warning shows from 50 percent upwards.
		    			m_warningCorruption.setVisibility(View.VISIBLE);
		    		}
		    		else
		    		{
		    			m_warningCorruption.setVisibility(View.GONE);
		    		}
		    		
		    		if(m_POPULARITY <= 30)
		    		{
		    			// The popularity warning shows at 30 or below, the same limit at which the
		    			// loss roll starts.
		    			m_warningPopuplarity.setVisibility(View.VISIBLE);
		    		}
		    		else
		    		{
		    			m_warningPopuplarity.setVisibility(View.GONE);
		    		}
		    		
		    		m_TV_Money.setText(finalMoney);
		    		m_TV_Corruption.setText(finalCorruption);
		    		m_TV_Popularity.setText(finalPopularity);
	    			
	            // Checked every tick, so a flagged session ends at the first tick after resume.
	            if(m_StatusPlayer)
	            {
	            	PresidentLie();
	            }
	            
	            // CountryAttack cancels the timer, so no new ticks run until one of the war
	            // answers restarts it.
	            if(underAttack)
	            {
	            	// underAttack is read here at run time rather than from a snapshot.
	            	// CountryAttack cancels the timer, so no later tick is already queued behind
	            	// this one.
	            	CountryAttack(finalChance, finalCountryName);
	            } 	       
		    	}
		    	});

		    }
		}, 0, 1000);
	}
	/**
	 * Stops ticks, settles an open attack, then saves general data and facility counts. Ratings
	 * are saved only when applied, through initBD.
	 */
	@Override
	protected void onPause() {	
		super.onPause();
		// Cancelled and nulled so onResume and the war answers start from a fresh Timer.
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		
		// BANER
		if (mAdView != null) 
		{
		    mAdView.pause();
		}
		// BANER	
		
		// WAR
		if(underAttack)
		{
			// An attack still on screen when leaving is charged as paid. A dismissed one is not
			// charged again, since its answer already cleared underAttack.
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			// Clearing the flag and both dialogs means a resumed session does not reopen the same
			// attack.
			underAttack = false;
			if(m_newWar != null)
			{
				m_newWar.dismiss();
				m_newWar = null;
			}
			if(m_confirmDialog != null)
			{
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}			
		}
		
		
		// Money, income, corruption, rate, popularity and the current time go to generalinfo;
		// facility counts go to sportsecondtab.
		RecordMainData();
		RecodDataSport();
		Log.e(TAG,"ONPAUSE");
	}
	
	/**
	 * Saves the twelve current ratings inside a transaction, inserting the first row on a first
	 * launch and otherwise updating the row with id = 1.
	 */
	private void initBD()
	{
		SQLiteDatabase sportDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		sportDB.beginTransaction();
		
		try
		{
		
			// Column names match those read back in onCreate and CancelChange.
			ContentValues updateValues = new ContentValues();
			updateValues.put("football", m_Rating_Football);
			updateValues.put("tenis", m_Rating_Tenis);
			updateValues.put("hockey", m_Rating_Hockey);
			updateValues.put("basketball", m_Rating_Basketball);
			updateValues.put("biatlon", m_Rating_Biatlon);
			updateValues.put("karate", m_Rating_Karate);
			updateValues.put("legkaatletyka", m_Rating_LegkaAtletyka);
			updateValues.put("shahy", m_Rating_Shahy);
			updateValues.put("gandball", m_Rating_Gandball);
			updateValues.put("voleyball", m_Rating_Voleyball);
			updateValues.put("box", m_Rating_Box);
			updateValues.put("plavaniye", m_Rating_Plavaniye);	
		
			
			// The insert happens once; clearing the flag sends every later call to the update
			// branch.
			if(m_FirstLaunch)
			{
				
				sportDB.insert("sport",null, updateValues);
				m_FirstLaunch = false;
			}
			else if(!m_FirstLaunch)
			{
				// Assumes the single row has id = 1; if no row matches, update changes nothing.
				sportDB.update("sport", updateValues, "id = 1", null);
			} 
		
			sportDB.setTransactionSuccessful();
		}
		finally
		{				
			sportDB.endTransaction();		
		}
	}
	
	/**
	 * Saves the three facility counts to the row inserted in onCreate, inside a transaction.
	 */
	private void RecodDataSport()
	{
		SQLiteDatabase sport_DB = DBHelper.getInstance(m_Context).getWritableDatabase();
		sport_DB.beginTransaction();
		try
		{
			ContentValues updateValues = new ContentValues();
			updateValues.put("basein", m_AMOUNT_BASEIN_INT);			
			updateValues.put("icepalace", m_AMOUNT_ICEPALACE_INT);
			updateValues.put("stadium", m_AMOUNT_STADIUM_INT);
			
			sport_DB.update("sportsecondtab", updateValues, "id = 1", null);
			sport_DB.setTransactionSuccessful();
		}
		finally
		{						
			sport_DB.endTransaction();		
		}
	}
	
	/**
	 * Attaches press-to-buy handlers to the three facility rows. DOWN tints the row and buys one
	 * unit, UP clears the tint, and MOVE more than 800 ms after DOWN buys again. Each purchase
	 * refreshes the label and both rankings.
	 */
	private void AddTopButton()
	{
		
		// A one-element array lets the anonymous listeners change the flag. It is shared by all
		// three rows, so only one "out of money" dialog can be open, and it resets only when that
		// dialog is cancelled.
		final boolean[] statusShowing = new boolean[1];
		statusShowing[0] = false;
		
		findViewById(R.id.linearsport1).setOnTouchListener(new OnTouchListener() {
		       
	        public boolean onTouch(View v, MotionEvent event) {
	        	switch (event.getAction()) { 
                case MotionEvent.ACTION_DOWN: { 
                	
                	 // Recorded so the MOVE branch can measure how long the finger has been down.
                	 pressStartTime = System.currentTimeMillis();
                	
                	v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
         		    v.invalidate();
         		    
         		    // A purchase needs money left strictly above zero. With exactly 20000 the
         		    // remainder is 0 and the pool is refused.
         		    BigDecimal bd = m_MONEY.subtract(m_COST_BASEIN_BigD);
         		    
         		    if (bd.compareTo(BigDecimal.ZERO)>0) 
					    {
         		    	addMoney(m_COST_BASEIN_BigD.negate());
         		    	m_AMOUNT_BASEIN_INT = m_AMOUNT_BASEIN_INT + 1;
     					String nameBASEIN = getResources().getString(R.string.basein) + "\n(x" + m_AMOUNT_BASEIN_INT + ")";
     				    m_AMOUNT_BASEIN.setText(nameBASEIN);
     				   TopSportMenu();
					    }
         		   else
         		    {
         			   if(!statusShowing[0])
         			   {
         			   statusShowing[0] = true;
         			   AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
       					String messageAD = getResources().getString(R.string.moneyranout);  
       					ad.setMessage(messageAD);
       					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
       					    public void onCancel(DialogInterface dialog) {
       					    	
       					    	// The dialog has no buttons, so cancelling is the only way it
       					    	// closes and the only place the flag is cleared.
       					    	statusShowing[0] = false;
       					    	
       					    }
       					});
       					ad.show();
         			   }
         		    } 
                	break; 
                }
                case MotionEvent.ACTION_UP: {                	
                	// Removes the press tint applied on DOWN.
                	v.getBackground().clearColorFilter();
         		    v.invalidate();
                	break; 
                }
                case MotionEvent.ACTION_MOVE: {
                	
                	 // After 800 ms every MOVE event buys another unit, so the buying rate follows
                	 // how often touch events arrive.
                	 if(System.currentTimeMillis() - pressStartTime > 800)
                	 {
                		 BigDecimal bd = m_MONEY.subtract(m_COST_BASEIN_BigD);
                		 
                		 if (bd.compareTo(BigDecimal.ZERO)>0) 
    					 {
                		 addMoney(m_COST_BASEIN_BigD.negate());
         		    	 m_AMOUNT_BASEIN_INT = m_AMOUNT_BASEIN_INT + 1;
     					 String nameBASEIN = getResources().getString(R.string.basein) + "\n(x" + m_AMOUNT_BASEIN_INT + ")";
     				     m_AMOUNT_BASEIN.setText(nameBASEIN);
     				    TopSportMenu();
    					 }
                		 else
                		{
                			 if(!statusShowing[0])
                			 {
	         			   statusShowing[0] = true;
	         			   AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
	       					String messageAD = getResources().getString(R.string.moneyranout);  
	       					ad.setMessage(messageAD);
	       					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
            
	        // Returning false leaves the event unconsumed.
	        return false; 
	        }		
		});
		
		// Same flow for the second facility at 60000 each.
		findViewById(R.id.linearsport2).setOnTouchListener(new OnTouchListener() {
	       
	        public boolean onTouch(View v, MotionEvent event) {
	        	switch (event.getAction()) { 
                case MotionEvent.ACTION_DOWN: { 
                	 pressStartTime = System.currentTimeMillis();
                	v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
         		    v.invalidate();
         		    
         		  BigDecimal bd = m_MONEY.subtract(m_COST_ICEPALACE_BigD);
         		    
        		    if (bd.compareTo(BigDecimal.ZERO)>0) 
				    {
        		    	addMoney(m_COST_ICEPALACE_BigD.negate());
        		    	m_AMOUNT_ICEPALACE_INT = m_AMOUNT_ICEPALACE_INT + 1;
 					String nameICEPALACE = getResources().getString(R.string.icepalace) + "\n(x" + m_AMOUNT_ICEPALACE_INT + ")";
 				    m_AMOUNT_ICEPALACE.setText(nameICEPALACE);
 				    TopSportMenu();
				    }
        		   else
        		    {
        			   if(!statusShowing[0])
        			   {
        			   statusShowing[0] = true;
        			   AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
      					String messageAD = getResources().getString(R.string.moneyranout);  
      					ad.setMessage(messageAD);
      					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
      					    public void onCancel(DialogInterface dialog) {
      					    	
      					    	statusShowing[0] = false;
      					    	
      					    }
      					});
      					ad.show();
        			   }
        		    } 
                	break; 
                }
                case MotionEvent.ACTION_UP: {                	
                	v.getBackground().clearColorFilter();
         		    v.invalidate();
                	break; 
                }
                case MotionEvent.ACTION_MOVE: {
                	
                	 if(System.currentTimeMillis() - pressStartTime > 800)
                	 {
                		 BigDecimal bd = m_MONEY.subtract(m_COST_ICEPALACE_BigD);
                		 
                		 if (bd.compareTo(BigDecimal.ZERO)>0) 
    					 {
                		 addMoney(m_COST_ICEPALACE_BigD.negate());
         		    	 m_AMOUNT_ICEPALACE_INT = m_AMOUNT_ICEPALACE_INT + 1;
     					 String nameICEPALACE = getResources().getString(R.string.icepalace) + "\n(x" + m_AMOUNT_ICEPALACE_INT + ")";
     				     m_AMOUNT_ICEPALACE.setText(nameICEPALACE);
     				    TopSportMenu();
    					 }
                		 else
                  		{
                			 if(!statusShowing[0])
                			 {
	     			   		statusShowing[0] = true;
	     			   		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
	     					String messageAD = getResources().getString(R.string.moneyranout);  
	     					ad.setMessage(messageAD);
	     					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
		
		// Same flow for the third facility at 100000 each, whose count also lowers the FIFA rank.
		findViewById(R.id.linearsport3).setOnTouchListener(new OnTouchListener() {
	       
	        public boolean onTouch(View v, MotionEvent event) {
	        	switch (event.getAction()) { 
                case MotionEvent.ACTION_DOWN: { 
                	
                	 pressStartTime = System.currentTimeMillis();
                	v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
         		    v.invalidate();
         		    
         		   BigDecimal bd = m_MONEY.subtract(m_COST_STADIUM_BigD);
          		    
              		    if (bd.compareTo(BigDecimal.ZERO)>0) 
    				    {
    					addMoney(m_COST_STADIUM_BigD.negate());
    					m_AMOUNT_STADIUM_INT = m_AMOUNT_STADIUM_INT + 1;
     					String nameSTADIUM = getResources().getString(R.string.stadium) + "\n(x" + m_AMOUNT_STADIUM_INT + ")";
     				    m_AMOUNT_STADIUM.setText(nameSTADIUM);
     				    TopSportMenu();
    				    }
          		   else
          		    {
          			   if(!statusShowing[0])
          			   {
          			   statusShowing[0] = true;
          			   AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
        					String messageAD = getResources().getString(R.string.moneyranout);  
        					ad.setMessage(messageAD);
        					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
        					    public void onCancel(DialogInterface dialog) {
        					    	
        					    	statusShowing[0] = false;
        					    	
        					    }
        					});
        					ad.show();
          			   }
          		    }  
                	break; 
                }
                case MotionEvent.ACTION_UP: {                	
                	v.getBackground().clearColorFilter();
         		    v.invalidate();
                	break; 
                }
                case MotionEvent.ACTION_MOVE: {
                	
                	 if(System.currentTimeMillis() - pressStartTime > 800)
                	 {
                		 BigDecimal bd = m_MONEY.subtract(m_COST_STADIUM_BigD);
                		 
                		 if (bd.compareTo(BigDecimal.ZERO)>0) 
    					 {
                		 addMoney(m_COST_STADIUM_BigD.negate());
         		    	 m_AMOUNT_STADIUM_INT = m_AMOUNT_STADIUM_INT + 1;
     					 String nameSTADIUM = getResources().getString(R.string.stadium) + "\n(x" + m_AMOUNT_STADIUM_INT + ")";
     				     m_AMOUNT_STADIUM.setText(nameSTADIUM);
     				    TopSportMenu();
     					}
                		 else
                   		{
                			 if(!statusShowing[0])
                			 {
	     			   		statusShowing[0] = true;
	     			   		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
	     					String messageAD = getResources().getString(R.string.moneyranout);  
	     					ad.setMessage(messageAD);
	     					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	 * Handles taps on the status texts and the two warning icons. The figures are formatted here
	 * on each tap, so the dialog shows current values.
	 */
	public void onClick(View v) { 
		 
		switch(v.getId()) {
	      
		 // Any of the three status texts opens one summary dialog listing money, income per tick,
		 // corruption and popularity.
		 case R.id.textView:
			 case R.id.textView2:
				 case R.id.textView4:		 
				 
				 AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					
					DecimalFormat fmt = new DecimalFormat("#,###.00");	
					   String helloStr = fmt.format(m_MONEY);
					   
					   String helloStrPLUSPLUS = String.format("%.02f", m_PLUSPLUS);
					   String helloStrCorruption = String.format("%.01f", m_CORRUPTION);
					   String helloStrPopularity = String.format("%.01f", m_POPULARITY);
					   String FaQMoney = getResources().getString(R.string.newfaq1);
					   String FaQPLUSPLUS = getResources().getString(R.string.faq2);
					   String FaQCorruption = getResources().getString(R.string.newfaq2);
					   String FaQPopularity = getResources().getString(R.string.newfaq3);
						
					   ad.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + helloStr + "</font>" + " - " +  FaQMoney +"<br>" +
								"<font color=\"#93CE93\">" + helloStrPLUSPLUS + "</font> " + FaQPLUSPLUS + "<br>" +
								"<font color=\"#DF8686\">" + helloStrCorruption + "%</font>" + " - " + FaQCorruption + "<br>" +
								"<font color=\"#6EAAAA\">" + helloStrPopularity + "%</font>" + " - " + FaQPopularity));
		      		
		      		ad.show();
		      		
		      		break;
		   
		 // The corruption warning offers to open the Police activity.
		 case R.id.imageView2:
		
			AlertDialog.Builder adCorruption = new AlertDialog.Builder(m_Context);
			String messageCorruption = getResources().getString(R.string.korruptionlevel);
			adCorruption.setMessage(messageCorruption);
			String button1Corruption = getResources().getString(R.string.killkorruption);
			adCorruption.setPositiveButton(button1Corruption, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int arg1) {
				
	        	Intent intent = new Intent(m_Context, Police.class);
	            startActivity(intent);
			} });
			
			adCorruption.show();
		
			break;
			 
		 case R.id.imageView4:
			AlertDialog.Builder adPopularity = new AlertDialog.Builder(m_Context);
			// Popularity is concatenated as a raw float, unlike the one-decimal format used
			// elsewhere.
			String messagePopularity = getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright);
			adPopularity.setMessage(messagePopularity);
			adPopularity.show();		
		 
			break;
		
		}
		
		
	}
	
	/**
	 * APPLY commits the pending rating changes and CANCEL reverts the bars. Either way the pending
	 * totals are reset and the bottom controls hidden. It is synchronized on the same monitor as
	 * the tick's update block.
	 */
	public synchronized void onClickBottom(View v) {
		
		switch(v.getId()) {
	      
		 case R.id.button2: // APPLY 
			 
			float addCorruption;
			
			// The change is accepted only if money plus the pending total stays above zero. With
			// money 30000 and a pending -30000 the sum is 0, so it is refused and the bars are
			// reverted.
			BigDecimal bdSum = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
			
			// Add Corruption Roob FULL
			if(!(bdSum.compareTo(BigDecimal.ZERO)>0))
	    	{
			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
			String messageAD = getResources().getString(R.string.moneyranout);  
			ad.setMessage(messageAD);
			ad.show();
			
			CancelChange();
	    	}
			else
			{
			// Add Corruption Roob CORRECT
			 if(m_PRICE_CHANGES>0)
		        {
		        	// A net refund adds 0.50..4.99 corruption, and a net cost or zero adds only
		        	// 0.01..0.10.
		        	addCorruption = (rand.nextInt(450)+50)/100f;
		        }
		        else
		        {
		        	addCorruption = (rand.nextInt(10)+1)/100f;
		        }
				// Capped at 100.
				if(m_CORRUPTION + addCorruption < 100)
				{
					m_CORRUPTION = m_CORRUPTION + addCorruption;
				}
				else
				{
					m_CORRUPTION = 100;
				}
			 
			 // Rereads every bar so the stored ratings match what is shown before they are saved.
			 m_Rating_Football = m_Football.getRating();
			 m_Rating_Tenis = m_Tenis.getRating();
			 m_Rating_Hockey = m_Hockey.getRating();
			 m_Rating_Basketball = m_Basketball.getRating();
			 m_Rating_Biatlon = m_Biatlon.getRating();
			 m_Rating_Karate = m_Karate.getRating();
			 m_Rating_LegkaAtletyka = m_LegkaAtletyka.getRating();
			 m_Rating_Shahy = m_Shahy.getRating();
			 m_Rating_Gandball = m_Gandball.getRating();
			 m_Rating_Voleyball = m_Voleyball.getRating();
			 m_Rating_Box = m_Box.getRating();
			 m_Rating_Plavaniye = m_Plavaniya.getRating();
			 
			 Log.e(TAG,"m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			 
			 
			 
			 // A net refund applies the popularity change twice. Example: football 3 to 1 gives
			 // +51400 and -0.375, so popularity falls 0.75, while 1 to 3 adds +0.375. Popularity
			 // is not clamped here; the next tick clamps it.
			 if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO)>0)
			 {
				 m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES*2;
			 }
			 else
			 {
			 m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES;
			 }
			 
			 // Ratings are written to the sport table before money changes; money itself is saved
			 // by onPause.
			 initBD();
			 
			 m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
			 
			 TopSportMenu();
			}
			 
			
			break;
			 
			 
		 case R.id.button3: // CANCEL
			 
			 CancelChange();
								
			break;
		
		}
		// Reset in both cases, so the next bar change starts pricing from zero.
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;
		
		HideMenuLower(true);
	}
	
	/**
	 * Every money change from the UI thread goes through this lock, matching the tick's
	 * synchronized block.
	 */
	private synchronized void addMoney(BigDecimal delta)
	{
		m_MONEY = m_MONEY.add(delta);
	}
	
	/**
	 * true hides Apply, Cancel and the pending price, and false shows all three.
	 */
	private void HideMenuLower(boolean status)
	{
		if(status)
		{
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		}
		else
		{
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the saved ratings into fields and bars. Each field is set before its bar, so the
	 * listener fired by setRating sees a zero difference and adds nothing to the pending totals.
	 */
	private void CancelChange()
	{
		Cursor cursorDB = DBHelper.getInstance(m_Context).getReadableDatabase().query("sport",
				null, null, null, null, null, null);
		// With no saved row the bars stay as they are.
		if(cursorDB != null && cursorDB.moveToFirst())
		{
				m_Rating_Football = cursorDB.getFloat(cursorDB.getColumnIndex("football"));
				m_Football.setRating(m_Rating_Football);
				m_Rating_Tenis = cursorDB.getFloat(cursorDB.getColumnIndex("tenis"));
				m_Tenis.setRating(m_Rating_Tenis);
				m_Rating_Hockey = cursorDB.getFloat(cursorDB.getColumnIndex("hockey"));
				m_Hockey.setRating(m_Rating_Hockey);
				m_Rating_Basketball = cursorDB.getFloat(cursorDB.getColumnIndex("basketball"));
				m_Basketball.setRating(m_Rating_Basketball);
				m_Rating_Biatlon = cursorDB.getFloat(cursorDB.getColumnIndex("biatlon"));
				m_Biatlon.setRating(m_Rating_Biatlon);
				m_Rating_Karate = cursorDB.getFloat(cursorDB.getColumnIndex("karate"));
				m_Karate.setRating(m_Rating_Karate);
				m_Rating_LegkaAtletyka = cursorDB.getFloat(cursorDB.getColumnIndex("legkaatletyka"));
				m_LegkaAtletyka.setRating(m_Rating_LegkaAtletyka);
				m_Rating_Shahy = cursorDB.getFloat(cursorDB.getColumnIndex("shahy"));
				m_Shahy.setRating(m_Rating_Shahy);
				m_Rating_Gandball = cursorDB.getFloat(cursorDB.getColumnIndex("gandball"));
				m_Gandball.setRating(m_Rating_Gandball);
				m_Rating_Voleyball = cursorDB.getFloat(cursorDB.getColumnIndex("voleyball"));
				m_Voleyball.setRating(m_Rating_Voleyball);
				m_Rating_Box = cursorDB.getFloat(cursorDB.getColumnIndex("box"));
				m_Box.setRating(m_Rating_Box);
				m_Rating_Plavaniye = cursorDB.getFloat(cursorDB.getColumnIndex("plavaniye"));
				m_Plavaniya.setRating(m_Rating_Plavaniye);
		}
		
		if(cursorDB != null)
		{
			cursorDB.close();
		}
	}
	
	/**
	 * Loads generalinfo, then credits the time spent away. Corruption grows by koff/10000 per
	 * elapsed second, and money grows by a quarter-reduced, corruption-scaled share of seconds
	 * times income. An interval below zero or above the limit sets m_StatusPlayer.
	 */
	private void initStartData()
	{
		Cursor cursorDBInitStartData = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo",
				null, null, null, null, null, null);
		if(cursorDBInitStartData != null && cursorDBInitStartData.getCount()>0)
		{
			if(cursorDBInitStartData.moveToFirst())
			{
					
					// Money is stored as text so the BigDecimal is rebuilt exactly.
					m_MONEY = new BigDecimal(cursorDBInitStartData.getString(cursorDBInitStartData.getColumnIndex("money")));
					m_PLUSPLUS = cursorDBInitStartData.getFloat(cursorDBInitStartData.getColumnIndex("plusplus"));
					m_CORRUPTION = cursorDBInitStartData.getFloat(cursorDBInitStartData.getColumnIndex("corruption"));
					m_CORRUPTIONKoff = (int)cursorDBInitStartData.getFloat(cursorDBInitStartData.getColumnIndex("korrkoff"));
					m_POPULARITY = cursorDBInitStartData.getFloat(cursorDBInitStartData.getColumnIndex("popularity"));
					
					//  PROXORDENIE 
					String SecondOLD = cursorDBInitStartData.getString(cursorDBInitStartData.getColumnIndex("second"));
					long curretSecond = System.currentTimeMillis();
					// The saved value is milliseconds from RecordMainData, so dividing the
					// difference by 1000 gives whole seconds.
					long resultSecond = (curretSecond - Long.parseLong(SecondOLD)) / 1000;
					
					Log.e(TAG,"resultSecond = " + resultSecond);
					
					
					if(resultSecond < 0 || resultSecond > 31536000) // Second for one year
					{
						// NOT BELIVE
						m_StatusPlayer = true;
					}
					//  PROXORDENIE 
					
					// Now Corruption !!!
					
					Log.e(TAG,"OLD_CORRUPTION = " + m_CORRUPTION);
					// With koff 200 one hour away adds 200/10000*3600 = 72 points, capped at 100.
					m_CORRUPTION = m_CORRUPTION + (m_CORRUPTIONKoff/10000f * resultSecond);
					if(m_CORRUPTION>100)
					{
						m_CORRUPTION = 100;
					}
					// Now MoneyWithKcorruption !!!
				
					long MoneyWithAllTime = (long)(resultSecond*m_PLUSPLUS);
					
					// Offline pay is 75 percent of seconds times income, scaled by (100-c)/100, or
					// by (115-c)/100 above 85. Example: 3600 s at income 1 and corruption 30 gives
					// 3600*0.75*0.70 = 1890; at corruption 100 it gives 405.
					float MoneyWithKcorruption = (float) (m_CORRUPTION > 85 ? 
							((115-m_CORRUPTION)/100) * (MoneyWithAllTime*0.75) : ((100-m_CORRUPTION)/100) * (MoneyWithAllTime*0.75));
					Log.e(TAG,"MoneyWithKcorruption = " + MoneyWithKcorruption + 
						"m_CORRUPTION = " + m_CORRUPTION + 
						"resultSecond = " + resultSecond);			
					
					
					// Float.toString turns the credit into a BigDecimal with the float's shortest
					// decimal form.
					m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
		
			}
		}
		
		
		if(cursorDBInitStartData != null)
		{
			cursorDBInitStartData.close();
		}
	}
	
	/**
	 * Writes the general state to the id = 1 row inside a transaction, stamped with the current
	 * time so the next initStartData can measure time away.
	 */
	private void RecordMainData()
	{
		SQLiteDatabase bdMainInfo = DBHelper.getInstance(m_Context).getWritableDatabase();
		bdMainInfo.beginTransaction();
		
		try
		{
		
			ContentValues updateValues = new ContentValues();
			// Saved as BigDecimal text so no precision is lost.
			updateValues.put("money", m_MONEY.toString());
			updateValues.put("plusplus", m_PLUSPLUS);
			updateValues.put("corruption", m_CORRUPTION);
			updateValues.put("korrkoff", (int)m_CORRUPTIONKoff);
			// Skipped while popularity is still the -1 marker, leaving the stored value in place.
			if(m_POPULARITY != -1)
			{
				updateValues.put("popularity", m_POPULARITY);
			}
			// Milliseconds, despite the column name; initStartData divides by 1000.
			long time = System.currentTimeMillis();
			updateValues.put("second", time);	
		
			bdMainInfo.update("generalinfo", updateValues, "id = 1", null);
		
			bdMainInfo.setTransactionSuccessful();
		}
		finally
		{				
			bdMainInfo.endTransaction();		
		}
	}
	
	/**
	 * Computes two displayed ranks where lower is better. FIFA falls with the football rating and
	 * the third facility count. The sport rank falls with the sum of all ratings and with
	 * purchases beyond the starting counts. Each gets 0..4 of random jitter and a floor of 1.
	 */
	private void TopSportMenu()
	{
		
		// FIFA !!!!!!!!!!
		
		int top_Rating_Football = (int) (m_Rating_Football/4.0f*100);
		
		// Example: football 1 gives 25, with 41 stadiums the rank is 200 - (25 + 41 + 0..4) =
		// 130..134.
		int Rating_FIFA = 200 - (top_Rating_Football + m_AMOUNT_STADIUM_INT + rand.nextInt(5));
		if(Rating_FIFA < 1)
			Rating_FIFA = 1;
		String helloStrTop1 = getResources().getString(R.string.ratingfifa) + "<font color=\"#6EAAAA\">" + Rating_FIFA + "</font>";
		
		m_FIFA_TV.setText(Html.fromHtml(helloStrTop1));
				
		// RATING SPORT !!!!!!!!
		
		float ratingSUM = m_Rating_Football + m_Rating_Tenis + m_Rating_Hockey +
				m_Rating_Basketball + m_Rating_Biatlon + m_Rating_Karate + 
				m_Rating_LegkaAtletyka + m_Rating_Shahy + m_Rating_Gandball + 
				m_Rating_Voleyball + m_Rating_Box + m_Rating_Plavaniye;
		
		
		// The starting ratings sum to 24, so prior is 24*100/96 = 25.
		int prior = (int) (ratingSUM*100/96);
		Log.e(TAG,"prior = " + prior);
		
		// Bonus counts only units above the starting 6854, 487 and 41, weighted 0.15, 0.5 and 1,
		// and the total is truncated. Seven extra pools give 1.05, so 1.
		int bonusPrior = (int) (
				(m_AMOUNT_BASEIN_INT-6854) * 0.15f +
				(m_AMOUNT_ICEPALACE_INT-487) * 0.5f +	
				(m_AMOUNT_STADIUM_INT-41) * 1
				);
		
		// At the starting state this is 100 - (25 + 0 + 0..4) = 71..75.
		int Rating_Sport = 100 - (prior + bonusPrior + rand.nextInt(5));
		if(Rating_Sport < 1)
			Rating_Sport = 1;
		String helloStrSportTop = getResources().getString(R.string.ratingsport) + "<font color=\"#6EAAAA\">" +Rating_Sport + "</font>";
		m_SPORT_TOP_TV.setText(Html.fromHtml(helloStrSportTop));
	}
	
	/**
	 * Starting facility counts, also inserted on first launch. The bonus is measured from them, so
	 * it is zero until something is bought. These initializers run at construction, before
	 * onCreate.
	 */
	private int m_AMOUNT_BASEIN_INT = 6854;
	private int m_AMOUNT_ICEPALACE_INT = 487;
	private int m_AMOUNT_STADIUM_INT = 41;
	
	/**
	 * Purchase prices; a purchase is allowed only if money left afterwards is above zero.
	 */
	private BigDecimal m_COST_BASEIN_BigD = new BigDecimal("20000");		//Бассейн (Рейтинг +0.15)
	private BigDecimal m_COST_ICEPALACE_BigD = new BigDecimal("60000");		//Ледовий дворэц (Рейтинг +0.5)
	private BigDecimal m_COST_STADIUM_BigD = new BigDecimal("100000");		//Стадион (Рейтинг + 1)
	
}
