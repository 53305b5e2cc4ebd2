/*
 * Runs a timed economy game screen. Once a second a Timer thread raises corruption, adds income to
 * a BigDecimal money balance and lets popularity decay, and it rolls for disasters, wars, a win, a
 * loss and a president death. It then posts the results to the UI thread through uiHandler. Nine
 * RatingBars set levels: moving one builds a pending money and popularity change, which button2
 * applies and saves if the balance stays positive, and button3 discards by reloading the saved
 * levels. onResume loads state from generalinfo, credits the time spent away and starts the timer;
 * onPause stops the timer and saves the state. The losing dialogs, and the win dialog's restart
 * button, cancel the timer, delete the DBUSA database and relaunch the app's launch activity.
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
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Podatkova extends Activity {
	/**
	 * Null whenever no tick is scheduled. Every stop path cancels the timer and then nulls it, and
	 * every restart path creates a new Timer before RecoverTimer, because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer myTimer;
	private final String TAG = "PODATKOVA";
	/**
	 * Set to this in onCreate. Used by the dialog builders and, from the Timer thread, by
	 * DBHelper.getInstance and new WAR(...).
	 */
	private Context m_Context;
	
	/**
	 * One static Random is shared by ticks, dialog handlers and click handlers; java.util.Random
	 * is thread-safe for these calls.
	 */
	private static final Random rand = new Random();

	/**
	 * Money per star for each of the nine bars. A listener multiplies the change in stars by this
	 * cost, so raising the PDV bar by one star adds 25500 to the pending change.
	 */
	private final float m_Cost_PDV = 25500;
	private final float m_Cost_Akthyz = 11300;
	private final float m_Cost_Ekologichnyi = 8500;
	private final float m_Cost_Zemlya = 6800;
	private final float m_Cost_Myto = 11800;
	private final float m_Cost_Prybutok = 18900;
	private final float m_Cost_Edynyi = 21100;
	private final float m_Cost_Mayno = 7600;
	private final float m_Cost_Turystychnyi = 7100;
 
	// Текущий рейтинг
    private float m_Rating_PDV = 2;                 
    /**
     * These rating fields, together with m_Rating_PDV above, hold the last value each bar reported
     * so its listener can measure the step. initBD saves these defaults on first launch; otherwise
     * onCreate replaces them from the podatkova table.
     */
    private float m_Rating_Akthyz = 3;            
    private float m_Rating_Ekologichnyi = 1;        
    private float m_Rating_Zemlya = (float) 2.5;      
    private float m_Rating_Myto = 2;        
    private float m_Rating_Prybutok = 2;     
    private float m_Rating_Edynyi = (float) 1.5;            
    private float m_Rating_Mayno = 3;      
    private float m_Rating_Turystychnyi = 1;

    
    
    /**
     * Set by onCreate when podatkova has no usable row, so that initBD inserts instead of updating
     * row id 1. initBD clears it after the insert.
     */
    private boolean m_FirstLaunch = false;
	/**
	 * Pending money change from rating moves since the last button2 or button3 press. It is an
	 * int, so each listener truncates toward zero after adding. onClickBottom resets it to 0.
	 */
	private int m_PRICE_CHANGES = 0;	  
	private RatingBar m_PDV, m_Akthyz,m_Ekologichnyi,m_Zemlya,m_Myto,m_Prybutok,m_Edynyi,m_Mayno,m_Turystychnyi;
	private Button m_Okay,m_Cancel;
	/**
	 * Created with the activity on the UI thread, so runnables posted from the Timer thread run on
	 * the UI thread. onDestroy clears its queue.
	 */
	private final Handler uiHandler = new Handler();
	private TextView m_FinHelp, m_TV_Money,m_TV_Corruption,m_TV_Popularity,m_TV_Result;
	// Инициализация параметров
	private BigDecimal m_MONEY = new BigDecimal("1000");	// Деньги игрока
	/**
	 * Base income per second. A tick pays this scaled by (100 - corruption)/100, and the war price
	 * and disaster damage grow with it. Only initStartData and the reset paths assign it here.
	 */
	private float m_PLUSPLUS = 1;	// Прирост денег в секунду
	private float m_CORRUPTION = 0;	// Процент коррупции
	/**
	 * Bound for corruption growth. Each tick adds (35 + nextInt(koff))/10000 percent, and
	 * initStartData adds koff/10000 percent per second away. It must stay positive, because
	 * nextInt rejects a bound of 0 or less.
	 */
	private int m_CORRUPTIONKoff = 200;	// Коэффициент нарастания коррупции
	/**
	 * Holds -1 until initStartData loads a saved value. RecordMainData skips saving it while it is
	 * still -1, and the first tick clamps it up to 0.
	 */
	private float m_POPULARITY = -1;	// Популярность человеческая или мнимая? 
	/**
	 * Lowering a bar by one star adds 0.225 to the pending popularity change; raising it by one
	 * star subtracts 0.225.
	 */
	private float m_POPULARITY_FOR_RATING = (float) 0.225;	// Популярность каждый клик	
	/**
	 * Pending popularity change. button2 applies it, doubled when the pending money change is
	 * positive, and onClickBottom resets it to 0.
	 */
	private float m_POPULARITY_CHANGES = 0;	// Изменения по первоначальной и текущей сумме
	private ImageView m_warningCorruption, m_warningPopuplarity;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than a year back.
	 * The next tick's UI step then calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	/**
	 * Holds the first war dialog from CountryAttack; m_confirmDialog holds the second. onPause
	 * uses both to tell whether a war dialog is open and to dismiss it.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Price of avoiding the current war. CountryAttack sets it; its pay paths charge it, and so
	 * does onPause if a war dialog is still showing.
	 */
	private int costOurWin;
	/**
	 * Names from R.array.m_COUNTRY. One is picked at random for the financial-aid message.
	 */
	private String m_COUNTRY[];

    /**
     * Shows the win dialog without stopping the timer, so ticks keep running behind it. The
     * restart button stops the timer, closes the DBHelper instance, deletes the DBUSA database and
     * relaunches the app. The continue button only closes the dialog.
     */
    private void UserWin(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PEREMOHA));
    	builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    		  if (myTimer != null)
    				myTimer.cancel();
    		  
    		  	myTimer = null;
    		  	
    			// The shared helper is closed before deleteDatabase, so it holds no open
    			// connection to the file being removed.
    			DBHelper.getInstance(m_Context).close();
    			deleteDatabase("DBUSA");
    		  	
				// getLaunchIntentForPackage gives the app's launcher intent.
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above that entry if it is already in
				// the task, so play restarts from the entry screen.
				Intent mStartActivity = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
    	  }
    	});
    	// Empty handler: the dialog closes and play goes on. The win row is already stored in
    	// userWin, so later ticks offer no further win.
    	builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new  DialogInterface.OnClickListener() {
        	  public void onClick(DialogInterface dialog, int which) {
        	    
        	  }
        	});
    	builder.show();
    }
    
    /**
     * Ends the game on the popularity loss roll. The timer is stopped and the database is deleted
     * before the dialog appears. The button and a cancelled dialog both relaunch the app.
     */
    private void UserLose(){
    	if (myTimer != null)
			myTimer.cancel(); 
    	
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
	  	
    	// Resets in-memory state to the starting values before the relaunch; popularity becomes
    	// 50, not the field's initial -1.
    	m_MONEY = new BigDecimal("1000");	// Деньги игрока
    	m_PLUSPLUS = 1;	// Прирост денег в секунду
    	m_CORRUPTION = 0;	// Процент коррупции
    	m_CORRUPTIONKoff = 200;	// Коэффициент нарастания коррупции
    	m_POPULARITY = 50;	// Популярность человеческая или мнимая?

    	    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    			
			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
    	  }
    	});
    	// A back press or outside tap cancels the dialog, and this also relaunches, so the loss
    	// dialog cannot be dismissed to keep playing.
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
    	 
				Intent mStartActivity = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
				
			}
		});
    	builder.show();
    	
    }
    
    /**
     * Same teardown and restart as UserLose but with the VBYLY message. A tick reaches it when the
     * police table's president value is below 0.5 and the 5% roll hits.
     */
    private void UserPresidentDied(){
    	if (myTimer != null)
			myTimer.cancel(); 
    	
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
	  	
    	m_MONEY = new BigDecimal("1000");	// Деньги игрока
    	m_PLUSPLUS = 1;	// Прирост денег в секунду
    	m_CORRUPTION = 0;	// Процент коррупции
    	m_CORRUPTIONKoff = 200;	// Коэффициент нарастания коррупции
    	m_POPULARITY = 50;	// Популярность человеческая или мнимая?

    	    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.VBYLY));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    			
			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
    	 
				Intent mStartActivity = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
				
			}
		});
    	builder.show();
    	
    }
    
    /**
     * Same teardown and restart as UserLose but with the presidentlie message. The UI step calls
     * it while m_StatusPlayer is set, and stopping the timer here ends further ticks.
     */
    private void PresidentLie(){
    	if (myTimer != null)
			myTimer.cancel(); 
    	
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
	  	
    	m_MONEY = new BigDecimal("1000");	// Деньги игрока
    	m_PLUSPLUS = 1;	// Прирост денег в секунду
    	m_CORRUPTION = 0;	// Процент коррупции
    	m_CORRUPTIONKoff = 200;	// Коэффициент нарастания коррупции
    	m_POPULARITY = 50;	// Популярность человеческая или мнимая?

    	    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.presidentlie));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    			
			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
    	 
				Intent mStartActivity = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
				
			}
		});
    	builder.show();
    	
    }
    
    /**
     * Same teardown and restart as UserLose but with the warlose message. CountryAttack calls it
     * when the player fights and loses the roll.
     */
    private void UserLoseWAR(){
    	if (myTimer != null)
			myTimer.cancel(); 
    	
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
	  	
    	m_MONEY = new BigDecimal("1000");	// Деньги игрока
    	m_PLUSPLUS = 1;	// Прирост денег в секунду
    	m_CORRUPTION = 0;	// Процент коррупции
    	m_CORRUPTIONKoff = 200;	// Коэффициент нарастания коррупции
    	m_POPULARITY = 50;	// Популярность человеческая или мнимая?

    	    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.warlose));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    			
			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
    	  }
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
    	 
				Intent mStartActivity = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
				
			}
		});
    	builder.show();
    	
    }
    
    /**
     * Set on the Timer thread when a war roll finds a country. The UI step reads it to open
     * CountryAttack. Every path out of the war dialogs clears it, and so does onPause.
     */
    private boolean underAttack = false;

    
    /**
     * Freezes the game while the war dialogs are open. Every path out clears underAttack. Every
     * path except a lost fight restarts the timer. The lost fight ends the game through
     * UserLoseWAR.
     */
    private void CountryAttack(final int chance, String nameCountry) {
    	// With no timer running, no tick touches money or popularity while the dialog handlers
    	// below change them.
    	if (myTimer != null)
			myTimer.cancel(); 
    	
    	myTimer = null;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(nameCountry);
    	builder.setMessage(getResources().getString(R.string.panprezident)+nameCountry+getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2));
    	
    	// The price is nextInt(int(plusplus*60)) + plusplus*20, truncated to an int. With plusplus
    	// 1 it ranges from 20 to 79; with plusplus 2.5 it is nextInt(150)+50, so 50 to 199.
    	// int(plusplus*60) must be at least 1 for nextInt to accept it.
    	costOurWin = (int) (rand.nextInt((int) (m_PLUSPLUS*60))+m_PLUSPLUS*20);
    	
    	String myText = getResources().getString(R.string.zaplatyty)+costOurWin;
    	// Fight: opens a confirmation dialog. Its pay button charges the price, and so does
    	// cancelling it; its fight button rolls against chance.
    	builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
    			// Clearing m_newWar leaves onPause tracking only the confirmation dialog from here
    			// on.
    			if (m_newWar != null){
    				m_newWar.dismiss();
    				m_newWar = null;
    			}
    			
    			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setTitle(getResources().getString(R.string.vyvpevneni));
    	    	builder.setMessage(getResources().getString(R.string.risk1));
    	    	
    	    	String myText = getResources().getString(R.string.ni) + ", -"+ costOurWin;
    	    	builder.setPositiveButton(myText, new DialogInterface.OnClickListener() {
    	    	  public void onClick(DialogInterface dialog, int which) {
    	    		  
    	    		  // Paying deducts costOurWin and costs 0.00 to 0.99 popularity
    	    		  // (nextInt(100)/100), floored at 0.
    	    		  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    	    		  
    	    		  float costPopularity = (float)rand.nextInt(100)/100;
    	    		  if (m_POPULARITY - costPopularity < 0)
    	    			  m_POPULARITY = 0;
    	    		  else m_POPULARITY = m_POPULARITY - costPopularity;

   	    			  underAttack = false;
   	    			  
   	    			// A new Timer is needed because CountryAttack cancelled and nulled the old
   	    			// one, and RecoverTimer schedules on myTimer.
   	    			if (myTimer == null)
   						myTimer = new Timer();

   					RecoverTimer();
    	    	  }
    	    	});
    	    	
    	    	builder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
    	    	  public void onClick(DialogInterface dialog, int which) {
    	    		// nextInt(100) yields 0 to 99 and the test is <=, so chance 30 wins on 31 of
    	    		// 100 values, and any chance of 99 or more always wins.
    	    		if ((rand.nextInt(100)) <= chance){
    	    			// A win adds 0.00 to 1.99 popularity, capped at 100.
    	    			m_POPULARITY = m_POPULARITY + (float)rand.nextInt(200)/100;
    	    			if (m_POPULARITY > 100)
    	    				m_POPULARITY = 100;
    	    			
    	    			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	    	builder.setTitle(getResources().getString(R.string.win));
    	    	    	builder.setMessage(getResources().getString(R.string.youwin));
    	    	    	
    	    	    	// Ticks restart while the win dialog is still showing. That dialog is not
    	    	    	// stored, so onPause will not charge for it.
    	    	    	underAttack = false;
    	    	    	
    	    	    	if (myTimer == null)
    						myTimer = new Timer();
    	    	    	
    	    	    	builder.show();
    	    	    	
    	    	    	RecoverTimer();
    	    		}
    	    		else {
    	    			// A lost fight costs 0, 1 or 2 popularity, floored at 0. underAttack is
    	    			// cleared before UserLoseWAR so that onPause does not charge costOurWin
    	    			// when the relaunch pauses this activity.
    	    			float costPopularity = rand.nextInt(3);
      	    		  	if (m_POPULARITY - costPopularity < 0)
      	    			  m_POPULARITY = 0;
      	    		  	else m_POPULARITY = m_POPULARITY - costPopularity;
      	    		  
    	    			underAttack = false;
    	    			UserLoseWAR();
    	    		}
    	    	  }
    	    	});
    	    	
    	    	// Dismissing the confirmation counts as paying: same deduction, same popularity
    	    	// loss and same restart as the pay button.
    	    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
        	 
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		    		  
	    	    		float costPopularity = (float)rand.nextInt(100)/100;
	    	    		  if (m_POPULARITY - costPopularity < 0)
	    	    			  m_POPULARITY = 0;
	    	    		  else m_POPULARITY = m_POPULARITY - costPopularity;
		    		  
	   	    			  underAttack = false;
	   	    			  
	   	    			if (myTimer == null)
	   						myTimer = new Timer();

	   					RecoverTimer();
					}
				});
    	    	// Stored so that onPause can detect an open confirmation and charge costOurWin.
    	    	m_confirmDialog = builder.show();
    	    	
    	  }
    	});
    	// Pay button of the first dialog; the outcome matches paying in the confirmation.
    	builder.setNegativeButton(myText, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
  		  
    		float costPopularity = (float)rand.nextInt(100)/100;
    		  if (m_POPULARITY - costPopularity < 0)
    			  m_POPULARITY = 0;
    		  else m_POPULARITY = m_POPULARITY - costPopularity;
  		  
 	    			  underAttack = false;
   	    			  
   	    			if (myTimer == null)
   						myTimer = new Timer();

   					RecoverTimer();
    	  }
    	});
    	// Cancelling the first dialog also pays, so every way out except fighting costs
    	// costOurWin.
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
    	 
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	    		  
	    		  float costPopularity = (float)rand.nextInt(100)/100;
	    		  if (m_POPULARITY - costPopularity < 0)
	    			  m_POPULARITY = 0;
	    		  else m_POPULARITY = m_POPULARITY - costPopularity;
	    		  
	   	    			  underAttack = false;
	   	    			  
	   	    			if (myTimer == null)
	   						myTimer = new Timer();

	   					RecoverTimer();
				
				
			}
		});
    	// Stored so that onPause charges costOurWin and dismisses the dialog if the activity
    	// pauses mid-war.
    	m_newWar = builder.show();
    }
    
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default; MainActivity is then started
		// explicitly.
		super.onBackPressed();
		Intent intent = new Intent(m_Context,MainActivity.class);
        startActivity(intent);
        
	}
    
	@Override
	protected void onDestroy() {
		// Drops tick runnables still queued on uiHandler, so none of them shows a dialog or
		// touches a view after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The timer is stopped first, so no tick changes state while it is saved below.
		if (myTimer != null)
			myTimer.cancel();
		
		myTimer = null;
		
		// Leaving mid-war counts as paying, but costOurWin is deducted only if a war dialog is
		// still on screen. Both dialogs are then closed and forgotten, so a later resume starts
		// without a pending war.
		if (underAttack){
			 
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
    		underAttack = false;
    		if (m_newWar != null){
				m_newWar.dismiss();
				m_newWar = null;
			}
    		if (m_confirmDialog != null){
    			m_confirmDialog.dismiss();
    			m_confirmDialog = null;
    		}
		}
		
		// Saves after the war settlement, so the deduction is persisted.
		RecordMainData(); 
		
		Log.e(TAG, "ONPAUSE");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The new Timer must exist before RecoverTimer schedules on it. initStartData must load
		// state before that, because the first tick runs with no delay.
		myTimer = new Timer();

		initStartData();
		
		RecoverTimer();
	}
	
	/**
	 * Schedules the one-second tick on myTimer, which must be non-null and not cancelled. Each run
	 * does its arithmetic and database reads on the Timer thread and builds the display strings
	 * there. It then posts one runnable that shows dialogs and updates views on the UI thread.
	 */
	private void RecoverTimer() {
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Время старта расчета
				long time = System.currentTimeMillis(); 
				
				// Расчет увеличения коррупции
				float K_CORRUPTIONKoef = 35 + rand.nextInt(m_CORRUPTIONKoff);
				
				Log.e(TAG, "m_CORRUPTIONKoff = "+m_CORRUPTIONKoff);
				
				// Turns the raw 35 + nextInt(koff) into percent per second: with koff 200, each
				// tick adds 0.0035 to 0.0234 percent.
				K_CORRUPTIONKoef = K_CORRUPTIONKoef / 10000;
				// Takes the same monitor as the synchronized(this) blocks in onClick and
				// onClickBottom, so a button and a tick never update these fields at once. Income
				// is m_PLUSPLUS*(100-corruption)/100: plusplus 1 at 20% corruption pays 0.8 this
				// second. Building the BigDecimal from Float.toString gives it the float's short
				// decimal text, not its binary expansion.
				synchronized (Podatkova.this) {
				if (m_CORRUPTION + K_CORRUPTIONKoef <= 100)
					m_CORRUPTION = m_CORRUPTION + K_CORRUPTIONKoef;
				else
					m_CORRUPTION = 100;
				
				// Доход за секунду с учетом коррупции
				float money = (m_PLUSPLUS * ((100 - m_CORRUPTION)/100));
				
				//Расчет прибавления денег с учетом коррупции 
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(money)));
				
				// Расчет популярности
				m_POPULARITY = m_POPULARITY-0.0015f;
				// Popularity has just lost 0.0015, which is 5.4 per hour of play. The clamp to
				// 0..100 below also lifts the initial -1 to 0.
				Log.e(TAG, "m_POPULARITY = "+ m_POPULARITY); 
				if (m_POPULARITY > 100)
					m_POPULARITY = 100;
				else if (m_POPULARITY < 0)
					m_POPULARITY = 0;
				}
				
				// Формулируем рузультат для отображения
				final String TVMoney = new DecimalFormat("#,###.00").format(m_MONEY) + " (+"+String.format("%.02f",m_PLUSPLUS)+")";
				// Strings are formatted here from this tick's values, so the UI step only sets
				// text. The money line uses "#,###.00" followed by the base income, so 1234.5 with
				// plusplus 1 shows as 1,234.50 (+1.00) with the default locale's separators.
				final String TVCorruption = String.format("%.01f",m_CORRUPTION)+"%";
				final String TVPopularity = String.format("%.01f",m_POPULARITY)+"%";
				
				Log.e(TAG, "time5 = "+ (System.currentTimeMillis() - time));
				
				
				// Блок расчета техногенных катострофа
				long time2 = System.currentTimeMillis();
				final boolean TVTechnogenKatastrophon;
				
				// A draw below 6 of 1000 (0.6% per tick) triggers a disaster. It picks a random
				// city and situation from MyApplication's arrays, up to 99 dead, up to 499
				// affected, and damage below int(plusplus*30). Both arrays must be non-empty, and
				// int(plusplus*30) must be at least 1, for nextInt.
				int ChanceTechnogenKatastroph = rand.nextInt(1000);
				Log.e(TAG, "ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph);
				int id_city = 0, id_Technogen = 0, zabrashugidey = 0, postrazhdaloludey = 0, SummaNeobhodima = 0;
				
				if (ChanceTechnogenKatastroph < 6){
					id_city = (int) rand.nextInt(MyApplication.m_City.length-0);
					id_Technogen = rand.nextInt(MyApplication.m_TechSituation.length-0);
					zabrashugidey = rand.nextInt(100);
					postrazhdaloludey = rand.nextInt(500);
					SummaNeobhodima = rand.nextInt((int) ((m_PLUSPLUS*30)));
					TVTechnogenKatastrophon = true;}
				else TVTechnogenKatastrophon = false;
				
				long time3 = System.currentTimeMillis();
				
				// Copied into final locals so the posted runnable can capture them.
				final int postrazhdalolyudey = postrazhdaloludey;
				final int zabralaZhyttia = zabrashugidey;
				final int IDCity = id_city, stisklost = SummaNeobhodima;
				final int IDTechSituation = id_Technogen;
				
				Log.e(TAG, "time6 = "+ (time3-time2));
				
				long time4 = System.currentTimeMillis();
				// A draw below 9 of 5000 (0.18% per tick) consults WAR. Only when isCountryOnMap()
				// returns true are the chance and the country name taken and underAttack set.
				int ChanceWAR = rand.nextInt(5000);
				Log.e(TAG, "ChanceWAR = "+ChanceWAR+" underAttack = "+underAttack);
				int chance = 0;	// Вероятность победы в войне
				String COUNTRY = ""; // Название страны
				
				if (ChanceWAR < 9){
				WAR war = new WAR(m_Context);
				final boolean statusCountry = war.isCountryOnMap(); // Существует ли страны напротив Украины
				Log.e(TAG, "statusCountry = "+statusCountry);
				if (statusCountry){
					chance = war.getChanceWin(); // Возвращаем вероятность победы в войне
					COUNTRY = war.returnCountryName(); // Название страны
					underAttack = true;	// Старт "войны"	
				}

				}

				SQLiteDatabase db;
				final boolean UserWin;
				// Only an empty userWin table allows a win. When popularity is above 99, a row is
				// inserted, so later ticks find the table non-empty and report no win. A null
				// cursor also means no win.
				db = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor m_cursorWIN = db.query("userWin",
		    			null, null,
		    			null, null, null, null);
				
		    	if (m_cursorWIN != null && m_cursorWIN.getCount() < 1) {
		    		if (m_cursorWIN.moveToFirst())
		    				UserWin = false;
		    		else{
		    			// Проверяем и если условие выполняется, даем Юзеру победу!
							if (m_POPULARITY > 99)
								UserWin = true;
							else UserWin = false;
							
						// Записываем флаг победы
						if (UserWin){
								// The insert commits only if setTransactionSuccessful is reached
								// before endTransaction.
								db.beginTransaction();
								try {
									ContentValues cv = new ContentValues();
									cv.put("win", 0);
									db.insert("userWin",	null, cv);

									db.setTransactionSuccessful();
								} finally {
									db.endTransaction();
								}
						}		
		    			
		    		}	
		    	} else UserWin = false;
				if (m_cursorWIN != null) m_cursorWIN.close();

				long time5 = System.currentTimeMillis();
				Log.e(TAG, "time7 = "+ (time5-time4));
				
				long time6 = System.currentTimeMillis();
				// Проверяем и если условие выполняется, даем Юзеру поражение!
				boolean UserLose = false;
				
				// Below 30% popularity, a loss happens when a draw from 0 to 999 falls under 40 -
				// popularity. At 30% that is a 1% chance per tick, at 10% it is 3%, and at 0% it
				// is 4%.
				if (m_POPULARITY <= 30)
					if (rand.nextInt(1000) < 40-m_POPULARITY)
						UserLose = true;

				long time7 = System.currentTimeMillis();
				Log.e(TAG, "time8 = "+ (time7-time6));
				
				long time8 = System.currentTimeMillis();
				// Проверяем вероятность смерти Президента
				final boolean PresidentDied;
				SQLiteDatabase m_db;
				// Reads the first row of police. A president value below 0.5 gives a 50-in-1000
				// (5%) death roll each tick; an empty or null result means no death.
				m_db = DBHelper.getInstance(m_Context)
						.getWritableDatabase();
				Cursor m_cursorDB = m_db.query("police",
	    			null, null,
	    			null, null, null, null);
				if (m_cursorDB != null && m_cursorDB.getCount() > 0) {
					if (m_cursorDB.moveToFirst()){
						Log.e(TAG, "m_cursorDB.getFloatPresident = "+m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
						if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5){
							int ChancePresidentDied = rand.nextInt(1000);
							Log.e(TAG, "ChancePresidentDied = "+ChancePresidentDied);
							if (ChancePresidentDied < 50)
								PresidentDied = true;
							else PresidentDied = false;
						} else PresidentDied = false;
						
					} else PresidentDied = false;
				} else PresidentDied = false;
				
				if (m_cursorDB != null) m_cursorDB.close();

				long time9 = System.currentTimeMillis();
				Log.e(TAG, "time9 = "+ (time9-time8));
				
				// Final copies for capture by the runnable.
				final int chanceFinal = chance;
				final String countryFinal = COUNTRY;
				final boolean UserLose2 = UserLose;
				final boolean UserWin2 = UserWin;
				final boolean PresidentDied2 = PresidentDied;
				// Отрисовывание результата в панели
				uiHandler.post(new Runnable() {
					// The outcomes are checked in order: win, loss, president death, then
					// disaster. A game-ending dialog takes the place of that tick's disaster
					// dialog, but the status lines below are still updated.
					@Override
					public void run() {

						if (UserWin2){
							UserWin();
						}else if (UserLose2){
							UserLose();
						}else if (PresidentDied2){
							UserPresidentDied();
						}else
							if (TVTechnogenKatastrophon){
								AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
						    	builder.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[IDCity]);
						    	builder.setMessage(MyApplication.m_TechSituation[IDTechSituation]+getResources().getString(R.string.inthe)+MyApplication.m_City[IDCity]+getResources().getString(R.string.zabralazhytya)+zabralaZhyttia+getResources().getString(R.string.cholovikpostrazdalo)+postrazhdalolyudey+"\n"+getResources().getString(R.string.zbytkyskladaut)+stisklost);
						    	builder.show();

						    	// Списываем ущерб
						    	synchronized (Podatkova.this) {
						    		// Damage is charged under the tick's lock, because a tick on
						    		// the Timer thread may run at the same time.
						    		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(stisklost)));
						    	}
							}
						
						// Показываество предупреждение о том, что жесть где-то  
						if (m_CORRUPTION >= 50)
							m_warningCorruption.setVisibility(View.VISIBLE);
						else m_warningCorruption.setVisibility(View.GONE);
						
						// Like the corruption icon (50% or more), the popularity icon appears at
						// 30% or less, the same threshold as the loss roll. Both checks read the
						// live fields, not this tick's snapshot.
						if (m_POPULARITY <= 30)
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						else m_warningPopuplarity.setVisibility(View.GONE);
						
						
						// Отображение собранного слота
						m_TV_Money.setText(TVMoney);
						
						m_TV_Corruption.setText(TVCorruption);
						
						m_TV_Popularity.setText(TVPopularity);
						
						// PresidentLie stops the timer, so no later ticks are scheduled after it.
						if (m_StatusPlayer){
							PresidentLie();
						}
							
						// CountryAttack cancels the timer, so no further ticks run until
						// one of its dialog paths schedules a new Timer.
						if (underAttack){
							CountryAttack(chanceFinal,countryFinal);							
						}
						
					}
				});
			}
		}, 0, 1000);
	}
	
	/**
	 * Sets up a full-screen window that keeps the screen on and binds the views. It restores the
	 * nine saved ratings, or writes the defaults on first run, hides the apply bar and attaches
	 * one listener per bar. The ratings are set before the listeners are attached, so loading them
	 * does not count as a pending change.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // requestWindowFeature has to run before setContentView, otherwise the framework throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.podatkova);
		m_Context = this;
		
		m_COUNTRY = getResources().getStringArray(R.array.m_COUNTRY);
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		m_TV_Result = (TextView) findViewById(R.id.textView34);
		
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		m_PDV = (RatingBar) findViewById(R.id.ratingBar7);
		m_Akthyz = (RatingBar) findViewById(R.id.ratingBar6);
		m_Ekologichnyi = (RatingBar) findViewById(R.id.ratingBar5);
		m_Zemlya = (RatingBar) findViewById(R.id.ratingBar4);
		m_Myto = (RatingBar) findViewById(R.id.ratingBar3);
		m_Prybutok = (RatingBar) findViewById(R.id.ratingBar2);
		m_Edynyi = (RatingBar) findViewById(R.id.ratingBar1);
		m_Mayno = (RatingBar) findViewById(R.id.ratingBar);
		m_Turystychnyi = (RatingBar) findViewById(R.id.ratingBar8);
		m_FinHelp = (TextView) findViewById(R.id.lineFinHelp);
	    

		// A null cursor, zero rows or a failed moveToFirst all count as first launch; initBD then
		// inserts the default ratings.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context)
				.getReadableDatabase();

		Cursor m_cursor = m_db.query("podatkova",
    			null, null,
    			null, null, null, null);
		
    	if (m_cursor == null || m_cursor.getCount() < 1 || !m_cursor.moveToFirst()){
    		m_FirstLaunch = true;
    		initBD();
    	}
    	else {
	    	Log.e(TAG,"CURSOR");
	    	
	    	// Получаем значения из таблицы
	    	m_Rating_PDV = m_cursor.getFloat(m_cursor.getColumnIndex("pdv"));
	    	m_PDV.setRating(m_Rating_PDV);
	    	
	    	m_Rating_Akthyz = m_cursor.getFloat(m_cursor.getColumnIndex("akthyz"));
	    	m_Akthyz.setRating(m_Rating_Akthyz);
	    	
	    	m_Rating_Ekologichnyi = m_cursor.getFloat(m_cursor.getColumnIndex("ekologichnyi"));
	    	m_Ekologichnyi.setRating(m_Rating_Ekologichnyi);
	    	
	    	m_Rating_Zemlya = m_cursor.getFloat(m_cursor.getColumnIndex("zemlya"));
	    	m_Zemlya.setRating(m_Rating_Zemlya);
	    	
	    	m_Rating_Myto = m_cursor.getFloat(m_cursor.getColumnIndex("myto"));
	    	m_Myto.setRating(m_Rating_Myto);
	    	
	    	m_Rating_Prybutok = m_cursor.getFloat(m_cursor.getColumnIndex("prybutok"));
	    	m_Prybutok.setRating(m_Rating_Prybutok);
	    	
	    	m_Rating_Edynyi = m_cursor.getFloat(m_cursor.getColumnIndex("edynyi"));
	    	m_Edynyi.setRating(m_Rating_Edynyi);
	    	
	    	m_Rating_Mayno = m_cursor.getFloat(m_cursor.getColumnIndex("mayno"));
	    	m_Mayno.setRating(m_Rating_Mayno);
	    	
	    	m_Rating_Turystychnyi = m_cursor.getFloat(m_cursor.getColumnIndex("turystychnyi"));
	    	m_Turystychnyi.setRating(m_Rating_Turystychnyi);
	             
    	}
    	if (m_cursor != null)
    	m_cursor.close();

    	
    	
    	// Скрываем кнопки
		HideMenuLower(true);
		
		// Реализация методов установки рейтинга
		m_PDV.setOnRatingBarChangeListener(	new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// Adds (new stars - previous stars) * cost to the pending total. Moving PDV from 2
				// to 3 adds 25500; moving it back down to 1.5 adds -38250, leaving -12750 shown in
				// red. Popularity moves the other way by 0.225 * (previous - new), so the same two
				// moves net +0.1125.
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_PDV)*m_Cost_PDV));
				
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_PDV-rating);
				
				// Green for a net gain or zero, red for a net cost.
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				// The previous value is updated only after the step is measured; otherwise the
				// next move would count from the old value. The apply bar is then shown.
				m_Rating_PDV = m_PDV.getRating();
				HideMenuLower(false);
			}
		});
		
		// Each remaining bar repeats the PDV logic with its own cost and previous-value field.
		m_Akthyz.setOnRatingBarChangeListener(	new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Akthyz)*m_Cost_Akthyz));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Akthyz-rating);
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Akthyz = m_Akthyz.getRating();
				HideMenuLower(false);
			}
		});

		m_Ekologichnyi.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Ekologichnyi)*m_Cost_Ekologichnyi));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Ekologichnyi-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Ekologichnyi = m_Ekologichnyi.getRating();
				HideMenuLower(false);
			}
			
		});
		
		m_Zemlya.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// Example: Zemlya from its default 2.5 to 3 adds 0.5 * 6800 = 3400 to the pending
				// total and subtracts 0.1125 popularity.
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Zemlya)*m_Cost_Zemlya));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Zemlya-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Zemlya = m_Zemlya.getRating();
				HideMenuLower(false);
			}
			
		});
		
		m_Myto.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Myto)*m_Cost_Myto));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Myto-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Myto = m_Myto.getRating();
				HideMenuLower(false);
			}
			
		});

		m_Prybutok.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Prybutok)*m_Cost_Prybutok));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Prybutok-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Prybutok = m_Prybutok.getRating();
				HideMenuLower(false);
			}
			
		});
		
		m_Edynyi.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// Example: Edynyi from its default 1.5 to 2 adds 0.5 * 21100 = 10550.
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Edynyi)*m_Cost_Edynyi));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Edynyi-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Edynyi = m_Edynyi.getRating();
				HideMenuLower(false);
			}
			
		});
		
		m_Mayno.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Mayno)*m_Cost_Mayno));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Mayno-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Mayno = m_Mayno.getRating();
				HideMenuLower(false);
			}
			
		});
		
		
		m_Turystychnyi.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + ((rating - m_Rating_Turystychnyi)*m_Cost_Turystychnyi));
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING*(m_Rating_Turystychnyi-rating);
				
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String TV_PRICE_CHANGES = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(TV_PRICE_CHANGES);
				m_Rating_Turystychnyi = m_Turystychnyi.getRating();
				HideMenuLower(false);
			}
			
		});

	}
	
	/**
	 * Writes the nine current rating fields to podatkova: an insert on first launch, otherwise an
	 * update of row id 1. The write runs inside one transaction, so all nine values change
	 * together or none do.
	 */
	private void initBD() {
		SQLiteDatabase db;
		db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {

			ContentValues cv = new ContentValues();

			cv.put("pdv", m_Rating_PDV);
			cv.put("akthyz", m_Rating_Akthyz);
			cv.put("ekologichnyi", m_Rating_Ekologichnyi);
			cv.put("zemlya", m_Rating_Zemlya);
			cv.put("myto", m_Rating_Myto);
			cv.put("prybutok", m_Rating_Prybutok);
			cv.put("edynyi", m_Rating_Edynyi);
			cv.put("mayno", m_Rating_Mayno);
			cv.put("turystychnyi", m_Rating_Turystychnyi);

			if (m_FirstLaunch){
				db.insert("podatkova", null, cv);
				m_FirstLaunch = false;
			}
			else
				db.update("podatkova",	cv, "id = 1", null);
			
			db.setTransactionSuccessful();
		} finally {

			db.endTransaction();
		}
	}
	
	 /**
	  * Handles a click according to the view's id; no code in this class registers it as a
	  * listener. The status texts show an HTML summary, and the aid line grants money at a cost in
	  * corruption. The two warning icons explain themselves, and the corruption icon offers the
	  * Police screen.
	  */
	 public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:

		 AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		 // Html.fromHtml turns the font tags into coloured spans: money and income in green,
		 // corruption in red, popularity in #6EAAAA.
		 builder.setMessage(Html.fromHtml("<font color=\"#93CE93\">"+new
		 DecimalFormat("#,###.00").format(m_MONEY)+"</font>"+" - " +
		 getResources().getString(R.string.newfaq1) +"<br><font color=\"#93CE93\">"+
				 String.format("%.02f",m_PLUSPLUS)+"</font>" + " " + getResources().getString(R.string.faq2)+"<br><font color=\"#DF8686\">"+
				 String.format("%.01f",m_CORRUPTION)+"%"+"</font>"+" - "+getResources().getString(R.string.newfaq2)+"<br><font color=\"#6EAAAA\">"+String.format("%.01f",m_POPULARITY)+"%"+"</font>" +" - "+getResources().getString(R.string.newfaq3)));
		 
		 builder.show();
		break;
		
		case R.id.lineFinHelp:

			// Financial aid
			m_FinHelp.setVisibility(View.INVISIBLE);
			
			// Aid is 0.1 to 100.0 money ((nextInt(1000)+1)/10) and costs 0.01 to 0.50 corruption
			// ((nextInt(50)+1)/100). A sum below 100 is kept; anything else is capped at 100.
			float resultMoney = ((float)(rand.nextInt(1000)+1)/10);
			float resultSecond = ((float)(rand.nextInt(50)+1)/100);
			synchronized (this) {
			if (m_CORRUPTION+resultSecond < 100)
				m_CORRUPTION = m_CORRUPTION+resultSecond;
			else m_CORRUPTION = 100;
			Log.e(TAG,"resultMoney = "+resultMoney+"resultCorruption = "+resultSecond);
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(resultMoney)));
			}
			// nextInt requires m_COUNTRY to be non-empty.
			int INTCountry = rand.nextInt(m_COUNTRY.length);
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(m_Context);
			builder1.setMessage(getResources().getString(R.string.MH1)
					+ resultMoney + getResources().getString(R.string.MH2)+ m_COUNTRY[INTCountry]);
			builder1.show();
			
			m_FinHelp.setVisibility(View.VISIBLE);
			break;

		case R.id.imageView2:
			AlertDialog.Builder builderImage = new AlertDialog.Builder(m_Context);
			builderImage.setMessage(getResources().getString(R.string.korruptionlevel));
			builderImage.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {

	        	  // The dialog's positive button opens the Police activity.
	        	  Intent intent = new Intent(m_Context,Police.class);
	              startActivity(intent);
	             
	          }
	        });
		builderImage.show();
		break;

		case R.id.imageView4:
			AlertDialog.Builder builderImage4 = new AlertDialog.Builder(m_Context);
			// Prints the raw float, without formatting, between the two strings.
			builderImage4.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
			builderImage4.show();
		break;
		default:
			break;
		}

	}
		
		/**
		 * true hides the two buttons and the pending total; false shows them. Each rating listener
		 * shows them, and every onClickBottom call hides them.
		 */
		private void HideMenuLower(boolean value) {
			
			// Если значение - True, то кнопки убираем
			if (value){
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
		 * button2 applies the pending change when money plus the change stays above 0; otherwise
		 * it shows moneyranout and reloads the saved ratings. button3 only reloads. Either way the
		 * pending totals are zeroed and the bar is hidden after the switch, which also discards
		 * anything CancelChange's setRating calls sent through the listeners.
		 */
		public void onClickBottom(View v) {
			switch (v.getId()) {
			case R.id.button2:
				synchronized (this) {

				// The test is strictly positive: with 1000 money, a pending -1000 is refused and
				// -999 is accepted.
				if ((m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)))).compareTo(new BigDecimal("0")) > 0){
					
				// Applying costs corruption: 0.50 to 4.99 when the change gains money, 0.01 to
				// 0.10 otherwise, capped at 100.
				float EC_COR_INC = 0;
				if (m_PRICE_CHANGES > 0)
					EC_COR_INC = ((float)(50+rand.nextInt(450)) / 100);
				else
					EC_COR_INC = ((float)(1+rand.nextInt(10)) / 100);
			
				if (m_CORRUPTION + EC_COR_INC < 100)
					m_CORRUPTION = m_CORRUPTION + EC_COR_INC;
				else m_CORRUPTION = 100;
				
				// The fields are resynced from the bars, so initBD saves exactly what is shown.
				m_Rating_PDV = m_PDV.getRating();
				m_Rating_Akthyz = m_Akthyz.getRating();
				m_Rating_Ekologichnyi = m_Ekologichnyi.getRating();
				m_Rating_Zemlya = m_Zemlya.getRating();
				m_Rating_Myto = m_Myto.getRating();
				m_Rating_Prybutok = m_Prybutok.getRating();
				m_Rating_Edynyi = m_Edynyi.getRating();
				m_Rating_Mayno = m_Mayno.getRating();
				m_Rating_Turystychnyi = m_Turystychnyi.getRating();
				
				Log.e(TAG,"m_POPULARITY_CHANGES = "+m_POPULARITY_CHANGES);
				
				// A money gain doubles the popularity change: with a pending +25500 and -0.225,
				// popularity drops by 0.45. No clamp is applied here; the next tick clamps the
				// value to 0..100.
				if (new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(new BigDecimal("0")) > 0)
					m_POPULARITY = m_POPULARITY + (m_POPULARITY_CHANGES*2);
				else m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES;
				 

				// The ratings are saved here; the new money total is persisted later by
				// RecordMainData on pause.
				initBD();
				
				m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));} else {
					AlertDialog.Builder builderImage = new AlertDialog.Builder(m_Context);
					builderImage.setMessage(getResources().getString(R.string.moneyranout));
					builderImage.show();
					CancelChange();
				}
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
		 * Restores the ratings from the podatkova row. Each field is assigned before setRating, so
		 * a listener fired by setRating measures a zero step. Nothing changes if the table is
		 * empty.
		 */
		private void CancelChange() {
			SQLiteDatabase m_db = DBHelper.getInstance(m_Context)
					.getReadableDatabase();

			Cursor m_cursor = m_db.query("podatkova",
	    			null, null,
	    			null, null, null, null);
			
	    	if (m_cursor != null && m_cursor.moveToFirst()) {
		    	
		    	// Получаем значения из таблицы
		    	m_Rating_PDV = m_cursor.getFloat(m_cursor.getColumnIndex("pdv"));
		    	m_PDV.setRating(m_Rating_PDV);
		    	
		    	m_Rating_Akthyz = m_cursor.getFloat(m_cursor.getColumnIndex("akthyz"));
		    	m_Akthyz.setRating(m_Rating_Akthyz);
		    	
		    	m_Rating_Ekologichnyi = m_cursor.getFloat(m_cursor.getColumnIndex("ekologichnyi"));
		    	m_Ekologichnyi.setRating(m_Rating_Ekologichnyi);
		    	
		    	m_Rating_Zemlya = m_cursor.getFloat(m_cursor.getColumnIndex("zemlya"));
		    	m_Zemlya.setRating(m_Rating_Zemlya);
		    	
		    	m_Rating_Myto = m_cursor.getFloat(m_cursor.getColumnIndex("myto"));
		    	m_Myto.setRating(m_Rating_Myto);
		    	
		    	m_Rating_Prybutok = m_cursor.getFloat(m_cursor.getColumnIndex("prybutok"));
		    	m_Prybutok.setRating(m_Rating_Prybutok);
		    	
		    	m_Rating_Edynyi = m_cursor.getFloat(m_cursor.getColumnIndex("edynyi"));
		    	m_Edynyi.setRating(m_Rating_Edynyi);
		    	
		    	m_Rating_Mayno = m_cursor.getFloat(m_cursor.getColumnIndex("mayno"));
		    	m_Mayno.setRating(m_Rating_Mayno);
		    	
		    	m_Rating_Turystychnyi = m_cursor.getFloat(m_cursor.getColumnIndex("turystychnyi"));
		    	m_Turystychnyi.setRating(m_Rating_Turystychnyi);
		             
	    	}
	    	if (m_cursor != null)
	    	m_cursor.close();
		}
		
	    /**
	     * Loads generalinfo's first row into the money, income, corruption, corruption-bound and
	     * popularity fields, then credits the time since the saved timestamp. With no row, the
	     * fields keep their current values.
	     */
	    private void initStartData() {
			SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getReadableDatabase();

			Cursor m_cursor = m_db.query("generalinfo",
	    			null, null,
	    			null, null, null, null);
			

	    	if (m_cursor != null && m_cursor.getCount() > 0) {
				if (m_cursor.moveToFirst()){
							
			    	// Формируем количество денег для использования
			    	String resultMoney = m_cursor.getString(m_cursor.getColumnIndex("money"));
					m_MONEY = new BigDecimal(resultMoney);
					
					m_PLUSPLUS = m_cursor.getFloat(m_cursor.getColumnIndex("plusplus"));					
					m_CORRUPTION = m_cursor.getFloat(m_cursor.getColumnIndex("corruption"));
					
					m_CORRUPTIONKoff = (int) m_cursor.getFloat(m_cursor.getColumnIndex("korrkoff"));
					
					m_POPULARITY = m_cursor.getFloat(m_cursor.getColumnIndex("popularity"));
				    					
					// second holds epoch milliseconds written by RecordMainData and must parse as
					// a long. The gap is cut to whole seconds.
					String resultSecond = m_cursor.getString(m_cursor.getColumnIndex("second"));
					long longResultSecond = System.currentTimeMillis()-Long.parseLong(resultSecond);
					longResultSecond = longResultSecond / 1000;
					
					Log.e(TAG,"resultSecond = "+longResultSecond);
				     
					// Время назад или больше года отсутствия
					if (longResultSecond < 0 || longResultSecond > 31536000){
						m_StatusPlayer = true;
					}

					Log.e(TAG,"OLD_CORRUPTION = "+m_CORRUPTION);
					// Corruption grows by koff/10000 per second away: koff 200 over one hour adds
					// 72, and the total is capped at 100.
					m_CORRUPTION = m_CORRUPTION + (m_CORRUPTIONKoff / 10000f * longResultSecond);
					if (m_CORRUPTION > 100)
						m_CORRUPTION = 100;

					// Offline income is 75% of plusplus*seconds scaled by (100 - corruption)/100,
					// or by (115 - corruption)/100 above 85, using the corruption after the
					// offline increase. With plusplus 1, one hour away and corruption 72, that is
					// 2700 * 0.28 = 756. At corruption 100 the factor is 0.15, giving 405.
					long resultSeconds = (long) (m_PLUSPLUS * longResultSecond);
					float MoneyWithKcorruption = (float) (m_CORRUPTION > 85 ? ((115 - m_CORRUPTION)/100 * (0.75*resultSeconds)) : ((100 - m_CORRUPTION)/100 * (0.75*resultSeconds)));
					Log.e(TAG,"MoneyWithKcorruption = "+MoneyWithKcorruption+"m_CORRUPTION = "+m_CORRUPTION+"resultSecond = "+longResultSecond);
					m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
					
				} 
				}
	    	if (m_cursor != null)
			m_cursor.close();
		}
	    
	    /**
	     * Writes money, income, corruption, its bound, popularity and the current epoch
	     * milliseconds to generalinfo row id 1 in one transaction. Money is written as BigDecimal
	     * text, so it parses back exactly. update never inserts, so the row must already exist.
	     */
	    private void RecordMainData() {
			SQLiteDatabase db;
			db = DBHelper.getInstance(m_Context).getWritableDatabase();
			db.beginTransaction();
			try {

				ContentValues cv = new ContentValues();
				
				cv.put("money", m_MONEY.toString());
				cv.put("plusplus", m_PLUSPLUS);
				cv.put("corruption", m_CORRUPTION);
				cv.put("korrkoff", m_CORRUPTIONKoff);
				// The stored popularity is left unchanged while the field still holds its initial
				// -1.
				if (m_POPULARITY != -1)
					cv.put("popularity", m_POPULARITY);
				// initStartData measures the time away from this timestamp.
				cv.put("second", System.currentTimeMillis());
				db.update("generalinfo",	cv, "id = 1", null);
				
				db.setTransactionSuccessful();
			} finally {

				db.endTransaction();
			}
		}
}
