/*
 * Runs the infrastructure screen of a country-management game. The screen has seven rating bars
 * that are priced per star and three building types bought by tap or hold. It also sells paid
 * sports events, and a one-second timer drives income, corruption, popularity and random events.
 * Money, income multiplier, corruption and popularity live in fields shared by the UI thread and
 * the timer thread. onResume loads them through initStartData and onPause saves them through
 * RecordMainData; ratings and building counts have their own tables. onResume must create the
 * timer before RecoverTimer schedules on it, and each end-game path cancels the timer, deletes the
 * game database and relaunches the app.
 */
package com.solbevia.usa;

import android.annotation.SuppressLint;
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

public class Infrastruktura extends Activity {
  /**
   * The activity itself, assigned in onCreate and used for dialogs, the database helper and
   * intents.
   */
  private Context	m_Context;
  /**
   * m_StatusPlayer is raised by initStartData when the saved clock jumps, and every later tick
   * then calls PresidentLie. underAttack is raised on the timer thread when a war starts and is
   * cleared by every war outcome and by onPause.
   */
  private boolean	m_StatusPlayer = false, underAttack;
  /**
   * Shared by all three building touch listeners: ACTION_DOWN stamps it and ACTION_MOVE compares
   * against it for the 800 ms hold.
   */
  private long    pressStartTime;
  
  /**
   * Name lists read from resources in onCreate and indexed randomly by the sports event dialogs in
   * onClick.
   */
  private String[]	m_City, m_FootballTeam, m_FootballCountry;
  private final String TAG = "Infrastruktura";
  
  private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_TV_Result, m_AMOUNT_PARK, m_AMOUNT_AUTOSTATION, m_AMOUNT_AEROPORT, m_QUALITY_TV;
  private ImageView m_warningCorruption, m_warningPopuplarity;
  private RatingBar m_Auto, m_ZDKolii, m_Velo, m_LEP, m_Voda, m_Zvyazok, m_Parky;
  private Button	m_Okay, m_Cancel;
  /**
   * Replaced by a new Timer in onResume and nulled on pause, war start and game end. RecoverTimer
   * schedules on it, so it must be non-null when that is called.
   */
  private Timer 	myTimer;
  /**
   * Kept so onPause can tell whether a war dialog is still open, charge the war price and dismiss
   * it.
   */
  private Dialog m_newWar = null, m_confirmDialog = null;

  /**
   * One generator shared by the timer thread and the UI thread for every random roll in the class.
   */
  private static final Random rand = new Random();
  
  /**
   * Each cost is multiplied by the change in stars in the matching listener. Raising roads from 2
   * to 3 costs 43,200, and lowering them back refunds the same amount.
   */
  private final float m_Cost_Auto = 43200; 		//средняя цена за единицу стоимости в 5 звезд - автодороги
  private final float m_Cost_ZDKolii = 21700; 	//средняя цена за единицу стоимости в 5 звезд - железнодорожные пути
  private final float m_Cost_Velo = 16800; 		//средняя цена за единицу стоимости в 5 звезд - велодорожки
  private final float m_Cost_LEP = 14800;		//средняя цена за единицу стоимости в 5 звезд - линии эл. передач
  private final float m_Cost_Voda = 15400;		//средняя цена за единицу стоимости в 5 звезд - водоснабжение
  private final float m_Cost_Zvyazok = 13200;	//средняя цена за единицу стоимости в 5 звезд - связь
  private final float m_Cost_Parky = 12800; 	//средняя цена за единицу стоимости в 5 звезд - парки
  /**
   * Last committed rating per bar. Each listener subtracts the new rating from these and then
   * stores the new rating, so successive drags price only the step just made.
   */
  private float m_Rating_Auto = (float)2, m_Rating_ZDKolii = (float)2.5, 
		  		m_Rating_Velo = (float)2, m_Rating_LEP = (float)2, 
		  		m_Rating_Voda = (float)2, m_Rating_Zvyazok = (float)2.5, m_Rating_Parky = (float)1;
  /**
   * Set when the ratings table has no row. initBD then inserts instead of updating and clears the
   * flag.
   */
  private boolean m_FirstLaunch = false;
  /**
   * m_PRICE_CHANGES is the pending money effect of rating changes not yet applied: positive is a
   * refund, negative a cost. costOurWin is the price of the current war, set in
   * CountryAttack.
   */
  private int m_PRICE_CHANGES = 0, costOurWin;
  /**
   * Starting money, used only until initStartData replaces it with the saved value.
   */
  private BigDecimal m_MONEY = new BigDecimal("1000");
  
  /**
   * Income per tick before corruption. It also scales the war price range and the disaster cost
   * ceiling.
   */
  private float m_PLUSPLUS = (float)1;
  
  /**
   * Corruption in percent, kept within 0 to 100 wherever it grows.
   */
  private float m_CORRUPTION = (float)0;
  /**
   * Bound for the random per-tick corruption growth and the per-second rate used offline. With
   * 200, a tick adds (0..199 + 35) / 10000, i.e. 0.0035 to 0.0234.
   */
  private int m_CORRUPTIONKoff = 200;
  /**
   * Popularity starts at -1 as a "not loaded" mark that RecordMainData refuses to save.
   * m_POPULARITY_FOR_RATING is the popularity gained per star raised, and m_POPULARITY_CHANGES
   * accumulates it until confirmed or cancelled.
   */
  private float m_POPULARITY = (float)-1, m_POPULARITY_FOR_RATING = (float)0.28926, m_POPULARITY_CHANGES = (float)0;
   
  /**
   * Created on the activity's construction thread. Timer ticks post their UI work through it, and
   * onDestroy clears its queue.
   */
  private final Handler uiHandler = new Handler();
  
  /**
   * Default building counts, which TopSportMenu also uses as the zero point of its bonus, so
   * defaults add nothing to quality.
   */
  private int m_AMOUNT_PARK_INT = 7680, m_AMOUNT_AUTOSTATION_INT = 1360, m_AMOUNT_AEROPORT_INT = 76;
  /**
   * Price of one park, bus station and airport. A purchase goes through only if money stays
   * strictly above zero afterwards.
   */
  private BigDecimal m_COST_PARK_BigD = new BigDecimal("35000"), m_COST_AUTOSTATION_BigD = new BigDecimal("250000"), m_COST_AEROPORT_BigD = new BigDecimal("750000");
  
  private AdView mAdView = null;
  
  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must run before setContentView, or the title bar cannot be removed.
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.infrastruktura);
    m_Context = this;
    
    mAdView = (AdView) findViewById(R.id.adView);
    
    // Ads load only with a connection; otherwise the banner is removed from layout. The two log
    // lines time request building and loading.
    if(Connectivity.isConnected(m_Context)){
        //AdView
    	long currentMillis = System.currentTimeMillis();
    	com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        Log.e(TAG, "time1 = "+(System.currentTimeMillis() - currentMillis));
        long currentMillis1 = System.currentTimeMillis();
        mAdView.loadAd(adRequest);
        Log.e(TAG, "time12 = "+(System.currentTimeMillis() - currentMillis1));
    } else {
        mAdView.setVisibility(View.GONE);
    }
    
    // A TabHost found by id needs setup() before tabs are added. The first tab holds the controls
    // and the second the construction panels.
    TabHost tabhost =  (TabHost)findViewById(android.R.id.tabhost);
    tabhost.setup();
    TabHost.TabSpec tabspec = tabhost.newTabSpec("tag1");
    tabspec.setIndicator(getResources().getString(R.string.keruvanya));
    tabspec.setContent(R.id.linearLayout);
    tabhost.addTab(tabspec);   
    tabspec = tabhost.newTabSpec("tag2");
    tabspec.setIndicator(getResources().getString(R.string.byd));
    tabspec.setContent(R.id.linearLayout2);
    tabhost.addTab(tabspec);
    tabhost.setCurrentTabByTag("tag1");
    
    m_TV_Money = (TextView)findViewById(R.id.textView);
	m_TV_Corruption = (TextView)findViewById(R.id.textView2);
	m_TV_Popularity = (TextView)findViewById(R.id.textView4);
	m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
	m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
	// Warning icons start hidden; each tick decides their visibility from corruption and
	// popularity.
	m_warningCorruption.setVisibility(View.GONE);
	m_warningPopuplarity.setVisibility(View.GONE);
	
    m_TV_Result = (TextView)findViewById(R.id.textView34);
    m_Okay = (Button)findViewById(R.id.button2);
    m_Cancel = (Button)findViewById(R.id.button3);
    m_Auto = (RatingBar)findViewById(R.id.ratingBar7);
    m_ZDKolii = (RatingBar)findViewById(R.id.ratingBar6);
    m_Velo = (RatingBar)findViewById(R.id.ratingBar5);
    m_LEP = (RatingBar)findViewById(R.id.ratingBar4);
    m_Voda = (RatingBar)findViewById(R.id.ratingBar1);
    m_Zvyazok = (RatingBar)findViewById(R.id.ratingBar2);
    m_Parky = (RatingBar)findViewById(R.id.ratingBar67);
    m_AMOUNT_PARK = (TextView)findViewById(R.id.park);
    m_AMOUNT_AUTOSTATION = (TextView)findViewById(R.id.autostation);
    m_AMOUNT_AEROPORT = (TextView)findViewById(R.id.aeroport);
    m_QUALITY_TV = (TextView)findViewById(R.id.textView166);
    
    m_City = getResources().getStringArray(R.array.sportCity);
    m_FootballTeam = getResources().getStringArray(R.array.footballteam);
    m_FootballCountry = getResources().getStringArray(R.array.footballCountry);
    
    // Wires the three building panels before counts are loaded; their handlers only read counts
    // when touched.
    AddTopButton();
    
    //Взяли данные из базы с настройками, и есть ли запись вообще в базе
    SQLiteDatabase m_DB = DBHelper.getInstance(m_Context).getReadableDatabase();
    Cursor m_cursorDB = m_DB.query("infrastruktura", null, null, null,
        null, null, null);
    // Bars are filled here before any rating listener is attached further down, so these setRating
    // calls add nothing to the pending price or popularity.
    if((m_cursorDB != null)&&(m_cursorDB.getCount() > 0)&&(m_cursorDB.moveToFirst())){
    		Log.e(TAG, "CURSOR");
    		m_Rating_Auto = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("auto"));
    		m_Auto.setRating(m_Rating_Auto);
    		m_Rating_ZDKolii = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("zdkolii"));
    		m_ZDKolii.setRating(m_Rating_ZDKolii);
    		m_Rating_Velo = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("velo"));
    		m_Velo.setRating(m_Rating_Velo);
    		m_Rating_LEP = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("lep"));
    		m_LEP.setRating(m_Rating_LEP);
    		m_Rating_Voda = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("voda"));
    		m_Voda.setRating(m_Rating_Voda);
    		m_Rating_Zvyazok = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("zvyazok"));
    		m_Zvyazok.setRating(m_Rating_Zvyazok);
    		m_Rating_Parky = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("parky"));
    		m_Parky.setRating(m_Rating_Parky);
    } else {
    	// No saved ratings: initBD stores the field defaults as the first row.
    	m_FirstLaunch = true;
    	initBD();
    }
    if(m_cursorDB != null){
    	m_cursorDB.close();
    }
    
    //Взяли данные из базы в колличестве построек
    m_DB = DBHelper.getInstance(m_Context).getWritableDatabase();
    m_cursorDB = m_DB.query("infrastrtab", null, null, null,
        null, null, null);
    // Both tests mean the table is empty. A default row is inserted so RecodDataInfrastruktura's
    // update of id 1 has a row to change. In that branch the count labels keep their layout text.
    if((m_cursorDB != null)&&(m_cursorDB.getCount() < 1)&&(!m_cursorDB.moveToFirst())){
    		//Создаем набор данных, его нужно создать, иначе обновление происходит не будет корректным! 
    		Log.e(TAG, "CREATE DB BUILD");
    		m_DB.beginTransaction();
    		try{
    			ContentValues vals = new ContentValues();
            
    			vals.put("park", m_AMOUNT_PARK_INT);
    			vals.put("autostation", m_AMOUNT_AUTOSTATION_INT);
    			vals.put("aeroport", m_AMOUNT_AEROPORT_INT);            
    			m_DB.insert("infrastrtab", null, vals);
            
    			m_DB.setTransactionSuccessful();
    		}finally{
    			m_DB.endTransaction();
    		}
    } else if((m_cursorDB != null)&&(m_cursorDB.moveToFirst())) {
 	   // Saved counts replace the defaults, and each label shows the name followed by the count,
 	   // for example "(x7681)".
 	   Log.e(TAG, "DB NOT EMPTY");
 	   m_AMOUNT_PARK_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("park"));
 	   m_AMOUNT_AUTOSTATION_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("autostation"));
 	   m_AMOUNT_AEROPORT_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("aeroport"));
 	   
 	   String MSG = this.getResources().getString(R.string.park)+"\n"+"(x"+m_AMOUNT_PARK_INT+")";
 	   m_AMOUNT_PARK.setText(MSG);
 	   MSG = this.getResources().getString(R.string.autostation)+"\n"+"(x"+m_AMOUNT_AUTOSTATION_INT+")";
	   m_AMOUNT_AUTOSTATION.setText(MSG);
	   MSG = this.getResources().getString(R.string.aeroport)+"\n"+"(x"+m_AMOUNT_AEROPORT_INT+")";
	   m_AMOUNT_AEROPORT.setText(MSG);
	   	
    }
    if(m_cursorDB != null){
    	m_cursorDB.close();
    }  
    
    // The confirm, cancel and price panel stays hidden until a bar changes.
    HideMenuLower(true);
    
    // Shows the initial quality figure from the ratings and counts just loaded.
    TopSportMenu();
    
    // Price delta is old minus new rating times cost. Raising roads 2 to 3 adds -43,200, shown
    // red; lowering adds a refund, shown green when the running total is at least zero. Popularity
    // moves the opposite way, +0.28926 per star raised. The new rating then becomes the base for
    // the next step, and the confirm panel is shown.
    m_Auto.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_Auto-rating)*m_Cost_Auto;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_Auto); 
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}
			
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_Auto = m_Auto.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for rail. Lowering from 2.5 to 2 adds (2.5-2)*21,700 = 10,850 to the pending
    // refund.
    m_ZDKolii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_ZDKolii-rating)*m_Cost_ZDKolii;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_ZDKolii);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_ZDKolii = m_ZDKolii.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for bike paths. Raising from 2 to 2.5 adds -8,400.
    m_Velo.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_Velo-rating)*m_Cost_Velo;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_Velo);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_Velo = m_Velo.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for power lines at 14,800 per star.
    m_LEP.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_LEP-rating)*m_Cost_LEP;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_LEP);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_LEP = m_LEP.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for water supply at 15,400 per star.
    m_Voda.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_Voda-rating)*m_Cost_Voda;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_Voda);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_Voda = m_Voda.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for communications. Raising from 2.5 to 3.5 adds -13,200 and +0.28926 pending
    // popularity.
    m_Zvyazok.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_Zvyazok-rating)*m_Cost_Zvyazok;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_Zvyazok);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_Zvyazok = m_Zvyazok.getRating();
			HideMenuLower(false);	
		}
	});
    
    // Same pattern for parks. Lowering from 1 to 0.5 refunds 6,400.
    m_Parky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			m_PRICE_CHANGES += (m_Rating_Parky-rating)*m_Cost_Parky;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating-m_Rating_Parky);
			if(m_PRICE_CHANGES >= 0){
				m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
			} else {
				m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			}		
			DecimalFormat decimalFormat = new DecimalFormat("#,###");   
			String MSG = decimalFormat.format(m_PRICE_CHANGES);
			m_TV_Result.setText(MSG);
			
			m_Rating_Parky = m_Parky.getRating();
			HideMenuLower(false);	
			
		}
	});

  }
  
  /**
   * Restart cancels the timer and closes the helper before deleting the database, then relaunches
   * the app's launch intent with CLEAR_TOP. The continue button only closes the dialog, so ticks
   * go on.
   */
  private void UserWin(){
	  AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	  adb.setTitle(this.getResources().getString(R.string.PEREMOHA));
	  adb.setMessage(this.getResources().getString(R.string.MsgPEREMOHA));
	  adb.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	if(myTimer != null){
                		myTimer.cancel();
                	}
                	myTimer 	= null;  
                	DBHelper.getInstance(m_Context).close();
                	deleteDatabase("DBUSA");
	        		
                	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	    	    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    	startActivity(mStartActivity);
                } });
	  adb.setNegativeButton(this.getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			} });
	  adb.show();
  }
  
  /**
   * Stops ticks first so no queued tick can act on the deleted database. It then resets the
   * in-memory values. Both the restart button and dismissing the dialog relaunch the app.
   */
  private void UserLose(){
	  if(myTimer != null){
    		myTimer.cancel();
    	}
    	myTimer 	= null;  
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");

    	//добавим дефолтные значения
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = (float)1;
    	m_CORRUPTION = (float)0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = (float)50;
		AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
		adb1.setTitle(this.getResources().getString(R.string.PROGRASH));
		adb1.setMessage(this.getResources().getString(R.string.MsgPROGRASH));
		adb1.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	        	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(mStartActivity);
        } });
		adb1.setOnCancelListener(new OnCancelListener() {          
			@Override
			public void onCancel(DialogInterface dialog) {
		        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(mStartActivity);
			}
		});
	    adb1.show();
  }
  
  /**
   * Same reset and relaunch as UserLose, with the assassination message.
   */
  private void UserPresidentDied(){
	  if(myTimer != null){
    		myTimer.cancel();
    	}
    	myTimer 	= null;  
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
    	
    	//добавим дефолтные значения
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = (float)1;
    	m_CORRUPTION = (float)0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = (float)50;
		AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
		adb1.setTitle(this.getResources().getString(R.string.PROGRASH));
		adb1.setMessage(this.getResources().getString(R.string.VBYLY));
		adb1.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	        	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(mStartActivity);
        } });
		adb1.setOnCancelListener(new OnCancelListener() {          
			@Override
			public void onCancel(DialogInterface dialog) {
		        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(mStartActivity);
			}
		});
	    adb1.show();
  }
  
  /**
   * Same reset and relaunch, shown when the saved clock was found out of range.
   */
  private void PresidentLie(){
	  if(myTimer != null){
    		myTimer.cancel();
    	}
    	myTimer 	= null;  
    	DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUSA");
    	
    	//добавим дефолтные значения
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = (float)1;
    	m_CORRUPTION = (float)0;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = (float)50;
		AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
		adb1.setTitle(this.getResources().getString(R.string.PROGRASH));
		adb1.setMessage(this.getResources().getString(R.string.presidentlie));
		adb1.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	        	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(mStartActivity);
        } });
		adb1.setOnCancelListener(new OnCancelListener() {          
			@Override
			public void onCancel(DialogInterface dialog) {
		        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(mStartActivity);
			}
		});
	    adb1.show();	  
  }
  
  /**
   * Same reset and relaunch after a lost war. The caller does not restart the timer before this.
   */
  private void UserLoseWAR(){
	  if(myTimer != null){
  		myTimer.cancel();
	  }
	  myTimer 	= null;  
  	  DBHelper.getInstance(m_Context).close();
  	  deleteDatabase("DBUSA");
  	
  	  //добавим дефолтные значения
  	  m_MONEY = new BigDecimal("1000");
  	  m_PLUSPLUS = (float)1;
  	  m_CORRUPTION = (float)0;
  	  m_CORRUPTIONKoff = 200;
  	  m_POPULARITY = (float)50;
		AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
		adb1.setTitle(this.getResources().getString(R.string.PROGRASH));
		adb1.setMessage(this.getResources().getString(R.string.warlose));
		adb1.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	        	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(mStartActivity);
		} });
		adb1.setOnCancelListener(new OnCancelListener() {          
			@Override
			public void onCancel(DialogInterface dialog) {
		        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(mStartActivity);
			}
		});
		adb1.show();	  
}
  
  /**
   * The timer is stopped while a war dialog is open, and every outcome except defeat restarts it
   * with RecoverTimer. The price is nextInt((int)(60*m_PLUSPLUS)) + 20*m_PLUSPLUS truncated to
   * int; at multiplier 1 that is 20 to 79. nextInt needs (int)maxW to be at least 1.
   */
  private void CountryAttack(final int chance, final String country){
	  if(myTimer != null){
  		myTimer.cancel();
	  }
	  myTimer 	= null;  
	  AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
	  adb1.setTitle(country);
	  adb1.setMessage(this.getResources().getString(R.string.panprezident) + country +
			  		  this.getResources().getString(R.string.panprezident1) + chance +
			  		  this.getResources().getString(R.string.panprezident2));
	  
	  final float m_minW = 20, m_maxW = 60;
	  final float minW = m_minW*this.m_PLUSPLUS;
	  final float maxW = m_maxW*this.m_PLUSPLUS;
	  costOurWin = (int) (rand.nextInt((int)maxW)+minW);

	  // Attacking replaces the first dialog with a confirmation whose buttons are reversed: the
	  // positive "no" pays the price, and the negative "yes" fights.
	  adb1.setPositiveButton(this.getResources().getString(R.string.nastup), new OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {	
	        	if(m_newWar != null){
	        		m_newWar.dismiss();
	        		m_newWar = null;
		    	}
	        	AlertDialog.Builder adb2 = new AlertDialog.Builder(m_Context);
	  		  	adb2.setTitle(getResources().getString(R.string.vyvpevneni));
	  		  	adb2.setMessage(getResources().getString(R.string.risk1));
	  		  	adb2.setPositiveButton(getResources().getString(R.string.ni)+", -"+costOurWin, new OnClickListener() {
	  		  		public void onClick(DialogInterface dialog, int which) {
		          		// Backing down costs the war price plus 0 to 0.99 popularity, floored at
		          		// zero, and resumes ticking.
		          		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		          		//Также теряем в рейтинге. На случайную величеню от 0 до 1
		  				float pop = (float)rand.nextInt(100)/(float)100;
		  				if((m_POPULARITY-pop) < 0){
			  				m_POPULARITY = 0;
		  				} else {
		  					m_POPULARITY -= pop;
		  				}
		          		underAttack = false;
		          		if(myTimer == null){
		          			myTimer = new Timer();
		          		}
		          		RecoverTimer();	 
	  		  			} });
	  		  	adb2.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
	  		  				// nextInt(100) <= chance wins with probability (chance+1)/100; a
	  		  				// chance of 40 wins on 41 of 100 rolls. A win adds 0 to 1.99
	  		  				// popularity, capped at 100.
	  		  				public void onClick(DialogInterface dialog, int which) {
	  		  					//здесь идет проверка. Если шанс победы попадает в диапазон, то получаем рейтинг
	  		  					//если не попадает, то теряем в рейтинге и проигрываем
	  		  					if(rand.nextInt(100) <= chance){
	  		  						//победили
	  		  						float pop = (float)rand.nextInt(200)/(float)100;
	  		  						m_POPULARITY += pop;
	  		  						if(m_POPULARITY >100){
	  		  							m_POPULARITY = 100;
	  		  						}
	  		  						AlertDialog.Builder adb3 = new AlertDialog.Builder(m_Context);
	  		  						adb3.setTitle(getResources().getString(R.string.win));
	  		  						adb3.setMessage(getResources().getString(R.string.youwin));
	  		  						
	  		  						underAttack = false;
	  		  		          		if(myTimer == null){
	  		  		          			myTimer = new Timer();
	  		  		          		}
	  		  		          		adb3.show();
	  		  		          		RecoverTimer();	 
	  		  					} else {
	  		  						//проиграли
	  		  						float pop = rand.nextInt(3);
	  		  						if((m_POPULARITY-pop) < 0){
	  		  							m_POPULARITY = 0;
	  				  				} else {
	  				  					m_POPULARITY -= pop;
	  				  				}
	  		  						
	  		  						
	  		  						underAttack = false;
	  		  						//Таймер здесь не запускаем, играем до конца
	  		  						UserLoseWAR();
	  		  					}	  		  					
	  		  			} });
	  		  	// Dismissing the confirmation is treated like backing down: pay, lose popularity,
	  		  	// resume.
	  		  	adb2.setOnCancelListener(new OnCancelListener() {          
	  				@Override
	  				public void onCancel(DialogInterface dialog) {
	  					  //При отмене диалога также снимаем бабло
			          		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			          		float pop = (float)rand.nextInt(100)/(float)100;
			          		if((m_POPULARITY-pop) < 0){
				  				m_POPULARITY = 0;
			  				} else {
			  					m_POPULARITY -= pop;
			  				}
			          		underAttack = false;
		  		          	if(myTimer == null){
		  		          		myTimer = new Timer();
		  		          	}
		  		          	RecoverTimer();	
	  				}
	  			});
	  		  	// Stored so onPause can detect that the confirmation is still showing.
	  		  	m_confirmDialog = adb2.show();
        } });
	  // The button label includes the price, so the player sees what paying costs before choosing.
	  adb1.setNegativeButton(getResources().getString(R.string.zaplatyty)+costOurWin, 
			  				 	   new DialogInterface.OnClickListener() {
		    	  public void onClick(DialogInterface dialog, int which) {
		    		  //Если стандартно откупился
		    		  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		    		  float pop = (float)rand.nextInt(100)/(float)100;
		    		  if((m_POPULARITY-pop) < 0){
		    			  m_POPULARITY = 0;
		    		  } else {
		    			  m_POPULARITY -= pop;
		    		  }
		    		  underAttack = false;
		  		      if(myTimer == null){
		  		          myTimer = new Timer();
		  		      }
		  		      RecoverTimer();
		          }
		        });
	  // Dismissing the first dialog also counts as paying.
	  adb1.setOnCancelListener(new OnCancelListener() {          
		  @Override
		  public void onCancel(DialogInterface dialog) {
			  //При отмене диалога также снимаем бабло
			  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			  float pop = (float)rand.nextInt(100)/(float)100;
			  if((m_POPULARITY-pop) < 0){
				  m_POPULARITY = 0;
			  } else {
				  m_POPULARITY -= pop;
			  }
			  underAttack = false;
			  if(myTimer == null){
				  myTimer = new Timer();
			  }
			  RecoverTimer();	
		  	}
	   });
	  // Stored so onPause and the attack button can dismiss it.
	  m_newWar = adb1.show();
  }

  @Override
  public void onBackPressed(){
      // The activity finishes and the main screen is started explicitly.
      super.onBackPressed();
      startActivity(new Intent(m_Context, MainActivity.class));
  }
  
  @Override
  protected void onDestroy() {
      if (mAdView != null) { 
    	  mAdView.destroy();
      }
      // Drops tick results already posted but not yet run, so none touch views after destruction.
      uiHandler.removeCallbacksAndMessages(null);
	  super.onDestroy();
  }
  
  @Override
  protected void onPause(){
    super.onPause();
    // Ticks stop before saving, so the values written are not changed mid-save.
    if(myTimer != null){
        myTimer.cancel();
    }
    myTimer 	= null;  
    if (mAdView != null) {
        mAdView.pause();
    }
    // A war still waiting on a visible dialog is settled as payment. If the flag was raised but no
    // dialog shows yet, nothing is charged. Ratings are not saved here; only confirmed changes
    // reach the database, through initBD.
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
    RecordMainData();
	RecodDataInfrastruktura();
    Log.e(TAG, "ONPAUSE");
  }
  
  @Override
  protected void onResume(){
	  super.onResume();
	  if (mAdView != null) {
	        mAdView.resume();
	  } 
	  // A fresh timer is needed because a cancelled Timer cannot schedule again. initStartData
	  // runs before RecoverTimer so the first tick, which runs at once, uses saved values.
	  myTimer = new Timer();		
	  initStartData();
	  RecoverTimer();
  }
  
  @SuppressLint("DefaultLocale")
private void RecoverTimer(){	   
	  // Each run happens on the timer thread with no start delay and 1000 ms between runs. It
	  // works out this tick's changes and rolls, then posts one Runnable that applies money and
	  // shows results on the UI thread.
	  myTimer.schedule(new TimerTask() {
           @Override
           public void run() {  
        	   final long currentMillis = System.currentTimeMillis();
        	   
        	   //Увеличение коррупции
      		  final float koff = 10000;
      		  // With m_CORRUPTIONKoff 200 the growth is 0.0035 to 0.0234 points per tick, clamped
      		  // at 100.
      		  float increase = ((float)(rand.nextInt(m_CORRUPTIONKoff) + 35)) / koff;
      		  Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
      		  if((m_CORRUPTION+increase) <= (float)100){
          		m_CORRUPTION += increase;
          	  } else {
          		m_CORRUPTION = (float)100;
          	  }
        	    //Начисление дохода с учетом коррупции
          		final BigDecimal income = new BigDecimal(Float.toString((100-m_CORRUPTION)/100*m_PLUSPLUS));
        		
        	   //Снятие рейтинга
      		   m_POPULARITY -= (float)0.0015;  
      		   Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
      		  if(m_POPULARITY > 100){
      			  m_POPULARITY = (float)100;
      		  } else if(m_POPULARITY < 0){
      			  m_POPULARITY = (float)0;
      		  }
      		  
               String m_MONEY_STRING;
               DecimalFormat decimalFormat = new DecimalFormat("#,###.00");   
               // The money text shows m_MONEY plus this tick's income, because the addition itself
               // happens later in the posted Runnable. The multiplier and percentages are
               // formatted with the default locale.
               m_MONEY_STRING = decimalFormat.format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
               String m_CORRUPTION_STRING = String.format("%.01f", m_CORRUPTION)+"%";
               String m_POPULARITY_STRING = String.format("%.01f", m_POPULARITY)+"%"; 
               Log.e(TAG, "time5 = "+(System.currentTimeMillis() - currentMillis));
               final long currentMillis1 = System.currentTimeMillis();
               
               // A disaster fires on 6 of 1000 rolls. City and event are picked from the
               // application's arrays, and the cost is below (int)(30*m_PLUSPLUS), 0 to 29 at
               // multiplier 1. The zero branch exists because these finals must be assigned on
               // every path before the Runnable captures them.
               int ChanceTechnogenKatastroph = (int) rand.nextInt(1000);
               Log.e(TAG, "ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph); 
               final boolean PedomtechnogenKatastrof;
               final int IDCity, IDTechSituation, PeopleDied, PeoplePovrezhdeno, COSTTK;
               if(ChanceTechnogenKatastroph < 6){
            	    PedomtechnogenKatastrof = true;
	        		IDCity = rand.nextInt(MyApplication.m_City.length);
	        		IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
	        		PeopleDied = rand.nextInt(100);
	        		PeoplePovrezhdeno = rand.nextInt(500);
	        		
	        		final float maxT = 30*m_PLUSPLUS; 
	        		COSTTK = (int) rand.nextInt((int)maxT);
               } else {
            	   PedomtechnogenKatastrof = false;
            	   IDCity = 0; IDTechSituation = 0; PeopleDied = 0; PeoplePovrezhdeno = 0; COSTTK = 0;
               }
               Log.e(TAG, "time6 = "+(System.currentTimeMillis() - currentMillis1));
               
               final long currentMillis2 = System.currentTimeMillis();
               int ChanceWAR = (int) rand.nextInt(5000);
               Log.e(TAG, "ChanceWAR = "+ChanceWAR + " underAttack = " + underAttack); 
               int chance = 0;
               String nameCountry = "";
               // A war has a 9-in-5000 chance per tick. underAttack is set only when WAR reports
               // the country as on the map. Otherwise chance stays 0 and the name stays empty.
               if(ChanceWAR < 9){
            	   final WAR war = new WAR(m_Context); 
            	   boolean statusCountry = war.isCountryOnMap();
            	   Log.e(TAG, "statusCountry = " + statusCountry);
            	   if(statusCountry){
            		   chance = war.getChanceWin();
            		   nameCountry = war.returnCountryName();
            		   underAttack = true; 
            	   }
               }
               // A win needs popularity above 99 while the table is still empty. The inserted row
               // marks the win as reported, so later ticks see a row and do not announce it again.
               SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
               Cursor mCursorDB = mDB.query("userWin", null, null, null,
                       null, null, null);
               boolean statusWin = false; 
               if((mCursorDB != null)&&(mCursorDB.getCount() < 1)&&(!mCursorDB.moveToFirst())){
                		//Создаем набор данных, его нужно создать, иначе обновление происходит не будет корректным! 
                		if(m_POPULARITY > 99){
            				statusWin = true;
            			} else {
            				statusWin = false;
            			}
                		if(statusWin){
                        	mDB.beginTransaction();
                            try{
                                ContentValues vals = new ContentValues();
                                vals.put("win", 0);
                                mDB.insert("userWin", null, vals);
                                mDB.setTransactionSuccessful();
                            }finally{
                                mDB.endTransaction();
                            }
                        }
               }
               if(mCursorDB != null){
            	   mCursorDB.close();
               }
               
               Log.e(TAG, "time7 = "+(System.currentTimeMillis() - currentMillis2));
               final long currentMillis3 = System.currentTimeMillis();
               // Losing is only possible at popularity 30 or below, with chance (40 -
               // popularity)/1000 per tick. At 30 that is values 0..9, 1%; at 0 it is 4%.
               final boolean Lose = m_POPULARITY <= 30 ? ((rand.nextInt(1000) < 40-m_POPULARITY) ? true:false) : false;
               Log.e(TAG, "time8 = "+(System.currentTimeMillis() - currentMillis3));
               final long currentMillis4 = System.currentTimeMillis();
               //atentat
               final boolean PresidentDied; 
               // With a police row whose "president" value is below 0.5, each tick has a 50 in
               // 1000 (5%) chance of assassination. With no row or a higher value it cannot
               // happen.
               SQLiteDatabase m_DB = DBHelper.getInstance(m_Context).getWritableDatabase();
               Cursor m_cursorDB = m_DB.query("police", null, null, null,
                       null, null, null);
               if((m_cursorDB != null)&&(m_cursorDB.getCount() > 0)){
                 	if(m_cursorDB.moveToFirst()){ 
                 		Log.e(TAG, "m_cursorDB.getFloatPresident = "+ (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president"))));
                		if(m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < ((float)0.5)){
                			int PresidentChance = rand.nextInt(1000);
                			Log.e(TAG, "ChancePresidentDied = "+PresidentChance);
                			if(PresidentChance < 50){       
                				PresidentDied = true;
                			} else {
                				PresidentDied = false;
                			}    			
                		} else {
                			PresidentDied = false;
                		}
                   } else {
                		PresidentDied = false;
                   } 
               } else {
            	   PresidentDied = false;
               }
               if(m_cursorDB != null){
           		m_cursorDB.close();
               }
              
       		   Log.e(TAG, "time9 = "+(System.currentTimeMillis() - currentMillis4));
       		   final boolean finalStatusWin = statusWin;
               // Only one of win, loss, assassination or disaster is handled per tick, in that
               // priority. Income is added before any of them. Visibility 0 and 8 are View.VISIBLE
               // and View.GONE.
               uiHandler.post(new Runnable() {
                   @Override
                   public void run() {
                	   m_MONEY = m_MONEY.add(income);
                	   if(finalStatusWin){
                		   UserWin();
                	   } else if(Lose){
                		   UserLose();
                	   } else if(PresidentDied){
                		   UserPresidentDied();
                	   } else if(PedomtechnogenKatastrof) {
                    	   AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                 			  adb.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[IDCity]);
                 			  adb.setMessage(MyApplication.m_TechSituation[IDTechSituation]+getResources().getString(R.string.inthe)+
                 					  		 MyApplication.m_City[IDCity]+getResources().getString(R.string.zabralazhytya)+PeopleDied+
                 					  		 getResources().getString(R.string.cholovikpostrazdalo)+PeoplePovrezhdeno+"\n"+
                 					  		 getResources().getString(R.string.zbytkyskladaut)+COSTTK);
                 			  adb.show();
                 			  // The disaster cost is taken after the dialog is shown, so the next
                 			  // tick's figures reflect it.
                 			  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(COSTTK)));
                    } 
                	   if(m_CORRUPTION >= 50){
                		   m_warningCorruption.setVisibility(0);
                	   } else {
                		   m_warningCorruption.setVisibility(8);
                	   }
                	   if(m_POPULARITY <= 30){
                		   m_warningPopuplarity.setVisibility(0);
                	   } else {
                		   m_warningPopuplarity.setVisibility(8);
                	   }
                	   m_TV_Money.setText(m_MONEY_STRING);
                	   m_TV_Corruption.setText(m_CORRUPTION_STRING);
                	   m_TV_Popularity.setText(m_POPULARITY_STRING);
                	   if(m_StatusPlayer){
                		   PresidentLie();
                	   }
                	   // underAttack is read when this Runnable runs, but the country and chance
                	   // come from the values passed to init.
                	   if(underAttack){
                		   CountryAttack(finalChance, finalNameCountry);
                	   }
                   }
                   // chance and nameCountry are reassigned in run, so they cannot be captured
                   // directly. init copies them into these fields and returns the Runnable for
                   // posting.
                   private int finalChance;
                   private String  finalNameCountry; 
                   public Runnable init(int chance, String nameCountry) {    
                	    finalChance = chance;
               			finalNameCountry = nameCountry;
               			return this;
                   }
               }.init(chance, nameCountry));
           }
		}, 0, 1000);
  }
  
  /**
   * Saves the current rating fields in one transaction. The first launch inserts a row; later
   * calls update the row whose id is 1. onCreate calls it on first launch and onClickBottom on
   * confirm.
   */
  private void initBD(){
    	SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
    	db.beginTransaction();
    	try{
    		ContentValues vals = new ContentValues();
    		vals.put("auto", m_Rating_Auto);
    		vals.put("zdkolii", m_Rating_ZDKolii);
    		vals.put("velo", m_Rating_Velo);
    		vals.put("lep", m_Rating_LEP);
    		vals.put("voda", m_Rating_Voda);
    		vals.put("zvyazok", m_Rating_Zvyazok);
    		vals.put("parky", m_Rating_Parky);
    		
    		if(m_FirstLaunch){ 											//Если первый запуск всей игры
    			db.insert("infrastruktura", null, vals);
    			m_FirstLaunch = false;
    		} else {
    			db.update("infrastruktura", vals, "id = " + "1", null);
    		}
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
  
  /**
   * Saves the three building counts into the row with id 1, which onCreate inserts when the table
   * is empty. Called from onPause.
   */
  private void RecodDataInfrastruktura(){
	  SQLiteDatabase m_DB = DBHelper.getInstance(m_Context).getWritableDatabase();
	  m_DB.beginTransaction();
	  try{
		  ContentValues vals = new ContentValues();
          
		  vals.put("park", m_AMOUNT_PARK_INT);
		  vals.put("autostation", m_AMOUNT_AUTOSTATION_INT);
		  vals.put("aeroport", m_AMOUNT_AEROPORT_INT);     
		  m_DB.update("infrastrtab", vals, "id = " + "1", null);
            
		  m_DB.setTransactionSuccessful();
	  } finally {
		  m_DB.endTransaction();
	  }
  }
  
  private void AddTopButton(){
	  // A one-element array so the anonymous listeners can change it. Shared by all three panels,
	  // it lets only one "out of money" dialog open at a time and is cleared only when that dialog
	  // is cancelled.
	  final boolean[] statusShowing = new boolean[]{false};
	  findViewById(R.id.linearinfrastruktura1).setOnTouchListener(new View.OnTouchListener() {
          @SuppressWarnings("deprecation")
		  @Override
          public boolean onTouch(View v, MotionEvent event) {
          	  switch (event.getAction()){
          	  	// Pressing tints the panel and buys one park right away when money minus 35,000
          	  	// stays above zero. Exactly 35,000 is not enough.
          	  	case MotionEvent.ACTION_DOWN:{
          	  		pressStartTime = System.currentTimeMillis();
                    v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    BigDecimal s10 = m_MONEY.subtract(m_COST_PARK_BigD);
        			if(s10.compareTo(BigDecimal.ZERO) > 0){
        				m_MONEY = s10;
        				m_AMOUNT_PARK_INT ++;
        				String MSG = getResources().getString(R.string.park)+"\n"+"(x"+m_AMOUNT_PARK_INT+")";
        				m_AMOUNT_PARK.setText(MSG);
        				TopSportMenu();
        			} else {
        				if(!statusShowing[0]){
        					statusShowing[0] = true;
        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        					adb.setMessage(getResources().getString(R.string.moneyranout));
        					adb.setOnCancelListener(new OnCancelListener() {           
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							statusShowing[0] = false;
        						}
        					});
        					adb.show();
        				}
        			}
				}
				break;
                // Releasing removes the tint; no purchase happens on release.
                case MotionEvent.ACTION_UP:{
                    v.getBackground().clearColorFilter();
                    v.invalidate();
				}
				break;
				// After 800 ms of holding, every move event buys another park, so the build rate
				// follows how often move events arrive.
				case MotionEvent.ACTION_MOVE:{
					//долгое нажатие - строим дальше
					if (System.currentTimeMillis() - pressStartTime > 800) {
						BigDecimal s10 = m_MONEY.subtract(m_COST_PARK_BigD);
	        			if(s10.compareTo(BigDecimal.ZERO) > 0){
	        				m_MONEY = s10;
	        				m_AMOUNT_PARK_INT ++;
	        				String MSG = getResources().getString(R.string.park)+"\n"+"(x"+m_AMOUNT_PARK_INT+")";
	        				m_AMOUNT_PARK.setText(MSG);
	        				TopSportMenu();
	        			} else {
	        				if(!statusShowing[0]){
	        					statusShowing[0] = true;
	        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	        					adb.setMessage(getResources().getString(R.string.moneyranout));
	        					adb.setOnCancelListener(new OnCancelListener() {           
	        						@Override
	        						public void onCancel(DialogInterface dialog) {
	        							statusShowing[0] = false;
	        						}
	        					});
	        					adb.show();
	        				}
	        			}
					}
				}
					break;
			
			}
          	// The event is not consumed, so the view's own touch handling still runs.
          	return false; 
        }
      }); 
	  
	  
	  // Same tap-and-hold purchase for bus stations at 250,000 each; each adds 0.4 to the quality
	  // bonus.
	  findViewById(R.id.linearinfrastruktura2).setOnTouchListener(new View.OnTouchListener() {
          @SuppressWarnings("deprecation")
		  @Override
          public boolean onTouch(View v, MotionEvent event) {
          	  switch (event.getAction()){
          	  	case MotionEvent.ACTION_DOWN:{
          	  		pressStartTime = System.currentTimeMillis();
                    v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    BigDecimal s10 = m_MONEY.subtract(m_COST_AUTOSTATION_BigD);
        			if(s10.compareTo(BigDecimal.ZERO) > 0){
        				m_MONEY = s10;
        				m_AMOUNT_AUTOSTATION_INT ++;
        				String MSG = getResources().getString(R.string.autostation)+"\n"+"(x"+m_AMOUNT_AUTOSTATION_INT+")";
        				m_AMOUNT_AUTOSTATION.setText(MSG);
        				TopSportMenu();
        			} else {
        				if(!statusShowing[0]){
        					statusShowing[0] = true;
        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        					adb.setMessage(getResources().getString(R.string.moneyranout));
        					adb.setOnCancelListener(new OnCancelListener() {           
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							statusShowing[0] = false;
        						}
        					});
        					adb.show();
        				}
        			}
				}
				break;
                case MotionEvent.ACTION_UP:{
                    v.getBackground().clearColorFilter();
                    v.invalidate();
				}
				break;
				case MotionEvent.ACTION_MOVE:{
					//долгое нажатие - строим дальше
					if (System.currentTimeMillis() - pressStartTime > 800) {
						BigDecimal s10 = m_MONEY.subtract(m_COST_AUTOSTATION_BigD);
	        			if(s10.compareTo(BigDecimal.ZERO) > 0){
	        				m_MONEY = s10;
	        				m_AMOUNT_AUTOSTATION_INT ++;
	        				String MSG = getResources().getString(R.string.autostation)+"\n"+"(x"+m_AMOUNT_AUTOSTATION_INT+")";
	        				m_AMOUNT_AUTOSTATION.setText(MSG);
	        				TopSportMenu();
	        			} else {
	        				if(!statusShowing[0]){
	        					statusShowing[0] = true;
	        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	        					adb.setMessage(getResources().getString(R.string.moneyranout));
	        					adb.setOnCancelListener(new OnCancelListener() {           
	        						@Override
	        						public void onCancel(DialogInterface dialog) {
	        							statusShowing[0] = false;
	        						}
	        					});
	        					adb.show();
	        				}
	        			}
					}
				}
					break;
			
			}
          	return false; 
        }
      });
	  
	  
	  // Same tap-and-hold purchase for airports at 750,000 each; each adds 1 to the quality bonus.
	  findViewById(R.id.linearinfrastruktura3).setOnTouchListener(new View.OnTouchListener() {
          @SuppressWarnings("deprecation")
		  @Override
          public boolean onTouch(View v, MotionEvent event) {
          	  switch (event.getAction()){
          	  	case MotionEvent.ACTION_DOWN:{
          	  		pressStartTime = System.currentTimeMillis();
                    v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    BigDecimal s10 = m_MONEY.subtract(m_COST_AEROPORT_BigD);
        			if(s10.compareTo(BigDecimal.ZERO) > 0){
        				m_MONEY = s10;
        				m_AMOUNT_AEROPORT_INT ++;
        				String MSG = getResources().getString(R.string.aeroport)+"\n"+"(x"+m_AMOUNT_AEROPORT_INT+")";
        				m_AMOUNT_AEROPORT.setText(MSG);
        				TopSportMenu();
        			} else {
        				if(!statusShowing[0]){
        					statusShowing[0] = true;
        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        					adb.setMessage(getResources().getString(R.string.moneyranout));
        					adb.setOnCancelListener(new OnCancelListener() {           
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							statusShowing[0] = false;
        						}
        					});
        					adb.show();
        				}
        			}
				}
				break;
                case MotionEvent.ACTION_UP:{
                    v.getBackground().clearColorFilter();
                    v.invalidate();
				}
				break;
				case MotionEvent.ACTION_MOVE:{
					//долгое нажатие - строим дальше
					if (System.currentTimeMillis() - pressStartTime > 800) {
						BigDecimal s10 = m_MONEY.subtract(m_COST_AEROPORT_BigD);
	        			if(s10.compareTo(BigDecimal.ZERO) > 0){
	        				m_MONEY = s10;
	        				m_AMOUNT_AEROPORT_INT ++;
	        				String MSG = getResources().getString(R.string.aeroport)+"\n"+"(x"+m_AMOUNT_AEROPORT_INT+")";
	        				m_AMOUNT_AEROPORT.setText(MSG);
	        				TopSportMenu();
	        			} else {
	        				if(!statusShowing[0]){
	        					statusShowing[0] = true;
	        					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	        					adb.setMessage(getResources().getString(R.string.moneyranout));
	        					adb.setOnCancelListener(new OnCancelListener() {           
	        						@Override
	        						public void onCancel(DialogInterface dialog) {
	        							statusShowing[0] = false;
	        						}
	        					});
	        					adb.show();
	        				}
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
   * Dispatches on the clicked view's id. The three event panels charge 10, 53 and 100 million and
   * only succeed if money stays above zero.
   */
  public void onClick(View view) {
	  switch (view.getId()) {
	  // The corruption warning offers to open the Police activity.
	  case R.id.imageView2:
	  			AlertDialog.Builder adb1 = new AlertDialog.Builder(m_Context);
	  			adb1.setMessage(getResources().getString(R.string.korruptionlevel));
	  			adb1.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	startActivity(new Intent(m_Context, Police.class));
	                } });
	  			adb1.show();
	  			break;
	  case R.id.imageView4:
			AlertDialog.Builder adb2 = new AlertDialog.Builder(m_Context);
  			// Shows the raw float popularity, not rounded like the header text.
  			adb2.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
  			adb2.show();
  			break;
	  case R.id.linearinfrastruktura4:	  				
				BigDecimal s = m_MONEY.subtract(new BigDecimal("10000000"));
				if(s.compareTo(BigDecimal.ZERO) > 0){
					m_MONEY = s;
					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					adb.setTitle(getResources().getString(R.string.lchxml));
					// Adds 0 to 4 popularity with no cap here; the next tick clamps it to 100.
					m_POPULARITY += rand.nextInt(5);
					//Название провинции
					int NAMEPROVINCE = rand.nextInt(m_City.length);
					//Команды финала
					int WINNER = rand.nextInt(m_FootballTeam.length), LOSER;
					// The loop draws until the teams differ, so the team list needs at least two
					// entries.
					do{
						LOSER = rand.nextInt(m_FootballTeam.length);
					}while(WINNER == LOSER);
					//Счет
					int FirstGOAL = rand.nextInt(6), SecondGOAL;
					// Scores 0..5 are redrawn until unequal, so there is no draw. The first score
					// belongs to WINNER's team; at 1:3 the team stored as LOSER is named the
					// winner.
					do{
						SecondGOAL = rand.nextInt(6);
					}while(FirstGOAL == SecondGOAL);
					String WINTEAM; 
					if(FirstGOAL > SecondGOAL){
						WINTEAM = m_FootballTeam[WINNER];
					} else {
						WINTEAM = m_FootballTeam[LOSER];
					}
					adb.setMessage(Html.fromHtml(getResources().getString(R.string.finallchprov)+m_City[NAMEPROVINCE]+"<br />"+
						    getResources().getString(R.string.ufinali)+" <font color=\"#6EAAAA\">"+
							m_FootballTeam[WINNER]+"-"+m_FootballTeam[LOSER]+"</font><br />"+
							getResources().getString(R.string.rahunokmatcha)+FirstGOAL+":"+SecondGOAL+"<br />"+
							getResources().getString(R.string.winteam)+" <font color=\"#6EAAAA\">"+
							WINTEAM+"</font> "+getResources().getString(R.string.zperemohou)));
					adb.show();
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					adb.setMessage(getResources().getString(R.string.moneyranout));
					adb.show();
				}
		  
		  break;
	  case R.id.linearinfrastruktura5:
		  
		  	s = m_MONEY.subtract(new BigDecimal("53000000"));
		  	if(s.compareTo(BigDecimal.ZERO) > 0){
				m_MONEY = s;
				AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				adb.setTitle(getResources().getString(R.string.worldcupxml));
				// Adds 0 to 9 popularity, unclamped until the next tick.
				m_POPULARITY += rand.nextInt(10);
				//Команды финала
				int WINNER = rand.nextInt(m_FootballCountry.length), LOSER;
				do{
					LOSER = rand.nextInt(m_FootballCountry.length);
				}while(WINNER == LOSER);
				//Счет
				int FirstGOAL = rand.nextInt(6), SecondGOAL;
				do{
					SecondGOAL = rand.nextInt(6);
				}while(FirstGOAL == SecondGOAL);
				String WINTEAM; 
				if(FirstGOAL > SecondGOAL){
					WINTEAM = m_FootballCountry[WINNER];
				} else {
					WINTEAM = m_FootballCountry[LOSER];
				}
				// The total picks the match description: 7 to 9 goals gives the first text, 5 to 6
				// the second, 3 to 4 the third, and 1 to 2 the last. A 4:3 final gets the first.
				int sumGoal = FirstGOAL+SecondGOAL;
				String MSGGAME;
				if(sumGoal > 6){
					MSGGAME = getResources().getString(R.string.aboutgame1);
				} else if(sumGoal > 4) {
					MSGGAME = getResources().getString(R.string.aboutgame2);
				} else if(sumGoal > 2) {
					MSGGAME = getResources().getString(R.string.aboutgame3);
				} else {
					MSGGAME = getResources().getString(R.string.aboutgame4);
				}
				adb.setMessage(Html.fromHtml(getResources().getString(R.string.worldchampionat)+"<br />"+
					    getResources().getString(R.string.ufinali)+" <font color=\"#6EAAAA\">"+
						m_FootballCountry[WINNER]+"-"+m_FootballCountry[LOSER]+"</font><br />"+
						MSGGAME+"<br />"+getResources().getString(R.string.rahunokmatcha)+FirstGOAL+":"+SecondGOAL+"<br />"+
						"<font color=\"#6EAAAA\">"+WINTEAM+"</font> \u2014 "+getResources().getString(R.string.newchampion)));
				adb.show();
			} else {
				AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				adb.setMessage(getResources().getString(R.string.moneyranout));
				adb.show();
			}
		  
		  break;
	  case R.id.linearinfrastruktura6:
		  
		  	s = m_MONEY.subtract(new BigDecimal("100000000"));
		  	if(s.compareTo(BigDecimal.ZERO) > 0){
				m_MONEY = s;
				AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				adb.setTitle(getResources().getString(R.string.olumpicsxml));
				// Adds 0 to 14 popularity. Medal counts are 2..51 gold and 2..31 silver and
				// bronze, for a total of 6 to 113.
				m_POPULARITY += rand.nextInt(15);
				final int golden_meal = rand.nextInt(50)+2, silver_meal = rand.nextInt(30)+2, bronze_meal = rand.nextInt(30)+2;	
				adb.setMessage(getResources().getString(R.string.olympicgames)+getResources().getString(R.string.olimpzav)+
						(golden_meal+silver_meal+bronze_meal)+getResources().getString(R.string.medaley)+"- "+
						golden_meal+getResources().getString(R.string.zolotych)+"- "+silver_meal+getResources().getString(R.string.sribnych)+ 
						"- "+bronze_meal+getResources().getString(R.string.bronzovych)+getResources().getString(R.string.motivationolympic));
				adb.show();
			} else {
				AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
				adb.setMessage(getResources().getString(R.string.moneyranout));
				adb.show();
			} 
		  
		  break;
	  case R.id.textView:
	  case R.id.textView2:
	  case R.id.textView4:
				// Any of the three header figures opens one help dialog with money, multiplier,
				// corruption and popularity.
				final AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);    
		        DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
		        @SuppressWarnings("deprecation")
				String MSG = "<font color=\"#93CE93\">" + decimalFormat.format(m_MONEY) + "</font> - "+
		        			 getResources().getString(R.string.newfaq1)+"<br><font color=\"#93CE93\">"+
		        			 String.format("%.02f", m_PLUSPLUS)+"</font> "+
		        			 getResources().getString(R.string.faq2)+"<br><font color=\"#DF8686\">"+
		        			 String.format("%.01f", m_CORRUPTION)+"%</font> - " +
		        			 getResources().getString(R.string.newfaq2)+"<br><font color=\"#6EAAAA\">"+
		        			 String.format("%.01f", m_POPULARITY)+"%</font> - " + getResources().getString(R.string.newfaq3);
		        adb.setMessage(Html.fromHtml(MSG));
		        adb.show();
		  		
		  break;
	  }
	  
  }
  
  /**
   * true hides the confirm, cancel and pending-price views, and false shows them.
   */
  private void HideMenuLower(boolean bool){
	  if(bool){
		  m_Okay.setVisibility(View.GONE);
		  m_Cancel.setVisibility(View.GONE);
		  m_TV_Result.setVisibility(View.GONE);
	  }else{
		  m_Okay.setVisibility(View.VISIBLE);
		  m_Cancel.setVisibility(View.VISIBLE);
		  m_TV_Result.setVisibility(View.VISIBLE);
	  }
  }
  
  /**
   * Restores the saved ratings. Each field is set before its bar, so a listener called by
   * setRating sees a zero delta; it may still show the panel. With no saved row nothing changes.
   */
  private void CancelChange(){
	  //Достаем настройки внутреннего баланка из базы, чтобы отменить изменения
	  SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getReadableDatabase();
      Cursor mCursorDB = mDB.query("infrastruktura", null, null, null,
    		  null, null, null);
      if(mCursorDB != null) {
    	  if(mCursorDB.moveToFirst()){
    		  m_Rating_Auto = mCursorDB.getFloat(mCursorDB.getColumnIndex("auto"));
    		  m_Auto.setRating(m_Rating_Auto);
    		  m_Rating_ZDKolii = mCursorDB.getFloat(mCursorDB.getColumnIndex("zdkolii"));
    		  m_ZDKolii.setRating(m_Rating_ZDKolii);
    		  m_Rating_Velo = mCursorDB.getFloat(mCursorDB.getColumnIndex("velo"));
    		  m_Velo.setRating(m_Rating_Velo);
    		  m_Rating_LEP = mCursorDB.getFloat(mCursorDB.getColumnIndex("lep"));
    		  m_LEP.setRating(m_Rating_LEP);
    		  m_Rating_Voda = mCursorDB.getFloat(mCursorDB.getColumnIndex("voda"));
    		  m_Voda.setRating(m_Rating_Voda);
    		  m_Rating_Zvyazok = mCursorDB.getFloat(mCursorDB.getColumnIndex("zvyazok"));
    		  m_Zvyazok.setRating(m_Rating_Zvyazok);
    		  m_Rating_Parky = mCursorDB.getFloat(mCursorDB.getColumnIndex("parky"));
    		  m_Parky.setRating(m_Rating_Parky);
    	  }
      }
	  if(mCursorDB != null){
    	    mCursorDB.close();
      }
  }
  
  private void initStartData(){
	  SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getReadableDatabase();
      Cursor mCursorDB = mDB.query("generalinfo", null, null, null,
    		  null, null, null);
      if((mCursorDB != null)&&(mCursorDB.getCount() > 0)){
    	  if(mCursorDB.moveToFirst()){
    		// Money is stored as a string so the BigDecimal comes back without float rounding.
    		m_MONEY = new BigDecimal(mCursorDB.getString(mCursorDB.getColumnIndex("money")));
    		m_PLUSPLUS = mCursorDB.getFloat(mCursorDB.getColumnIndex("plusplus"));
    		m_CORRUPTION = mCursorDB.getFloat(mCursorDB.getColumnIndex("corruption"));
    		m_CORRUPTIONKoff = (int) mCursorDB.getFloat(mCursorDB.getColumnIndex("korrkoff"));
    		m_POPULARITY = mCursorDB.getFloat(mCursorDB.getColumnIndex("popularity"));
    		String m_SECONED = mCursorDB.getString(mCursorDB.getColumnIndex("second"));
    		long curentSecond = System.currentTimeMillis();
    		long mSecond = Long.parseLong(m_SECONED);
    		// Elapsed seconds since the last save; the column holds milliseconds written by
    		// RecordMainData.
    		long resultSecond = (curentSecond-mSecond)/1000;  
    		Log.e(TAG, "resultSecond = "+resultSecond);
    		//Время ушло назад или прошло больше года - считаем, что игрок подкручивал часы
    		if((resultSecond < 0)||(resultSecond > 31536000)){
    			m_StatusPlayer = true;
    		}
    		
    		Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
    		// Corruption grows offline at m_CORRUPTIONKoff/10000 per second. At 200, one hour adds
    		// 0.02*3600 = 72 points before the cap.
    		m_CORRUPTION += (m_CORRUPTIONKoff/10000f)*resultSecond;
    		
    		//Держим планку не выше 100%
    		if(m_CORRUPTION > 100){
    			m_CORRUPTION = (float)100;
    		}
    		
    		//Много-ли я-бы понавыносил с 1 доллар/в сек?!
    		long moneyForOneBuket = (long) (m_PLUSPLUS*resultSecond);
    		// Offline income is 75% of multiplier times seconds, scaled by (100-c)/100, or by
    		// (115-c)/100 above 85% corruption. It uses corruption already raised above. At
    		// multiplier 1, 1000 s and 20%, that is 0.8*750 = 600; at 90% the factor is 0.25.
    		float MoneyWithKcorruption = (float) (((m_CORRUPTION > 85) ? (115-m_CORRUPTION)/100 : (100-m_CORRUPTION)/100)*(moneyForOneBuket*0.75));
    		Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + 
    				   "m_CORRUPTION = "+m_CORRUPTION + "resultSecond = "+resultSecond);
    		m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));   			
    	 } 
      } 
      if(mCursorDB != null){
    	  	mCursorDB.close();
      }
	  
  }
  
  /**
   * Writes the live values into the row with id 1 and stamps the current time for the next offline
   * calculation in initStartData.
   */
  private void RecordMainData(){
	  SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
      db.beginTransaction();
      try{
          ContentValues vals = new ContentValues();
          
          vals.put("money", m_MONEY.toString());
          vals.put("plusplus", m_PLUSPLUS);
          vals.put("corruption", m_CORRUPTION);
          vals.put("korrkoff", m_CORRUPTIONKoff);
          // Skips the -1 "not loaded" mark so a pause before loading cannot overwrite saved
          // popularity.
          if(m_POPULARITY != -1){
        	  vals.put("popularity", m_POPULARITY);
          }
          vals.put("second", System.currentTimeMillis());
          
          db.update("generalinfo", vals, "id = " + "1", null);
          
          db.setTransactionSuccessful();
      } finally{
          db.endTransaction();
      }
  }
  
  private void TopSportMenu(){
	  final float m_MaxQuality = 45;
	  
	  // Scales the star total by 45/56. The defaults sum to 14 stars, giving 11.25; all seven at 5
	  // stars give 28.125.
	  final float m_TOTALPOINT = (m_Rating_Auto+m_Rating_ZDKolii+m_Rating_Velo+
			                      m_Rating_LEP+m_Rating_Voda+m_Rating_Zvyazok+
			                      m_Rating_Parky)*m_MaxQuality/56; 
	  // Adds 0.05 per park, 0.4 per bus station and 1 per airport above the starting counts. Fewer
	  // than the starting counts subtract.
	  final float m_TOTALPOINT_ADDITIONALLY = (float)0.05*(float)(m_AMOUNT_PARK_INT-7680)+
			                                  (float)0.4*(float)(m_AMOUNT_AUTOSTATION_INT-1360)+
			                                  (float)1*(float)(m_AMOUNT_AEROPORT_INT-76)+m_TOTALPOINT;
	  
	  // Adds random noise of 0 to 4.99 on each call, then caps at 100; there is no lower bound.
	  float m_TOTALPOINT_ADDITIONALLYfinal = m_TOTALPOINT_ADDITIONALLY+((float)rand.nextInt(500)/(float)100);
	  m_TOTALPOINT_ADDITIONALLYfinal = (m_TOTALPOINT_ADDITIONALLYfinal > 100) ? 100 : m_TOTALPOINT_ADDITIONALLYfinal;
	  String text = getResources().getString(R.string.qualityinfrastr) + "<font color=\"#6EAAAA\">" + 
                String.format("%.01f", m_TOTALPOINT_ADDITIONALLYfinal) + "%</font>";
      m_QUALITY_TV.setText(Html.fromHtml(text));
  }
  
  public void onClickBottom(View view) {
	  switch (view.getId()) {
	  case R.id.button2:
				// Confirming needs money plus the pending amount to stay above zero; a net cost
				// must leave something over.
				BigDecimal s = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				if(s.compareTo(BigDecimal.ZERO) > 0){
					float pop;
					// A net refund raises corruption by 0.5 to 4.99 points, and a net cost or zero
					// by 0.01 to 0.10, capped at 100.
					if(m_PRICE_CHANGES > 0){
						pop = (float)(rand.nextInt(450)+50)/(float)100;
					} else {
						pop = (float)(rand.nextInt(10)+1)/(float)100;
					}
					if((m_CORRUPTION+pop) < 100){
						m_CORRUPTION += pop;
					} else {
						m_CORRUPTION = (float)100;
					}
					m_Rating_Auto = m_Auto.getRating();
					m_Rating_ZDKolii = m_ZDKolii.getRating();
					m_Rating_Velo = m_Velo.getRating();
					m_Rating_LEP = m_LEP.getRating();
					m_Rating_Voda = m_Voda.getRating();
					m_Rating_Zvyazok = m_Zvyazok.getRating();
					m_Rating_Parky = m_Parky.getRating();
					Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
					// A net refund doubles the popularity change. Dropping parks from 1 to 0
					// refunds 12,800 and applies -0.579 instead of -0.289.
					if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0){
						m_POPULARITY += (m_POPULARITY_CHANGES*2);
					} else {
						m_POPULARITY += m_POPULARITY_CHANGES;
					}					
					// Ratings are saved before money is changed, and the quality text is refreshed
					// from the new ratings.
					initBD();
					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));    					
    	    		TopSportMenu();
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
					adb.setMessage(getResources().getString(R.string.moneyranout));
					adb.show();
					// Not enough money rolls the bars back to the saved ratings.
					CancelChange();
				}
		  		
			    
			    
		  break;
	  case R.id.button3:		  
                CancelChange();				    
		  break;
	  }
	  // Reset after CancelChange, since its setRating calls can re-enter the listeners and touch
	  // these totals and the panel.
	  m_PRICE_CHANGES = 0;
	  m_POPULARITY_CHANGES = 0;
	  HideMenuLower(true);
  }

}
