/*
 * Runs a per-second economy game screen. On resume it loads saved money, growth rate, corruption
 * and popularity from the generalinfo table, credits what built up while the app was away, and
 * starts a Timer. The Timer's task updates those fields on a background thread and posts the
 * results to the UI thread through uiHandler. Each tick also rolls random events (a city
 * catastrophe, an attack decided through WAR, two death checks) and a win check, and the button1
 * purchase spends money to shift popularity and the two exchange rates. Attack and ending dialogs
 * cancel or recreate the timer, and the losing endings delete DBUSA and relaunch the app. onPause
 * cancels the timer and writes the state and rates back, so onResume must load data before
 * RecoverTimer schedules ticks again.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its fields hold the live game state, which both the timer thread and the UI thread read and
 * write. The tick's money and popularity update, the catastrophe charge and the button1 purchase
 * lock on this instance.
 */
public class NBU extends Activity {
	
	// Context 
	private Context m_Context;
	/**
	 * Log tag for every Log.e call in this class, including the per-tick timing and roll logs.
	 */
	private final String TAG = "FAQ"; 
	
	/**
	 * One shared generator for every random roll: tick events, attack costs, battle outcomes and
	 * the button1 rate changes.
	 */
	private static final Random rand = new Random();
	
	/**
	 * Set to null whenever it is cancelled. A cancelled Timer cannot schedule new tasks, so every
	 * restart creates a fresh one before RecoverTimer runs.
	 */
	private Timer myTimer;
	/**
	 * Attack dialog returned by alert.show() in CountryAttack, kept so the fight button and
	 * onPause can dismiss it.
	 */
	private Dialog m_newWar = null;
	/**
	 * Second-step attack dialog; onPause checks whether it is still showing before charging
	 * costOurWin.
	 */
	private Dialog m_confirmDialog = null;
	/**
	 * Set on the timer thread when an attack roll finds a country. The UI Runnable reads it to
	 * open CountryAttack, and it is cleared once the attack is resolved or the activity pauses.
	 */
	private boolean underAttack = false;
	/**
	 * Price of buying off the current attack, chosen in CountryAttack and charged by every pay
	 * path and by onPause.
	 */
	private int costOurWin;
	
	// Данные игрока	
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Money added per tick before the corruption cut, and the scale for attack and catastrophe
	 * costs.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Percentage kept between 0 and 100, raised every tick and by offline time.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Bound for the per-tick corruption roll and the rate for offline corruption. It is passed to
	 * Random.nextInt, so it has to stay above zero.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks popularity as not yet loaded; RecordMainData leaves the column untouched while it
	 * holds -1.
	 */
	private float m_POPULARITY = -1;
	// Статус игрока, если время с последнего выхода отрицательное или больше года
	private boolean m_StatusPlayer = false;
	//локальные переменные
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_DolarTV;
	private TextView m_EuroTV;
	/**
	 * Shown while corruption is at least 50; clicking it reaches the imageView2 case of onClick.
	 */
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;

	// Обработчик для UI потока
    private final Handler uiHandler = new Handler();

    /**
     * Banner ad, kept so pause, resume and destroy can be forwarded to it.
     */
    private AdView mAdView = null;
    
    /**
     * Default rates, used until onCreate reads the nbu row, and inserted as that row when the
     * table is empty.
     */
    private float m_Dolar = 0.15f;
	private float m_Euro = 1.10f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // The title feature has to be requested before setContentView adds content, otherwise the
        // window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen awake while the per-second ticks are running.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        
		setContentView(R.layout.nbu);
		
		m_Context = this;
		
		mAdView = (AdView) findViewById(R.id.adView); 
		
		// An ad is requested only when Connectivity reports a connection; otherwise the banner is
		// removed from the layout.
		if(Connectivity.isConnected(m_Context)){
			long startTime = System.currentTimeMillis();
			AdRequest adRequest = new AdRequest.Builder().build();
			// Logs how long building and loading the request take on the UI thread.
			Log.e(TAG, "time1 = "+(System.currentTimeMillis() - startTime));
			long startTime1 = System.currentTimeMillis();
			mAdView.loadAd(adRequest); 
			Log.e(TAG, "time12 = "+(System.currentTimeMillis() - startTime1));
		}else{
			mAdView.setVisibility(View.GONE);
		}
		
		m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
		m_TV_Popularity = (TextView)findViewById(R.id.textView4);
		
		m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
		
		// Both warnings start hidden, and each tick then sets them from the current corruption and
		// popularity.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
		m_DolarTV = (TextView)findViewById(R.id.textView10);
		m_EuroTV = (TextView)findViewById(R.id.textView62);
		
		// Reads the saved rates from the first row of nbu. On an empty table it inserts the
		// defaults instead and leaves the two rate views with their layout text.
		SQLiteDatabase  mDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = mDatabase.query("nbu", 
	            			null, null, 
	            			null, null, 
	            			null, null);
		
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			Log.e(TAG, "CURSOR");
			m_Dolar = cursor.getFloat(cursor.getColumnIndex("dollar"));
			// String.format uses the default locale and two decimals, so 0.144 shows as 0.14 (or
			// 0,14), placed between R.string.dollar and R.string.hryvna.
			String Dolar = "1 "+getResources().getString(R.string.dollar)+" = " + String.format("%.02f", m_Dolar) + getResources().getString(R.string.hryvna);
			m_DolarTV.setText(Dolar);
			
			m_Euro = cursor.getFloat(cursor.getColumnIndex("euro"));
			String Euro = "1 "+getResources().getString(R.string.euro)+" = " + String.format("%.02f", m_Euro) + getResources().getString(R.string.hryvna);
			m_EuroTV.setText(Euro);
		} else { 
			mDatabase.beginTransaction();
			try {
				ContentValues args = new ContentValues();
					args.put("dollar", m_Dolar);
					args.put("euro", m_Euro);
				mDatabase.insert("nbu", null, args);
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
				
			}
        } 
		
		// Closed on both paths, since the insert branch never reads the cursor.
		if(cursor != null) cursor.close();
	}
    
    /**
     * Writes the current rates over the nbu row with id 1. If no such row exists, the update
     * changes nothing and raises no error.
     */
    private void RecodDataNBU(){
    	SQLiteDatabase  mDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		mDatabase.beginTransaction();
    	try{
    		ContentValues args = new ContentValues();
			args.put("dollar", m_Dolar);
			args.put("euro", m_Euro);
			mDatabase.update("nbu", args, "id = 1", null);
			mDatabase.setTransactionSuccessful();
    	} finally{
    		mDatabase.endTransaction();
    	}
    }
    
    /**
     * Shown once per database, because the tick checks for a win only while userWin is empty and
     * inserts a row when the check fires. Restart stops the timer, deletes DBUSA and relaunches;
     * the other button leaves the timer running, so play continues.
     */
    private void UserWin(){
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
		
		alert.setTitle(getResources().getString(R.string.PEREMOHA));
		alert.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		
		alert.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(myTimer != null){
					myTimer.cancel();
				}
				
				myTimer = null;
				// Closes the shared helper's connection before the database file is deleted.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				
				// Relaunches the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP finishes any
				// activities above it if it is already in the task.
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
			}
		});
		alert.show();
    }
    
    /**
     * Ending for low popularity. The timer is stopped first so no further tick runs, then the
     * database is deleted and the fields go back to starting values, with popularity 50 rather
     * than the -1 placeholder. Both the button and cancelling the dialog relaunch, so the game
     * cannot continue from here.
     */
    private void UserLose(){
    	
    	if(myTimer != null){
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
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
		
    	alert.setTitle(getResources().getString(R.string.PROGRASH));
    	alert.setMessage(getResources().getString(R.string.MsgPROGRASH));
		
		alert.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
			}
		});
		
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				
			}
		});
		
		alert.show();
    }
    /**
     * Same stop, reset and relaunch as UserLose, with the message for the police-table death roll.
     */
    private void UserPresidentDied(){
    	
    	if(myTimer != null){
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
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
		
    	alert.setTitle(getResources().getString(R.string.PROGRASH));
    	alert.setMessage(getResources().getString(R.string.VBYLY));
		
		alert.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
			}
		});
		
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				
			}
		});
		
		alert.show();
    }
    
    /**
     * Same stop, reset and relaunch, triggered by the tick when initStartData flagged an absence
     * that is negative or longer than 31536000 seconds.
     */
    private void PresidentLie(){
    	
    	if(myTimer != null){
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
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
		
    	alert.setTitle(getResources().getString(R.string.PROGRASH));
    	alert.setMessage(getResources().getString(R.string.presidentlie));
		
		alert.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
			}
		});
		
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override 
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				
			}
		});
		
		alert.show();
    }
    
    /**
     * Same stop, reset and relaunch, used when a fought attack is lost.
     */
    private void UserLoseWAR(){
    	if(myTimer != null){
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
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
		
    	alert.setTitle(getResources().getString(R.string.PROGRASH));
    	alert.setMessage(getResources().getString(R.string.warlose));
		
		alert.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
			}
		});
		
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				
			}
		});
		
		alert.show();
    }
    
    // Если нападает Кто-то на Украину 
    private void CountryAttack(final int chance, String country){
    	
    	// остановим таймер пока пользователь не примет решение
    	if(myTimer != null){
			// Ticks stop while the dialogs wait for a choice. Every choice that continues play
			// creates a new Timer before calling RecoverTimer.
			myTimer.cancel();
		}
    	myTimer = null;
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
    	
		// Вылетает окно Диалог война
    	alert.setTitle(country);
		alert.setMessage(getResources().getString(R.string.panprezident)+country+getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2));
		
		// The bribe is nextInt(60 × m_PLUSPLUS) plus 20 × m_PLUSPLUS, cast to int, so m_PLUSPLUS 1
		// gives 20 to 79. 60 × m_PLUSPLUS must be at least 1, because nextInt throws
		// IllegalArgumentException for a zero bound.
		costOurWin = (int) (rand.nextInt((int) (60 * m_PLUSPLUS)) + 20 * m_PLUSPLUS);
		String CostOurWin = getResources().getString(R.string.zaplatyty) + costOurWin; 
		// Поддержка вооруженных сил
		alert.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the attack dialog reference, so from here only m_confirmDialog tracks the
				// open step.
				if(m_newWar != null){
					m_newWar.dismiss();
					m_newWar = null;
				}
				
				AlertDialog.Builder alertNew = new AlertDialog.Builder(m_Context);
				alertNew.setTitle(getResources().getString(R.string.vyvpevneni));
				alertNew.setMessage(getResources().getString(R.string.risk1));
				// This button pays instead of fighting, with the same effect as paying from the
				// first dialog.
				alertNew.setPositiveButton(getResources().getString(R.string.ni)+", -"+costOurWin, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						
						// Paying also costs popularity: nextInt(100)/100 gives 0 to 0.99, and the
						// result is clamped so it never drops below 0.
						float finalcornd = rand.nextInt(100)/100f;
						if(m_POPULARITY - finalcornd < 0){
							m_POPULARITY = 0;
						}else{
							m_POPULARITY = m_POPULARITY - finalcornd;
						}
						underAttack = false;
						// A new Timer is needed because CountryAttack cancelled the old one, and
						// RecoverTimer's zero delay restarts ticking at once.
						if(myTimer == null){
							myTimer = new Timer();
						}
						RecoverTimer();
					}
				});
				alertNew.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In a fight, a roll of 0 to 99 wins when it is at most chance, so chance
						// 50 wins on 51 of 100 rolls.
						int cornd = rand.nextInt(100);
						if(cornd <= chance){
							// выиграли
							m_POPULARITY = m_POPULARITY + rand.nextInt(200)/100f;
							if(m_POPULARITY > 100) m_POPULARITY = 100;
							
							AlertDialog.Builder alertYouWin = new AlertDialog.Builder(m_Context);
							alertYouWin.setTitle(getResources().getString(R.string.win));
							alertYouWin.setMessage(getResources().getString(R.string.youwin));
							underAttack = false;
							if(myTimer == null){
								myTimer = new Timer();
							}
							alertYouWin.show();
							RecoverTimer();
						}else{
							// проиграли
							float finalcornd = rand.nextInt(3);
							if(m_POPULARITY - finalcornd < 0){
								m_POPULARITY = 0;
							}else{
								m_POPULARITY = m_POPULARITY - finalcornd;
							}
							underAttack = false;
							UserLoseWAR();
						}
						
					}
				});
				// Cancelling the confirmation dialog counts as paying.
				alertNew.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						
						float finalcornd = rand.nextInt(100)/100f;
						if(m_POPULARITY - finalcornd < 0){
							m_POPULARITY = 0;
						}else{
							m_POPULARITY = m_POPULARITY - finalcornd;
						}
						underAttack = false;
						if(myTimer == null){
							myTimer = new Timer();
						}
						RecoverTimer();
						
					}
				});
				m_confirmDialog = alertNew.show();
			}
		});
		// The negative button carries the cost label and pays immediately.
		alert.setNegativeButton(CostOurWin, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				float finalcornd = rand.nextInt(100)/100f;
				if(m_POPULARITY - finalcornd < 0){
					m_POPULARITY = 0;
				}else{
					m_POPULARITY = m_POPULARITY - finalcornd;
				}
				
				underAttack = false;
				if(myTimer == null){
					myTimer = new Timer();
				}
				RecoverTimer();
			}
		});
		
		// Cancelling the attack dialog, for example with back, also counts as paying.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				float finalcornd = rand.nextInt(100)/100f;
				if(m_POPULARITY - finalcornd < 0){
					m_POPULARITY = 0;
				}else{
					m_POPULARITY = m_POPULARITY - finalcornd;
				}
				
				underAttack = false;
				if(myTimer == null){
					myTimer = new Timer();
				}
				RecoverTimer();
			}
		});
		
		m_newWar = alert.show();
		
    }
    
	@Override
	protected void onDestroy() {
		// Releases the ad and drops any tick Runnables still queued on uiHandler, so no posted
		// update touches views after destroy.
		if(mAdView != null){
			mAdView.destroy(); 
		}
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
    protected void onPause()
    {
        super.onPause();
        
        // Stops ticking while paused; onResume creates a new Timer.
        if(myTimer != null){
			myTimer.cancel();
		}
        myTimer = null;
        
        if(mAdView != null) mAdView.pause();
        
        // An attack left open when pausing is settled as a payment. dismiss does not run the
        // cancel listeners the way cancel does, so the cost is subtracted only here.
        if(underAttack){
			// Если выходим из приложения во время войны, списываем стоимость откупа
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
        
        // State is saved after the attack charge, so the payment is persisted.
        RecordMainData();
        
        RecodDataNBU();
        
        Log.e(TAG, "ONPAUSE");
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        
        if(mAdView != null) mAdView.resume();
        
        // Инициализируем и назначаем таймер
		myTimer = new Timer();
        
        // initStartData has to run before RecoverTimer, so the first tick, which has zero delay,
        // works on loaded values and not on the field defaults.
        initStartData();
        
        RecoverTimer();
    }
	
	/**
	 * Schedules the game tick on myTimer, which must be a live, uncancelled Timer. The task runs
	 * at once and then every 1000 ms on the Timer's thread. Each run updates the state and rolls
	 * events, then posts one Runnable that shows the outcome and refreshes the views on the UI
	 * thread.
	 */
	private void RecoverTimer(){
		myTimer.schedule(new TimerTask() {
    		@Override
    		public void run() {
	   			////////////////////////
	   			// общие данные игрока//
	   			////////////////////////
	   			long time = System.currentTimeMillis();
	   			// Per-tick corruption rise is (nextInt(m_CORRUPTIONKoff) + 35) / 10000. With 200
	   			// that is 0.0035 to 0.0234 points, capped at 100.
	   			float cornd = (rand.nextInt(m_CORRUPTIONKoff) + 35)/10000.0f;
	
	   			Log.e(TAG, "m_CORRUPTIONKoff = "+m_CORRUPTIONKoff);
	   			if(m_CORRUPTION + cornd <= 100.0f){
	   				m_CORRUPTION = m_CORRUPTION + cornd;
	   			}else{
	   				m_CORRUPTION = 100.0f;
	   			}
	   			// количество полученных денег с учетом корумпированности
	   			float plus = ((100 - m_CORRUPTION)/100)*m_PLUSPLUS;
	   			// Income is m_PLUSPLUS scaled by the share not lost to corruption, so corruption
	   			// 20 with m_PLUSPLUS 1 adds 0.8. Float.toString makes the BigDecimal take the
	   			// float's printed value.
	   			synchronized(NBU.this){
	   			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(plus)));
	   			
	   			// падение рейтинга
	   			m_POPULARITY = m_POPULARITY - 0.0015f;
	   			
	   			Log.e(TAG, "m_POPULARITY = "+m_POPULARITY);  
	   			
	   			// Clamps popularity to 0..100. This also caps button1 gains, which are added there
	   			// without a limit.
	   			if(m_POPULARITY > 100) m_POPULARITY = 100f;
	   			else if(m_POPULARITY < 0){
	   				m_POPULARITY = 0;
	   			}
	   			}
	   			
	   			// Display strings are built on the timer thread from the values just computed. In
	   			// an English locale, '#,###.00' prints 1234.5 as 1,234.50.
	   			String Money = new DecimalFormat("#,###.00").format(m_MONEY) +" (+"+String.format("%.02f", m_PLUSPLUS)+")";
	   			String Corruption = String.format("%.01f", m_CORRUPTION)+"%";
	   			String Populariry = String.format("%.01f", m_POPULARITY)+"%";
	   			
	   			Log.e(TAG, "time5 = "+(System.currentTimeMillis()-time));
	   			/////////////////////////////////
	   			// Шанс тохногенной катастрофы //
	   			/////////////////////////////////
	   			time = System.currentTimeMillis();
	   			
	   			// шанс 6 из 1000
	   			
	   			boolean ChanceTechnogenKatastrophOK = false;
	   			// A catastrophe fires on rolls 0 to 5, a 6 in 1000 chance per tick.
	   			int ChanceTechnogenKatastroph = rand.nextInt(1000);
	   			int powodCatastrof = 0;
	   			int powodCatastrofTech = 0;
	   			int peopleDied = 0;
	   			int peoplePovrezhdeno = 0;
	   			int CostTK = 0;
	   			Log.e(TAG, "ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph);
	   			// City and description indexes are drawn from the lengths of MyApplication.m_City
	   			// and m_TechSituation, so both arrays must be non-empty whenever a catastrophe can
	   			// fire.
	   			if(ChanceTechnogenKatastroph < 6){
	   				ChanceTechnogenKatastrophOK = true;
	   				// город в котором произошла техногенная катастрофа
	   				powodCatastrof = rand.nextInt(MyApplication.m_City.length);
	   				// текст описания аварии 
	   				powodCatastrofTech = rand.nextInt(MyApplication.m_TechSituation.length);
	   				// количество умершых какое-то
	   				peopleDied = rand.nextInt(100);
	   				// количество пострадавьших
	   				peoplePovrezhdeno = rand.nextInt(500);
	   				// ему нужно будет потратить денег
	   				float TekCostTK = m_PLUSPLUS*30; 
	   				// Damage is nextInt((int)(m_PLUSPLUS × 30)), 0 to 29 with m_PLUSPLUS 1; the
	   				// truncated bound has to be at least 1.
	   				CostTK = rand.nextInt((int)TekCostTK);
	   				
	   			}
	   			
	   			Log.e(TAG, "time6 = "+(System.currentTimeMillis()-time));
	   			/////////////////////
	   			// Шанс НАПАДЕНИЯ  //
	   			/////////////////////
	   			time = System.currentTimeMillis();
	   			
	   			// НАПАДЕНИЕ 
	   			boolean statusCountry = false;
	   			// The attack roll succeeds below 9 of 5000. Only then is a WAR built and asked
	   			// about a country, and its chance and name are read only when isCountryOnMap
	   			// returns true.
	   			int ChanceWAR = rand.nextInt(5000);
	   			int ChanceWin = 0;
	   			String NameCountry = "";
	   			Log.e(TAG, "ChanceWAR = "+ChanceWAR+" underAttack = "+underAttack);
	   			
	   			if(ChanceWAR < 9){
	   				// если есть страна которая угрожает.
	   				WAR WARelement = new WAR(m_Context);
	   				statusCountry = WARelement.isCountryOnMap();
	   				Log.e(TAG, "statusCountry = "+statusCountry);
	   				if(statusCountry){
	   					// шанс выигрыша 
	   					ChanceWin = WARelement.getChanceWin();
	   					// Название напавшей страны
	   					NameCountry = WARelement.returnCountryName();
	   					// Напали на Украину Не надо больше других проверок
	   					underAttack = true;
	   				} 
	   			}
	   			
	   			/////////////////////////////////////
	   			// занесение данных об победе в БД //
	   			/////////////////////////////////////
	   			// Проверка на победу
	   			boolean win = false;
	   			// The win check runs only while userWin has no rows. Popularity above 99 inserts a
	   			// row, so later ticks skip the check.
	   			SQLiteDatabase mDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
	   			Cursor cursor = mDatabase.query("userWin", 
		            			null, null, 
		            			null, null, 
		            			null, null);
	        	if (cursor != null && cursor.getCount() < 1 && cursor.moveToFirst() == false) {
	        		
	        		if(m_POPULARITY > 99){
	        			win = true;
	        		}
	        		if(win){
	        			mDatabase.beginTransaction();
						try {
							ContentValues args = new ContentValues();
							args.put("win", 0);
							mDatabase.insert("userWin", null, args);
							mDatabase.setTransactionSuccessful();
						} finally {
							mDatabase.endTransaction();
						}
	        		}
	        	}
	        	if( cursor != null) cursor.close();
	        	
	        	Log.e(TAG, "time7 = "+(System.currentTimeMillis()-time));
	        	
	        	///////////////////////////
	        	// УМРЕТ ИЛИ НЕТ ПРЕЗИД  //
	        	///////////////////////////
	        	time = System.currentTimeMillis();
	        	boolean UserDied = false;
	        	
	        	// With popularity at most 30, death needs nextInt(1000) below 40 minus popularity:
	        	// 30 gives 10 in 1000 per tick, and 0 gives 40 in 1000.
	        	if(m_POPULARITY <= 30){ 
	        		if(rand.nextInt(1000) < 40-m_POPULARITY){
	        			UserDied = true;
	        		}
	        	}
	        	
	        	Log.e(TAG, "time8 = "+(System.currentTimeMillis()-time));
	        	time = System.currentTimeMillis();
	        	boolean UserDiedOptravleniy = false;
	        	// Reads the first police row. A president value below 0.5 adds a 50 in 1000 death
	        	// chance each tick, and an empty table skips the roll.
	        	Cursor m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
				if(m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst() == true){
					// Нашли
					Log.e(TAG, "m_cursorDB.getFloatPresident = "+m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
					if(m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5f){
						// умрет
						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG, "ChancePresidentDied = "+ChancePresidentDied);
						if(ChancePresidentDied < 50){
							// умер
							UserDiedOptravleniy = true;
						}
					}
					
				}
				
				if(m_cursorDB != null) m_cursorDB.close();
				Log.e(TAG, "time9 = "+(System.currentTimeMillis()-time));
				//////////////////////////
				// Определяем на UI     //
				//////////////////////////
				final boolean finalWin = win;
				final boolean finalLose = UserDied;
				final boolean finalPresidentDied = UserDiedOptravleniy;
				final boolean finalTechnogen = ChanceTechnogenKatastrophOK;
				final int finalIDCity = powodCatastrof;
				final int finalIDTechSituation = powodCatastrofTech;
				final int finalPeoplePovrezhdeno = peoplePovrezhdeno;
				final int finalPeopleDied = peopleDied;
				final int finalCostTK = CostTK;
				final int finalChance = ChanceWin;
				final String finalCountryName = NameCountry;
				final String finalMoney = Money;
				final String finalCorruption = Corruption;
				final String finalPopulariry = Populariry;
				
				///////////////////////
				// ПОБЕДА ИЛИ ПОРАЖЕНИЕ  //
				////////////////////////
				
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// Outcomes are checked in order: win, popularity death, police death, then
						// catastrophe. A catastrophe rolled in the same tick as an ending is never
						// shown or charged.
						if(finalWin){
							UserWin();
						} else if(finalLose){
							UserLose();
						} else if(finalPresidentDied){
							UserPresidentDied();
						} else {
							if(finalTechnogen){
								// TECTHOGEN KATASTROPHA
								AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
								alert.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[finalIDCity]);
								alert.setMessage(MyApplication.m_TechSituation[finalIDTechSituation]+getResources().getString(R.string.inthe)+MyApplication.m_City[finalIDCity]+getResources().getString(R.string.zabralazhytya)+finalPeopleDied+getResources().getString(R.string.cholovikpostrazdalo)+finalPeoplePovrezhdeno+"\n"+getResources().getString(R.string.zbytkyskladaut)+finalCostTK);
								// The catastrophe cost is charged on the UI thread once the dialog
								// is shown, under the same lock as the tick's money update.
								alert.show();
								// Теряет деньги
								synchronized(NBU.this){
									m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
								}
							}
						}
						
						// Warnings read the live fields. The popularity warning uses the same
						// limit of 30 as the death roll.
						if(m_CORRUPTION >= 50){
							m_warningCorruption.setVisibility(View.VISIBLE);
						}else{
							m_warningCorruption.setVisibility(View.GONE);
						}
						if(m_POPULARITY <= 30){
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						}else{
							m_warningPopuplarity.setVisibility(View.GONE);
						}
						
						m_TV_Money.setText(finalMoney);
						m_TV_Corruption.setText(finalCorruption);
						m_TV_Popularity.setText(finalPopulariry); 
						
						// The flag comes from initStartData, so a bad absence ends the game on the
						// first tick after resume.
						if(m_StatusPlayer){
							PresidentLie();
						}
						
				   		// underAttack was set by the timer thread in this same tick.
				   		// CountryAttack stops the timer, so no further attack rolls happen
				   		// while the dialog is open.
				   		if(underAttack){
				   			CountryAttack(finalChance, finalCountryName);
				   		}
					}
				});
				
    		}
		}, 0l, 1000l);
	}
    
    /**
     * Saves the state to the generalinfo row with id 1. Money is stored as its BigDecimal string
     * so initStartData can rebuild the exact value, and second stores the current time in
     * milliseconds for the away-time credit.
     */
    private void RecordMainData(){
    	
    	
    	SQLiteDatabase  mDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		mDatabase.beginTransaction();
        try {
			ContentValues args = new ContentValues();
				args.put("money", m_MONEY.toString());
				args.put("plusplus", m_PLUSPLUS);
				args.put("corruption", m_CORRUPTION);
				args.put("korrkoff", m_CORRUPTIONKoff);
				if(m_POPULARITY != -1){
					args.put("popularity", m_POPULARITY);
				}
				args.put("second", System.currentTimeMillis());
			mDatabase.update("generalinfo", args, "id = 1", null);
			mDatabase.setTransactionSuccessful();
        }finally {
			mDatabase.endTransaction();
		}
        
    }
    
    
    /**
     * Loads the first generalinfo row and credits the time since the saved second value. With an
     * empty table the field values stay as they are.
     */
    private void initStartData(){
    	
    	SQLiteDatabase mDatabase = DBHelper.getInstance(m_Context).getReadableDatabase();
    	
    	Cursor cursor = mDatabase.query("generalinfo", 
    			null, null, 
    			null, null, 
    			null, null);
    	if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
    		
	        // money must hold a numeric string, since new BigDecimal throws NumberFormatException
	        // otherwise.
	        m_MONEY = new BigDecimal(cursor.getString(cursor.getColumnIndex("money")));
	        m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
	        m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
	        m_CORRUPTIONKoff = (int) cursor.getFloat(cursor.getColumnIndex("korrkoff"));
	        m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));
   	        
	        String secondConvert = cursor.getString(cursor.getColumnIndex("second"));
	        
		        long second = System.currentTimeMillis();
		        // Long.parseLong throws NumberFormatException if second is null or not numeric.
		        long exitSecond = Long.parseLong(secondConvert);
		        // Сколько секунд прошло с последнего выхода
		        long resultSecond = (second - exitSecond)/1000;
		        
		        Log.e(TAG, "resultSecond = "+resultSecond);
		        
		        // 31536000 is 365 × 86400 seconds. A clock set back or a longer absence sets the
		        // flag, and the credit below still runs.
		        if(resultSecond<0 || resultSecond > 31536000){
		        	m_StatusPlayer = true;
		        }
		        
		        // Offline corruption grows by m_CORRUPTIONKoff/10000 per second, capped at 100, so
		        // 200 over 3600 seconds adds 72 points.
		        m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff/10000f)*resultSecond);
		        if(m_CORRUPTION > 100){
		        	m_CORRUPTION = 100;
		        }
		        
		        long Money = (long) (m_PLUSPLUS*resultSecond);
		        
		        float kof = 0;
		        // Above 85 corruption the kept share is (115 − corruption)/100 instead of (100 −
		        // corruption)/100, so 90 keeps 0.25 rather than 0.10.
		        if(m_CORRUPTION > 85){
		        	kof = (115.0f - m_CORRUPTION)/100.0f;
		        }else{ 
		        	kof = (100.0f - m_CORRUPTION)/100.0f;
		        }
		        // Offline pay is seconds times m_PLUSPLUS, truncated to long, then times 0.75 and
		        // the kept share after the offline rise. For example, m_PLUSPLUS 1 over 3600
		        // seconds from corruption 0 reaches 72 and credits 3600 × 0.75 × 0.28 = 756.
		        double randomMoney = (Money)*0.75;
		        float MoneyWithKcorruption = (float)(randomMoney * kof);
		        Log.e(TAG, "MoneyWithKcorruption = "+MoneyWithKcorruption+"m_CORRUPTION = "+m_CORRUPTION+"resultSecond = "+resultSecond);
		        m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
	          
    	}  
    	if(cursor != null) cursor.close();
    	
    	
    }
    
    /**
     * Click handler dispatched by view id; every case runs on the UI thread and reads the current
     * fields.
     */
    public void onClick(View v) {
        switch(v.getId()) {
        	
        	// Any of the three stat views opens one colour-coded summary of money, rate,
        	// corruption and popularity through Html.fromHtml.
        	case R.id.textView:
        	case R.id.textView2:
        	case R.id.textView4:{
        		AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
        		alert.setMessage(Html.fromHtml("<font color=\"#93CE93\">"+new DecimalFormat("#,###.00").format(m_MONEY)+"</font> - "+getResources().getString(R.string.newfaq1)+
      				   "<br><font color=\"#93CE93\">"+String.format("%.02f", m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+
      				   "<br><font color=\"#DF8686\">"+String.format("%.01f", m_CORRUPTION)+"%"+"</font> - "+getResources().getString(R.string.newfaq2)+
      				   "<br><font color=\"#6EAAAA\">"+String.format("%.01f", m_POPULARITY)+"%"+"</font> - "+getResources().getString(R.string.newfaq3)));
        		 alert.show();
        			
        		break;
        	}
        	// The corruption warning offers to open the Police activity.
        	case R.id.imageView2:{
        		// корумпированность
        		AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
    			alert.setMessage(getResources().getString(R.string.korruptionlevel));
    			alert.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					Intent intent = new Intent(m_Context, Police.class);
    					startActivity(intent);
    				}
    			});
    			alert.show();
        		break;
        	}
        	case R.id.imageView4:{
        		// популярность
        		AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
    			// Popularity is appended as the raw float, without the one-decimal format used
    			// elsewhere.
    			alert.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
    			alert.show();
        		break;
        	}
        	case R.id.button1:{
        	
        		// The purchase needs more than 1,000,000. Exactly 1,000,000 would leave zero,
        		// which is not above zero, so it shows the out-of-money message instead.
        		if(m_MONEY.add(new BigDecimal("-1000000")).compareTo(BigDecimal.ZERO) > 0){
        	
        			synchronized(NBU.this){
        			m_MONEY = m_MONEY.add(new BigDecimal("-1000000"));
        			// Adds 0 to 0.499 popularity; the next tick clamps the total to 100.
        			float rand1 = rand.nextInt(500)/1000f;
        			m_POPULARITY += rand1;     
        			}
        		
        			// Each rate is multiplied by its own factor from 0.951 to 1.0, so dollar 0.15
        			// × 0.96 gives 0.144. The new rates reach the nbu table on the next onPause.
        			float randDolar = 1- rand.nextInt(50)/1000f; 
        			float randEuro = 1- rand.nextInt(50)/1000f; 
        		
        			m_Dolar = m_Dolar * randDolar;
        			m_Euro = m_Euro * randEuro;
        		
        			String Dolar = "1 "+getResources().getString(R.string.dollar)+" = " + String.format("%.02f", m_Dolar) + getResources().getString(R.string.hryvna);
        			m_DolarTV.setText(Dolar);
        			String Euro = "1 "+getResources().getString(R.string.euro)+" = " + String.format("%.02f", m_Euro) + getResources().getString(R.string.hryvna);
        			m_EuroTV.setText(Euro);
        		}else{
        			AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
        			alert.setMessage(getResources().getString(R.string.moneyranout));
        			alert.show();
        		}
        		
        		break;
        	}
    	}
        
    }
    
    @Override
    public void onBackPressed() {
    	// super finishes this activity before MainActivity is started, so back replaces this
    	// screen with MainActivity.
    	super.onBackPressed();
    	Intent intent = new Intent(m_Context, MainActivity.class);
    	startActivity(intent);
    }
}
