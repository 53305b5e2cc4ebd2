/*
 * Runs a screen where the player spends money on six one-time projects while a one-second game
 * tick changes money, corruption and popularity and rolls random events. onResume loads the saved
 * state from the "generalinfo" row, makes a new Timer and starts RecoverTimer; each tick computes
 * on the Timer thread and posts the money change and all dialogs and view updates to the main
 * thread through uiHandler. onPause stops the timer, settles any open war dialog and writes
 * "generalinfo" and the "nationalproj" flags back. The ending methods cancel the timer, delete the
 * "DBUSA" database and relaunch the app's launch intent.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NationalProject extends Activity{
	private Context m_Context;
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_FinishTV;
	private TextView m_TV_Popularity;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	/**
	 * Set true by initStartData when the saved timestamp is in the future or over a year old;
	 * while true, every tick calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	private final String TAG = "NationalProject";
	private LinearLayout kosmodromLL;
	private LinearLayout moonLL;
	private LinearLayout marsLL;
	private LinearLayout termoreaktorLL;
	private LinearLayout darkmatterLL;
	private LinearLayout wormholeLL;
	
	/**
	 * Static, so every instance and both the Timer thread and the main thread draw from this one
	 * generator.
	 */
	private static final Random rand = new Random();
	/**
	 * Drawn once when a war dialog opens, so all dialog handlers and onPause charge the same
	 * amount.
	 */
	private int costOurWin;
	/**
	 * Kept so onPause can check whether the first war dialog is showing and dismiss it.
	 */
	private Dialog m_newWar = null;
	/**
	 * The fight-or-pay confirmation dialog, kept for the same onPause check as m_newWar.
	 */
	private Dialog m_confirmDialog = null;
	/**
	 * Set to true on the Timer thread when a war is rolled. The posted tick runnable reads it on
	 * the main thread to open the war dialog, and every war outcome sets it back to false.
	 */
	private boolean underAttack = false;
	/**
	 * BigDecimal keeps the balance as an exact decimal; 1000 is replaced by the saved value in
	 * initStartData and is written back as a string.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Base income per tick before corruption; it also scales war cost, disaster cost and offline
	 * earnings.
	 */
	private float	   m_PLUSPLUS = 1;
	/**
	 * Corruption percentage, kept between 0 and 100 by the tick and by initStartData.
	 */
	private float 		 m_CORRUPTION = 0;
	/**
	 * Upper bound of the random per-tick corruption growth, in ten-thousandths of a percent; must
	 * stay above zero because it is passed to nextInt.
	 */
	private int 		 m_CORRUPTIONKoff = 200;
	/**
	 * -1 means no saved value has been loaded yet; RecordMainData skips the popularity column
	 * while it is -1.
	 */
	private float 		 m_POPULARITY = -1;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so each restart assigns a new Timer
	 * before calling RecoverTimer.
	 */
	private Timer myTimer; 
	/**
	 * Created during field initialisation on the main thread, so its posts run on the main looper
	 * where views may be touched.
	 */
	private final Handler uiHandler = new Handler();
	private AdView mAdView = null;
	
	/**
	 * Each project flag is 0 (not bought) or 1 (bought); it is loaded from and saved to the single
	 * "nationalproj" row.
	 */
	private int kosmodrom = 0;
	private int moon = 0;
	private int mars = 0;
	private int termoreaktor = 0;
	private int darkmatter = 0;
	private int wormhole = 0;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.national_project);
        m_Context = this;
    	
        mAdView = (AdView) findViewById(R.id.adView);
        // An ad is requested only when Connectivity reports a connection; otherwise the banner is
        // removed from the layout.
        if(Connectivity.isConnected(m_Context)){
        	// The two timers below only log how many milliseconds building and loading the ad
        	// request took.
        	long time1 = System.currentTimeMillis();
              AdRequest adRequest1 = new AdRequest.Builder().build();
              Log.e(TAG, "time1 = " + ((System.currentTimeMillis()) - (time1)));
              
              long time12 = System.currentTimeMillis();
              mAdView.loadAd(adRequest1);
              Log.e(TAG, "time12 = " + ((System.currentTimeMillis()) - (time12)));
        }else{
        	mAdView.setVisibility(View.GONE);
        }
        
        m_TV_Money	  	 = (TextView) findViewById(R.id.textView);
        m_TV_Corruption  = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity  = (TextView) findViewById(R.id.textView4);
        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
        
        kosmodromLL = (LinearLayout)findViewById(R.id.linearnatproject1);         
        moonLL = (LinearLayout)findViewById(R.id.linearnatproject2);
        marsLL = (LinearLayout)findViewById(R.id.linearnatproject3);         
        termoreaktorLL = (LinearLayout)findViewById(R.id.linearnatproject4);
        darkmatterLL = (LinearLayout)findViewById(R.id.linearnatproject5);         
        wormholeLL = (LinearLayout)findViewById(R.id.linearnatproject6);
        
        final DBHelper dbHelper1 = DBHelper.getInstance(m_Context);
        final SQLiteDatabase dbed1 = dbHelper1.getWritableDatabase();
        
        
        // Only the first row of "nationalproj" is read; the table is treated as holding one row of
        // project flags.
        final Cursor m_cursorDB = dbed1.query("nationalproj", null, null, null, null, null, null);
        if(m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()){
        	kosmodrom 	  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("kosmodrom"));
        	moon      	  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("moon"));
        	mars      	  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("mars"));
        	termoreaktor  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("termoreaktor"));
        	darkmatter 	  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("darkmatter"));
        	wormhole 	  = m_cursorDB.getInt(m_cursorDB.getColumnIndex("wormhole"));
        	
        	// A project already bought has its row hidden so it cannot be bought twice.
        	if(kosmodrom == 1)
        		kosmodromLL.setVisibility(View.GONE);
        	if(moon == 1)
        		moonLL.setVisibility(View.GONE);
        	if(mars == 1)
        		marsLL.setVisibility(View.GONE);
        	if(termoreaktor == 1)
        		termoreaktorLL.setVisibility(View.GONE);
        	if(darkmatter == 1)
        		darkmatterLL.setVisibility(View.GONE);
        	if(wormhole == 1)
        		wormholeLL.setVisibility(View.GONE);
        	
        } else{
        	// With no row yet, a row of zeros is inserted; UpdateDBTable only updates and never
        	// inserts, so this is the only place that row gets created.
        	dbed1.beginTransaction();
  	        try {
  	            ContentValues cv = new ContentValues();
  	            cv.put("kosmodrom", kosmodrom);
  	            cv.put("moon", moon);
  	            cv.put("mars", mars);
  	            cv.put("termoreaktor", termoreaktor);
  	            cv.put("darkmatter", darkmatter);
  	            cv.put("wormhole", wormhole);
  	            dbed1.insert("nationalproj", null, cv);

  	            dbed1.setTransactionSuccessful();
  	        } finally {
  	            dbed1.endTransaction();
  	        }
        }
        // The cursor is closed after either branch, once the flags have been copied into fields.
        if(m_cursorDB != null){
	    	m_cursorDB.close();
	    }
        
        m_FinishTV  = (TextView)findViewById(R.id.textView8);

        // The finish label shows only when all six flags are 1; onClick shows it later when the
        // last project is bought.
        if(!(kosmodrom == 1 && moon == 1 && mars == 1 && termoreaktor == 1 && darkmatter == 1 && wormhole == 1)){
        	m_FinishTV.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the victory dialog. Restarting wipes the database and relaunches; the other button
     * does nothing, so the game keeps running, and the "userWin" row keeps the dialog from coming
     * back.
     */
    private void UserWin(){
    		
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PEREMOHA));
    	builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
    	
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  // The timer is stopped before the database is deleted so no new tick is scheduled
    		  // against it.
    		  if(myTimer != null)
      	    		myTimer.cancel();
            	myTimer = null;
    		  final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
    			dbHelper.close();
    		    deleteDatabase("DBUSA");
    			Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		// CLEAR_TOP makes the relaunched launch activity clear the activities above it in the
    		// task.
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    	  }
    	});
    	
    	builder.show();
    }
    
    /**
     * Ends the game. The timer, the database and the in-memory values are all reset before the
     * player answers, so both the button and backing out only relaunch the app.
     */
    private void UserLose(){
    	if(myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
    	dbHelper.close();
        deleteDatabase("DBUSA");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1;
    	m_CORRUPTION = 0;
    	m_CORRUPTIONKoff = 200;
    	// Popularity restarts at 50, not -1, so it counts as a loaded value for RecordMainData.
    	m_POPULARITY = 50;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	// Backing out of the dialog also relaunches, so no path leaves the player in the ended
    	// game.
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	  @Override
    	  public void onCancel(DialogInterface dialog) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.show();
    }
    
    /**
     * Same reset and relaunch as UserLose, with the message for the president's death.
     */
    private void UserPresidentDied(){
    	if(myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
    	dbHelper.close();
        deleteDatabase("DBUSA");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1;
    	m_CORRUPTION = 0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.VBYLY));
    	
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	  @Override
    	  public void onCancel(DialogInterface dialog) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.show();
    }
    
    /**
     * Same reset and relaunch as UserLose; it is reached each tick while m_StatusPlayer is true,
     * and cancelling the timer stops later ticks from calling it again.
     */
    private void PresidentLie(){
    	if(myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
    	dbHelper.close();
        deleteDatabase("DBUSA");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1;
    	m_CORRUPTION = 0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.presidentlie));
    	
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	  @Override
    	  public void onCancel(DialogInterface dialog) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.show();
    }
    
    /**
     * Same reset and relaunch as UserLose, with the lost-war message; the fight branch of
     * CountryAttack calls it.
     */
    private void UserLoseWAR(){
    	if(myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
    	dbHelper.close();
        deleteDatabase("DBUSA");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1;
    	m_CORRUPTION = 0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.warlose));
    	
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	  @Override
    	  public void onCancel(DialogInterface dialog) {
    		  Intent i = getBaseContext().getPackageManager()
    		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
    	  }
    	});
    	builder.show();
    }
    
    /**
     * Opens the war dialog and cancels the tick timer while it is open. Paying, cancelling or
     * backing out all subtract costOurWin, lower popularity by 0..0.99 (floored at 0), clear
     * underAttack and restart ticking on a new Timer.
     */
    private void CountryAttack(final int chance, String CountryName){
    	if(myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(CountryName);
    	builder.setMessage(getResources().getString(R.string.panprezident) + CountryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
    	// Cost is nextInt(60 × m_PLUSPLUS) + 20 × m_PLUSPLUS, cast to int. With m_PLUSPLUS 1 this
    	// gives 20..79; with 2.5 it is nextInt(150) + 50, so 50..199. If m_PLUSPLUS is below 1/60
    	// the bound is 0 and nextInt throws.
    	costOurWin = (int) (rand.nextInt((int) (60*m_PLUSPLUS)) + 20*m_PLUSPLUS);
    	String strZaplatyty = getResources().getString(R.string.zaplatyty) + costOurWin;
    	builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    	     // The first dialog is dismissed before the confirmation opens, so onPause sees at
    	     // most the confirmation as showing.
    	     if(m_newWar != null){
    	    	 m_newWar.dismiss();
    	    	 m_newWar = null;
    	     }
    		  
    		  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
              builder.setTitle(getResources().getString(R.string.vyvpevneni));
              builder.setMessage(getResources().getString(R.string.risk1));
              
                // This button pays, with the cost on its label, and has the same effect as paying
                // in the first dialog.
                builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                	  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
              		float DecrementPopularity = rand.nextInt(100) / 100.0f;
              		if((m_POPULARITY - DecrementPopularity) < 0)
              			m_POPULARITY = 0;
              		else
              			m_POPULARITY -= DecrementPopularity;
              		underAttack = false;
            		  if(myTimer == null)
            			  myTimer = new Timer();
            		  RecoverTimer();
            		  return;
                  }
                });
                // Fighting rolls 0..99 and wins when the roll is at most chance, so chance 30 wins
                // on 31 of 100 values. A win adds 0..1.99 popularity, capped at 100. A loss
                // removes 0, 1 or 2 points and ends the game through UserLoseWAR.
                builder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) { 
                	  	
                		int Chan = rand.nextInt(100);
                		if(Chan <= chance){
                			m_POPULARITY += rand.nextInt(200) / 100.0f;
                			if(m_POPULARITY > 100)
                				m_POPULARITY = 100;
                			AlertDialog.Builder builder   = new AlertDialog.Builder(m_Context);
                 		   builder.setTitle(getResources().getString(R.string.win));
                 		   builder.setMessage(getResources().getString(R.string.youwin));
                 		   underAttack = false;
                 		   if(myTimer == null)
                 			  myTimer = new Timer();
                 		   // The result dialog is shown first and ticking restarts behind it on
                 		   // the Timer created just above.
                 		   builder.show();
                 		   RecoverTimer();
                		} else {
                			float DecrementPopularity = rand.nextInt(3);
                			if((m_POPULARITY - DecrementPopularity) < 0)
                				m_POPULARITY = 0;
                			else
                				m_POPULARITY -= DecrementPopularity;
                			underAttack = false;
                			UserLoseWAR();
                		}
                  }
                });
                
                // Dismissing the confirmation by back or outside touch counts as paying.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
              	  @Override
              	  public void onCancel(DialogInterface dialog) {
              		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
              		float DecrementPopularity = rand.nextInt(100) / 100.0f;
              		if((m_POPULARITY - DecrementPopularity) < 0)
              			m_POPULARITY = 0;
              		else
              			m_POPULARITY -= DecrementPopularity;
              		underAttack = false;
              		if(myTimer == null)
      					  myTimer = new Timer();
      				  RecoverTimer();
      				  return;
              	  }
              	});
                // Stored so onPause can tell whether the confirmation is still open.
                m_confirmDialog = builder.show();
    	  }
    	});
    	// The pay button is labelled with the cost drawn above.
    	builder.setNegativeButton(strZaplatyty, new DialogInterface.OnClickListener() {
      	  @Override
      	  public void onClick(DialogInterface dialog, int which) {
      		  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
      		float DecrementPopularity = rand.nextInt(100) / 100.0f;
      		if((m_POPULARITY - DecrementPopularity) < 0)
      			m_POPULARITY = 0;
      		else
      			m_POPULARITY -= DecrementPopularity;
      		underAttack = false;
      		if(myTimer == null)
  					  myTimer = new Timer();
  				  RecoverTimer();
  				  return;
      	  }
      	});
    	// Backing out of the first dialog also counts as paying.
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	  @Override
    	  public void onCancel(DialogInterface dialog) {
    		  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
      		float DecrementPopularity = rand.nextInt(100) / 100.0f;
      		if((m_POPULARITY - DecrementPopularity) < 0)
      			m_POPULARITY = 0;
      		else
      			m_POPULARITY -= DecrementPopularity;
      		underAttack = false;
      		if(myTimer == null)
					  myTimer = new Timer();
				  RecoverTimer();
				  return;
    	  }
    	});
    	// Stored so onPause and the fight button can dismiss it.
    	m_newWar = builder.show();
    }
 
    @Override
    public void onBackPressed() {
    	// super finishes this activity; MainActivity is then started explicitly.
    	super.onBackPressed();
    	startActivity(new Intent(m_Context, MainActivity.class));
    }
    
    @Override
 	protected void onDestroy() {
         // Destroy the AdView.
    	 if(mAdView != null)
    		 mAdView.destroy();
    	 // Drops any tick runnables already posted, so none touches views after destruction.
    	 uiHandler.removeCallbacksAndMessages(null);
         super.onDestroy();
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	if(mAdView != null)
    		mAdView.pause();
    	// Ticking stops while paused; onResume builds a new Timer.
    	if(myTimer != null)
			myTimer.cancel();
    	myTimer = null;
    	// A war still open when the activity pauses is charged its cost as if paid, with no
    	// popularity loss, and both dialogs are closed so none of their handlers runs later.
    	if(underAttack){
  		   if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
  		   	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
  		   }
  		   underAttack = false;
  		   if(m_newWar != null){
       	    	 m_newWar.dismiss();
       	    	 m_newWar = null;
  		   }
  		   if(m_confirmDialog != null){
    			   m_confirmDialog.dismiss();
    			   m_confirmDialog = null;
    		   }
  		}
    	// Game values are saved first, then the project flags.
    	RecordMainData();
    	UpdateDBTable();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(mAdView != null)
    		mAdView.resume();
    	// A new Timer is needed because onPause cancelled the old one; initStartData runs first so
    	// the tick, which has no initial delay, sees the loaded values.
    	myTimer = new Timer();
    	initStartData();
    	RecoverTimer();
    }
    
    /**
     * Schedules a tick with no delay and a 1000 ms period. The Timer thread rolls every random
     * event and updates corruption and popularity, then one posted runnable applies income and
     * events on the main thread.
     */
    private void RecoverTimer(){
    	myTimer.schedule(new TimerTask() { 
    		  @Override
    		  public void run() {
    			  long time5 = System.currentTimeMillis();  
    			    final String MONEY;       
    	            // Growth is (nextInt(m_CORRUPTIONKoff) + 35) / 10000; with 200 this is
    	            // 35..234, so 0.0035 to 0.0234 percentage points per tick.
    	            float kCorruption = (rand.nextInt(m_CORRUPTIONKoff) + 35)/10000f;
    	            Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
    	            if(m_CORRUPTION + kCorruption <= 100)
    	            	m_CORRUPTION += kCorruption;
    	            else
    	            	m_CORRUPTION = 100;
    	            // Income scales m_PLUSPLUS by the share not lost to corruption: corruption 20
    	            // and m_PLUSPLUS 2 give 0.8 × 2 = 1.6.
    	            float MoneyWithKcorruption = (100 - m_CORRUPTION)/100f * m_PLUSPLUS;
					
					// Float.toString gives the shortest decimal form, so 1.6 becomes BigDecimal
					// 1.6 and not the float's long binary expansion.
					final BigDecimal income = new BigDecimal(Float.toString(MoneyWithKcorruption));
					
				    // Popularity drops 0.0015 each tick, then is clamped to 0..100, which also
				    // caps bonuses added in onClick.
				    m_POPULARITY -= 0.0015f;
				    Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
				    if(m_POPULARITY > 100)
  				  		m_POPULARITY = 100;
  				    else if(m_POPULARITY < 0)
  				    	m_POPULARITY = 0;
  				    
					// The label shows the balance plus this tick's income before the runnable adds
					// it, so the text matches the value after the post. "#,###.00" turns 1234.5
					// into "1,234.50".
					MONEY = new DecimalFormat("#,###.00").format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS)+ ")";
					final String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
					final String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
					Log.e(TAG, "time5 = " + ((System.currentTimeMillis()) - (time5)));
					
					long time6 = System.currentTimeMillis();
					boolean TechnogenKatastropha = false;
					int ChanceTechnogenKatastroph = rand.nextInt(1000);
					Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
					int ID_City = 0;
					int ID_TechSituation = 0;
					int PeopleDied = 0;
					int PeoplePovrezhdeno = 0;
					int CostTK = 0;
					// A disaster happens on 6 of 1000 rolls. Its cost is nextInt(30 × m_PLUSPLUS),
					// so 0..29 when m_PLUSPLUS is 1, and both name arrays must be non-empty.
					if(ChanceTechnogenKatastroph < 6){
						ID_City = rand.nextInt(MyApplication.m_City.length);
						ID_TechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
						PeopleDied = rand.nextInt(100);
						PeoplePovrezhdeno = rand.nextInt(500);
						float maxCosttk = 30 * m_PLUSPLUS;
						CostTK = rand.nextInt((int) maxCosttk);
						TechnogenKatastropha = true;
					} 
					// The results are copied into final locals so the anonymous Runnable can
					// capture them.
					final boolean temp = TechnogenKatastropha;
					final int IDCity = ID_City;
					final int IDTechSituation = ID_TechSituation;
					final int PeopleD = PeopleDied;
					final int PeoplePovrezhdenoFinal = PeoplePovrezhdeno;
					final int Costtk = CostTK;
					
					long time7 = System.currentTimeMillis();
					Log.e(TAG, "time6 = " + ((System.currentTimeMillis()) - (time6)));
					
					int Chance = 0;
					String CountryName = "";
					int ChanceWAR = rand.nextInt(5000);
			    	Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
			    	// War has 9 in 5000 odds per tick, and only when WAR reports a country on the
			    	// map. underAttack is set here and read on the main thread to open the dialog.
			    	if(ChanceWAR < 9){
			    		WAR m_War = new WAR(m_Context);
			    		boolean statusCountry = m_War.isCountryOnMap();
			    		Log.e(TAG, "statusCountry = " + statusCountry);
			    		if(statusCountry){
			    			Chance = m_War.getChanceWin();
			    			CountryName = m_War.returnCountryName();
			    			underAttack = true;
			    		}
			    	}
			    	
			    	final int ChanceFinal = Chance;
			    	final String CountryNameFinal = CountryName;
					
			    	boolean userWin = false;
					final DBHelper dbHelperWin = DBHelper.getInstance(m_Context);
					final SQLiteDatabase dbedWin = dbHelperWin.getWritableDatabase();
					final Cursor m_cursorDBWin = dbedWin.query("userWin", null, null, null, null, null, null);
					// Only checked while "userWin" has no row. Popularity above 99 inserts a row,
					// so the win is reported at most once until the database is deleted.
					if(m_cursorDBWin != null && m_cursorDBWin.getCount() < 1 && !m_cursorDBWin.moveToFirst()){
						if(m_POPULARITY > 99) userWin = true;
							
						if(userWin){
							dbedWin.beginTransaction();
				  	        try {
				  	            ContentValues cv = new ContentValues();
				  	            cv.put("win", 0);
				  	            dbedWin.insert("userWin", null, cv);
				  	            dbedWin.setTransactionSuccessful();
				  	        } finally {
				  	        	dbedWin.endTransaction();
				  	        }
						}
					}
					if(m_cursorDBWin != null){
						m_cursorDBWin.close();
				    }
					final boolean UserWin = userWin;
					
					long time8 = System.currentTimeMillis();
					Log.e(TAG, "time7 = " + ((System.currentTimeMillis()) - (time7)));
					
					boolean statuslose = false;
					// A loss needs popularity of 30 or less and a roll below 40 minus popularity:
					// at 30 that is 10 in 1000 per tick, and at 0 it is 40 in 1000.
					if (m_POPULARITY <= 30 && rand.nextInt(1000) < 40 - m_POPULARITY){
						statuslose = true;	
					}
					final boolean UserLose = statuslose;
					long finishTime8 = System.currentTimeMillis();
					Log.e(TAG, "time8 = " + (finishTime8 - time8));
					
					
					boolean PresidentDied = false;
					long time9 = System.currentTimeMillis();
					final DBHelper dbHelper = DBHelper.getInstance(m_Context);
	    	    	final SQLiteDatabase dbed = dbHelper.getWritableDatabase();
	    	    	final Cursor m_cursorDB = dbed.query("police", null, null, null, null, null, null);
	    	    	if(m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()){
	    	    		Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
	    				// When the stored "president" value is below 0.5, each tick has a 50 in
	    				// 1000 chance of ending the game with the president's death.
	    				if(m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5){
	  			  			int ChancePresidentDied = rand.nextInt(1000);
	  		    			Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
	  		    			if(ChancePresidentDied < 50)
	  		    				PresidentDied = true;
	    	    		}
					} 
	    	    	if(m_cursorDB != null){
	    	    		m_cursorDB.close();
	    	    	}
	    	    	final boolean PresidentDiedFinal = PresidentDied;
	    	    	final boolean TempFinal = temp;
	    	    	final int IDCityFinal = IDCity;
	    			final int IDTechSituationFinal = IDTechSituation;
	    			final int PeopleDFinal = PeopleD;
	    			final int PeoplePovrezhdenoFinalFinal = PeoplePovrezhdenoFinal;
	    			final int CosttkFinal = Costtk;
	    			
	    	    	
					Log.e(TAG, "time9 = " + ((System.currentTimeMillis()) - (time9)));
					
    	            // Only one of win, loss, death or disaster is handled per tick, in that order
    	            // of priority; the warnings and labels update after it on every tick.
    	            uiHandler.post(new Runnable() {
  				  
  				  @Override
  				  public void run() { 
  					  // Income is added here, on the main thread, where the dialog handlers and
  					  // onClick also change the balance.
  					  m_MONEY = m_MONEY.add(income);
  					  if(UserWin){
  						UserWin();
  					}
  					else if(UserLose){
  						UserLose();
  						
  					} else if(PresidentDiedFinal){
  						UserPresidentDied();
  					} else if(TempFinal){
  						AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                		builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[IDCityFinal]);
                		builder.setMessage(MyApplication.m_TechSituation[IDTechSituationFinal] + getResources().getString(R.string.inthe) + MyApplication.m_City[IDCityFinal] + 
                        getResources().getString(R.string.zabralazhytya) + PeopleDFinal + getResources().getString(R.string.cholovikpostrazdalo) + PeoplePovrezhdenoFinalFinal + "\n" +
                        getResources().getString(R.string.zbytkyskladaut) + 
                        CosttkFinal);
  
                		builder.show();
  						// The disaster cost is taken after the label text was built, so the shown
  						// balance catches up on the next tick.
  						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(CosttkFinal)));
  					}
  					// The corruption warning shows from 50% and the popularity warning at 30% or
  					// below, the same threshold the loss roll uses.
  					if(m_CORRUPTION >= 50)
  						m_warningCorruption.setVisibility(View.VISIBLE);
  				    else
  				    	m_warningCorruption.setVisibility(View.GONE);
  					if(m_POPULARITY <= 30)
  						m_warningPopuplarity.setVisibility(View.VISIBLE);
  				    else
  				    	m_warningPopuplarity.setVisibility(View.GONE);
  					
  					m_TV_Money.setText(MONEY);
  					m_TV_Corruption.setText(CORRUPTION);
  					m_TV_Popularity.setText(POPULARITY);
  					
  					
  					if(m_StatusPlayer)
  						PresidentLie();
  		    		// CountryAttack cancels the timer, so no further tick is scheduled until the
  		    		// player settles the war.
  		    		if(underAttack)
  		    			CountryAttack(ChanceFinal, CountryNameFinal);
  				  }
		        });
  		    } 
    		}, 0, 1000); 
    }
    
    /**
     * Updates the row with id = 1 of "generalinfo". The money is stored as a string to keep it
     * exact, and "second" records when the state was saved so initStartData can count the time
     * away.
     */
    private void RecordMainData(){
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
		final SQLiteDatabase dbed = dbHelper.getWritableDatabase();
        dbed.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("money", m_MONEY.toString());
            cv.put("plusplus", m_PLUSPLUS);
            cv.put("corruption", m_CORRUPTION);
            cv.put("korrkoff", m_CORRUPTIONKoff);
            if(m_POPULARITY != -1)
            	cv.put("popularity", m_POPULARITY);
            cv.put("second", System.currentTimeMillis());
            dbed.update("generalinfo", cv, "id = 1", null);

            dbed.setTransactionSuccessful();
        } finally {
            dbed.endTransaction();
        }
    }
    
    /**
     * Restores the saved values and then credits the time since the last save. Corruption grows by
     * m_CORRUPTIONKoff / 10000 per second away, and money grows by a corruption factor ×
     * (m_PLUSPLUS × seconds, truncated) × 0.75. If there is no row, the field defaults stay and
     * popularity remains -1.
     */
    private void initStartData(){
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
		final SQLiteDatabase dbed = dbHelper.getReadableDatabase();
		final Cursor m_cursorDB = dbed.query("generalinfo", null, null, null, null, null, null);

	    if(m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()){
	    		m_MONEY = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("money")));
	    		m_PLUSPLUS = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("plusplus"));
	    		m_CORRUPTION = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("corruption"));
	    		m_CORRUPTIONKoff = (int) m_cursorDB.getFloat(m_cursorDB.getColumnIndex("korrkoff"));
	    		m_POPULARITY = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("popularity"));
	    		
	    		
	    		
	    		// "second" is stored as milliseconds; Long.parseLong throws if the column is not
	    		// numeric.
	    		String strSecond = m_cursorDB.getString(m_cursorDB.getColumnIndex("second"));
		   		final long resultSecond = (System.currentTimeMillis() - Long.parseLong(strSecond)) / 1000; 
		   		Log.e(TAG, "resultSecond = " + resultSecond);
		   		// A negative gap or one over 365 days (31,536,000 seconds) flags the player; the
		   		// credit below still runs with that gap.
		   		if(resultSecond < 0 || resultSecond > 60 * 60 * 24 * 365)
		   			m_StatusPlayer = true;
		   		Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
		   		
		   		// With m_CORRUPTIONKoff 200 and one hour away, 0.02 × 3600 = 72 points are added
		   		// before the cap at 100.
		   		m_CORRUPTION += m_CORRUPTIONKoff/10000f * resultSecond;
		   		if(m_CORRUPTION > 100)
		   			m_CORRUPTION = 100;
		   		float kcor = 0f;
		   		// Above 85 the factor is (115 − corruption) / 100, so it does not reach zero: at
		   		// 100 it is 0.15. At 85 or below it is (100 − corruption) / 100.
		   		if(m_CORRUPTION > 85)
		   			kcor = (115 - m_CORRUPTION)/100;
		   		else
		   			kcor = (100 - m_CORRUPTION)/100;
		   		
		   		// Example: m_PLUSPLUS 2, 600 seconds, corruption 40 gives 1200 × 0.6 × 0.75 = 540
		   		// added to money.
		   		long timeMoney = (long) (m_PLUSPLUS * resultSecond);
				float MoneyWithKcorruption = (float) (kcor * (timeMoney * 0.75));
				Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
	    } 
	    if(m_cursorDB != null)
	    	m_cursorDB.close();
    }
    
    /**
     * A purchase goes through only if the balance stays strictly positive, so a balance exactly
     * equal to the price is refused. The flags change only in memory until onPause calls
     * UpdateDBTable.
     */
    public void onClick(View v) {
		switch(v.getId()){
			
			case R.id.linearnatproject1:
				// Costs 50,000,000 and adds 5.00..9.99 popularity.
				BigDecimal newMoney1 = m_MONEY.subtract(new BigDecimal(Integer.toString(50000000)));
				if(newMoney1.compareTo(BigDecimal.ZERO) > 0){
					kosmodrom = 1;
					kosmodromLL.setVisibility(View.GONE);
					m_MONEY = newMoney1;
					m_POPULARITY += 5.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			
			case R.id.linearnatproject2:
				// Costs 200,000,000 and adds 10.00..14.99 popularity.
				BigDecimal newMoney2 = m_MONEY.subtract(new BigDecimal(Integer.toString(200000000)));
				if(newMoney2.compareTo(BigDecimal.ZERO) > 0){
					moon = 1;
					moonLL.setVisibility(View.GONE);
					m_MONEY = newMoney2;
					m_POPULARITY += 10.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			
			case R.id.linearnatproject3:
				// Costs 750,000,000 and adds 15.00..19.99 popularity.
				BigDecimal newMoney3 = m_MONEY.subtract(new BigDecimal(Integer.toString(750000000)));
				if(newMoney3.compareTo(BigDecimal.ZERO) > 0){
					mars = 1;
					marsLL.setVisibility(View.GONE);
					m_MONEY = newMoney3;
					m_POPULARITY += 15.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			case R.id.linearnatproject4:
				// The price is beyond int range, so it is built from a long; adds 20.00..24.99
				// popularity.
				BigDecimal newMoney4 = m_MONEY.subtract(new BigDecimal(Long.toString(5000000000L)));
				if(newMoney4.compareTo(BigDecimal.ZERO) > 0){
					termoreaktor = 1;
					termoreaktorLL.setVisibility(View.GONE);
					m_MONEY = newMoney4;
					m_POPULARITY += 20.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			case R.id.linearnatproject5:
				// Costs 100,000,000,000 and adds 5.00..9.99 popularity.
				BigDecimal newMoney5 = m_MONEY.subtract(new BigDecimal(Long.toString(100000000000L)));
				if(newMoney5.compareTo(BigDecimal.ZERO) > 0){
					darkmatter = 1;
					darkmatterLL.setVisibility(View.GONE);
					m_MONEY = newMoney5;
					m_POPULARITY += 5.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			case R.id.linearnatproject6:
				// Costs 1,000,000,000,000 and adds 5.00..9.99 popularity.
				BigDecimal newMoney6 = m_MONEY.subtract(new BigDecimal(Long.toString(1000000000000L)));
				if(newMoney6.compareTo(BigDecimal.ZERO) > 0){
					wormhole = 1;
					wormholeLL.setVisibility(View.GONE);
					m_MONEY = newMoney6;
					m_POPULARITY += 5.0f + rand.nextInt(500) / 100f;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
				}
				break;
			// The corruption warning icon offers a button that opens the Police activity.
			case R.id.imageView2:
				AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
				dialog.setMessage(getResources().getString(R.string.korruptionlevel));
				dialog.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
		    	  @Override
		    	  public void onClick(DialogInterface dialog, int which) {
		    		  Intent intent = new Intent(m_Context, Police.class);
		    		  startActivity(intent);
		    	  }
		    	});
				dialog.show();
				break;
			case R.id.imageView4:
				AlertDialog.Builder dialogPopuplarity = new AlertDialog.Builder(m_Context);
				// The popularity value goes into the message as the raw float, not rounded like
				// the label.
				dialogPopuplarity.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
				dialogPopuplarity.show();
				break;
			// All three labels open the same help dialog with current money, income, corruption
			// and popularity, formatted as in the tick.
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setMessage(Html.fromHtml(
						"<font color=\"#93CE93\">" + 
						new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>"
						+ "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> "+ getResources().getString(R.string.faq2) + "<br>"
						+ "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) + "<br>"
						+ "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)
						
						));
				builder.show();
				break;
				
		}	
		// Checked after every click so the finish label appears as soon as the sixth project is
		// bought.
		if(kosmodrom == 1 && moon == 1 && mars == 1 && termoreaktor == 1 && darkmatter == 1 && wormhole == 1){
			m_FinishTV.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Writes the six flags into the row with id = 1 of "nationalproj"; that row is created only by
     * the insert in onCreate.
     */
    private void UpdateDBTable(){
    	final DBHelper dbHelper = DBHelper.getInstance(m_Context);		
		final SQLiteDatabase dbed=dbHelper.getWritableDatabase();
		
		dbed.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("kosmodrom", kosmodrom);
            cv.put("moon", moon);
            cv.put("mars", mars);
            cv.put("termoreaktor", termoreaktor);
            cv.put("darkmatter", darkmatter);
            cv.put("wormhole", wormhole);
            dbed.update("nationalproj", cv, "id = 1", null);
            dbed.setTransactionSuccessful();
        } finally {
            dbed.endTransaction();
        }
    }
}
