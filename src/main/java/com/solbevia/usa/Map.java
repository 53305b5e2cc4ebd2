/*
 * Runs the main map screen of a real-time strategy game. onCreate loads outline strings from the
 * raw resource mappath, army ratings, staff attack and defence, equipment levels, the nuclear flag
 * and the conquered-country flags from SQLite, then adds the SVGTest view that draws and hit-tests
 * the outlines. onResume loads money, income, corruption and popularity, credits the time spent
 * away, and starts a java.util.Timer. Its one-second task rolls random events on the timer thread
 * and posts a Runnable to the main thread; that Runnable applies income, updates the labels and
 * opens any resulting dialog. Tapping an unconquered country opens a war dialog whose chance comes
 * from the army fields, and a win sets that country's force to 0 and adds its profit to the
 * per-second income. onPause stops the timer and writes money, equipment counts and conquered
 * flags back, and these values reach the database at no other point.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Map extends Activity 
{
	 /**
	  * Display names from the attackCountryName string array, indexed by the same 0..25 country
	  * index as m_CountryProfit and m_CountryForce; DialogAboutWar uses it for its title.
	  */
	 private String[] m_NameCountryWar;
	 private final String TAG = "Map";
	 /**
	  * Set to this activity in onCreate and used as the context for every dialog, DBHelper lookup
	  * and Intent in this class and its inner view.
	  */
	 private Context m_Context;
     /**
      * First dialog of an incoming attack, kept so onPause can tell whether the player still has
      * it open and charge costOurWin before dismissing it.
      */
     private Dialog m_newWar = null;
     /**
      * Second attack dialog (flee or fight), tracked for the same onPause check as m_newWar.
      */
     private Dialog m_confirmDialog = null;
     /**
      * Set on the timer thread when a country attacks; the posted Runnable reads it to open
      * CountryAttack, and each way out of the attack dialogs, and onPause, sets it back to false.
      */
     private boolean underAttack = false;
     /**
      * Price of declining an attack, rolled once per CountryAttack and read by all its handlers
      * and by onPause, so a new attack overwrites the previous price.
      */
     private int costOurWin;
     /**
      * Set by initStartData when the saved timestamp lies in the future or more than a year back;
      * once true, the next tick's Runnable calls PresidentLie.
      */
     private boolean m_StatusPlayer = false; 
     
     // Array belong to String.class на основе имен стран для нападки || Array belong to String.class based on countries name on map for war
     private String[] m_NameCountryForWar = {"belize", "haiti", "guatemala", "honduras", "dominican", "canada",
                                             "costarica", "cuba", "mexico", "nicaragua", "panama", "salvador", 
                                             "argentina", "bolivia", "brazil", "venezuela","guyana", "colombia", "paraguay","peru",
                                             "surinam", "uruguay", "chile", "ecuador", "guiana", "greenland"};
                                   
     // лейблы рейтинга || rating labels
     private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity;
     /**
      * Warning icons, hidden in onCreate and then shown or hidden on every tick: corruption at 50
      * or more, popularity at 30 or less. Clicks on them are handled in onClick.
      */
     private ImageView m_warningCorruption, m_warningPopuplarity;
     /**
      * A cancelled java.util.Timer accepts no new tasks, so every restart path creates a new Timer
      * before calling RecoverTimer, and every stop path cancels it and sets it to null.
      */
     private Timer myTimer;
     // main value
     private BigDecimal m_MONEY = new BigDecimal("1000");
     /**
      * Income per tick before corruption. initStartData overwrites it from the database, and each
      * won war adds that country's profit, so 1 becomes 35 after winning Belize (profit 34).
      */
     private float m_PLUSPLUS = 1;
     /**
      * Corruption percentage, capped at 100 by both the tick and the offline catch-up; the share
      * of income kept is (100 - m_CORRUPTION)/100.
      */
     private float m_CORRUPTION = 0;
     /**
      * Exclusive bound of the random per-tick corruption roll and the per-second offline rate.
      * With 200, a tick adds (0..199 + 35)/10000, that is 0.0035 to 0.0234 points. It must stay
      * positive for Random.nextInt.
      */
     private int m_CORRUPTIONKoff = 200;
     /**
      * -1 means no general row has been loaded yet; RecordMainData leaves the popularity column
      * untouched while the field holds that value.
      */
     private float m_POPULARITY = -1;
     /**
      * Profit per country in the order of m_NameCountryForWar; a won war adds it to m_PLUSPLUS,
      * and a war costs it times 3600.
      */
     private int[] m_CountryProfit = new int[26]; 
     /**
      * Strength per country in the same order. 0 marks a conquered country, which is then painted
      * in the peace colour and ignored by taps.
      */
     private int[] m_CountryForce = new int[26];
     /**
      * Built during field initialisation on the main thread, so Runnables posted from the timer
      * thread run on the main thread, where views and dialogs may be touched.
      */
     private final Handler uiHandler = new Handler();
     //value vooruzhenya
     private int m_AMOUNT_TANKY_INT = 3835, m_AMOUNT_HELICOPTER_INT = 296, 
     m_AMOUNT_ISTREBITEL_INT = 476, m_AMOUNT_KREISER_INT = 23, m_AMOUNT_SUBMARYNA_INT = 8,
     m_AMOUNT_RAKETA_INT = 0; 
     /**
      * Labels for the six equipment counts, filled by RefreshDataTechniqs and after each purchase.
      */
     private TextView m_AMOUNT_TANKY, m_AMOUNT_HELICOPTER, m_AMOUNT_ISTREBITEL, m_AMOUNT_KREISER, m_AMOUNT_SUBMARYNA, m_AMOUNT_RAKETA;
     // value army's info in generalstuff
     private float m_Rating_Suhoputni = 2.5f, m_Rating_Aviation = 2.5f, m_Rating_PPO = 1.5f, m_Rating_SSO = 1.5f, m_Rating_VMS = 2.5f, 
     m_Rating_Kapelanstvo = 0.5f, m_Rating_Medytsyna = 3f, m_ATACK = 5, m_DEFENSE = 8;
     /**
      * Equipment levels read from generalstaff. In DialogAboutWar each level adds a quarter to a
      * unit's weight, so level 1 multiplies the unit count by 1.25 and level 4 by 2.
      */
     private int m_AMOUNT_LEVEL_TANK_INT = 1, m_AMOUNT_LEVEL_HELICOPTER_INT = 1, 
     m_AMOUNT_LEVEL_ISTREBITEL_INT = 1, m_AMOUNT_LEVEL_KREISER_INT = 1,
     m_AMOUNT_LEVEL_SUBMARYNA_INT = 1, m_AMOUNT_LEVEL_RAKETA_INT = 1; 
     /**
      * Unit prices for onClickZbroya, kept as BigDecimal like the money they are subtracted from,
      * so the arithmetic stays exact.
      */
     private BigDecimal m_COST_TANKY_BigD = new BigDecimal("1000"), m_COST_HELICOPTER_BigD = new BigDecimal("20000"), 
     m_COST_ISTREBITEL_BigD = new BigDecimal("30000"), m_COST_KREISER_BigD = new BigDecimal("70000"),
     m_COST_SUBMARYNA_BigD = new BigDecimal("100000"), m_COST_RAKETA_BigD = new BigDecimal("500000");
      
     /**
      * One Random shared by the timer task and the dialog handlers.
      */
     private static final Random rand = new Random();
     
     /**
      * True when the nuclearbomb table holds any row; while it is false, onClickZbroya refuses
      * missile purchases.
      */
     private boolean nuclearStatus = false;
     
     
     /**
      * One outline string per line of the mappath resource, in file order. The line index becomes
      * the path and region index in SVGTest, so this list must be filled before SVGTest is
      * constructed.
      */
     public ArrayList<String> mPathString = new ArrayList<String>();
     
     /**
      * Looks the raw resource up by name at run time and appends each of its lines, empty ones
      * included, to mPathString. A second call would append every line again and double the path
      * count.
      */
     private void readFromFile()
     {
             try 
             {
                     BufferedReader myReader;
                     //Open R.Raw Resources
                     InputStream is = getResources().openRawResource( getResources().getIdentifier("mappath","raw", getPackageName()) );
                     if (is != null)
                     {
                             //Convert Strings into readable Strings
                             InputStreamReader streamReader = new InputStreamReader(is); 
                             // InputStreamReader without a charset decodes with the platform
                             // default; BufferedReader then yields one outline per line.
                             myReader = new BufferedReader(streamReader);
                             String tempString = "";
                             while(( tempString = myReader.readLine()) != null) 
                             {
                             	mPathString.add(tempString);
                                     Log.e(TAG, tempString);                                                                     
                             }
                             is.close();
                     }                                                       
             } 
             catch (FileNotFoundException e) 
             {
                     Log.e("login activity", "File not found: " + e.toString());
             }
             catch (IOException e) 
             {
                     Log.e("login activity", "Can not read file: " + e.toString());
             }         
     }
     
     
     /**
      * Builds the screen once. The window flags must come before setContentView, and readFromFile
      * must run before SVGTest is created. The database reads here set only combat and map state;
      * money and popularity wait for onResume.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) 
     {
          super.onCreate(savedInstanceState);                        
          
          // requestWindowFeature has to be called before setContentView, otherwise the framework
          // throws.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,             
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
          // Keeps the display awake while the map is in front, because the game advances in real
          // time.
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     	  
          
          setContentView(R.layout.map);
         
          m_Context = this;
          // получение путей || get paths
          readFromFile(); 
          
          // Loaded before any tap can open DialogAboutWar, which indexes this array by country.
          m_NameCountryWar = getResources().getStringArray(R.array.attackCountryName);
          
          // Added only after readFromFile, because the SVGTest constructor sizes its Path array
          // from mPathString and reads paths 20 and 26.
          LinearLayout tLay = (LinearLayout) findViewById(R.id.maplayout);
          tLay.addView(new SVGTest(m_Context));
          
          m_TV_Money = (TextView) findViewById(R.id.textView);
          m_TV_Corruption = (TextView) findViewById(R.id.textView2);
          m_TV_Popularity = (TextView) findViewById(R.id.textView4);
          
          m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
          m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
          m_warningCorruption.setVisibility(View.GONE);
          m_warningPopuplarity.setVisibility(View.GONE);
          
          m_AMOUNT_TANKY = (TextView) findViewById(R.id.lineararmy1);
          m_AMOUNT_HELICOPTER =  (TextView) findViewById(R.id.lineararmy2);
          m_AMOUNT_ISTREBITEL = (TextView) findViewById(R.id.lineararmy3);
          m_AMOUNT_KREISER = (TextView) findViewById(R.id.lineararmy4);
          m_AMOUNT_SUBMARYNA = (TextView) findViewById(R.id.lineararmy5);
          m_AMOUNT_RAKETA = (TextView) findViewById(R.id.lineararmy6); 
        
          // Only the first row of army is read. With no row, the field initialisers stay in force,
          // for example 2.5 for m_Rating_Suhoputni.
          Cursor m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("army", null, 
                 null, null, null, null, null);
          
          if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
          {
        	 m_Rating_Suhoputni = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("suhoputni"));
        	 m_Rating_Aviation = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("aviation"));
             m_Rating_PPO = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("ppo"));
             m_Rating_SSO = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("sso"));
             m_Rating_VMS = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("vms"));
             m_Rating_Kapelanstvo = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("kapelanstvo"));
             m_Rating_Medytsyna = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("medytsyna"));
             Log.e(TAG, "m_Rating_Suhoputni = " + m_Rating_Suhoputni + " m_Rating_Aviation = " + m_Rating_Aviation
            		 + " m_Rating_PPO = " + m_Rating_PPO + " m_Rating_SSO = " + m_Rating_SSO + " m_Rating_VMS = " + m_Rating_VMS
            		 + " m_Rating_Kapelanstvo = " + m_Rating_Kapelanstvo + " m_Rating_Medytsyna = " + m_Rating_Medytsyna);
          }
          // Each cursor is closed, whether or not it had rows, before the variable is reused for
          // the next table.
          if (m_cursorDB != null)
       	  {
       	    m_cursorDB.close();
       	  }  
          
          // atack and defense enter the win chance as m_ATACK/2 + 30 + m_DEFENSE/2; the defaults 5
          // and 8 give 36.5.
          m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("nachshtaba", null, 
                  null, null, null, null, null);
          if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
           {
        	  m_ATACK = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("atack"));
              m_DEFENSE = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("defense"));
              Log.e(TAG, "m_ATACK = " + m_ATACK + " m_DEFENSE = " + m_DEFENSE);
           }   
          if (m_cursorDB != null)
       	  {
       	    m_cursorDB.close();
       	  }      
          // уровни техники || levels of equipment
          m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("generalstaff", null, 
                 null, null, null, null, null);
          // This read has no count check, but moveToFirst returns false on an empty cursor, so the
          // level defaults of 1 remain.
          if (m_cursorDB != null && m_cursorDB.moveToFirst())
          {
        	  m_AMOUNT_LEVEL_TANK_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounttank"));
        	  m_AMOUNT_LEVEL_HELICOPTER_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounthelicopter"));
        	  m_AMOUNT_LEVEL_ISTREBITEL_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountistrebitel"));
        	  m_AMOUNT_LEVEL_KREISER_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountkreyser"));
        	  m_AMOUNT_LEVEL_SUBMARYNA_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountsubmarina"));
        	  m_AMOUNT_LEVEL_RAKETA_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountbalistychna"));         	  
          }          
          if (m_cursorDB != null)
       	  {
       	    m_cursorDB.close();
       	  }   
          
          // проверка состояния ядерного оружия || check of existence of the nuclear weapon
          m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("nuclearbomb", 
                  null, 
                  null, 
                  null, 
                  null, 
                  null, 
                  null);
          // Only the existence of a row matters; none of its columns are read.
          if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
          {
        	 // есть ядерная бомба | there is a nuclear bomb
        	 nuclearStatus = true; 
          }   
          if (m_cursorDB != null)
       	  {
       	    m_cursorDB.close();
       	  }   
          
          // расчет прибыли и сложности для стран || calculation of profit and force for calculation
          m_CountryProfit[0] = 34;
          // The profit and force tables follow the m_NameCountryForWar order. For Haiti, index 1,
          // a war costs 53*3600 = 190800, and winning adds 53 to m_PLUSPLUS.
          m_CountryProfit[1] = 53;
          m_CountryProfit[2] = 126;
          m_CountryProfit[3] = 93;
          m_CountryProfit[4] = 130;
          m_CountryProfit[5] = 189;
          m_CountryProfit[6] = 119;
          m_CountryProfit[7] = 124;
          m_CountryProfit[8] = 185;
          m_CountryProfit[9] = 70;
          m_CountryProfit[10] = 113;
          m_CountryProfit[11] = 97;
          m_CountryProfit[12] = 176;
          m_CountryProfit[13] = 105;
          m_CountryProfit[14] = 193;
          m_CountryProfit[15] = 150;
          m_CountryProfit[16] = 42;
          m_CountryProfit[17] = 168;
          m_CountryProfit[18] = 102;
          m_CountryProfit[19] = 148;
          m_CountryProfit[20] = 53;
          m_CountryProfit[21] = 125;
          m_CountryProfit[22] = 159;
          m_CountryProfit[23] = 138;
          m_CountryProfit[24] = 36;
          m_CountryProfit[25] = 34;
           
          // Force divides the win chance as force*4. Haiti's 15 gives 60 while Brazil's 182 gives
          // 728, so Brazil is about twelve times harder.
          m_CountryForce[0] = 43;
          m_CountryForce[1] = 15;
          m_CountryForce[2] = 114;
          m_CountryForce[3] = 71;
          m_CountryForce[4] = 107;
          m_CountryForce[5] = 153;
          m_CountryForce[6] = 53;
          m_CountryForce[7] = 127;
          m_CountryForce[8] = 174;
          m_CountryForce[9] = 95;
          m_CountryForce[10] = 93;
          m_CountryForce[11] = 98;
          m_CountryForce[12] = 146;
          m_CountryForce[13] = 115;
          m_CountryForce[14] = 182;
          m_CountryForce[15] = 151;
          m_CountryForce[16] = 48;
          m_CountryForce[17] = 178;
          m_CountryForce[18] = 100;
          m_CountryForce[19] = 160;
          m_CountryForce[20] = 49;
          m_CountryForce[21] = 105;
          m_CountryForce[22] = 150;
          m_CountryForce[23] = 136;
          m_CountryForce[24] = 38;
          m_CountryForce[25] = 46;
          
          // armyWARUpdate holds one column per name in m_NameCountryForWar; 1 marks a conquered
          // country, and SaveNewCountry writes these flags back in onPause.
          m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("armyWARUpdate", 
                  null, 
                  null, 
                  null, 
                  null, 
                  null, 
                  null);
 
          if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
          {
        	  // Relies on every name in m_NameCountryForWar being a column of the table; all 26
        	  // are read from the first row.
        	  for (int i = 0; i < m_NameCountryForWar.length; i++)
        	  {
        		  int result = m_cursorDB.getInt(m_cursorDB.getColumnIndex(m_NameCountryForWar[i]));
        		  // Only the value 1 counts; any other value leaves the built-in force in place.
        		  if (result == 1)
        		  {
        			  // страна повоевана, убрать ее || country is consigned to aggression, remove her                 	
                	  m_CountryForce[i] = 0;
        		  }
        	  }  
          }   
          if (m_cursorDB != null)
       	  {
       	    m_cursorDB.close();
       	  }          
    }
    
    // юзер победил || user won the game
    private void UserWin()
    {
    	// Shown at most once per database, because the tick inserts a userWin row before
    	// requesting it. The first button wipes the game and relaunches; the second only closes
    	// the dialog, and the game goes on with the timer still running.
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PEREMOHA)); 
        builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  if (myTimer != null)
        		  myTimer.cancel();
        	  myTimer = null;
        	  // drop DB
        	  DBHelper.getInstance(m_Context).close();
        	  deleteDatabase("DBUSA");        	  
        	  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  // getLaunchIntentForPackage gives the app's launcher Intent; FLAG_ACTIVITY_CLEAR_TOP
        	  // removes the activities above that one in the task if it is already there.
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 
          }
        });
        builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {             	  
        	  // Continuing leaves the running timer and the inserted userWin row in place, so the
        	  // victory dialog is not offered again.
        	  return;
          }
        });
        builder.show();
    }
    
    /**
     * Stops the timer and deletes the saved game before the dialog appears, so the loss stands
     * even if the app is left without an answer. Both the button and cancelling the dialog
     * relaunch the app.
     */
    private void UserLose()
    {
    	if (myTimer != null)
    		myTimer.cancel();
    	 myTimer = null;
    	// drop DB
    	  DBHelper.getInstance(m_Context).close();
    	  // Deleted here rather than in a button handler, unlike UserWin, where the choice to
    	  // continue has to keep the data.
    	  deleteDatabase("DBUSA");   
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH)); 
        builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 
          }
        });
        // Cancelling with the back key takes the same restart path as the button.
        builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// создание новой игры || creation a new game
	        	  Context context = getBaseContext();
	        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              startActivity(mStartActivity); 	
			}
		});
        builder.show();
    }
    
    /**
     * Same stop, delete and relaunch sequence as UserLose, with the VBYLY message; reached when
     * the police check in the tick succeeds.
     */
    private void UserPresidentDied()
    {
    	if (myTimer != null)
    		myTimer.cancel();
    	 myTimer = null;
    	// drop DB
    	  DBHelper.getInstance(m_Context).close();
    	  deleteDatabase("DBUSA");   
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH)); 
        builder.setMessage(getResources().getString(R.string.VBYLY));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 
          }
        });
        builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// создание новой игры || creation a new game
	        	  Context context = getBaseContext();
	        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              startActivity(mStartActivity); 	
			}
		});
        builder.show();
    }
    
    /**
     * Same sequence again with the presidentlie message, reached when initStartData has set
     * m_StatusPlayer from the saved timestamp.
     */
    private void PresidentLie()
    {
    	if (myTimer != null)
    		myTimer.cancel();
    	 myTimer = null;
    	// drop DB
    	  DBHelper.getInstance(m_Context).close();
    	  deleteDatabase("DBUSA");   
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH)); 
        builder.setMessage(getResources().getString(R.string.presidentlie));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 
          }
        });
        builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// создание новой игры || creation a new game
	        	  Context context = getBaseContext();
	        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              startActivity(mStartActivity); 	
			}
		});
        builder.show();
    }
    
    // если Юзер проиграл в ходе воны || if user lost war
    private void UserLoseWAR()
    {
    	// Called after a lost defence in CountryAttack. That dialog had already stopped the
    	// timer; it is cancelled again here in case a tick restarted it.
    	if (myTimer != null)
    		myTimer.cancel();
    	 myTimer = null;
    	// начало новой игры || start of new game
    	 DBHelper.getInstance(m_Context).close();
    	 deleteDatabase("DBUSA");     	 
    	 // Resets the in-memory values to their starting figures. Popularity becomes 50 rather
    	 // than the -1 sentinel, so a later RecordMainData writes it as well.
    	 m_MONEY = new BigDecimal("1000");
         m_PLUSPLUS = 1;
         m_CORRUPTION = 0;
         m_CORRUPTIONKoff = 200;
         m_POPULARITY = 50;      	 
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH)); 
        builder.setMessage(getResources().getString(R.string.warlose));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 
          }
        });
        builder.setOnCancelListener(new OnCancelListener() 
        {        	
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				  // создание новой игры || creation a new game
        	  Context context = getBaseContext();
        	  Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
              mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(mStartActivity); 	
			}
		});
        builder.show();
    }
    
    // нападение страны || attack of country
    private void CountryAttack(final int chance, final String countryName)
    {
    	// Stops the timer so that income, corruption and further attacks freeze while the player
    	// decides. Each path out either creates a new timer and calls RecoverTimer or, after a
    	// lost fight, ends the game in UserLoseWAR.
    	if (myTimer != null)
    		myTimer.cancel();
    	myTimer = null;
    	// The title is the attacker's name; the message joins three string resources around the
    	// name and the chance supplied by WAR.
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(countryName);
        builder.setMessage(getResources().getString(R.string.panprezident) + 
        countryName + getResources().getString(R.string.panprezident1) +                
        chance + getResources().getString(R.string.panprezident2));          
        // costOurWin is nextInt((int)(60*P)) + 20*P, truncated to int, so it lies in [20P, 80P):
        // P=1 gives 20..79 and P=35 gives 700..2799. The bound must be at least 1, so m_PLUSPLUS
        // must be at least 1/60.
        costOurWin = (int) (((rand.nextInt((int) (60*m_PLUSPLUS)) + 20*m_PLUSPLUS)));
        String ourCostWin = getResources().getString(R.string.zaplatyty) + costOurWin;
        // The nastup button does not fight yet; it opens a second dialog asking whether to stay or
        // flee.
        builder.setPositiveButton(getResources().getString(R.string.nastup), new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
        	  // Clearing the reference stops onPause from charging for a dialog that is already
        	  // closed.
        	  if(m_newWar != null)
        	  {
        		  m_newWar.dismiss();
        		  m_newWar = null;
        	  }        	  
        	  // просим нас возможность остаться или удрать || survey about us possibility for stay or run away
        	  AlertDialog.Builder builderSecond = new AlertDialog.Builder(m_Context);
        	  builderSecond.setTitle(getResources().getString(R.string.vyvpevneni)); 
        	  builderSecond.setMessage(getResources().getString(R.string.risk1));
        	  // The flee label ends with ", -" and the price, for example ", -45", after the ni
        	  // text.
        	  String besplatno = getResources().getString(R.string.ni) + ", -" + costOurWin;
        	  // Fleeing from the second dialog costs the same money as declining in the first,
        	  // plus a popularity loss of 0.00 to 0.99 points, floored at 0.
        	  builderSecond.setPositiveButton(besplatno, new OnClickListener() 
        	  {        		
        		@Override
        		public void onClick(DialogInterface dialog, int which) 
        		{
        		   // убираем деньги за бастрое удирание из страны || remove money for a quick departure from the country        			 
        		   m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
        			// отнимание популярности || plucking of popularity
    	      	  float popularityMINUS = rand.nextInt(100)/100f;
    	      	  if ((m_POPULARITY - popularityMINUS) < 0)
    	      		  m_POPULARITY = 0;
    	      	  else
    	      		  m_POPULARITY = m_POPULARITY - popularityMINUS;   
        		  // Reset before the restart so the next posted Runnable does not reopen
        		  // CountryAttack. The timer was cancelled in CountryAttack, which is why a fresh
        		  // Timer is created when myTimer is null.
        		  underAttack = false;   
                  if (myTimer == null)
                	  myTimer = new Timer();
                  RecoverTimer();
        		}
        	  });
        	  // The tak button fights: the outcome is a single random roll against the chance
        	  // passed in from WAR.
        	  builderSecond.setNegativeButton(getResources().getString(R.string.tak), new OnClickListener() 
        	  {
		        @Override
		        public void onClick(DialogInterface dialog, int which) 
		        {            	  
		        	//+популярность если юзер победил || plus popularity if user is victorious
		   		  	if(rand.nextInt(100) <= chance)
		        	{
		        		// Reached when rand.nextInt(100), 0..99, is at most chance, so a chance of
		        		// 30 wins on 31 of the 100 values. The gain is 0.00..1.99 points, capped
		        		// at 100.
		        		m_POPULARITY = m_POPULARITY + rand.nextInt(200)/100f;
		        		if (m_POPULARITY > 100)
		         		  m_POPULARITY = 100;
	         		  
	         		  // The result dialog only informs; the game resumes through RecoverTimer
	         		  // right after it is shown.
	         		  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	        	      builder.setTitle(getResources().getString(R.string.win)); 
	        	      builder.setMessage(getResources().getString(R.string.youwin));
	        	      underAttack = false;   
                      if (myTimer == null)
                    	  myTimer = new Timer();
		        	  builder.show();
		        	  RecoverTimer();
		        	}
		        	//-популярность если юзер проиграл || minus popularity if user lose
		        	else
		        	{		        		
		        		// A lost fight removes 0, 1 or 2 whole points before UserLoseWAR wipes the
		        		// game.
		        		float popularityMINUS = rand.nextInt(3);
		       	      	if ((m_POPULARITY - popularityMINUS) < 0)
		       	      		  m_POPULARITY = 0;
		       	      	else
		       	      		  m_POPULARITY = m_POPULARITY - popularityMINUS; 
		        		underAttack = false;
		        		UserLoseWAR();
		        	}
		        } 
		      });
        	  // Cancelling the second dialog is charged like fleeing: the same cost, the same
        	  // popularity loss, and a timer restart.
        	  builderSecond.setOnCancelListener(new OnCancelListener() 
        	  {			
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					// убираем деньги за шовное удирание || remove money for a seamy run
					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			 	   
					// отнимание популярности || plucking of popularity
					float popularityMINUS = rand.nextInt(100)/100f;
					if ((m_POPULARITY - popularityMINUS) < 0)
						m_POPULARITY = 0;
					else
						m_POPULARITY = m_POPULARITY - popularityMINUS;   
			   
					underAttack = false;    
					if (myTimer == null)
						myTimer = new Timer();
				      RecoverTimer();  
				}
	      	  });
        	  // Kept so that onPause can dismiss it and charge costOurWin if the activity is left
        	  // mid-decision.
        	  m_confirmDialog = builderSecond.show();       	  
          }
        });
        // The decline button of the first dialog is labelled with the zaplatyty text plus
        // costOurWin and pays exactly that amount.
        builder.setNegativeButton(ourCostWin, new OnClickListener() 
        {                    
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
       	  // убираем деньги за шовное удирание || remove money for a seamy run
       	   m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
       	   
       	  // отнимание популярности || plucking of popularity
       	  float popularityMINUS = rand.nextInt(100)/100f;
       	  if ((m_POPULARITY - popularityMINUS) < 0)
       		  m_POPULARITY = 0;
       	  else
       		  m_POPULARITY = m_POPULARITY - popularityMINUS;   
       	   
       	  underAttack = false;    
          if (myTimer == null)
        	  myTimer = new Timer();
          RecoverTimer();          
          }
        });
        // Cancelling the first dialog costs the same as declining it.
        builder.setOnCancelListener(new OnCancelListener() {        	
			@Override
			public void onCancel(DialogInterface dialog) 
			{
		        // убираем деньги за шовное удирание || remove money for a seamy run
	     	    m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	     	   
	     	   // отнимание популярности || plucking of popularity
	     	   float popularityMINUS = rand.nextInt(100)/100f;
	     	   if ((m_POPULARITY - popularityMINUS) < 0)
	     	 	  m_POPULARITY = 0;
	     	   else
	     		  m_POPULARITY = m_POPULARITY - popularityMINUS;   
	     	   
	     	   underAttack = false;    
	     	   if (myTimer == null)
	     		  myTimer = new Timer();
	           RecoverTimer();           
			}
		});
        // Stored for onPause; the nastup handler clears it when the second stage opens.
        m_newWar = builder.show();        
    }
     
	/**
	 * Drops Runnables still queued from the timer thread so none of them tries to show a dialog
	 * after the activity is gone; the timer itself is stopped in onPause.
	 */
	@Override
    protected void onDestroy() 
    {
    	uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
   /**
    * Stops the timer first so no tick changes the values while they are saved. It then settles a
    * pending attack and writes generalinfo, armytech and armyWARUpdate in that order, each in its
    * own transaction.
    */
   @Override
   protected void onPause() 
   {
  	  super.onPause();
  	  if (myTimer != null)              		     				
  		  myTimer.cancel();  
	  myTimer = null;  
	  // An attack counts as declined only if one of its dialogs is on screen. If the tick has set
	  // underAttack but its Runnable has not opened CountryAttack yet, the flag is cleared without
	  // a charge.
	  if (underAttack == true)
	  {
		  // отнимаем денги || minus money
	  	  if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
	  	  	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	  	  }
	  	  underAttack = false;
	  	  if(m_newWar != null)
	  	  {
	  		  m_newWar.dismiss();
   		  	m_newWar = null;
	  	  }
	  	  if (m_confirmDialog != null)
	  	  {
	  		  m_confirmDialog.dismiss();
	  		  m_confirmDialog = null;
	  	  }          
	  }	  
	  // These three writes are where money, income, corruption, popularity, equipment counts and
	  // conquered flags changed since onResume reach the database.
	  RecordMainData();
	  SaveDataTechniqs();	  
	  SaveNewCountry();
	  Log.e(TAG, "ONPAUSE");  	  
   }
   
   /**
    * Reloads the equipment, creates the timer, reloads money with the offline gain, and then
    * schedules the tick; myTimer must exist before RecoverTimer calls schedule on it.
    */
   @Override
   protected void onResume() 
   {
	  super.onResume();
	  // Loads the equipment counts, or on first run stores the defaults, before the labels are
	  // filled.
	  UpdateTechniqsData();
	  myTimer = new Timer();	           
      initStartData();  	  
  	  RecoverTimer();
   }
   
   // отсчет и запрос, нет ли проверки или происшествия, таймер, запущеный каждую секунду || set and request, positive or negative situation, timer's start every second
	private void RecoverTimer()
	{
	     // создание таймера, срабатывающий каждую секунду || creation of timer triggered every second
		 myTimer.schedule(new TimerTask() 
	     {   		 
			 // The tick is scheduled with no delay and a 1000 ms fixed-delay period and runs on
			 // the Timer's own thread. It computes values and reads the database there, then hands
			 // everything to one Runnable on the main thread through uiHandler.
			 @Override
	         public void run() 
	         {        			 			
				long time5_1 = System.currentTimeMillis();
				// (nextInt(m_CORRUPTIONKoff) + 35)/10000: with the default 200, each second adds
				// between 0.0035 and 0.0234 points, about 48 points an hour at the mean of
				// 0.01345.
				float newCorruption = ((rand.nextInt(m_CORRUPTIONKoff) + 35))/10000f;	
				Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
				if(m_CORRUPTION + newCorruption <=100)
					  m_CORRUPTION = m_CORRUPTION + newCorruption;
			      else
			    	  m_CORRUPTION = 100;		  
				  	  // With corruption at 20 the kept share is 0.8; with m_PLUSPLUS at 35 the
				  	  // tick earns 28.
				  	  float money_with_korruption = (100 - m_CORRUPTION)/100;
				  	  final float nashiDengu = money_with_korruption*m_PLUSPLUS; 
				  	  // Money and popularity are changed in the runnable posted below, on the
				  	  // main thread, where all their other changes are made.
				  	  Log.e(TAG, "m_POPULARITY = " + m_POPULARITY );
				  // The label already includes this tick's income, which the Runnable adds to
				  // m_MONEY later. "#,###.00" renders 1234.5 as 1,234.50 in an English locale, and
				  // the income is shown with two decimals.
				  String money = (new DecimalFormat("#,###.00")).format(m_MONEY.add(new BigDecimal(Float.toString(nashiDengu)))) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";				
				  String corrypte = String.format("%.01f", m_CORRUPTION) + "%";
				  String popularityLabel =  String.format("%.01f", m_POPULARITY) + "%";	          
				  
				  long time5_2 = System.currentTimeMillis();
				  Log.e(TAG, "time5 = " + (time5_2 -time5_1));
				  
				  long time6_1 = System.currentTimeMillis();
				  // выпадает или не выпадает катастрофа || for drops or not for drops a catastrophe
			  	  int ChanceTechnogenKatastroph = rand.nextInt(1000);	  	  		  
			  	  Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
			  	  boolean katastrophStatus = false;
			  	  int ID_katastrophGorod = 0;
			  	  int ID_katastrophaTechogen = 0;
			  	  int KillHow = 0;
			  	  int PovrezhdenHow = 0;
			  	  int InfraHowKill = 0;
			  	  if (ChanceTechnogenKatastroph < 6)
			  	  {
			  		  // генерация техногена || generation of technogen
			  		  ID_katastrophGorod = rand.nextInt(MyApplication.m_City.length);
			  		  ID_katastrophaTechogen = rand.nextInt(MyApplication.m_TechSituation.length);
			  		  // сколько погибло || how many lose their lives
			  		  KillHow = rand.nextInt(100);
			  		  // сколько пострадало || how many people were hurt
			  		  PovrezhdenHow = rand.nextInt(500);
			  		  // ущерб инфраструктуре || damage to infrastructure
			  		  float ChanseInfra = 30*m_PLUSPLUS;		  		
			  		  InfraHowKill = (int)(rand.nextInt((int) (ChanseInfra))); 
			  		  katastrophStatus = true;
			  	  }
			  	  
				  long time6_2 = System.currentTimeMillis();
				  Log.e(TAG, "time6 = " + (time6_2 -time6_1));
				  
				  long time7_1 = System.currentTimeMillis();
				  // генерация войны || generation of war
				  int ChanceWAR = rand.nextInt(5000);	  
				  Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
				  int chanceWIN = 0;
				  String CountryName = "";
				  // An attack is rolled when the roll is below 9 out of 5000, a 0.18 % chance per
				  // second. underAttack is set only when isCountryOnMap returns true.
				  if (ChanceWAR < 9)
				  {						 
					  // A new WAR is built for each successful roll. The chance and name are taken
					  // only when isCountryOnMap reports true; otherwise chanceWIN stays 0 and
					  // CountryName stays empty.
					  WAR war = new WAR(m_Context);
					  boolean statusCountry = war.isCountryOnMap();
					  Log.e(TAG, "statusCountry = " + statusCountry);
					  if (statusCountry == true)
					  {
						  chanceWIN = war.getChanceWin();
						  CountryName = war.returnCountryName();
						  underAttack = true;						  
					  }	 
				  }
				  // обработка простмотра окна поздравления || data processing for congratulation window 
				  SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
				  boolean OKNOWIN = false;
				  Cursor m_cursorDB = db.query("userWin", null, null, null, null, null, null);
				  if (m_cursorDB != null && m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst())
				  {
				  	  // popularity > 99%
					  if(m_POPULARITY > 99)
						  OKNOWIN = true;
					  // DB is empty
					  if (OKNOWIN == true)
					  {
						  db.beginTransaction();
						  try
						  {
							  ContentValues cv = new ContentValues();
							  int value = 0;
							  cv.put("win", value);
							  db.insert("userWin", null, cv);
							  db.setTransactionSuccessful();
						  }
						  finally
						  {
							  db.endTransaction();
						  }
					  }	   
				  }
				  if (m_cursorDB != null)
	        	  {
	        	    m_cursorDB.close();
	        	  }  
				  long time7_2 = System.currentTimeMillis();
				  Log.e(TAG, "time7 = " + (time7_2 -time7_1));
				  					  
				  long time8_1 = System.currentTimeMillis();
				  
				  // At 30 popularity or below, a roll under 40 minus popularity ends the game:
				  // popularity 30 gives 10 in 1000 (1 %) each second, and popularity 0 gives 4 %.
				  boolean RunLuzer = false;
				  // проигрыш нет при превышении популярности || loss not for excess popularity
				  if (m_POPULARITY <= 30)
				  {
					  // в диапазоне от ... чем меньше тем выше шанс завалить || in the range from ... the less the higher chance to take down					  
					  int ChanceLuzer = rand.nextInt(1000);
					  if (ChanceLuzer < (40 - m_POPULARITY))
					  {
						  RunLuzer = true;
					  }	
				  }	
				  
				  long time8_2 = System.currentTimeMillis();
				  Log.e(TAG, "time8 = " + (time8_2 -time8_1));
				  
				  long time9_1 = System.currentTimeMillis();
				  boolean presidentDied = false;
				  // смерть президента (юзер проиграл) || death of president (user lose)
				  m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, 
			                 null, null, null, null, null);
				  if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
			      {
					  Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
					  if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5)
					  {
						  int ChancePresidentDied = rand.nextInt(1000);
						  Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
						  if (ChancePresidentDied < 50)
						  {
							  presidentDied = true;								  
						  }	
					  }
			      } 
				  if (m_cursorDB != null)
	        	  {
	        	    m_cursorDB.close();
	        	  }  
				  long time9_2 = System.currentTimeMillis();
				  Log.e(TAG, "time9 = " + (time9_2 -time9_1));
				  				  
				  // The Runnable may only capture effectively final locals, so each result is
				  // copied into a final before posting.
				  final boolean finalWin = OKNOWIN;
				  final boolean finalLose = RunLuzer;
				  final boolean finalPresidentDied = presidentDied;
				  final boolean finalTechnogen = katastrophStatus;
				  final int finalIDCity = ID_katastrophGorod;
				  final int finalIDTechSituation = ID_katastrophaTechogen;
				  final int finalPeopleDied = KillHow;
				  final int finalPeoplePovrezhdeno = PovrezhdenHow;
				  final int finalZbitki = InfraHowKill;
				  final int finalChance = chanceWIN;
				  final String finalCountryName = CountryName;				  
				  
				  // обработчик уведомлений || processor of notification
				  uiHandler.post(new Runnable() 
				  {
			            // Runs on the main thread. It adds the income and decays popularity, shows
			            // at most one of win, loss, president death or catastrophe in that
			            // priority, refreshes the warnings and labels, and finally handles the
			            // clock flag and any attack.
			            @Override
			            public void run() 
			            {	          
			              m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(nashiDengu)));
			              // убираем популярность || drop popularity
			              m_POPULARITY = m_POPULARITY - 0.0015f;
			              // A decay of 0.0015 points per second is 5.4 points per hour; the clamp
			              // also covers values loaded out of range.
			              if (m_POPULARITY > 100)
			            	  m_POPULARITY = 100;
			              else if(m_POPULARITY < 0)
			            	  m_POPULARITY = 0;
			              // Because this is an else-if chain, a tick that both wins and rolls a
			              // loss shows only UserWin.
			              if (finalWin == true)
			              {
			                  // user win
			            	  UserWin();
			              }
			              else if (finalLose == true)
				          {
				        	  // user lose
				        	  UserLose();
				          }
			              else if (finalPresidentDied == true)
				          {
				        	  // u nas umer president (smert' usera)
			            	  UserPresidentDied();
				          }
			              else if (finalTechnogen == true)
				          {
				                  // katastrof
				        	      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				        	      // The title and message combine the city and situation names
				        	      // from MyApplication with the rolled deaths, injuries and
				        	      // damage.
				        	      builder.setTitle(getResources().getString(R.string.katastrofa) + 
				        	    		  MyApplication.m_City[finalIDCity]); 
				        	      builder.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.inthe) + 
				        	      MyApplication.m_City[finalIDCity] + getResources().getString(R.string.zabralazhytya) + finalPeopleDied +
				        	      getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" + 
				        	      getResources().getString(R.string.zbytkyskladaut) + finalZbitki);
				        	      // The damage is subtracted after the dialog is shown and can
				        	      // take money below zero, since no floor applies here.
				        	      builder.show();
				        	      // убираем инфраструкту || remove infrastructure
				        	      m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalZbitki)));
				          }				              
			              // предупрежение о пороге корупции || warning about threshold of corruption
			              if (m_CORRUPTION >= 50)
				          {	              	  
			            	  m_warningCorruption.setVisibility(View.VISIBLE);
				          }
			              else
			            	  m_warningCorruption.setVisibility(View.GONE);
			              // предупрежение о падении популярности || warning about the fall of popularity
			              if (m_POPULARITY <= 30)
				          {	        	
			            	  m_warningPopuplarity.setVisibility(View.VISIBLE);
				          }
			              else
				          {
			            	  m_warningPopuplarity.setVisibility(View.GONE);
				          }
			              // The texts were formatted on the timer thread before this Runnable ran,
			              // so they show this tick's income added to the money as it stood then.
			              m_TV_Money.setText(money);
		            	  m_TV_Corruption.setText(corrypte);
		            	  m_TV_Popularity.setText(popularityLabel);		            	  
		            	  // время игры подделано || game time was tampered with
		            	  if(m_StatusPlayer == true)
		            	  {
		            		  // PresidentLie cancels the timer, so only Runnables already queued
		            		  // can reach this line again.
		            		  PresidentLie();
		            	  }
			              //нападение страны или бездействие || attack of country, whether inaction
			              if (underAttack == true)
			              {
			                  // Reads the field when this runs, not when it was posted.
			                  // CountryAttack stops the timer, so later ticks add no
			                  // further attacks.
			                  CountryAttack(finalChance, finalCountryName);
			                  return;
			              }			              
			            }
			      });	
	         }
	     }, 0, 1000);		
	}
	
	/**
	 * Seeds armytech with the in-memory counts (3835 tanks, 296 helicopters and so on) when the
	 * table is empty, or loads its first row over them. In both cases the labels are refreshed
	 * afterwards.
	 */
	private void UpdateTechniqsData()
	{
		 SQLiteDatabase db = null;		 
		 Cursor m_cursorDB = null;
		 db = DBHelper.getInstance(m_Context).getWritableDatabase();
		 m_cursorDB = db.query("armytech", 
				 null, 
				 null, 
				 null,
				 null, 
				 null, 
				 null);
	     // The empty test combines a count below 1 with a failed moveToFirst; any non-empty cursor
	     // goes to the load branch.
	     if (m_cursorDB != null && m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst())
		 {
			 // DB is empty	       				
			 db.beginTransaction();
			 try
			 {
				 ContentValues cv = new ContentValues();
				                 	 
				 cv.put("amounttank", m_AMOUNT_TANKY_INT);
				 cv.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
				 cv.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
				 cv.put("amountkreyser", m_AMOUNT_KREISER_INT);
				 cv.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
				 cv.put("amountbalistychna", m_AMOUNT_RAKETA_INT);				 				
				 db.insert("armytech", null, cv);
				 db.setTransactionSuccessful();
			  }
			  finally
			  {
				 db.endTransaction();
			  }                	
              }
              else if (m_cursorDB != null && m_cursorDB.moveToFirst())
              {
            	  Log.e(TAG, "DB NOT EMPTY");
            	  m_AMOUNT_TANKY_INT =  m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounttank"));
            	  m_AMOUNT_HELICOPTER_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounthelicopter"));
            	  m_AMOUNT_ISTREBITEL_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountistrebitel"));
            	  m_AMOUNT_KREISER_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountkreyser"));
            	  m_AMOUNT_SUBMARYNA_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountsubmarina"));
            	  m_AMOUNT_RAKETA_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountbalistychna"));
              }                
              if (m_cursorDB != null)
        	  {
        	    m_cursorDB.close();
        	  }
      		 RefreshDataTechniqs();
	}
	
	/**
	 * Writes raw numbers without grouping, such as 3835, whereas onClickZbroya formats with
	 * NumberFormat and shows 3,835 in an English locale.
	 */
	private void RefreshDataTechniqs()
	{
		m_AMOUNT_TANKY.setText(String.valueOf(m_AMOUNT_TANKY_INT));
    	m_AMOUNT_HELICOPTER.setText(String.valueOf(m_AMOUNT_HELICOPTER_INT));
		m_AMOUNT_ISTREBITEL.setText(String.valueOf(m_AMOUNT_ISTREBITEL_INT));
		m_AMOUNT_KREISER.setText(String.valueOf(m_AMOUNT_KREISER_INT));
    	m_AMOUNT_SUBMARYNA.setText(String.valueOf(m_AMOUNT_SUBMARYNA_INT));
    	m_AMOUNT_RAKETA.setText(String.valueOf(m_AMOUNT_RAKETA_INT));
	}
	
	/**
	 * Updates only the row whose id is 1; if no such row exists, nothing is written and no error
	 * is raised.
	 */
	private void SaveDataTechniqs()
	{
		SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
        db2.beginTransaction();
        try
		{
		    ContentValues cv = new ContentValues();
		    cv.put("amounttank", m_AMOUNT_TANKY_INT);
		    cv.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
		    cv.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
		    cv.put("amountkreyser", m_AMOUNT_KREISER_INT);
		    cv.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
		    cv.put("amountbalistychna", m_AMOUNT_RAKETA_INT);
		    db2.update("armytech", cv, "id = 1", null);		   		     
		    db2.setTransactionSuccessful();
		 }
		 finally
		 {
		     db2.endTransaction();
		 }                    
     }
	
	/**
	 * Builds one value per country: 1 when its force is 0 in memory or its stored flag is already
	 * 1, otherwise 0. All values are written to the id 1 row, so a flag once stored as 1 stays 1.
	 */
	private void SaveNewCountry()
	{
		SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
		// The cursor is opened before the transaction and read inside the loop, so the stored
		// flags are compared as they were before this write.
		Cursor m_cursorDB = db2.query("armyWARUpdate", null, null, null, null, null, null);
	    db2.beginTransaction();
        try
		{
		    ContentValues cv = new ContentValues();
		    for (int i = 0; i < m_NameCountryForWar.length; i++)
		    {
		    	if (m_CountryForce[i] == 0)
		    	{
		    		// страна повоевана, сохранить и больше не воевать || country is consigned to aggression, to keep and no longer wage war            	
            		cv.put(m_NameCountryForWar[i], 1);
		    	}
		    	else
		    	{
		    		// moveToFirst is repeated on each iteration and lands on the same first row
		    		// every time.
		    		if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
		    		{
		    			int proverka = m_cursorDB.getInt(m_cursorDB.getColumnIndex(m_NameCountryForWar[i]));
		    			if (proverka == 1)
		    			{
		    				// страна повоевана, сохранить и больше не воевать || country is consigned to aggression, to keep and no longer wage war            	
		            		cv.put(m_NameCountryForWar[i], 1);
		    			}
		    			else
		    			{
		    				// страна не повоевана ее нет в базе || country is not doing future it is not there in base	
		    				cv.put(m_NameCountryForWar[i], 0);
		    			}
		    		}
		    		else
		    		{
		    			// база пустая || empty DB
		    			cv.put(m_NameCountryForWar[i], 0);
		    		}
		    	}
		    }
		    // The ContentValues hold all 26 columns, so this one statement overwrites every flag.
		    db2.update("armyWARUpdate", cv, "id = 1", null);		   		     
		    db2.setTransactionSuccessful();
		 }
		 finally
		 {
		     db2.endTransaction();
		 }
        if (m_cursorDB != null)
  	    {
  	      m_cursorDB.close();
  	    }             
     }
	
	/**
	 * Stores money as its BigDecimal string to keep it exact. The current time in milliseconds
	 * goes into second, so initStartData can measure how long the game was away.
	 */
	private void RecordMainData()
	{
		 SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
         db2.beginTransaction();
         try
		  {
			  ContentValues cv = new ContentValues();		                  		                 
		    	 
		      cv.put("money", m_MONEY.toString());
			  cv.put("plusplus", m_PLUSPLUS);
			  cv.put("corruption", m_CORRUPTION);
			  cv.put("korrkoff", m_CORRUPTIONKoff);
			  // Skipping the column while the value is -1 keeps the stored popularity from being
			  // replaced by the placeholder if onPause runs before any load.
			  if (m_POPULARITY != -1)
			    cv.put("popularity", m_POPULARITY);
			  cv.put("second", System.currentTimeMillis());
			  db2.update("generalinfo", cv, "id = 1", null);
		    
			  db2.setTransactionSuccessful();
		  }
		  finally
		  {
			  db2.endTransaction();
		  }                    
     }

	
	/**
	 * Loads the first generalinfo row and credits the time since the last save. Corruption first
	 * rises by m_CORRUPTIONKoff/10000 per second; money then gains three quarters of seconds times
	 * income, scaled by the corruption just updated. With no row, the field defaults stay.
	 */
	private void initStartData()
	{	
		Cursor m_cursorDB = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, 
		 null, null, null, null, null);
		
		if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst())
		{
			// The money string must be a valid BigDecimal, which holds for what RecordMainData
			// writes.
			m_MONEY = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("money")));
			m_PLUSPLUS = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("plusplus"));
			m_CORRUPTION = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("corruption"));
			// Read as a float and truncated, so a stored 200.0 becomes 200.
			m_CORRUPTIONKoff = (int) m_cursorDB.getFloat(m_cursorDB.getColumnIndex("korrkoff"));
			m_POPULARITY = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("popularity"));
			// The timestamp is read as text and parsed; a null or non-numeric value makes
			// parseLong throw.
			String firstTimeSTRING = m_cursorDB.getString(m_cursorDB.getColumnIndex("second"));
			long firstTime = Long.parseLong(firstTimeSTRING);
			// Integer division truncates to whole seconds, so 1999 ms away counts as 1 second.
			long resultSecond = (System.currentTimeMillis() - firstTime)/new Long(1000);
			Log.e(TAG, "resultSecond = " + resultSecond);
			// часы переведены назад или прошло больше года || clock moved back or more than a year passed
			if (resultSecond < 0 || resultSecond > 31536000)
			{
				// The flag only takes effect in the tick's Runnable, which then calls
				// PresidentLie; the offline credit below still runs.
				m_StatusPlayer = true;								
			}
			Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION );
			// With the default 200, one hour away adds 0.02*3600 = 72 points before the cap.
			m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff/10000f)*resultSecond);
			if (m_CORRUPTION > 100)
				m_CORRUPTION = 100;			
           	// Truncated to a whole number: 1000 seconds at an income of 2.5 gives 2500.
           	long PlusOFline = (long) ((resultSecond*m_PLUSPLUS));	
           	float money_with_korruption;
           	// Above 85 % the share is (115 - C)/100 instead of (100 - C)/100, so even at 100 % the
           	// player keeps 15 %. For example, C 40, 1000 s and income 2 give 2000*0.75*0.6 = 900.
           	if(m_CORRUPTION > 85)
           	{
           		// если коругпция подкрадивается в 85% || if corruption creeps in 85%
           		money_with_korruption = (float) (((115 - m_CORRUPTION)/100)*(PlusOFline*0.75));
           	}           	
           	else money_with_korruption = (float) (((100 - m_CORRUPTION)/100)*(PlusOFline*0.75));
			Log.e(TAG, "MoneyWithKcorruption = " + money_with_korruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
	        // Float.toString gives the float's shortest decimal form, such as 900.0, for the
	        // BigDecimal constructor.
	        m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(money_with_korruption)));        	
	    }	    
	    if (m_cursorDB != null)
  	    {
		  m_cursorDB.close();
		}
	}

	/**
	 * Dispatches by view id. Any of the three value labels opens a summary dialog, the corruption
	 * icon offers a jump to Police, and the popularity icon explains the popularity level. All
	 * values are read at click time.
	 */
	public void onClick(View v) 
	{	
		switch (v.getId()) 
		{
		  case R.id.textView:
		  case R.id.textView2:
		  case R.id.textView4:
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);	
			// Html.fromHtml turns the font tags into coloured spans. Money uses "#,###.00", income
			// has two decimals, and corruption and popularity have one each.
			builder.setMessage(Html.fromHtml(
			"<font color=\"#93CE93\">" + 
			(new DecimalFormat("#,###.00")).format(m_MONEY) + 
			"</font>" + 
			" - " +getResources().getString(R.string.newfaq1) + "<br>" + 		
	        "<font color=\"#93CE93\">" + 
			String.format("%.02f", m_PLUSPLUS) + 
			"</font>" + 
			" " + getResources().getString(R.string.faq2) + "<br>" + 
			"<font color=\"#DF8686\">" + 
			String.format("%.01f", m_CORRUPTION) + "%" +
			"</font>" + 
			" - " +
			getResources().getString(R.string.newfaq2) + "<br>" +
			"<font color=\"#6EAAAA\">" + 
		    String.format("%.01f", m_POPULARITY) + "%" +
			"</font>" + 
			" - " +
			getResources().getString(R.string.newfaq3)));					
			builder.show();
          break; 
		  case R.id.imageView2:
			  AlertDialog.Builder builder_imageView2 = new AlertDialog.Builder(m_Context);
				builder_imageView2.setMessage(getResources().getString(R.string.korruptionlevel));
        		builder_imageView2.setPositiveButton(getResources().getString(R.string.killkorruption), new OnClickListener() 
         		{                    
       	         @Override
       	          public void onClick(DialogInterface dialog, int which) 
       	            {
       	        	 // Starting Police pauses this activity, so onPause saves the game first.
       	        	 Intent nuk = new Intent(m_Context, Police.class);
	                 startActivity(nuk);
       	            }
       	         });
        		builder_imageView2.show();
        	    break;
		  case R.id.imageView4:
			     AlertDialog.Builder builder_imageView4 = new AlertDialog.Builder(m_Context);
				 // Popularity is concatenated as a raw float, so it can show many decimals, such
				 // as 47.1234.
				 builder_imageView4.setMessage(getResources().getString(R.string.popularityleft)
				 + m_POPULARITY + 
				 getResources().getString(R.string.popularityright));
				 builder_imageView4.show();
	        break;
		 }
	}
	
	/**
	 * super.onBackPressed finishes this activity by default, and GeneralStaff is started
	 * afterwards; finishing still runs onPause, which saves the state.
	 */
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    Intent intent = new Intent(m_Context, GeneralStaff.class);
		startActivity(intent); 
	}
	
	/**
	 * Each equipment view buys one unit. The price is subtracted only when the remainder stays
	 * strictly above zero, so with 1000 money a tank costing 1000 is refused. The counts reach the
	 * database in onPause through SaveDataTechniqs.
	 */
	public void onClickZbroya(View v) 
	{	
		// Integer formatting with the default locale's grouping, such as 3,836 in English.
		NumberFormat nf = NumberFormat.getIntegerInstance(); 
		switch (v.getId()) 
		{
		// tanky
	    case R.id.lineararmy1:
	    	  // The remainder is computed first and assigned back only on success, so a refused
	    	  // purchase leaves money untouched.
	    	  BigDecimal raznutsa = m_MONEY.subtract(m_COST_TANKY_BigD); 
          	  if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
          	  {
          		m_MONEY = raznutsa; 
          		m_AMOUNT_TANKY_INT = m_AMOUNT_TANKY_INT + 1;
          		m_AMOUNT_TANKY.setText(nf.format(m_AMOUNT_TANKY_INT));
          	  }	
          	  else
          	  { 
          		AlertDialog.Builder builderZbroyaDenegNema1 = new AlertDialog.Builder(m_Context);	
   				builderZbroyaDenegNema1.setMessage(getResources().getString(R.string.moneyranout));					
   				builderZbroyaDenegNema1.show();	
   				break;
          	  }	
          break; 
          // helicopters
	    case R.id.lineararmy2:
	    	  BigDecimal raznutsa1 = m_MONEY.subtract(m_COST_HELICOPTER_BigD); 
        	  if (raznutsa1.compareTo(BigDecimal.ZERO) > 0)
        	  {
        		m_MONEY = raznutsa1; 
        		m_AMOUNT_HELICOPTER_INT = m_AMOUNT_HELICOPTER_INT + 1;
        		m_AMOUNT_HELICOPTER.setText(nf.format(m_AMOUNT_HELICOPTER_INT));
        	  }	
        	  else
        	  { 
        		AlertDialog.Builder builderZbroyaDenegNema2 = new AlertDialog.Builder(m_Context);	
 				builderZbroyaDenegNema2.setMessage(getResources().getString(R.string.moneyranout));					
 				builderZbroyaDenegNema2.show();	
 				break;
        	  }	
          break; 
          // fighters
	    case R.id.lineararmy3:
	    	  BigDecimal raznutsa2 = m_MONEY.subtract(m_COST_ISTREBITEL_BigD); 
        	  if (raznutsa2.compareTo(BigDecimal.ZERO) > 0)
        	  {
        		m_MONEY = raznutsa2; 
        		m_AMOUNT_ISTREBITEL_INT = m_AMOUNT_ISTREBITEL_INT + 1;
        		m_AMOUNT_ISTREBITEL.setText(nf.format(m_AMOUNT_ISTREBITEL_INT));
        	  }	
        	  else
        	  { 
        		AlertDialog.Builder builderZbroyaDenegNema3 = new AlertDialog.Builder(m_Context);	
 				builderZbroyaDenegNema3.setMessage(getResources().getString(R.string.moneyranout));					
 				builderZbroyaDenegNema3.show();	
 				break;
        	  }	
          break; 
          // cruisers
	    case R.id.lineararmy4:
	    	  BigDecimal raznutsa3 = m_MONEY.subtract(m_COST_KREISER_BigD); 
        	  if (raznutsa3.compareTo(BigDecimal.ZERO) > 0)
        	  {
        		m_MONEY = raznutsa3; 
        		m_AMOUNT_KREISER_INT = m_AMOUNT_KREISER_INT + 1;
        		m_AMOUNT_KREISER.setText(nf.format(m_AMOUNT_KREISER_INT));
        	  }	
        	  else
        	  { 
        		AlertDialog.Builder builderZbroyaDenegNema4 = new AlertDialog.Builder(m_Context);	
 				builderZbroyaDenegNema4.setMessage(getResources().getString(R.string.moneyranout));					
 				builderZbroyaDenegNema4.show();	
 				break;
        	  }	
          break; 
          // submarines
	    case R.id.lineararmy5:
	    	  BigDecimal raznutsa4 = m_MONEY.subtract(m_COST_SUBMARYNA_BigD); 
        	  if (raznutsa4.compareTo(BigDecimal.ZERO) > 0)
        	  {
        		m_MONEY = raznutsa4; 
        		m_AMOUNT_SUBMARYNA_INT = m_AMOUNT_SUBMARYNA_INT + 1;
        		m_AMOUNT_SUBMARYNA.setText(nf.format(m_AMOUNT_SUBMARYNA_INT));
        	  }	
        	  else
        	  { 
        		AlertDialog.Builder builderZbroyaDenegNema5 = new AlertDialog.Builder(m_Context);	
 				builderZbroyaDenegNema5.setMessage(getResources().getString(R.string.moneyranout));					
 				builderZbroyaDenegNema5.show();	
 				break;
        	  }	
          break; 
          // ballistic missiles
	    case R.id.lineararmy6:
	    	// наличие ядерки || existence of nuclear
	    	if (nuclearStatus == true)
	    	{
	    		// Missiles also need nuclearStatus; without it, the errornuclear message is shown
	    		// and no money is taken.
	    		BigDecimal raznutsa5 = m_MONEY.subtract(m_COST_RAKETA_BigD); 
	        	  if (raznutsa5.compareTo(BigDecimal.ZERO) > 0)
	        	  {
	        		m_MONEY = raznutsa5; 
	        		m_AMOUNT_RAKETA_INT = m_AMOUNT_RAKETA_INT + 1;
	        		m_AMOUNT_RAKETA.setText(nf.format(m_AMOUNT_RAKETA_INT));
	        	  }	
	        	  else
	        	  { 
	        		AlertDialog.Builder builderZbroyaDenegNema6 = new AlertDialog.Builder(m_Context);	
	 				builderZbroyaDenegNema6.setMessage(getResources().getString(R.string.moneyranout));					
	 				builderZbroyaDenegNema6.show();	
	 				break;
	        	  }	
	        break;
	    	}
	    	else
	    	{
	    		AlertDialog.Builder builderErrorNuclear = new AlertDialog.Builder(m_Context);	
 				builderErrorNuclear.setMessage(getResources().getString(R.string.errornuclear));					
 				builderErrorNuclear.show();	
	    	}
          break; 
    	} 
	}
	
	/**
	 * Inner View that fills every outline from mPathString, scrolls the map with drag gestures
	 * within limits taken from two paths, and turns a short tap into a country lookup. It reads
	 * and changes the activity's fields directly, including money and the force table.
	 */
	class SVGTest extends View implements OnTouchListener 
	{		
        /**
         * Tap thresholds: the release must be within 15 dp of the press point and less than 200 ms
         * after it.
         */
        private static final int MAX_CLICK_DISTANCE = 15;
        private static final int MAX_CLICK_DURATION = 200;        
        private long pressStartTime;
        private float pressedX;
        private float pressedY;
        
		/**
		 * Scroll offsets in path coordinates, kept by onScroll within 0..xBig and 0..yBig.
		 */
		private int xOffset = 0;
		private int yOffset = 0;	
		
		/**
		 * Scroll limits: xBig is the right edge of path 26 and yBig the bottom edge of path 20,
		 * both truncated to int.
		 */
		private int xBig = 0;
		private int yBig = 0;
		private GestureDetector gestureDetector;
		private OverScroller scroller;	
		

	    /**
	     * Indexed by line number in mPathString. Each tap refills the region entries, and every
	     * pBounds entry except 20 and 26 as well.
	     */
	    private Path[] mPath;
	    public RectF src;
	    private RectF[] pBounds;	    
	    private Region[] region;
	   
	    /**
	     * One Paint is reused for every path and recoloured by setColorCountry before each draw.
	     */
	    public Paint mPaintFill;
	    
	    /**
	     * Parses all paths once. It needs at least 27 lines in mPathString, because paths 20 and
	     * 26 are read here, and readPath throws on any line it cannot parse.
	     */
	    public SVGTest(Context context) 
	    {
	      super(context);
	      MyGestureListener mGestureListener = new MyGestureListener();
	      gestureDetector = new GestureDetector(context, mGestureListener);
	      scroller = new OverScroller(context);	     
	      mPath = new Path[mPathString.size()];
	      System.gc();
	      for (int i = 0; i < mPathString.size(); i++) 
	      {
	        mPath[i] = new Path();
	        readPath( mPathString.get(i), mPath[i]);	        
	      }
	      System.gc();
	      pBounds = new RectF[mPath.length];
	      region = new Region[mPath.length];
		  mPaintFill = new Paint();
		  mPaintFill.setStyle(Style.FILL); 
		  this.setOnTouchListener(this);
		  pBounds[20] = new RectF();
	      mPath[20].computeBounds(pBounds[20], true);
	      yBig = (int) pBounds[20].bottom;
	      pBounds[26] = new RectF();
    	  mPath[26].computeBounds(pBounds[26], true);
    	  xBig = (int) pBounds[26].right;     	  
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) 
	    {
	    	// While the scroller has an animation running, its position replaces the offsets;
	    	// otherwise the offsets set by onScroll are used.
	    	if (scroller.computeScrollOffset()) 
	    	{
		        xOffset = scroller.getCurrX();
		        yOffset = scroller.getCurrY();	        
		    }
	    	canvas.save();
	    	// Shifting by the negative offset draws path point (xOffset, yOffset) at the view's
	    	// top-left corner; the tap handler adds the same offset back.
	    	canvas.translate(-xOffset, -yOffset);
	    	// Fills the canvas with the sea colour before the outlines on every frame.
	    	canvas.drawColor(Color.rgb(198, 236, 255));
	    	// Paths are filled in file order, so a later outline covers an earlier one where they
	    	// overlap.
	    	for(int i = 0; i<mPath.length; i++)
	    	{
	    		setColorCountry(i);
	    		canvas.drawPath(mPath[i], mPaintFill);	    		
	    	}
	    	canvas.restore();	
	    }
	    
	    /**
	     * Maps a path index to a country index: paths up to 11 keep theirs and later paths move
	     * down by one, so path 13 uses country 12 and path 26 uses country 25, while path 12 keeps
	     * index 12. A conquered country gets the peace colour rgb(39,156,253). With 26 countries,
	     * the index stays in range only for at most 27 paths.
	     */
	    private void setColorCountry(int i)
	    {
	    	// смещение номеров стран || offset of numbers countries
	    	int getIDforForce = 0;
	    	if (i>11)
	    	{
	    		// путь 12 не является страной || path 12 is not a country
	    		getIDforForce = i-1;
	    	}
	    	else 
	    		getIDforForce = i;
	    	// война || war
	    	if (m_CountryForce[getIDforForce] != 0)
	    	{
	    		// выбор страны || choice of country
	    		if (i == 0)
	    			mPaintFill.setColor(Color.rgb(199, 243, 178));
	    		else if (i == 1)
	    			mPaintFill.setColor(Color.rgb(251, 129, 124));
	    		else if (i == 2)
	    			mPaintFill.setColor(Color.rgb(99, 187, 87));
	    		else if (i == 3)
	    			mPaintFill.setColor(Color.rgb(224, 211, 117));
	    		else if (i == 4)
	    			mPaintFill.setColor(Color.rgb(248, 179, 52));
	    		else if (i == 5)
	    			mPaintFill.setColor(Color.rgb(129, 56, 137));
	    		else if (i == 6)
	    			mPaintFill.setColor(Color.rgb(138, 101, 206));
	    		else if (i == 7)
	    			mPaintFill.setColor(Color.rgb(242, 97, 52));
	    		else if (i == 8)
	    			mPaintFill.setColor(Color.rgb(222, 53, 58));
	    		else if (i == 9)
	    			mPaintFill.setColor(Color.rgb(6, 123, 56));
	    		else if (i == 10)
	    			mPaintFill.setColor(Color.rgb(224, 71, 96));
	    		else if (i == 11)
	    			mPaintFill.setColor(Color.rgb(110, 155, 210));
	    		else if (i == 12)
	    			mPaintFill.setColor(Color.rgb(39, 156, 253));
	    		else if (i == 13)
	    			mPaintFill.setColor(Color.rgb(254, 120, 68));
	    		else if (i == 14)
	    			mPaintFill.setColor(Color.rgb(212, 127, 176));
	    		else if (i == 15)
	    			mPaintFill.setColor(Color.rgb(255, 221, 69));
	    		else if (i == 16)
	    			mPaintFill.setColor(Color.rgb(11, 114, 181));
	    		else if (i == 17)
	    			mPaintFill.setColor(Color.rgb(161, 225, 21));
	    		else if (i == 18)
	    			mPaintFill.setColor(Color.rgb(253, 137, 112));
	    		else if (i == 19)
	    			mPaintFill.setColor(Color.rgb(228, 19, 113));
	    		else if (i == 20)
	    			mPaintFill.setColor(Color.rgb(147, 194, 193));
	    		else if (i == 21)
	    			mPaintFill.setColor(Color.rgb(182, 213, 75));
	    		else if (i == 22)
	    			mPaintFill.setColor(Color.rgb(247, 179, 52));
	    		else if (i == 23)
	    			mPaintFill.setColor(Color.rgb(209, 165, 118));
	    		else if (i == 24)
	    			mPaintFill.setColor(Color.rgb(98, 201, 198));
	    		else if (i == 25)
	    			mPaintFill.setColor(Color.rgb(235, 153, 103));
	    		else if (i == 26)
	    			mPaintFill.setColor(Color.rgb(142, 209, 93));
	    		else 
	    			mPaintFill.setColor(Color.WHITE);
	    	}
	    	else 
	    	// мир || peace
	    		mPaintFill.setColor(Color.rgb(39, 156, 253));
	    }
	    
	    /**
	     * Measures each press. A short release close to the press point triggers the country
	     * lookup, and every event is also passed to the GestureDetector so that dragging scrolls
	     * the map.
	     */
	    @Override
		public boolean onTouch(View v, MotionEvent event) 
		{
		    switch (event.getAction()) 
		    {
	            case MotionEvent.ACTION_DOWN:
		            Log.e("VIEW", "ACTION_DOWN");
		            // The press time and position are stored for comparison on ACTION_UP.
		            pressStartTime = System.currentTimeMillis();
		            pressedX = event.getX();
		            pressedY = event.getY();
		            break;
		        case MotionEvent.ACTION_UP:
		        	Log.e("VIEW", "ACTION_UP");
		            // Both limits must hold: a 150 ms touch that moved 20 dp is treated as a drag,
		            // not a tap.
		            long pressDuration = System.currentTimeMillis() - pressStartTime;
		            if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE) 
		            {		            	
					  // Bounds and regions are rebuilt for every path on each tap; each region is
					  // the path clipped to its own bounding box, truncated to ints.
					  for(int i = 0; i< pBounds.length; i++)
					   {
				    	    pBounds[i] = new RectF();
					    	mPath[i].computeBounds(pBounds[i], true);
					    	region[i] = new Region();
					    	region[i].setPath(mPath[i], new Region( (int) pBounds[i].left, (int) pBounds[i].top, 
					    	(int) pBounds[i].right, (int) pBounds[i].bottom));					    	
					    }  
					      
					    // The touch point is in view coordinates; adding the offsets converts it
					    // to map coordinates that match the translate in onDraw.
					    float x = event.getX();
					    float y = event.getY();
					    Log.e("VIEW", "x = " + x + " y = " + y);					    
					    
					    // нажати + коорд || press + coordination					    
					    getCountry((int) (x + xOffset), (int) (y + yOffset));						    
						invalidate();
		            }
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	Log.e("VIEW", "ACTION_MOVE");
		            break;
		        default:	
		    }
		    // onDown in MyGestureListener returns true, so the detector reports this touch as
		    // handled and the view keeps receiving the gesture.
		    return gestureDetector.onTouchEvent(event);	
		}
		
		/**
		 * Tests the point against each country region with separate ifs, so overlapping regions
		 * could open more than one dialog. Region 12 is never tested, and from region 13 on the
		 * country index is one lower. A conquered country is ignored; otherwise a war costs
		 * profit*3600, and the player must have strictly more than that.
		 */
		private void getCountry(int x, int y)
		{			
			// 0 (Belise)
		  if (region[0].contains(x, y))
		  {
			  if (m_CountryForce[0] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[0]*60*60;
			      // Belize costs 34*3600 = 122400, so money must be more than 122400.
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 0);
		          else
		          {
		        	  // Too little money shows the moneyranout and needmoney texts, followed by
		        	  // the full cost.
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 1 (Haiti)
		  if (region[1].contains(x, y))
		  {
			  if (m_CountryForce[1] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[1]*60*60;
			      // Haiti costs 53*3600 = 190800.
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 1);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 2 (Guatemala)
		  if (region[2].contains(x, y))
		  {
			  if (m_CountryForce[2] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[2]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 2);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 3 (Honduras)
		  if (region[3].contains(x, y))
		  {
			  if (m_CountryForce[3] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[3]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 3);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 4 (Dominican)
		  if (region[4].contains(x, y))
		  {
			  if (m_CountryForce[4] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[4]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 4);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 5 (Canada)
		  if (region[5].contains(x, y))
		  {
			  if (m_CountryForce[5] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[5]*60*60;
			      // Canada costs 189*3600 = 680400.
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 5);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 6 (Costa-Rica)
		  if (region[6].contains(x, y))
		  {
			  if (m_CountryForce[6] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[6]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 6);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 7 (Cuba)
		  if (region[7].contains(x, y))
		  {
			  if (m_CountryForce[7] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[7]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 7);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 8 (Mexico)
		  if (region[8].contains(x, y))
		  {
			  if (m_CountryForce[8] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[8]*60*60;
			      // Mexico costs 185*3600 = 666000.
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 8);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 9 (Nicaragua)
		  if (region[9].contains(x, y))
		  {
			  if (m_CountryForce[9] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[9]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 9);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 10 (Panama)
		  if (region[10].contains(x, y))
		  {
			  if (m_CountryForce[10] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[10]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 10);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 11 (Salvador)
		  if (region[11].contains(x, y))
		  {
			  if (m_CountryForce[11] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[11]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 11);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 13 (Argentina)
		  if (region[13].contains(x, y))
		  {
			  // Path 13 is Argentina, but its force, profit and country index are all 12.
			  if (m_CountryForce[12] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[12]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 12);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 14 (Bolivia)
		  if (region[14].contains(x, y))
		  {
			  // The same one-step shift applies: region 14 is country 13, Bolivia, at 105*3600 =
			  // 378000.
			  if (m_CountryForce[13] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[13]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 13);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 15 (Brazil)
		  if (region[15].contains(x, y))
		  {
			  if (m_CountryForce[14] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[14]*60*60;
			      // Brazil costs 193*3600 = 694800, the highest profit in the table.
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 14);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 16 (Venezuela)
		  if (region[16].contains(x, y))
		  {
			  if (m_CountryForce[15] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[15]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 15);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 17 (Guyana)
		  if (region[17].contains(x, y))
		  {
			  if (m_CountryForce[16] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[16]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 16);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 18 (Colombia)
		  if (region[18].contains(x, y))
		  {
			  if (m_CountryForce[17] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[17]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 17);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 19 (Paraguay)
		  if (region[19].contains(x, y))
		  {
			  if (m_CountryForce[18] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[18]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 18);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 20 (Peru)
		  if (region[20].contains(x, y))
		  {
			  if (m_CountryForce[19] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[19]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 19);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 21 (Suriname)
		  if (region[21].contains(x, y))
		  {
			  if (m_CountryForce[20] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[20]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 20);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 22 (Uruguay)
		  if (region[22].contains(x, y))
		  {
			  if (m_CountryForce[21] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[21]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 21);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 23 (Chile)
		  if (region[23].contains(x, y))
		  {
			  if (m_CountryForce[22] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[22]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 22);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 24 (Ecuador)
		  if (region[24].contains(x, y))
		  {
			  if (m_CountryForce[23] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[23]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 23);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 25 (French Guiana)
		  if (region[25].contains(x, y))
		  {
			  if (m_CountryForce[24] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[24]*60*60;
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 24);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }
		  // 26 (Greenland)
		  if (region[26].contains(x, y))
		  {
			  // Region 26, the last path tested, maps to country 25, Greenland, with profit 34 and
			  // a cost of 122400.
			  if (m_CountryForce[25] != 0)
			  {
				  // money value
			      int costWarValue = m_CountryProfit[25]*60*60;			      
			      BigDecimal raznutsa = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue))); 
			      if (raznutsa.compareTo(BigDecimal.ZERO) > 0)
			        DialogAboutWar(costWarValue, 25);
		          else
		          {
		        	  AlertDialog.Builder builderNetInfra = new AlertDialog.Builder(m_Context);
				      builderNetInfra.setMessage(getResources().getString(R.string.moneyranout) + 
				      "\n" + getResources().getString(R.string.needmoney) + costWarValue);				      	
				      builderNetInfra.show();			        		
		          }				      
			  }
		  }		  
		}
		
		/**
		 * Computes the victory chance and shows the cost and gain. On confirmation it charges the
		 * cost, rolls the result and removes losses; on a win it also marks the country conquered
		 * and raises income. IDcountry is the 0..25 country index, not the path index.
		 */
		private void DialogAboutWar(int costWarValue, final int IDcountry)
		{
			// шансы победы || chance of win
			int chance_viygrat = (int) (((float) ((float) ((m_Rating_Suhoputni + m_Rating_Aviation + 
	    			  m_Rating_PPO + m_Rating_SSO +  m_Rating_VMS + m_Rating_Kapelanstvo + m_Rating_Medytsyna)*2 + 
	    			  (m_AMOUNT_TANKY_INT*(m_AMOUNT_LEVEL_TANK_INT/4f + 1)*0.0122 + m_AMOUNT_HELICOPTER_INT*(m_AMOUNT_LEVEL_HELICOPTER_INT/4f + 1)*0.2122 +
	    			  m_AMOUNT_ISTREBITEL_INT*(m_AMOUNT_LEVEL_ISTREBITEL_INT/4f + 1)*0.2729)) + 
	    			  (m_AMOUNT_KREISER_INT*(m_AMOUNT_LEVEL_KREISER_INT/4f + 1)*0.6 +
	    			  m_AMOUNT_SUBMARYNA_INT*(m_AMOUNT_LEVEL_SUBMARYNA_INT/4f + 1)*0.9 + m_AMOUNT_RAKETA_INT*(m_AMOUNT_LEVEL_RAKETA_INT/4f + 1)*2.9)) + 
	    			  (m_ATACK/2f + 30 + m_DEFENSE/2f))/2/(m_CountryForce[IDcountry]*4)*100);
			// The chance is (2*ratings sum + weighted units + attack/2 + 30 + defence/2) / 2 /
			// (force*4) * 100, truncated. With all defaults the numerator is about 390.12 and half
			// of it 195.06: Brazil (force 182) gives 26, Mexico (174) gives 28, and Belize (43)
			// gives 113, capped here to 99.
			if (chance_viygrat >= 100)
				chance_viygrat = 99;			
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
			// Uses the country index, so the title comes from attackCountryName in the same order
			// as m_NameCountryForWar.
			builder.setTitle(m_NameCountryWar[IDcountry]);
			builder.setMessage(Html.fromHtml(getResources().getString(R.string.msgviyna1) + "<font color=\"#6EAAAA\">" + 
			chance_viygrat + "%" +
			"</font>" + "<br>" + getResources().getString(R.string.msgviyna2) + 
			"<font color=\"#DF8686\">" + 
			"-" + costWarValue +
			"</font>" + "<br>" +
			"+" + m_CountryProfit[IDcountry] + getResources().getString(R.string.msgviyna3)));
			// шанс победы || chance of win
			final int finalChance = chance_viygrat;			
			builder.setPositiveButton(getResources().getString(R.string.buttonwar), new DialogInterface.OnClickListener() 
            {                    
              @Override
              public void onClick(DialogInterface dialog, int which) 
              {             	  
            	  // Checked again at click time, because another dialog for the same country may
            	  // already have conquered it.
            	  if (m_CountryForce[IDcountry] != 0)
            	  {
            		  // The cost is paid whatever the outcome.
            		  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costWarValue)));
                      // бросок на победу || roll for victory
            		  int finalWin = rand.nextInt(100) + 1;
            		  // The roll above is 1..100 and wins only if it is below finalChance while
            		  // finalChance exceeds 49. A chance of 70 wins on 69 values, and any chance
            		  // of 49 or less always loses.
            		  AlertDialog.Builder builderWIN = new AlertDialog.Builder(m_Context);
            		  // победа || victory
            		  if (finalWin < finalChance && finalChance > 49)
            		  {
            			  // потерь в войсках || loss in troops
            			  int klykkityanku;	if ((m_AMOUNT_TANKY_INT/8) <= 0)
            			                       klykkityanku = m_AMOUNT_TANKY_INT;
            			                    else 
            			                       klykkityanku = (int)(rand.nextInt((m_AMOUNT_TANKY_INT/8)));
            			  // On a win, each unit type loses nextInt(count/8), that is 0..count/8-1,
            			  // and a type with fewer than 8 units is lost entirely. So 3835 tanks
            			  // lose 0..478, while 5 submarines lose all 5.
            			  m_AMOUNT_TANKY_INT = m_AMOUNT_TANKY_INT - klykkityanku;
            			  int klykkystraxoleteu; if ((m_AMOUNT_HELICOPTER_INT/8) <= 0)
            				                        klykkystraxoleteu = m_AMOUNT_HELICOPTER_INT;
            			                         else 
            				                        klykkystraxoleteu = (int)(rand.nextInt((m_AMOUNT_HELICOPTER_INT/8)));
            			  m_AMOUNT_HELICOPTER_INT = m_AMOUNT_HELICOPTER_INT - klykkystraxoleteu;
            			  int klykkyvolkiv;    if ((m_AMOUNT_ISTREBITEL_INT/8) <= 0)
            				                     klykkyvolkiv = m_AMOUNT_ISTREBITEL_INT;
            			                      else klykkyvolkiv = (int)(rand.nextInt((m_AMOUNT_ISTREBITEL_INT/8)));
            			  m_AMOUNT_ISTREBITEL_INT = m_AMOUNT_ISTREBITEL_INT - klykkyvolkiv;
            			  int klykkykrelerov; if ((m_AMOUNT_KREISER_INT/8) <= 0)
            				                     klykkykrelerov = m_AMOUNT_KREISER_INT;
            			                      else klykkykrelerov = (int)(rand.nextInt((m_AMOUNT_KREISER_INT/8)));
            			  m_AMOUNT_KREISER_INT = m_AMOUNT_KREISER_INT - klykkykrelerov;
            			  int klykkyspyashyh; if ((m_AMOUNT_SUBMARYNA_INT/8) <= 0)
            				                    klykkyspyashyh = m_AMOUNT_SUBMARYNA_INT;
            			                     else klykkyspyashyh = (int)(rand.nextInt((m_AMOUNT_SUBMARYNA_INT/8)));
            			  m_AMOUNT_SUBMARYNA_INT = m_AMOUNT_SUBMARYNA_INT - klykkyspyashyh;
            			  int klykkyraket; if ((m_AMOUNT_RAKETA_INT/8) <= 0)
            				                 klykkyraket = m_AMOUNT_RAKETA_INT;
            			                  else klykkyraket = (int)(rand.nextInt((m_AMOUNT_RAKETA_INT/8)));
            			  m_AMOUNT_RAKETA_INT = m_AMOUNT_RAKETA_INT - klykkyraket;            			  
            			  // вычеркиваем ее на карте || we cross her on map
            			  m_CountryForce[IDcountry] = 0;            			 
            			  // добавляем прибыль || add profit
            			  m_PLUSPLUS = m_PLUSPLUS + m_CountryProfit[IDcountry];
            			  // popularity ++		  
            			  m_POPULARITY = m_POPULARITY + rand.nextInt(6);
    	        		  // The win adds 0..5 popularity points, capped at 100.
    	        		  if (m_POPULARITY > 100)
    	        			  m_POPULARITY = 100;       			  
            			  builderWIN.setTitle(getResources().getString(R.string.win));
            			  builderWIN.setMessage(Html.fromHtml(
            		            getResources().getString(R.string.nashivtraty) + "<br>" + 
            		            getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">" +
                                "-" + klykkityanku +
                                "</font>" + "<br>" + 
                                getResources().getString(R.string. helicopters) +  "<font color=\"#DF8686\">" +
                                "-" + klykkystraxoleteu + 
                                "</font>" + "<br>" +
                                getResources().getString(R.string. istrebitels) +  "<font color=\"#DF8686\">" +
                                "-" + klykkyvolkiv + 
                                "</font>" + "<br>" +
                                getResources().getString(R.string. kreisers) +  "<font color=\"#DF8686\">" +
                                "-" + klykkykrelerov + 
                                "</font>" + "<br>" +
                                getResources().getString(R.string. submarins) +  "<font color=\"#DF8686\">" +
                                "-" + klykkyspyashyh + 
                                "</font>" + "<br>" +
                                getResources().getString(R.string. balistiks) +  "<font color=\"#DF8686\">" +
                                "-" + klykkyraket  +
                                "</font>"));            			  
            		  }
            		  // проигрыш || lose
            		  else
            		  {
            			  // потерь в войсках || loss in troops
            			  int klykkityanku;	if ((m_AMOUNT_TANKY_INT/4) <= 0)
			                       klykkityanku = m_AMOUNT_TANKY_INT;
			                    else 
			                       klykkityanku = (int)(rand.nextInt((m_AMOUNT_TANKY_INT/4)));
			                    // On a loss the bound is count/4: 3835 tanks lose 0..957, and a
			                    // type with fewer than 4 units is lost entirely.
			                    m_AMOUNT_TANKY_INT = m_AMOUNT_TANKY_INT - klykkityanku;

			                    int klykkystraxoleteu;if ((m_AMOUNT_HELICOPTER_INT/4) <= 0)
			                      klykkystraxoleteu = m_AMOUNT_HELICOPTER_INT;
			                      else
			                      klykkystraxoleteu = (int)(rand.nextInt((m_AMOUNT_HELICOPTER_INT/4)));
			                   m_AMOUNT_HELICOPTER_INT = m_AMOUNT_HELICOPTER_INT - klykkystraxoleteu;

			                    int klykkyvolkiv; if ((m_AMOUNT_ISTREBITEL_INT/4) <= 0)
			                     klykkyvolkiv = m_AMOUNT_ISTREBITEL_INT;
			                     else klykkyvolkiv = (int)(rand.nextInt((m_AMOUNT_ISTREBITEL_INT/4)));
			                     m_AMOUNT_ISTREBITEL_INT = m_AMOUNT_ISTREBITEL_INT - klykkyvolkiv;

			                    int klykkykrelerov; if ((m_AMOUNT_KREISER_INT/4) <= 0)
			                     klykkykrelerov = m_AMOUNT_KREISER_INT;
			                     else klykkykrelerov = (int)(rand.nextInt((m_AMOUNT_KREISER_INT/4)));
			                     m_AMOUNT_KREISER_INT =  m_AMOUNT_KREISER_INT - klykkykrelerov;

			                    int klykkyspyashyh; if ((m_AMOUNT_SUBMARYNA_INT/4) <= 0)
			                     klykkyspyashyh = m_AMOUNT_SUBMARYNA_INT;
			                     else klykkyspyashyh = (int)(rand.nextInt((m_AMOUNT_SUBMARYNA_INT/4)));
			                     m_AMOUNT_SUBMARYNA_INT = m_AMOUNT_SUBMARYNA_INT - klykkyspyashyh;

			                    int klykkyraket; if ((m_AMOUNT_RAKETA_INT/4) <= 0)
			                     klykkyraket = m_AMOUNT_RAKETA_INT;
			                     else klykkyraket = (int)(rand.nextInt((m_AMOUNT_RAKETA_INT/4)));
			                     m_AMOUNT_RAKETA_INT = m_AMOUNT_RAKETA_INT - klykkyraket;            				  
		            			  // popularity
            			  float popularityMINUS = rand.nextInt(3);
		        	      	// A lost war removes 0, 1 or 2 popularity points, floored at 0; the
		        	      	// country keeps its force and can be attacked again.
		        	      	if ((m_POPULARITY - popularityMINUS) < 0)
		        	      		  m_POPULARITY = 0;
		        	      	else
		        	      		  m_POPULARITY = m_POPULARITY - popularityMINUS; 
            			  builderWIN.setTitle(getResources().getString(R.string.lose));
            			  builderWIN.setMessage(Html.fromHtml(getResources().getString(R.string.losemsg) + 
            				  getResources().getString(R.string.nashivtraty) + "<br>" + 
								  getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">" +
								  "-" + klykkityanku +
								  "</font>" + "<br>" + 
								  getResources().getString(R.string. helicopters) +  "<font color=\"#DF8686\">" +
								  "-" + klykkystraxoleteu + 
								  "</font>" + "<br>" +
								  getResources().getString(R.string. istrebitels) +  "<font color=\"#DF8686\">" +
								  "-" + klykkyvolkiv + 
								  "</font>" + "<br>" +
								  getResources().getString(R.string. kreisers) +  "<font color=\"#DF8686\">" +
								  "-" + klykkykrelerov + 
								  "</font>" + "<br>" +
								  getResources().getString(R.string. submarins) +  "<font color=\"#DF8686\">" +
								  "-" + klykkyspyashyh + 
								  "</font>" + "<br>" +
								  getResources().getString(R.string. balistiks) +  "<font color=\"#DF8686\">" +
								  "-" + klykkyraket  +
								  "</font>"));
            		  }
            		  // The labels are refreshed at once, but the new counts and the conquered
            		  // flag are saved only by onPause.
            		  RefreshDataTechniqs();           		  
            		  builderWIN.show();
            		  // invalidate repaints the map so that a conquered country takes the peace
            		  // colour.
            		  invalidate();
            	  }
            	  else
            	  {
            		  AlertDialog.Builder counryAnnex = new AlertDialog.Builder(m_Context);
            		  counryAnnex.setMessage(getResources().getString(R.string.countyannex));
            		  counryAnnex.show();
            	  }
              }
            });
			// Declining costs nothing and changes no state.
			builder.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty), new DialogInterface.OnClickListener() 
            {                    
              @Override
              public void onClick(DialogInterface dialog, int which) 
              {             	  
            	  return;
              }
            });			
			builder.show();
		}
		
		/**
		 * Drives the scroll offsets: a press stops any scroller animation, a drag moves the
		 * offsets, and a fling is consumed without any motion.
		 */
		private class MyGestureListener extends GestureDetector.SimpleOnGestureListener 
		{
		    @Override
		    public boolean onDown(MotionEvent e) 
		    {
		      scroller.forceFinished(true);
		      return true;
		    }
		    @Override
		    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		        float distanceY) 
		    {	
		    	// GestureDetector passes the distance as previous minus current position, so
		    	// dragging the finger 20 px left raises xOffset by 20 and reveals the map to the
		    	// right. From xOffset 10, a drag of 30 px to the right gives -20, which is clamped
		    	// to 0.
		    	xOffset = (int) (xOffset + distanceX);
		    	if (xOffset < 0)
		    		xOffset = 0;
		    	if (xOffset > xBig)
		    		xOffset = xBig;
		    	yOffset = (int) (yOffset + distanceY);
		    	if (yOffset < 0)
		    		yOffset = 0;
		    	if (yOffset > yBig)
		    		yOffset = yBig;
		    	invalidate();
		        return true;
		    }
		    
		    /**
		     * Returning true without starting the scroller means a fling does not carry the scroll
		     * on.
		     */
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2,
		            float velocityX, float velocityY)
		    {	    	
		    	return true;
		    }
		  }		
	    
	    /**
	     * Parses one line of absolute path commands separated by spaces or commas: M x y, L x y, C
	     * with six numbers, and z to close. "M 10,20 L 30,40 z" becomes moveTo(10,20),
	     * lineTo(30,40) and close(). Lowercase m, l or c and uppercase Z are rejected.
	     */
	    private void readPath(String data, Path p) 
	    {
	      try 
	      {
	        // Adjacent separators produce empty tokens: "10, 20" splits into "10", "" and "20",
	        // and Float.valueOf("") throws NumberFormatException, which is not caught here. An
	        // empty line yields the command "" and the unknown-command error.
	        String[] chunks = data.split("[ ,]");
	        int i = 0;
	        while (i < chunks.length) 
	        {
	          String cmd = chunks[i++];
	          if (cmd.equals("M")) 
	          {
	            p.moveTo(Float.valueOf(chunks[i++]), Float
	                .valueOf(chunks[i++]));
	          } 
	          else if (cmd.equals("L")) 
	          {
	            // Every L and C segment is drawn: 2 numbers for L, 6 for C.
	          	  p.lineTo(Float.valueOf(chunks[i++]), Float.valueOf(chunks[i++]));
	          } 
	          else if (cmd.equals("C")) 
	          {
	              float x1, y1, x2, y2, x3, y3;
	              x1 = Float.valueOf(chunks[i++]);
	              y1 = Float.valueOf(chunks[i++]);
	              x2 = Float.valueOf(chunks[i++]);
	              y2 = Float.valueOf(chunks[i++]);
	              x3 = Float.valueOf(chunks[i++]);
	              y3 = Float.valueOf(chunks[i++]);
	              p.cubicTo(x1, y1, x2, y2, x3, y3);
	          } 
	          else if (cmd.equals("z")) 
	          {
	            p.close();
	          } 
	          else 
	          {
	            throw new RuntimeException("unknown command [" + cmd + "]");
	          }
	        }
	      } 
	      catch (IndexOutOfBoundsException e) 
	      {
	        // Too few numbers after a command raise an array index error, reported as "bad data"
	        // with the cause attached.
	        throw new RuntimeException("bad data ", e);
	      }
	    }
	    
	    /**
	     * The pixel distance is converted to dp so that the 15 dp threshold has the same physical
	     * size on every screen; at density 2.0 it is 30 px.
	     */
	    private float distance(float x0, float y0, float x1, float y1) {
	        float d = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
	        return pxToDp(d);
	    }

	    private float pxToDp(float px) 
	    {
	        Resources resources = getResources();
	        DisplayMetrics metrics = resources.getDisplayMetrics();
	        float dp = px / (metrics.density);
	        return dp;
	    }
	    
	  }
}
