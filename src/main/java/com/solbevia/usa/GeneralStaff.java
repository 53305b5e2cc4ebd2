/*
 * Runs the game's main staff screen, whose state is a set of fields loaded from the SQLite
 * database in onCreate and onResume and written back in onPause. While the activity is resumed, a
 * one-second timer tick adds income, raises corruption, lowers popularity and rolls random events:
 * a disaster, an incoming attack, a win, a loss or the president's death. Each event opens a
 * dialog, and the losing ones delete the database and relaunch the app. Clicks buy equipment
 * levels whose cost doubles, train the general, open the list of countries to invade and resolve
 * those battles by a strength formula, or start the nuclear program with game money or through
 * in-app billing. Every path that resumes the tick creates a new Timer first, because a cancelled
 * Timer cannot schedule again.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is kept in fields declared both here and after the last method; onPause persists them and
 * onCreate and onResume reload them.
 */
public class GeneralStaff extends Activity {
	/**
	 * Found in initUStaff; hidden once the nuclearbomb table has a row, which happens after either
	 * kind of purchase.
	 */
	private LinearLayout m_LL_nuclearprogramm;
	private BillingProcessor bp;

	/**
	 * The incoming-attack dialog from CountryAttack; onPause charges the payoff if it is still
	 * showing and then dismisses it.
	 */
	private Dialog m_newWar =null;
	/**
	 * The fight-or-pay confirmation opened from the attack dialog; onPause treats it the same way
	 * as m_newWar.
	 */
	private Dialog m_confirmDialog = null;
	
	/**
	 * Set by a tick that picked an attacking country and read later in that same tick's UI update
	 * to open CountryAttack; every way of resolving the attack, and onPause, set it back to false.
	 */
	private boolean underAttack=false;
	/**
	 * Payoff drawn in CountryAttack; it is charged when the player pays, refuses to fight,
	 * cancels, or leaves the screen while either attack dialog is open.
	 */
	private int costOurWin;
	private final String TAG = "GeneralStaff";

	private final static String MERCHANT_ID = "YOUR_MERCHANT_ID";
	private final static String LICENSE_KEY = "YOUR_LICENSE_KEY";
	
	/**
	 * The country-selection dialog from ClickOnButtonWar; DialogAboutWar dismisses it after a
	 * battle and re-enables the attack button.
	 */
	private AlertDialog m_DialogWar = null;
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_ATACK;
	private TextView m_TV_DEFENSE;
	private TextView m_COST_LEVEL_TANK;
	private TextView m_COST_LEVEL_HELICOPTER;
	private TextView m_COST_LEVEL_ISTREBITEL;
	private TextView m_COST_LEVEL_KREISER;
	private TextView m_COST_LEVEL_SUBMARYNA;
	private TextView m_COST_LEVEL_RAKETA;
	private TextView m_AMOUNT_LEVEL_TANK;
	private TextView m_AMOUNT_LEVEL_HELICOPTER;
	private TextView m_AMOUNT_LEVEL_ISTREBITEL;
	private TextView m_AMOUNT_LEVEL_KREISER;
	private TextView m_AMOUNT_LEVEL_SUBMARYNA;
	private TextView m_AMOUNT_LEVEL_RAKETA;
	/**
	 * Treasury kept as a BigDecimal, so the fractional income added each tick is summed in
	 * decimal; initStartData replaces this starting value with the stored one.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per tick before corruption; a conquest adds that country's m_CountryProfit entry, and
	 * attack payoffs and disaster costs scale with it.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Corruption percentage, held between 0 and 100 by the tick and by initStartData; it cuts
	 * income in proportion.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound of the random per-tick corruption increase, and the per-second rate used to add
	 * corruption for the time spent away.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * A value of -1 means popularity has not been loaded yet; RecordMainData leaves the popularity
	 * column alone while it still holds -1.
	 */
	private float m_POPULARITY = -1;
	/**
	 * Null while the game clock is stopped; every stop cancels it and sets it to null, and every
	 * restart builds a new one before RecoverTimer.
	 */
	private Timer myTimer;
	private Context m_Context;
	/**
	 * Set by initStartData when the stored timestamp gives a negative elapsed time or more than a
	 * year; the next tick then calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	/**
	 * Created when the activity is constructed on the main thread, so the runnables posted from
	 * the Timer thread change game state and views on the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	private AdView mAdView=null;
	/**
	 * Unit counts that feed the strength formula in DialogAboutWar and ClickOnButtonWar, shrink
	 * after battles, and are persisted in the armytech table.
	 */
	private int m_AMOUNT_TANKY_INT = 3835;
	private int m_AMOUNT_HELICOPTER_INT = 296;
	private int m_AMOUNT_ISTREBITEL_INT = 476;
	private int m_AMOUNT_KREISER_INT = 23;
	private int m_AMOUNT_SUBMARYNA_INT = 8;
	private int m_AMOUNT_RAKETA_INT = 0;
	/**
	 * Branch ratings replaced from the army table in onCreate when a row exists; twice their sum
	 * is part of the strength formula.
	 */
	private float m_Rating_Suhoputni = 2.5f;
	private float m_Rating_Aviation = 2.5f;
	private float m_Rating_PPO = 1.5f;
	private float m_Rating_SSO = 1.5f;
	private float m_Rating_VMS = 2.5f;
	private float m_Rating_Kapelanstvo = 0.5f;
	private float m_Rating_Medytsyna = 3f;
	/**
	 * Warning icons shown by the tick when corruption is at least 50 or popularity at most 30;
	 * clicking them opens the matching dialog in onClick.
	 */
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	private LinearLayout m_MapButton;
	private LinearLayout m_AttackCountry;
	/**
	 * One generator is shared by the tick, the battles and the training click.
	 */
	private static final Random rand=new Random();
	
	 /**
	  * Builds the tabbed screen and the ad banner, then loads persisted state. initDataForWAR must
	  * run after the country layout is inflated and the attack and defense labels are found,
	  * because it reads from the first and writes to the others.
	  */
	 @SuppressLint("InflateParams")
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A window feature has to be requested before setContentView, which is why this comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			         WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Keeps the screen on while the activity is visible, so the game clock keeps ticking
			// without the device sleeping.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			setContentView(R.layout.general_staff);
			
			m_Context=this;
			
			// init all visual component
			final TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
			
			// A TabHost looked up with findViewById must be set up before tabs are added to it.
			tabs.setup();
			TabHost.TabSpec spec=tabs.newTabSpec("tag1");
			spec.setIndicator(getResources().getString(R.string.genshtabtab));
			spec.setContent(R.id.linearLayout);
			tabs.addTab(spec);
			
			spec=tabs.newTabSpec("tag2");
			spec.setIndicator(getResources().getString(R.string.navchanyaarmy));
			spec.setContent(R.id.linearLayout30);
			tabs.addTab(spec);
			
			tabs.setCurrentTabByTag("tag1");
			
			//BANER
	    	//check Connectivity
	    	try {
				// The banner is loaded only when Connectivity reports a connection; otherwise the
				// ad view is hidden and mAdView stays null.
				if (Connectivity.isConnected(m_Context)) {
					Bundle extras = getIntent().getExtras();
			        boolean valueToReturn = true;
			        // With no extras the request is personalized; when extras exist without the
			        // PERSONALIZED key, getBoolean returns false, so that launch asks for
			        // non-personalized ads.
			        if (extras != null) {
			        	valueToReturn = extras.getBoolean("PERSONALIZED");
			        }else{
			        	valueToReturn=true;
			        }
			        
			    	mAdView = (AdView) findViewById(R.id.adView);
			    	if(valueToReturn){
			    		AdRequest adRequest = new AdRequest.Builder().build();
			    		mAdView.loadAd(adRequest);
			    	}else{
			    		// An extra Bundle must be passed to the mediation adapter indicating
			    		// that consent has not been obtained.
			    		Bundle extras2 = new Bundle();
			    		extras2.putString("npa", "1");
			    		AdRequest adRequest = new AdRequest.Builder()
			    				.addNetworkExtrasBundle(AdMobAdapter.class, extras2)
			    				.build();
			    		mAdView.loadAd(adRequest);

			    	}
				} else {
					findViewById(R.id.adView).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				mAdView=null;
			}
			
			
		    // The country list is inflated once and reused as the body of each war dialog;
		    // ClickOnButtonWar detaches it from the previous dialog before adding it again.
		    country = LayoutInflater.from(GeneralStaff.this).inflate( R.layout.templatecountry, null, false );

			m_TV_Money = (TextView)findViewById(R.id.textView);
			m_TV_Corruption = (TextView)findViewById(R.id.textView2);
			m_TV_Popularity = (TextView)findViewById(R.id.textView4);
			
			m_MapButton=(LinearLayout)this.findViewById(R.id.map);
			
			m_AttackCountry = (LinearLayout)this.findViewById(R.id.button);
			
			m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
			m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
			
			m_warningCorruption.setVisibility(View.GONE);
			m_warningPopuplarity.setVisibility(View.GONE);
			
			m_COST_LEVEL_TANK = (TextView)findViewById(R.id.textView52);
			m_COST_LEVEL_HELICOPTER = (TextView)findViewById(R.id.textView50);
			m_COST_LEVEL_ISTREBITEL = (TextView)findViewById(R.id.textView51);
			m_COST_LEVEL_KREISER = (TextView)findViewById(R.id.textView54);
			m_COST_LEVEL_SUBMARYNA = (TextView)findViewById(R.id.textView55);
			m_COST_LEVEL_RAKETA = (TextView)findViewById(R.id.textView53);
			
			m_AMOUNT_LEVEL_TANK = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_TANK);
			m_AMOUNT_LEVEL_HELICOPTER = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_HELICOPTER);
			m_AMOUNT_LEVEL_ISTREBITEL = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_ISTREBITEL);
			m_AMOUNT_LEVEL_KREISER = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_KREISER);
			m_AMOUNT_LEVEL_SUBMARYNA = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_SUBMARYNA);
			m_AMOUNT_LEVEL_RAKETA = (TextView)findViewById(R.id.m_AMOUNT_LEVEL_RAKETA);
			
			m_TV_ATACK = (TextView)findViewById(R.id.textView420);
			m_TV_DEFENSE = (TextView)findViewById(R.id.textView42);
			
			// Loads the country tables, the general's attack and defense, and the unit counts
			// before the generalstaff row is read below.
			initDataForWAR();
			
			// The generalstaff table holds one row of equipment costs and levels. An empty table
			// gets the field defaults inserted; otherwise the row's values replace the fields and
			// are shown on the labels.
			final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			Cursor c = m_cursorDB.query("generalstaff", null, null, null, null, null, null); 
		        if (c != null  && c.getCount() < 1 && !c.moveToFirst()) {
		            	Log.e(TAG, "CREATE DB BUILD");
		              // NOT EXIT DATA
		            	m_cursorDB.beginTransaction();
		       		 try {
		       			ContentValues initialValues = new ContentValues();
		       			// Costs are stored as text because they double with each level, and new
		       			// BigDecimal parses the text back to the same value.
		       			initialValues.put("costtank",m_COST_LEVEL_TANK_BigD.toString());
		       			initialValues.put("amounttank",m_AMOUNT_LEVEL_TANK_INT);
		       			initialValues.put("costhelicopter",m_COST_LEVEL_HELICOPTER_BigD.toString());
		       			initialValues.put("amounthelicopter",m_AMOUNT_LEVEL_HELICOPTER_INT);
		       			initialValues.put("costistrebitel",m_COST_LEVEL_ISTREBITEL_BigD.toString());
		       			initialValues.put("amountistrebitel",m_AMOUNT_LEVEL_ISTREBITEL_INT);
		       			initialValues.put("costkreyser",m_COST_LEVEL_KREISER_BigD.toString());
		       			initialValues.put("amountkreyser",m_AMOUNT_LEVEL_KREISER_INT);
		       			initialValues.put("costsubmarina",m_COST_LEVEL_SUBMARYNA_BigD.toString());
		       			initialValues.put("amountsubmarina",m_AMOUNT_LEVEL_SUBMARYNA_INT);
		       			initialValues.put("costbalistychna",m_COST_LEVEL_RAKETA_BigD.toString());
		       			initialValues.put("amountbalistychna",m_AMOUNT_LEVEL_RAKETA_INT);
		       		    m_cursorDB.insert("generalstaff", null, initialValues);
		       		    m_cursorDB.setTransactionSuccessful();
		       		 } finally {
		       		    m_cursorDB.endTransaction();
		       		 }
		       	}else if(c != null && c.moveToFirst()){
		       		Log.e(TAG, "DB NOT EMPTY");
					// GET DATA
		       		// sync values
			       		m_COST_LEVEL_TANK_BigD = new BigDecimal(c.getString(c.getColumnIndex("costtank")));
			       		m_COST_LEVEL_HELICOPTER_BigD = new BigDecimal(c.getString(c.getColumnIndex("costhelicopter")));
			       		m_COST_LEVEL_ISTREBITEL_BigD = new BigDecimal(c.getString(c.getColumnIndex("costistrebitel")));
			       		m_COST_LEVEL_KREISER_BigD = new BigDecimal(c.getString(c.getColumnIndex("costkreyser")));
			       		m_COST_LEVEL_SUBMARYNA_BigD = new BigDecimal(c.getString(c.getColumnIndex("costsubmarina")));
			       		m_COST_LEVEL_RAKETA_BigD = new BigDecimal(c.getString(c.getColumnIndex("costbalistychna")));
			       		
			       		m_AMOUNT_LEVEL_TANK_INT = c.getInt(c.getColumnIndex("amounttank"));
			       		m_AMOUNT_LEVEL_HELICOPTER_INT = c.getInt(c.getColumnIndex("amounthelicopter"));
			       		m_AMOUNT_LEVEL_ISTREBITEL_INT = c.getInt(c.getColumnIndex("amountistrebitel"));
			       		m_AMOUNT_LEVEL_KREISER_INT = c.getInt(c.getColumnIndex("amountkreyser"));
			       		m_AMOUNT_LEVEL_SUBMARYNA_INT = c.getInt(c.getColumnIndex("amountsubmarina"));
			       		m_AMOUNT_LEVEL_RAKETA_INT = c.getInt(c.getColumnIndex("amountbalistychna"));
			       		
			       		// Each cost label shows a minus sign and the cost shortened by
			       		// foundStringNumber, so a 2000000 helicopter cost reads "-2.0M".
			       		String temp = "-" + foundStringNumber( m_COST_LEVEL_TANK_BigD );
			       		m_COST_LEVEL_TANK.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_TANK_INT;
			       		m_AMOUNT_LEVEL_TANK.setText(temp);
			       		
			       		temp = "-" + foundStringNumber( m_COST_LEVEL_HELICOPTER_BigD );
			       		m_COST_LEVEL_HELICOPTER.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_HELICOPTER_INT;
			       		m_AMOUNT_LEVEL_HELICOPTER.setText(temp);
			       		
			       		temp = "-" + foundStringNumber( m_COST_LEVEL_ISTREBITEL_BigD );
			       		m_COST_LEVEL_ISTREBITEL.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_ISTREBITEL_INT;
			       		m_AMOUNT_LEVEL_ISTREBITEL.setText(temp);
			       		
			       		temp = "-" + foundStringNumber( m_COST_LEVEL_KREISER_BigD );
			       		m_COST_LEVEL_KREISER.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_KREISER_INT;
			       		m_AMOUNT_LEVEL_KREISER.setText(temp);
			       		
			       		temp = "-" + foundStringNumber( m_COST_LEVEL_SUBMARYNA_BigD );
			       		m_COST_LEVEL_SUBMARYNA.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_SUBMARYNA_INT;
			       		m_AMOUNT_LEVEL_SUBMARYNA.setText(temp);
			       		
			       		temp = "-" + foundStringNumber( m_COST_LEVEL_RAKETA_BigD );
			       		m_COST_LEVEL_RAKETA.setText(temp);
			       		temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_RAKETA_INT;
			       		m_AMOUNT_LEVEL_RAKETA.setText(temp);
		     }
		     if(c!=null) c.close();
		    
		    // army ratings
		    Cursor cArmy = DBHelper.getInstance(m_Context).getWritableDatabase().query("army", null, null, null, null, null, null);
		    if (cArmy != null && cArmy.getCount() > 0 && cArmy.moveToFirst()) {
		    	Log.e(TAG, "CURSOR");
		    	m_Rating_Suhoputni = cArmy.getFloat(cArmy.getColumnIndex("suhoputni"));
		    	m_Rating_Aviation = cArmy.getFloat(cArmy.getColumnIndex("aviation"));
		    	m_Rating_PPO = cArmy.getFloat(cArmy.getColumnIndex("ppo"));
		    	m_Rating_SSO = cArmy.getFloat(cArmy.getColumnIndex("sso"));
		    	m_Rating_VMS = cArmy.getFloat(cArmy.getColumnIndex("vms"));
		    	m_Rating_Kapelanstvo = cArmy.getFloat(cArmy.getColumnIndex("kapelanstvo"));
		    	m_Rating_Medytsyna = cArmy.getFloat(cArmy.getColumnIndex("medytsyna"));
		    }
		    if(cArmy!=null) cArmy.close();
		    
		    // Hides the nuclear program entry if it was already bought.
		    initUStaff();
		    
		    // The availability check only shows a toast; the BillingProcessor is still created,
		    // and BuyNuclearProgramm depends on it.
		    if (!BillingProcessor.isIabServiceAvailable(this)) {
		        showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
		    }

		    // The handler writes the same nuclearbomb row as the in-game purchase in onClick, so
		    // both purchase paths leave the same state and hide the entry.
		    bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
		        @Override
		        public void onProductPurchased(String productId, TransactionDetails details) {
		            showToast("Thank you for your purchase");
		    		final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
					m_cursorDB.beginTransaction();
		       		 try {
		       			ContentValues initialValues = new ContentValues();
		       			initialValues.put("status",1);
		       		    m_cursorDB.insert("nuclearbomb", null, initialValues);
		       		    m_cursorDB.setTransactionSuccessful();
		       		 } finally {
		       		    m_cursorDB.endTransaction();
		       		 }
		       		m_LL_nuclearprogramm.setVisibility(View.GONE);
		        }
		        @Override
		        public void onBillingError(int errorCode, Throwable error) {
		        }
		        @Override
		        public void onBillingInitialized() {
		        }
				@Override
				public void onPurchaseHistoryRestored() {
					// Restoring purchase history only logs the owned product ids; it does not
					// write the nuclearbomb row.
					for(String sku : bp.listOwnedProducts())
						Log.d(TAG, "Owned Managed Product: " + sku);
						}
		    });
		    
	 }
	 
	 
	 private void showToast(String message) {
	        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	    }
	 
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Results that belong to the billing flow are consumed by the processor; any other
	        // request result goes to the default handling.
	        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	    }
	 
	 //
	 //===================RESULT OF CONFLICT================
	 //
	 private void UserWin(){
			// Shown by the tick when popularity passes 99 for the first time. Starting over stops
			// the clock, deletes the database and relaunches the app; continuing does nothing, and
			// because the userWin row now exists, the tick never reports a win again for this
			// database.
			AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
			questionZ.setTitle(getResources().getString(R.string.PEREMOHA));
			questionZ.setMessage(getResources().getString(R.string.MsgPEREMOHA));
			questionZ.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int whichButton) {
					    // The clock is stopped before the database is removed, so no further tick
					    // posts work that reads the deleted tables.
					    if(myTimer!=null)
					    	myTimer.cancel();
					    myTimer=null;
					    DBHelper.getInstance(m_Context).close();
					    deleteDatabase("DBUSA");
					    // The app's launch intent with CLEAR_TOP starts the game from its entry
					    // screen on an empty database.
					    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(mStartActivity);
				   }
				});
			// Continuing leaves the timer and the stored state untouched.
			questionZ.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int whichButton) {
				  }
				});
			questionZ.show();
	 }
	 
	/**
	 * Ends the game after the popularity roll in the tick. It stops the clock, deletes the
	 * database, resets the in-memory values to their starting numbers and shows a dialog whose
	 * button and cancel action both relaunch the app, so every way out starts a new game.
	 */
	private void UserLose() {
		// STOP Timer
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		// The helper is closed before deleteDatabase so the file is removed without an open
		// connection.
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		// These resets matter because onPause still calls the Record methods before the relaunched
		// screen appears.
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
		questionZ.setTitle(getResources()
				.getString(R.string.PROGRASH));
		questionZ.setMessage(getResources().getString(R.string.MsgPROGRASH));
		questionZ.setPositiveButton(
				getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent mStartActivity = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(getBaseContext().getPackageName());
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mStartActivity);
					}
				});
		// Cancelling, for example with the back key, restarts the game like the button does.
		questionZ.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(mStartActivity);
				    }
				});
		questionZ.show();
	 }
	 
	/**
	 * Same reset-and-relaunch sequence as UserLose, with the message for the president being
	 * killed, triggered by the police-table roll in the tick.
	 */
	private void UserPresidentDied() {
		// STOP Timer
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
		questionZ.setTitle(getResources().getString(R.string.PROGRASH));
		questionZ.setMessage(getResources().getString(R.string.VBYLY));
		questionZ.setPositiveButton(
				getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent mStartActivity = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(getBaseContext().getPackageName());
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mStartActivity);
					}
				});
		questionZ.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(mStartActivity);
				    }
				});
		questionZ.show();
	 }
	 
	/**
	 * Same reset-and-relaunch sequence, triggered when initStartData finds an impossible elapsed
	 * time from the stored timestamp.
	 */
	private void PresidentLie() {
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		// CLEAR DB
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
		questionZ.setTitle(getResources()
				.getString(R.string.PROGRASH));
		questionZ.setMessage(getResources().getString(R.string.presidentlie));
		questionZ.setPositiveButton(
				getResources().getString(R.string.ZANOVO),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent mStartActivity = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(getBaseContext().getPackageName());
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mStartActivity);
					}
				});
		questionZ.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(mStartActivity);
				    }
				});
		questionZ.show();
	 }
	 
	 /**
	  * Same reset-and-relaunch sequence, reached only when the player chooses to fight an attacker
	  * in CountryAttack and loses the roll.
	  */
	 private void UserLoseWAR() {
			// STOP Timer
			if (myTimer != null)
				myTimer.cancel();
			myTimer = null;
			DBHelper.getInstance(m_Context).close();
			deleteDatabase("DBUSA");
			m_MONEY = new BigDecimal("1000");
			m_PLUSPLUS = 1;
			m_CORRUPTION = 0;
			m_CORRUPTIONKoff = 200;
			m_POPULARITY = 50;

			AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
			questionZ.setTitle(getResources()
					.getString(R.string.PROGRASH));
			questionZ.setMessage(getResources().getString(R.string.warlose));
			questionZ.setPositiveButton(
					getResources().getString(R.string.ZANOVO),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent mStartActivity = getBaseContext().getPackageManager()
									.getLaunchIntentForPackage(getBaseContext().getPackageName());
							mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mStartActivity);
						}
					});
			questionZ.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    @Override
					    public void onCancel(DialogInterface dialog) {
					    	Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        startActivity(mStartActivity);
					    }
					});
			questionZ.show();
		 }
	 
	 /**
	  * Handles an incoming attack with the win chance and country name from the tick. The clock
	  * stays stopped while the dialogs are open. Paying, cancelling or refusing to fight charges
	  * costOurWin and lowers popularity; fighting either raises popularity or ends the game, and
	  * each non-ending path creates a new Timer and calls RecoverTimer.
	  */
	 private void CountryAttack(final int chance,String country){
		// STOP Timer
			if(myTimer!=null)
				myTimer.cancel();
			// Nulling the cancelled timer is what lets the resume paths below see that a new Timer
			// is needed.
			myTimer=null;
			
			AlertDialog.Builder questionZ = new AlertDialog.Builder(m_Context);
			questionZ.setTitle(country);
			String msg = getResources().getString(R.string.panprezident) + country +
					getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2);
			questionZ.setMessage(msg);
			
			// Payoff is a random integer in [20·m_PLUSPLUS, 80·m_PLUSPLUS), truncated to int; with
			// m_PLUSPLUS 1 it is 20 to 79. m_PLUSPLUS·60 must truncate to at least 1, because
			// Random.nextInt needs a positive bound.
			costOurWin = (int) (rand.nextInt((int)(m_PLUSPLUS*60)) + (m_PLUSPLUS*20));
			
			String r = getResources().getString(R.string.zaplatyty) + costOurWin;
			questionZ.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int whichButton) {
					   //ASK what you WANT to do
					   if(m_newWar!=null){
						   // Clearing the reference keeps onPause from charging this dialog again
						   // while the confirmation is on screen.
						   m_newWar.dismiss();
						   m_newWar=null;
					   }
					   
					   final AlertDialog.Builder m_confirmBuilder = new AlertDialog.Builder(m_Context); 
					   m_confirmBuilder.setTitle(getResources().getString(R.string.vyvpevneni));
					   String s = getResources().getString(R.string.risk1);
					   m_confirmBuilder.setMessage(s);
					   String b1 = getResources().getString(R.string.ni) + ", -" + costOurWin;
					   // Backing down at the confirmation costs the same as paying in the first
					   // dialog.
					   m_confirmBuilder.setPositiveButton(b1,new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int whichButton) {
								   // Money may become negative here, because no balance check is
								   // made before charging.
								   m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
									// Popularity drops by 0.00 to 0.99 and is clamped at 0.
									float sub = rand.nextInt(100)/100f;
									if(m_POPULARITY-sub<0)
										m_POPULARITY=0;
									else
										m_POPULARITY=m_POPULARITY-sub;
								   // back to state WAR
									underAttack=false;
									 // A cancelled Timer cannot schedule new tasks, so a fresh one
									 // is created before RecoverTimer.
									 if(myTimer==null)
										  myTimer=new Timer();
								   RecoverTimer();
							   }
							});
					   String b2 = getResources().getString(R.string.tak);
					   m_confirmBuilder.setNegativeButton(b2, new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
							   // rand.nextInt(100) gives 0 to 99, so the fight is won for chance+1
							   // of the 100 values; a chance of 40 wins 41% of the time.
							   if(rand.nextInt(100) <= chance){
								   //WIN
								   m_POPULARITY = m_POPULARITY + (rand.nextInt(200)/100f);
								   // A win adds 0.00 to 1.99 popularity, capped at 100, and the
								   // clock resumes after the result dialog is shown.
								   if(m_POPULARITY>100)
									   m_POPULARITY = 100;
								   
								   AlertDialog.Builder question = new AlertDialog.Builder(m_Context);
									question.setTitle(getResources().getString(R.string.win));
									question.setMessage(getResources().getString(R.string.youwin));
									 // back to state WAR
									underAttack=false;
									 if(myTimer==null)
										  myTimer=new Timer();
									 question.show();
									 RecoverTimer();
							   }else{
								   // A lost fight removes 0, 1 or 2 popularity points before
								   // UserLoseWAR ends the game.
								   float sub = rand.nextInt(3);
									if(m_POPULARITY-sub<0)
										m_POPULARITY=0;
									else
										m_POPULARITY=m_POPULARITY-sub;
								   //LOSE
								   underAttack=false;
								   UserLoseWAR();
							   }
						   }
						});
					   // Dismissing the confirmation by cancelling counts as backing down and is
					   // charged.
					   m_confirmBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							    @Override
							    public void onCancel(DialogInterface dialog) {
							    	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
									float sub = rand.nextInt(100)/100f;
									if(m_POPULARITY-sub<0)
										m_POPULARITY=0;
									else
										m_POPULARITY-=sub;
								   // back to state WAR
									underAttack=false;
									 if(myTimer==null)
										  myTimer=new Timer();
								   RecoverTimer();
							    }
							});
					   // Kept so onPause can tell whether the confirmation is still open.
					   m_confirmDialog = m_confirmBuilder.show();
				   }
				});
			
			// The payment button shows the payoff amount in its label.
			questionZ.setNegativeButton(r, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					float sub = rand.nextInt(100)/100f;
					if(m_POPULARITY-sub<0)
						m_POPULARITY=0;
					else
						m_POPULARITY-=sub;
				   // back to state WAR
					underAttack=false;
					 if(myTimer==null)
						  myTimer=new Timer();
				   RecoverTimer();
			    }
			});
			// Cancelling the attack dialog is treated as paying.
			questionZ.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float sub = rand.nextInt(100)/100f;
						if(m_POPULARITY-sub<0)
							m_POPULARITY=0;
						else
							m_POPULARITY-=sub;
					   // back to state WAR
						underAttack=false;
						 if(myTimer==null)
							  myTimer=new Timer();
					   RecoverTimer();
				    }
				});
			// Kept so onPause can charge the payoff if the player leaves while it is showing.
			m_newWar = questionZ.show();
		}
	 
	 
	 //
	 ///==================EVENT FINISHING=================
	 //
	    
	    @Override
		protected void onDestroy() {
			// Destroys the banner, releases billing, and drops any tick work still queued on
			// uiHandler so it does not run against a finished activity.
			if(mAdView!=null)
				mAdView.destroy();
			if (bp != null) 
	            bp.release();
			uiHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	    
	    @Override
		protected void onPause() {
	    	// Stops the clock before saving, so no new tick changes the fields while they are
	    	// written.
	    	super.onPause();
		    if (mAdView != null)
		        mAdView.pause();
		      
			 // STOP Timer
			 if(myTimer!=null)
				 myTimer.cancel();
			 myTimer=null;
			 
			 // A pending attack is settled when the screen is left: if either attack dialog is
			 // still showing, only the payoff is subtracted, without the popularity drop that the
			 // refusal buttons apply.
			 if(underAttack){
				 if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				 	m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				 }
				 underAttack=false;
				 if(m_newWar!=null){
					 m_newWar.dismiss();
					 m_newWar=null;
				 }
				 if(m_confirmDialog!=null){
					 m_confirmDialog.dismiss();
					 m_confirmDialog=null;
				 }
			 }
			 
			 // SAVE m_MONEY and m_PLUSPLUS m_CORRUPTION
			 RecordMainData();
			 // Together with RecordMainData above, these update the id 1 rows of generalinfo,
			 // nachshtaba, armyWARUpdate, armytech and generalstaff.
			 RecordDataWarAndTechnics();
			 RecodDataGeneralStaff();
			 
			 Log.e("GeneralStaff", "ONPAUSE");

		}
	    
	    @Override
		protected void onResume() {
			// Creates the Timer, loads generalinfo including the income earned while away, and
			// only then starts the ticks, so the first tick adds to the loaded balance.
			super.onResume();
			if (mAdView != null)
		        mAdView.resume();
			// Re-enables the map entry that onClick disables while the map activity is being
			// opened.
			m_MapButton.setEnabled(true);
			 // WORK 
			 myTimer=new Timer();
			 initStartData();
			 RecoverTimer();
		}
	    
	    
	    /**
	     * Schedules the one-second game tick on myTimer, which callers must have created and not
	     * cancelled. Each tick updates money, corruption and popularity, reads the userWin, police
	     * and WAR data, then posts a second runnable that shows at most one of win, loss, death or
	     * disaster, refreshes the labels, and finally checks PresidentLie and an incoming attack.
	     */
	    private void RecoverTimer(){
			 // The Timer fires every 1000 ms, starting at once, and posts the task body to
			 // uiHandler so game state changes only on the UI thread.
			 myTimer.schedule(new TimerTask() { 
					@Override
					public void run() {
						uiHandler.post(new Runnable() {
						@Override
						public void run() {
						 // Assigned below to the raw per-tick income, shown after the balance.
						 String m_MoneyPerSecond = null;
				 		// change currency
						long start=System.currentTimeMillis();
				 		// The increment is 35 to m_CORRUPTIONKoff+34; with 200 that is 35 to 234,
				 		// so corruption rises 0.0035 to 0.0234 points per tick until it reaches
				 		// 100.
				 		int addWithSad=rand.nextInt(m_CORRUPTIONKoff) + 35;
				 		Log.e("GeneralStaff", "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
						if(m_CORRUPTION+(addWithSad/10000f)<=100){
				 			m_CORRUPTION=m_CORRUPTION+(addWithSad/10000f);
				 		}else
				 			m_CORRUPTION=100;
						// Income is reduced in proportion to corruption: m_PLUSPLUS 2 at 25%
						// corruption adds 1.5 this tick.
						float ResultMoneyPerSecond =(m_PLUSPLUS*((float)(100-m_CORRUPTION) / 100f));
						// Float.toString gives the float's shortest decimal form, and that decimal
						// is what the BigDecimal balance receives.
						m_MONEY = m_MONEY.add( new BigDecimal(Float.toString(ResultMoneyPerSecond)));
						// The displayed rate is m_PLUSPLUS before the corruption cut, so it can be
						// larger than what is actually added.
						m_MoneyPerSecond = " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
						
						//POPULARBOT
						m_POPULARITY = m_POPULARITY - 0.0015f;
						Log.e("GeneralStaff", "m_POPULARITY = " + m_POPULARITY);
						// Popularity falls 0.0015 per tick, about one point every 667 seconds, and
						// is kept within 0 to 100.
						if(m_POPULARITY>100){
							m_POPULARITY = 100;
						}else if(m_POPULARITY<0){
							m_POPULARITY = 0;
						}
						
						// The balance is grouped by thousands with two decimals, so 1234.5 shows
						// as "1,234.50".
						DecimalFormat formatter = new DecimalFormat("#,###.00");
						String money = formatter.format(m_MONEY) + m_MoneyPerSecond;
						String corruption = (String.format("%.01f", m_CORRUPTION)) + "%";
						String popularity = (String.format("%.01f", m_POPULARITY)) + "%";
						
						long finish=System.currentTimeMillis();
						Log.e("GeneralStaff", "time5 = " + (finish - start) );
						long s = System.currentTimeMillis();
						//CHANCE KATASA
						final boolean technogen;
						final int peopleDied;
						final int peoplePovrezhdeno; 
						final int costTK;
						final int idCity;
						final int idTechSituation;
						// A disaster happens for draws 0 to 5 of 1000, which is 6 in 1000 ticks.
						int ChanceTechnogenKatastroph=rand.nextInt(1000);;
						Log.e("GeneralStaff", "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
						if(ChanceTechnogenKatastroph<6){
							// City and situation indices select entries of the MyApplication
							// arrays for the message; both arrays must be non-empty for nextInt.
							idCity=rand.nextInt(MyApplication.m_City.length);
							idTechSituation=rand.nextInt(MyApplication.m_TechSituation.length);
							//CALC MONEY
							peopleDied = rand.nextInt(100);
							peoplePovrezhdeno = rand.nextInt(500);
							// The cost is 0 up to 30·m_PLUSPLUS minus one; with m_PLUSPLUS 1 that
							// is 0 to 29. 30·m_PLUSPLUS must truncate to at least 1.
							float TK = 30*m_PLUSPLUS;
							costTK = rand.nextInt((int)TK);
							technogen=true;
						}else{
							technogen=false;
							peopleDied=0;
							peoplePovrezhdeno=0;
							costTK=0;
							idCity=0;
							idTechSituation=0;
						}
						long e = System.currentTimeMillis();
						Log.e("GeneralStaff", "time6 = " + (e - s) );
						//WAR
						String name;
						final int chance;
						final String countryName;
						s = System.currentTimeMillis();
						// With a bound of 5000, the test below passes for 9 values, so an attack
						// is tried on 9 in 5000 ticks.
						int ChanceWAR = rand.nextInt(5000);
						Log.e("GeneralStaff", "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
						// An attack on the player is tried on 9 of 5000 ticks, and underAttack is
						// set only when isCountryOnMap returns true.
						if(ChanceWAR < 9){
							// The WAR object decides whether an attacking country exists and
							// supplies its name and the win chance; with none, the tick leaves
							// underAttack unchanged.
							WAR objWAR = new WAR(m_Context);
							boolean statusCountry = objWAR.isCountryOnMap();
							Log.e("GeneralStaff", "statusCountry = " + statusCountry);
							if(statusCountry){
								chance = objWAR.getChanceWin();
								name = objWAR.returnCountryName();
								underAttack=true;
							}else{
								name="";
								chance=0;
							}
						}else{
							name="";
							chance=0;
						}
						countryName=name;
						
						//CHECK WIN
						boolean WIN = false;
						// The win test runs only while the userWin table is empty. Popularity
						// above 99 inserts a row, so WIN can be true on at most one tick for each
						// database.
						final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
						Cursor c = m_cursorDB.query("userWin", null, null, null, null, null, null); 
				        if (c != null  && c.getCount() < 1) {
				            if (!c.moveToFirst()) {
								if(m_POPULARITY>99)
									WIN=true;
								else
									WIN=false;
								if(WIN){
									m_cursorDB.beginTransaction();
									try {
										ContentValues initialValues = new ContentValues();
										initialValues.put("win",0);
										m_cursorDB.insert("userWin", null, initialValues);
										m_cursorDB.setTransactionSuccessful();
									} finally {
										m_cursorDB.endTransaction();
									}
								}
				            }
				        }
				        if(c!=null) c.close();
				        finish = System.currentTimeMillis();
				        Log.e("GeneralStaff", "time7 = " + (finish - s) );
				        //CHECK LOSE
				        s = System.currentTimeMillis();
				        final boolean LOSE;
						// Loss is possible only at 30% popularity or below, with chance (40 −
						// popularity) in 1000 per tick: 10 in 1000 at 30%, 40 in 1000 at 0%.
						if(m_POPULARITY <= 30 && rand.nextInt(1000) < (40-m_POPULARITY)){
							LOSE = true;
					 	} else LOSE = false;
						finish = System.currentTimeMillis();
				        Log.e("GeneralStaff", "time8 = " + (finish - s) );
				        
				        // Check PresidentDied
				        final boolean presidentDied;
				        // When the police table has a row with president below 0.5, the president
				        // dies on draws 0 to 49 of 1000, which is 5% per tick; with no row the
				        // test is skipped.
				        Cursor cursor = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
				        if (cursor != null  && cursor.getCount() > 0) {
				            if (cursor.moveToFirst()) {
				            	Log.e("GeneralStaff", "m_cursorDB.getFloatPresident = " + cursor.getFloat(cursor.getColumnIndex("president")));
				            	if(cursor.getFloat(cursor.getColumnIndex("president")) < 0.5){
				            		int ChancePresidentDied = rand.nextInt(1000);
				            		Log.e("GeneralStaff", "ChancePresidentDied = " + ChancePresidentDied);
				            		if(ChancePresidentDied < 50){
				            			presidentDied = true;
				            		}else presidentDied = false;
				            	}else presidentDied = false;
				        	}else presidentDied = false;
				    	} else presidentDied = false;
						if(cursor!=null) cursor.close();
				        finish = System.currentTimeMillis();
				        Log.e("GeneralStaff", "time9 = " + (finish - s) );
						
						// Final copies let the posted runnable read this tick's results after the
						// method returns.
						final int foundCostTK = costTK;
						final boolean startTechnogen=technogen;
						final String money_ = money;
						final String corruption_ = corruption;
						final String popularity_ = popularity;
						final boolean win = WIN;
						final boolean lose = LOSE;
						final boolean presidentDiedFinal = presidentDied;
						
						final int foundChance=chance;
						final String foundCountry=countryName;
						
						final int foundIDCity=idCity;
						final int foundIDTechSituation=idTechSituation;
						final int foundPeopleDied=peopleDied;
						final int foundPeoplePovrezhdeno=peoplePovrezhdeno;
						
						// Posted as a separate message, so it runs after the current runnable
						// finishes and after any work already waiting in the queue.
						final Runnable uiUpdate = new Runnable() {
			                @Override
			                public void run() {
								// Only the first true outcome in the order win, loss, death,
								// disaster is shown on a tick; a disaster on the same tick as a
								// loss is dropped.
								if(win){
						        	UserWin();
						        }else if(lose){
									UserLose();
						        	// lose
								}else if(presidentDiedFinal){
									UserPresidentDied();
						        }else if(startTechnogen){
								 // The message is built from the disaster's city, situation,
								 // deaths, injuries and cost, and the cost is charged right after
								 // the dialog is shown.
								 AlertDialog.Builder question = new AlertDialog.Builder(m_Context);
								 question.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[foundIDCity]);
								 String msg = MyApplication.m_TechSituation[foundIDTechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[foundIDCity] + getResources().getString(R.string.zabralazhytya)
										 + foundPeopleDied + getResources().getString(R.string.cholovikpostrazdalo)
										 + foundPeoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + foundCostTK;
								 question.setMessage(msg);
								 question.show();
								 m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(foundCostTK)));
								 }
								
								// Thresholds for the warning icons: corruption at 50% or more,
								// popularity at 30% or less.
								if(m_CORRUPTION>=50){
									m_warningCorruption.setVisibility(View.VISIBLE);
								}else
									m_warningCorruption.setVisibility(View.GONE);
								
								if(m_POPULARITY<=30){
									m_warningPopuplarity.setVisibility(View.VISIBLE);
								}else
									m_warningPopuplarity.setVisibility(View.GONE);
					    	
								m_TV_Money.setText(money_);
								m_TV_Corruption.setText(corruption_);
								m_TV_Popularity.setText(popularity_);
								
								// The flag is not cleared here; PresidentLie stops the clock and
								// deletes the stored data.
								if(m_StatusPlayer){
									PresidentLie();
								}
								
								// Read after the same tick set it.
								if(underAttack){
									CountryAttack(foundChance, foundCountry);
								}
			                }
			            };
			            // Hands the UI part of this tick to the main thread.
			            uiHandler.post(uiUpdate);
						}
						});

					}
				},0, 1000);
		 
	 }
	 
	 /**
	  * Writes the main state to row id 1 of generalinfo; initStartData reads it back on the next
	  * resume.
	  */
	 private void RecordMainData(){
		 final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
		 	m_cursorDB.beginTransaction();
			 try {
				 ContentValues fields = new ContentValues();

				 // Money is stored as text so the BigDecimal value is restored exactly by new
				 // BigDecimal.
				 fields.put("money",m_MONEY.toString());
				 fields.put("plusplus",m_PLUSPLUS);
				 fields.put("corruption",m_CORRUPTION);
				 fields.put("korrkoff",m_CORRUPTIONKoff);
				 // While popularity still holds the -1 sentinel, the stored value is left as it
				 // is.
				 if(m_POPULARITY!=-1)
					 fields.put("popularity",m_POPULARITY);
				
        		// The save time in milliseconds; initStartData subtracts it from the current time
        		// to credit the time spent away.
        		fields.put("second",System.currentTimeMillis());
        		
        		// Updates row id 1 only; if that row does not exist, nothing is written.
        		m_cursorDB.update("generalinfo", fields, "id = 1", null);
        		m_cursorDB.setTransactionSuccessful();
        		 } finally {
        		    m_cursorDB.endTransaction();
        		 }
	}
	 
	 /**
	  * Saves equipment costs as text and levels to generalstaff row id 1, the row that onCreate
	  * inserts on the first run.
	  */
	 private void RecodDataGeneralStaff(){
		 final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			m_cursorDB.beginTransaction();
		       		 try {
		       			ContentValues initialValues = new ContentValues();
		       			initialValues.put("costtank",m_COST_LEVEL_TANK_BigD.toString());
		       			initialValues.put("amounttank",m_AMOUNT_LEVEL_TANK_INT);
		       			initialValues.put("costhelicopter",m_COST_LEVEL_HELICOPTER_BigD.toString());
		       			initialValues.put("amounthelicopter",m_AMOUNT_LEVEL_HELICOPTER_INT);
		       			initialValues.put("costistrebitel",m_COST_LEVEL_ISTREBITEL_BigD.toString());
		       			initialValues.put("amountistrebitel",m_AMOUNT_LEVEL_ISTREBITEL_INT);
		       			initialValues.put("costkreyser",m_COST_LEVEL_KREISER_BigD.toString());
		       			initialValues.put("amountkreyser",m_AMOUNT_LEVEL_KREISER_INT);
		       			initialValues.put("costsubmarina",m_COST_LEVEL_SUBMARYNA_BigD.toString());
		       			initialValues.put("amountsubmarina",m_AMOUNT_LEVEL_SUBMARYNA_INT);
		       			initialValues.put("costbalistychna",m_COST_LEVEL_RAKETA_BigD.toString());
		       			initialValues.put("amountbalistychna",m_AMOUNT_LEVEL_RAKETA_INT);
		       		    m_cursorDB.update("generalstaff", initialValues, "id = " + 1, null);
		       		    m_cursorDB.setTransactionSuccessful();
		       		 } finally {
		       		    m_cursorDB.endTransaction();
		       		 }
		 
	 }
	 
	 /**
	  * Loads row one of generalinfo into the fields and credits the time since the last save:
	  * corruption first grows by m_CORRUPTIONKoff/10000 per second, then income for the elapsed
	  * seconds is added at three quarters, reduced by the new corruption level. With an empty
	  * table the fields keep their current values.
	  */
	 private void initStartData(){
		// GET DATA
			final SQLiteDatabase m_cursorDBInfo = DBHelper.getInstance(m_Context).getReadableDatabase(); 
			Cursor cursor = m_cursorDBInfo.query("generalinfo", null, null, null, null, null, null); 
		       if (cursor != null  && cursor.getCount() > 0) {
		            if (cursor.moveToFirst()) {
		            
		            	m_MONEY = new BigDecimal (cursor.getString(cursor.getColumnIndex("money")));
		            	m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
		            	m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
		            	m_CORRUPTIONKoff=(int)cursor.getFloat(cursor.getColumnIndex("korrkoff"));
		            	m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));
		            	// The timestamp is read as a string and parsed as a long, since
		            	// RecordMainData stores milliseconds.
		            	String a= (cursor.getString(cursor.getColumnIndex("second")));
		            	
		            	// Whole seconds since the save; a save 90.5 seconds ago gives 90.
		            	long resultSecond = (System.currentTimeMillis() - Long.parseLong(a)) / 1000;
		            	Log.e("GeneralStaff", "resultSecond = " + resultSecond);
		            	// 31536000 is the number of seconds in 365 days; a negative or larger gap
		            	// flags the player for PresidentLie on the next tick.
		            	if(resultSecond < 0 || resultSecond > 31536000){
		            		m_StatusPlayer = true;	
		            	}
		            	
		            	
		            	// add seconds
		            	m_CORRUPTION= m_CORRUPTION+(m_CORRUPTIONKoff/10000f*resultSecond);
		            	// Example: m_CORRUPTIONKoff 200 and 3600 seconds away add 0.02·3600 = 72
		            	// points, which is capped at 100.
		            	if(m_CORRUPTION>100) m_CORRUPTION = 100;
		            	
		            	// CHECK CORRUPTION
		            	float MoneyWithKcorruption;
		            	// Gross income truncated to whole units: m_PLUSPLUS 2.5 over 101 seconds
		            	// gives 252.
		            	long MoneyEarn=(long) (m_PLUSPLUS * resultSecond);
		            	// Above 85% corruption the factor uses 115 instead of 100: at 90% it is
		            	// 0.25, not 0.10. At 20% corruption, 2000 earned becomes 0.8·1500 = 1200.
		            	if(m_CORRUPTION>85){
		            		MoneyWithKcorruption=(float) (((115-m_CORRUPTION)/100) * (MoneyEarn*0.75));
		            	}else{
		            		MoneyWithKcorruption=(float) (((100-m_CORRUPTION)/100) * (MoneyEarn*0.75));
		            	}
		            	Log.e("GeneralStaff", "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
		            	// The credit is added through Float.toString, so it carries the float's
		            	// decimal rounding.
		            	m_MONEY = m_MONEY.add( new BigDecimal(Float.toString(MoneyWithKcorruption)));
		            }
		       }
		       if(cursor!=null) cursor.close();
	 }
	 
	 /**
	  * Handles clicks for the screen's views by id. Purchases succeed only when money minus the
	  * price stays strictly positive, so a balance equal to the price is refused with the
	  * out-of-money dialog.
	  */
	 public void onClick(View v) {
	     switch(v.getId()) {
	     	// The corruption warning offers to open the Police activity.
	     	case R.id.imageView2:
	     		AlertDialog.Builder corruptionDialog = new AlertDialog.Builder(m_Context);  
	     		corruptionDialog.setMessage(getResources().getString(R.string.korruptionlevel));
	     		corruptionDialog.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int whichButton) {
								   startActivity(new Intent(m_Context, Police.class));
							   }
						});
				corruptionDialog.show();
				break;
	     	// The popularity dialog shows the raw float value, without the one-decimal formatting
	     	// used by the label.
	     	case R.id.imageView4:
	     		AlertDialog.Builder popularityDialog = new AlertDialog.Builder(m_Context);  
	     		popularityDialog.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY  + getResources().getString(R.string.popularityright));
	     		popularityDialog.show();
	     		break;
	     	
	     	// The map entry stays disabled until onResume, so repeated taps do not launch Map
	     	// twice.
	     	case R.id.map:
	     		m_MapButton.setEnabled(false);
		        startActivity(new Intent(m_Context, Map.class));
	     		break;
	     	// Training adds 0.000 to 0.299 to attack or defense, chosen at random, and each value
	     	// is capped at 25.
	     	case R.id.trenuvaty:
		        boolean changeAtaku = rand.nextBoolean();
		        
		        float add = (rand.nextInt(300)/1000f);
		        Log.e("GeneralStaff", "add = " + add);
		        if(changeAtaku)
		        	m_ATACK += add;
		        else
		        	m_DEFENSE +=add;
		        
		        if(m_ATACK > 25)
		        	m_ATACK = 25;
		        if(m_DEFENSE > 25)
		        	m_DEFENSE = 25;
		        
		        String tempT = getResources().getString(R.string.attack) + (String.format("%.01f", m_ATACK));
				m_TV_ATACK.setText(tempT);
				tempT = getResources().getString(R.string.defense) + (String.format("%.01f", m_DEFENSE));
				m_TV_DEFENSE.setText(tempT);
		        break;
	     	// Equipment upgrade: pays the current price, raises the level by one and doubles the
	     	// next price, so a tank costs 100000, then 200000, then 400000.
	     	case R.id.lineararmylevel1:
	     			BigDecimal mon1 = m_MONEY.subtract( m_COST_LEVEL_TANK_BigD );
	     			if (mon1.compareTo(BigDecimal.ZERO) > 0) {
	     				m_MONEY  = mon1;
	     				String temp;
	     				m_AMOUNT_LEVEL_TANK_INT++;
			        	// A higher level raises the multiplier level/4 + 1 in the strength
			        	// formula; level 1 gives 1.25 and level 2 gives 1.5.
			        	m_COST_LEVEL_TANK_BigD = m_COST_LEVEL_TANK_BigD.multiply(new BigDecimal("2"));
			        	temp = "-" + foundStringNumber( m_COST_LEVEL_TANK_BigD );
			        	m_COST_LEVEL_TANK.setText(temp);
			        	
			        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_TANK_INT;
			        	m_AMOUNT_LEVEL_TANK.setText(temp);
	     			}else{
	     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
			        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
			        	noMoneyDialog.show();
	     			}
	     			break;
	     	// Same upgrade rule as the tank case, for helicopters; the following cases repeat it
	     	// for the other four kinds.
	     	case R.id.lineararmylevel2:
     			BigDecimal mon2 = m_MONEY.subtract( m_COST_LEVEL_HELICOPTER_BigD );
     			if (mon2.compareTo(BigDecimal.ZERO) > 0) {
     				m_MONEY  = mon2;
     				String temp;
     				m_AMOUNT_LEVEL_HELICOPTER_INT++;
		        	m_COST_LEVEL_HELICOPTER_BigD = m_COST_LEVEL_HELICOPTER_BigD.multiply(new BigDecimal("2"));
		        	temp = "-" + foundStringNumber( m_COST_LEVEL_HELICOPTER_BigD );
		        	m_COST_LEVEL_HELICOPTER.setText(temp);
		        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_HELICOPTER_INT;
			        m_AMOUNT_LEVEL_HELICOPTER.setText(temp);
     			}else{
     				AlertDialog.Builder as = new AlertDialog.Builder(m_Context);  
		        	as.setMessage(getResources().getString(R.string.moneyranout));
		        	as.show();
     			}
	     		break;
	     	case R.id.lineararmylevel3:
     			BigDecimal mon3 = m_MONEY.subtract( m_COST_LEVEL_ISTREBITEL_BigD );
     			if (mon3.compareTo(BigDecimal.ZERO) > 0) {
     				m_MONEY  = mon3;
     				String temp;
     				m_AMOUNT_LEVEL_ISTREBITEL_INT++;
		        	m_COST_LEVEL_ISTREBITEL_BigD = m_COST_LEVEL_ISTREBITEL_BigD.multiply(new BigDecimal("2"));
		        	temp = "-" + foundStringNumber( m_COST_LEVEL_ISTREBITEL_BigD );
		        	m_COST_LEVEL_ISTREBITEL.setText(temp);
		        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_ISTREBITEL_INT;
			        m_AMOUNT_LEVEL_ISTREBITEL.setText(temp);
     			}else{
     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
     			}
	     		break;
	     	case R.id.lineararmylevel4:
     			BigDecimal mon4 = m_MONEY.subtract( m_COST_LEVEL_KREISER_BigD );
     			if (mon4.compareTo(BigDecimal.ZERO) > 0) {
     				m_MONEY  = mon4;
     				String temp;
     				m_AMOUNT_LEVEL_KREISER_INT++;
		        	m_COST_LEVEL_KREISER_BigD = m_COST_LEVEL_KREISER_BigD.multiply(new BigDecimal("2"));
		        	temp = "-" + foundStringNumber( m_COST_LEVEL_KREISER_BigD );
		        	m_COST_LEVEL_KREISER.setText(temp);
		        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_KREISER_INT;
			        m_AMOUNT_LEVEL_KREISER.setText(temp);
     			}else{
     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
     			}
	     		break;
	     	case R.id.lineararmylevel5:
     			BigDecimal mon5 = m_MONEY.subtract( m_COST_LEVEL_SUBMARYNA_BigD );
     			if (mon5.compareTo(BigDecimal.ZERO) > 0) {
     				m_MONEY  = mon5;
     				String temp;
     				m_AMOUNT_LEVEL_SUBMARYNA_INT++;
		        	m_COST_LEVEL_SUBMARYNA_BigD = m_COST_LEVEL_SUBMARYNA_BigD.multiply(new BigDecimal("2"));
		        	temp = "-" + foundStringNumber( m_COST_LEVEL_SUBMARYNA_BigD );
		        	m_COST_LEVEL_SUBMARYNA.setText(temp);
		        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_SUBMARYNA_INT;
			        m_AMOUNT_LEVEL_SUBMARYNA.setText(temp);
     			}else{
     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
     			}
	     		break;
	     	case R.id.lineararmylevel6:
     			BigDecimal mon6 = m_MONEY.subtract( m_COST_LEVEL_RAKETA_BigD );
     			if (mon6.compareTo(BigDecimal.ZERO) > 0) {
     				m_MONEY  = mon6;
     				String temp;
     				m_AMOUNT_LEVEL_RAKETA_INT++;
		        	m_COST_LEVEL_RAKETA_BigD = m_COST_LEVEL_RAKETA_BigD.multiply(new BigDecimal("2"));
		        	temp = "-" + foundStringNumber( m_COST_LEVEL_RAKETA_BigD );
		        	m_COST_LEVEL_RAKETA.setText(temp);
		        	temp = getResources().getString(R.string.leveltechniqs) + m_AMOUNT_LEVEL_RAKETA_INT;
			        m_AMOUNT_LEVEL_RAKETA.setText(temp);
     			}else{
     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
     			}
	     		break;
	     		
			// Offers three choices: start the program for 200000000 of game money, cancel, or buy
			// it through billing.
			case R.id.nuclearprogramm:
				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);  
		        ad.setMessage(getResources().getString(R.string.yadernaprogramma)); 
		        ad.setPositiveButton(getResources().getString(R.string.zapusk), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		        			// This subtraction only tests affordability; the price is deducted
		        			// again below once the row is written.
		        			BigDecimal mon = m_MONEY.subtract( new BigDecimal("200000000"));
				     			if (mon.compareTo(BigDecimal.ZERO) > 0) {
				     				final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
				     				m_cursorDB.beginTransaction();
						       		 try {
						       			ContentValues initialValues = new ContentValues();
						       			initialValues.put("status",1);
						       		    m_cursorDB.insert("nuclearbomb", null, initialValues);
						       		    m_cursorDB.setTransactionSuccessful();
						       		 } finally {
						       		    m_cursorDB.endTransaction();
						       		 }
						       		// The nuclearbomb row written above makes initUStaff hide this
						       		// entry on later visits.
						       		m_MONEY=m_MONEY.subtract(new BigDecimal("200000000"));
						       		m_LL_nuclearprogramm.setVisibility(View.GONE);
				     			}else{
				     				AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
						        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
						        	noMoneyDialog.show();
				     			}
		            }
		        });
		        
		        ad.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							
					}
				});
		        
		        // The billing purchase is finished in onProductPurchased, which writes the same
		        // row.
		        ad.setNeutralButton(getResources().getString(R.string.buynuclear), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BuyNuclearProgramm();
					}
				});
		        
		        ad.show();
				
				break;
			// Country attack: the price is that country's per-tick profit times 3600, which for
			// index 4 is 130·3600 = 468000. The index passed on matches the order of m_Country and
			// the other country arrays.
			case R.id.dominikany:
				int COST4 = this.m_CountryProfit[4]*60*60;
				BigDecimal restMONEY4 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST4)));
				if (restMONEY4.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST4, 4);
				}else{
					AlertDialog.Builder as4 = new AlertDialog.Builder(m_Context);  
		        	as4.setMessage(getResources().getString(R.string.moneyranout));
		        	as4.show();
				}
				break;
			case R.id.canada:
				int COST5 = this.m_CountryProfit[5]*60*60;
				BigDecimal restMONEY5 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST5)));
				if (restMONEY5.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST5, 5);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.kostarika:
				int COST6 = this.m_CountryProfit[6]*60*60;
				BigDecimal restMONEY6 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST6)));
				if (restMONEY6.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST6, 6);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.beliz:
				// Index 0: 34·3600 = 122400. The remaining country cases follow the same rule with
				// their own index.
				int COST0 = this.m_CountryProfit[0]*60*60;
				BigDecimal restMONEY0 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST0)));
				if (restMONEY0.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST0, 0);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.haity:
				int COST1 = this.m_CountryProfit[1]*60*60;
				BigDecimal restMONEY1 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST1)));
				if (restMONEY1.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST1, 1);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.guatemala:
				int COST2 = this.m_CountryProfit[2]*60*60;
				BigDecimal restMONEY2 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST2)));
				if (restMONEY2.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST2, 2);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.honduras:
				int COST3 = this.m_CountryProfit[3]*60*60;
				BigDecimal restMONEY3 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST3)));
				if (restMONEY3.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST3, 3);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.kuba:
				int COST7 = this.m_CountryProfit[7]*60*60;
				BigDecimal restMONEY7 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST7)));
				if (restMONEY7.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST7, 7);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.mexico:
				int COST8 = this.m_CountryProfit[8]*60*60;
				BigDecimal restMONEY8 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST8)));
				if (restMONEY8.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST8, 8);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.nikaragua:
				int COST9 = this.m_CountryProfit[9]*60*60;
				BigDecimal restMONEY9 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST9)));
				if (restMONEY9.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST9, 9);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.panama:
				int COST10 = this.m_CountryProfit[10]*60*60;
				BigDecimal restMONEY10 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST10)));
				if (restMONEY10.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST10, 10);
				}else{
					AlertDialog.Builder noMoneyDialog = new AlertDialog.Builder(m_Context);  
		        	noMoneyDialog.setMessage(getResources().getString(R.string.moneyranout));
		        	noMoneyDialog.show();
				}
				break;
			case R.id.salvador:
				int COST11 = this.m_CountryProfit[11]*60*60;
				BigDecimal restMONEY11 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST11)));
				if (restMONEY11.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST11, 11);
				}else{
					AlertDialog.Builder as11 = new AlertDialog.Builder(m_Context);  
		        	as11.setMessage(getResources().getString(R.string.moneyranout));
		        	as11.show();
				}
				break;
			case R.id.argentina:
				int COST12 = this.m_CountryProfit[12]*60*60;
				BigDecimal restMONEY12 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST12)));
				if (restMONEY12.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST12, 12);
				}else{
					AlertDialog.Builder as12 = new AlertDialog.Builder(m_Context);  
		        	as12.setMessage(getResources().getString(R.string.moneyranout));
		        	as12.show();
				}
				break;
			case R.id.bolivia:
				int COST13 = this.m_CountryProfit[13]*60*60;
				BigDecimal restMONEY13 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST13)));
				if (restMONEY13.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST13, 13);
				}else{
					AlertDialog.Builder as13 = new AlertDialog.Builder(m_Context);  
		        	as13.setMessage(getResources().getString(R.string.moneyranout));
		        	as13.show();
				}
				break;
			case R.id.brazil:
				int COST14 = this.m_CountryProfit[14]*60*60;
				BigDecimal restMONEY14 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST14)));
				if (restMONEY14.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST14, 14);
				}else{
					AlertDialog.Builder as14 = new AlertDialog.Builder(m_Context);  
		        	as14.setMessage(getResources().getString(R.string.moneyranout));
		        	as14.show();
				}
				break;
			case R.id.venezuela:
				int COST15 = this.m_CountryProfit[15]*60*60;
				BigDecimal restMONEY15 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST15)));
				if (restMONEY15.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST15, 15);
				}else{
					AlertDialog.Builder as15 = new AlertDialog.Builder(m_Context);  
		        	as15.setMessage(getResources().getString(R.string.moneyranout));
		        	as15.show();
				}
				break;
			case R.id.hayana:
				int COST16 = this.m_CountryProfit[16]*60*60;
				BigDecimal restMONEY16 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST16)));
				if (restMONEY16.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST16, 16);
				}else{
					AlertDialog.Builder as16 = new AlertDialog.Builder(m_Context);  
		        	as16.setMessage(getResources().getString(R.string.moneyranout));
		        	as16.show();
				}
				break;
			case R.id.colombia:
				int COST17 = this.m_CountryProfit[17]*60*60;
				BigDecimal restMONEY17 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST17)));
				if (restMONEY17.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST17, 17);
				}else{
					AlertDialog.Builder as17 = new AlertDialog.Builder(m_Context);  
		        	as17.setMessage(getResources().getString(R.string.moneyranout));
		        	as17.show();
				}
				break;
			case R.id.paraguay:
				int COST18 = this.m_CountryProfit[18]*60*60;
				BigDecimal restMONEY18 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST18)));
				if (restMONEY18.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST18, 18);
				}else{
					AlertDialog.Builder as18 = new AlertDialog.Builder(m_Context);  
		        	as18.setMessage(getResources().getString(R.string.moneyranout));
		        	as18.show();
				}
				break;
			case R.id.peru:
				int COST19 = this.m_CountryProfit[19]*60*60;
				BigDecimal restMONEY19 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST19)));
				if (restMONEY19.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST19, 19);
				}else{
					AlertDialog.Builder as19 = new AlertDialog.Builder(m_Context);  
		        	as19.setMessage(getResources().getString(R.string.moneyranout));
		        	as19.show();
				}
				break;
			case R.id.surinam:
				int COST20 = this.m_CountryProfit[20]*60*60;
				BigDecimal restMONEY20 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST20)));
				if (restMONEY20.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST20, 20);
				}else{
					AlertDialog.Builder as20 = new AlertDialog.Builder(m_Context);  
		        	as20.setMessage(getResources().getString(R.string.moneyranout));
		        	as20.show();
				}
				break;
			case R.id.uruguay:
				int COST21 = this.m_CountryProfit[21]*60*60;
				BigDecimal restMONEY21 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST21)));
				if (restMONEY21.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST21, 21);
				}else{
					AlertDialog.Builder as21 = new AlertDialog.Builder(m_Context);  
		        	as21.setMessage(getResources().getString(R.string.moneyranout));
		        	as21.show();
				}
				break;
			case R.id.chile:
				int COST22 = this.m_CountryProfit[22]*60*60;
				BigDecimal restMONEY22 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST22)));
				if (restMONEY22.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST22, 22);
				}else{
					AlertDialog.Builder as22 = new AlertDialog.Builder(m_Context);  
		        	as22.setMessage(getResources().getString(R.string.moneyranout));
		        	as22.show();
				}
				break;
			case R.id.ekvador:
				int COST23 = this.m_CountryProfit[23]*60*60;
				BigDecimal restMONEY23 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST23)));
				if (restMONEY23.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST23, 23);
				}else{
					AlertDialog.Builder as23 = new AlertDialog.Builder(m_Context);  
		        	as23.setMessage(getResources().getString(R.string.moneyranout));
		        	as23.show();
				}
				break;
			case R.id.hvineya:
				int COST24 = this.m_CountryProfit[24]*60*60;
				BigDecimal restMONEY24 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST24)));
				if (restMONEY24.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST24, 24);
				}else{
					AlertDialog.Builder as24 = new AlertDialog.Builder(m_Context);  
		        	as24.setMessage(getResources().getString(R.string.moneyranout));
		        	as24.show();
				}
				break;
			case R.id.grenlandiya:
				int COST25 = this.m_CountryProfit[25]*60*60;
				BigDecimal restMONEY25 = m_MONEY.subtract(new BigDecimal(Integer.toString(COST25)));
				if (restMONEY25.compareTo(BigDecimal.ZERO) > 0) {
					DialogAboutWar(COST25, 25);
				}else{
					AlertDialog.Builder as25 = new AlertDialog.Builder(m_Context);  
		        	as25.setMessage(getResources().getString(R.string.moneyranout));
		        	as25.show();
				}
				break;
			// The attack button stays disabled until the country dialog is cancelled or dismissed,
			// or a battle result re-enables it, so only one list is open at a time.
			case R.id.button:
				m_AttackCountry.setEnabled(false);
				long s = System.currentTimeMillis();
				ClickOnButtonWar();
				long e = System.currentTimeMillis();
				Log.e(TAG, "time = " + (e-s) );
				break;
			// Any of the three status labels opens an HTML summary of money, income, corruption
			// and popularity.
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				AlertDialog.Builder a = new AlertDialog.Builder(m_Context);  
				DecimalFormat formatter = new DecimalFormat("#,###.00");
				String s3 = "<font color=\"#93CE93\">" + 
						formatter.format(m_MONEY) + "</font> - " + 
						getResources().getString(R.string.newfaq1) + "<br>";
				s3 += "<font color=\"#93CE93\">" +
						String.format("%.02f", m_PLUSPLUS) +
						"</font> " + getResources().getString(R.string.faq2) + "<br>";
				s3 += "<font color=\"#DF8686\">" + 
						String.format("%.01f", m_CORRUPTION) +
						"%</font> - " + getResources().getString(R.string.newfaq2) + "<br>";
				s3 += "<font color=\"#6EAAAA\">" +
						String.format("%.01f", m_POPULARITY) +
						"%</font> - " + getResources().getString(R.string.newfaq3);
				
				
				// Html.fromHtml turns the font tags into colored spans for the dialog text.
				a.setMessage(Html.fromHtml(s3));
				a.show();
				break;
        default:
          break;
	     }
	} 
	 
	 /**
	  * Computes the win chance against country index, shows cost, chance and profit gain, and on
	  * confirmation charges costWar and resolves the battle. A win needs the 1 to 100 roll below
	  * the chance and a chance of 50 or more; either result costs units, a win conquers the
	  * country and raises income.
	  */
	 private void DialogAboutWar(final int costWar, final int index){
		 	// ENEMY SIDE
		 	float SideEnemy = m_CountryForce[index]*4;
		 	// Our side
		 	float SideWe = (m_Rating_Suhoputni+m_Rating_Aviation+m_Rating_PPO+m_Rating_SSO+m_Rating_VMS+m_Rating_Kapelanstvo+m_Rating_Medytsyna)*2;
		 	// Worked example with the defaults: ratings sum 14, giving 28; at level 1 each
		 	// multiplier is 1.25, so tanks give 3835·1.25·0.0122 ≈ 58.5, helicopters ≈ 78.5,
		 	// fighters ≈ 162.4, cruisers 17.25, submarines 9 and missiles 0, about 325.6 in all.
		 	SideWe+=m_AMOUNT_TANKY_INT*(m_AMOUNT_LEVEL_TANK_INT / 4f + 1) * 0.0122
		 			+ m_AMOUNT_HELICOPTER_INT*(m_AMOUNT_LEVEL_HELICOPTER_INT / 4f + 1) * 0.2122
		 			+ m_AMOUNT_ISTREBITEL_INT*(m_AMOUNT_LEVEL_ISTREBITEL_INT / 4f + 1) * 0.2729;
		 	SideWe+=m_AMOUNT_KREISER_INT*(m_AMOUNT_LEVEL_KREISER_INT / 4f + 1) * 0.6
		 			+ m_AMOUNT_SUBMARYNA_INT*(m_AMOUNT_LEVEL_SUBMARYNA_INT / 4f + 1) * 0.9
		 			+ m_AMOUNT_RAKETA_INT*(m_AMOUNT_LEVEL_RAKETA_INT / 4f + 1) * 2.9;
	
		 	 // TALANT GENERAL
		 	SideWe+=m_ATACK/2+30+m_DEFENSE/2;
		 	
		 	//AVG SIDE WHO WILL WIN
		 	float SideWeWin = SideWe / 2;
		 	
		 	// CHANCE OF ATTACK COUNTRY
		 	int Chance = (int) (SideWeWin / SideEnemy * 100);
		 	// Continuing the example: the general adds 5/2 + 30 + 8/2 = 36.5, so our side is about
		 	// 390.1 and half of it is 195.1. Against force 182 (enemy 728) the chance is 26;
		 	// against force 43 (enemy 172) it is 113, capped to 99.
		 	if(Chance>=100){
		 		Chance=99;
		 	}
		 	
		 	// A final copy is needed because the confirmation listener reads the chance.
		 	final int finalChance = Chance;
		 	
		 	AlertDialog.Builder question = new AlertDialog.Builder(m_Context);
				question.setTitle(getResources().getString(R.string.viyna));
				// The message is HTML so the chance and the cost can be colored.
				String m1 = getResources().getString(R.string.msgviyna1) + "<font color=\"#6EAAAA\">" + finalChance + "%</font>" + "<br>";
				m1 += getResources().getString(R.string.msgviyna2) + "<font color=\"#DF8686\">-" + costWar + "</font>" + "<br>";
				m1 += "+" + m_CountryProfit[index] +
						getResources().getString(R.string.msgviyna3);
				question.setMessage(Html.fromHtml(m1));
				
				// A country with force 0 was conquered in this session and only gets the annexed
				// message, with no charge.
				question.setPositiveButton(getResources().getString(R.string.buttonwar), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// IS ALIVE?
						 		if(m_CountryForce[index]==0){
						 			AlertDialog.Builder question = new AlertDialog.Builder(m_Context);
									question.setMessage(getResources().getString(R.string.countyannex));
									question.show();
						 		}else{
						 			// The attack cost is paid before the roll, whether the battle
						 			// is won or lost.
						 			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costWar)));
						 			
									// The roll is 1 to 100, and a win needs roll < chance, so a
									// chance of 99 wins 98 times in 100, while a chance of 49 or
									// less never wins.
									int randomnumber = rand.nextInt(100)+1;
									AlertDialog.Builder question2 = new AlertDialog.Builder(m_Context);
									// Both results close the country list and re-enable the attack
									// button before showing their dialog.
									if(randomnumber<finalChance && finalChance>49 ){
										// I WIN
										if(m_DialogWar!=null){
											m_AttackCountry.setEnabled(true);
											m_DialogWar.dismiss();
											m_DialogWar=null;
										}
										
										
										///change tech
										int loseTanky = 0;
										// On a win, each kind loses a random 0 to count/8 − 1
										// units; when count/8 is 0, meaning fewer than 8 units,
										// the loss equals the whole count. For example, 23
										// cruisers give nextInt(2), so 0 or 1 are lost.
										if(m_AMOUNT_TANKY_INT/8 <= 0){
											loseTanky = m_AMOUNT_TANKY_INT;
										}else
											loseTanky = rand.nextInt(m_AMOUNT_TANKY_INT/8);
										m_AMOUNT_TANKY_INT=m_AMOUNT_TANKY_INT-loseTanky;
										
										int loseHelicopter = 0;
										if(m_AMOUNT_HELICOPTER_INT/8 <= 0){
											loseHelicopter = m_AMOUNT_HELICOPTER_INT;
										}else
											loseHelicopter = rand.nextInt(m_AMOUNT_HELICOPTER_INT/8);
										m_AMOUNT_HELICOPTER_INT=m_AMOUNT_HELICOPTER_INT-loseHelicopter;
										
										int loseIstrebytel = 0;
										if(m_AMOUNT_ISTREBITEL_INT/8 <= 0){
											loseIstrebytel = m_AMOUNT_ISTREBITEL_INT;
										}else
											loseIstrebytel = rand.nextInt(m_AMOUNT_ISTREBITEL_INT/8);
										m_AMOUNT_ISTREBITEL_INT=m_AMOUNT_ISTREBITEL_INT-loseIstrebytel;
										
										int loseKreyser = 0;
										if(m_AMOUNT_KREISER_INT/8 <= 0){
											loseKreyser = m_AMOUNT_KREISER_INT;
										}else
											loseKreyser = rand.nextInt(m_AMOUNT_KREISER_INT/8);
										m_AMOUNT_KREISER_INT=m_AMOUNT_KREISER_INT-loseKreyser;
										
										int loseSybmarina = 0;
										if(m_AMOUNT_SUBMARYNA_INT/8 <= 0){
											loseSybmarina = m_AMOUNT_SUBMARYNA_INT;
										}else
											loseSybmarina = rand.nextInt(m_AMOUNT_SUBMARYNA_INT/8);
										m_AMOUNT_SUBMARYNA_INT=m_AMOUNT_SUBMARYNA_INT-loseSybmarina;
										
										int loseBalystychna = 0;
										if(m_AMOUNT_RAKETA_INT/8 <= 0){
											loseBalystychna = m_AMOUNT_RAKETA_INT;
										}else
											loseBalystychna = rand.nextInt(m_AMOUNT_RAKETA_INT/8);
										m_AMOUNT_RAKETA_INT=m_AMOUNT_RAKETA_INT-loseBalystychna;
										
										// Force 0 marks the country as conquered in memory;
										// RecordDataWarAndTechnics turns that into a 1 in
										// armyWARUpdate on pause.
										m_CountryForce[index]=0;
										// The conquered country's profit is added to the per-tick
										// income, so conquering index 0 raises it by 34.
										m_PLUSPLUS+=m_CountryProfit[index];
										
										// POPULARITY
										m_POPULARITY+=rand.nextInt(6);
										// A win adds 0 to 5 popularity points, capped at 100.
										if(m_POPULARITY>100)
											m_POPULARITY=100;
										
										// msg
										question2.setTitle(getResources().getString(R.string.win));
										String msg = getResources().getString(R.string.nashivtraty) + "<br>";
										msg += getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">-" + loseTanky + "</font><br>";
										msg += getResources().getString(R.string.helicopters) + "<font color=\"#DF8686\">-" + loseHelicopter + "</font><br>";
										msg += getResources().getString(R.string.istrebitels) + "<font color=\"#DF8686\">-" + loseIstrebytel + "</font><br>";
										msg += getResources().getString(R.string.kreisers) + "<font color=\"#DF8686\">-" + loseKreyser + "</font><br>";
										msg += getResources().getString(R.string.submarins) + "<font color=\"#DF8686\">-" + loseSybmarina + "</font><br>";
										msg += getResources().getString(R.string.balistiks) + "<font color=\"#DF8686\">-" + loseBalystychna + "</font>";
										
										question2.setMessage(Html.fromHtml(msg));
									
									}else{
										if(m_DialogWar!=null){
											m_AttackCountry.setEnabled(true);
											m_DialogWar.dismiss();
											m_DialogWar=null;
										}
										// LOSE
										int loseTanky = 0;
										// A loss uses count/4, so up to a quarter of each kind can
										// be lost; kinds with fewer than 4 units lose all of them.
										if(m_AMOUNT_TANKY_INT/4 <= 0){
											loseTanky = m_AMOUNT_TANKY_INT;
										}else
											loseTanky = rand.nextInt(m_AMOUNT_TANKY_INT/4);
										m_AMOUNT_TANKY_INT=m_AMOUNT_TANKY_INT-loseTanky;
										
										int loseHelicopter = 0;
										if(m_AMOUNT_HELICOPTER_INT/4 <= 0){
											loseHelicopter = m_AMOUNT_HELICOPTER_INT;
										}else
											loseHelicopter = rand.nextInt(m_AMOUNT_HELICOPTER_INT/4);
										m_AMOUNT_HELICOPTER_INT=m_AMOUNT_HELICOPTER_INT-loseHelicopter;
										
										int loseIstrebytel = 0;
										if(m_AMOUNT_ISTREBITEL_INT/4 <= 0){
											loseIstrebytel = m_AMOUNT_ISTREBITEL_INT;
										}else
											loseIstrebytel = rand.nextInt(m_AMOUNT_ISTREBITEL_INT/4);
										m_AMOUNT_ISTREBITEL_INT=m_AMOUNT_ISTREBITEL_INT-loseIstrebytel;
										
										int loseKreyser = 0;
										if(m_AMOUNT_KREISER_INT/4 <= 0){
											loseKreyser = m_AMOUNT_KREISER_INT;
										}else
											loseKreyser = rand.nextInt(m_AMOUNT_KREISER_INT/4);
										m_AMOUNT_KREISER_INT=m_AMOUNT_KREISER_INT-loseKreyser;
										
										int loseSybmarina = 0;
										if(m_AMOUNT_SUBMARYNA_INT/4 <= 0){
											loseSybmarina = m_AMOUNT_SUBMARYNA_INT;
										}else
											loseSybmarina = rand.nextInt(m_AMOUNT_SUBMARYNA_INT/4);
										m_AMOUNT_SUBMARYNA_INT=m_AMOUNT_SUBMARYNA_INT-loseSybmarina;
										
										int loseBalystychna = 0;
										if(m_AMOUNT_RAKETA_INT/4 <= 0){
											loseBalystychna = m_AMOUNT_RAKETA_INT;
										}else
											loseBalystychna = rand.nextInt(m_AMOUNT_RAKETA_INT/4);
										m_AMOUNT_RAKETA_INT=m_AMOUNT_RAKETA_INT-loseBalystychna;
										
										// A lost battle also removes 0, 1 or 2 popularity points,
										// clamped at 0.
										float sub = rand.nextInt(3);
										if(m_POPULARITY-sub<0)
											m_POPULARITY=0;
										else
											m_POPULARITY=m_POPULARITY-sub;
										question2.setTitle(getResources().getString(R.string.lose));
										String msg = getResources().getString(R.string.losemsg) + getResources().getString(R.string.nashivtraty) + "<br>";
										msg += getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">-" + loseTanky + "</font><br>";
										msg += getResources().getString(R.string.helicopters) + "<font color=\"#DF8686\">-" + loseHelicopter + "</font><br>";
										msg += getResources().getString(R.string.istrebitels) + "<font color=\"#DF8686\">-" + loseIstrebytel + "</font><br>";
										msg += getResources().getString(R.string.kreisers) + "<font color=\"#DF8686\">-" + loseKreyser + "</font><br>";
										msg += getResources().getString(R.string.submarins) + "<font color=\"#DF8686\">-" + loseSybmarina + "</font><br>";
										msg += getResources().getString(R.string.balistiks) + "<font color=\"#DF8686\">-" + loseBalystychna + "</font>";
										question2.setMessage(Html.fromHtml(msg));
									}
										
									// One result dialog is shown for either outcome.
									question2.show();
						 		}
							}
						});
				
				// Declining closes the dialog with no charge.
				question.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							
					}
				});
				question.show();
	 }
	 
	 
	 /**
	  * Back leaves this activity and then starts MainActivity explicitly.
	  */
	 @Override
		public void onBackPressed()
		{
		    super.onBackPressed();
		    startActivity(new Intent(m_Context, MainActivity.class));
		}
	 
	 /**
	  * Shortens a non-negative amount with a suffix for the largest power of 1000 from 10^24 down
	  * to 10^3 whose quotient is at least 1, otherwise prints the amount itself. Each quotient is
	  * rounded to two places before the comparison, so 999995 becomes 1.00 million and prints as
	  * "1.0M".
	  */
	 private static String foundStringNumber(BigDecimal integ){
			// Dividing with scale 2 and HALF_UP keeps the comparison exact and avoids the
			// exception an unbounded decimal expansion would raise.
			BigDecimal result = integ.divide(new BigDecimal("1000000000000000000000000"), 2 , BigDecimal.ROUND_HALF_UP);
			     // The output has one decimal formatted in the default locale, so 100000 prints as
			     // "100.0k" and 2000000 as "2.0M".
			     if(result.compareTo(BigDecimal.ONE) >= 0){
			    	 return (String.format("%.01f", result)) + "Y";
			     }else{
			    	 result = integ.divide(new BigDecimal("1000000000000000000000"), 2 , BigDecimal.ROUND_HALF_UP);
			    	 if(result.compareTo(BigDecimal.ONE) >= 0){
					    	 return (String.format("%.01f", result)) + "Z";
					     }else {
					    	 result = integ.divide(new BigDecimal("1000000000000000000"), 2 , BigDecimal.ROUND_HALF_UP);
					    	 if(result.compareTo(BigDecimal.ONE) >= 0){
							    	 return (String.format("%.01f", result)) + "E";
							     }else{
							    	 result = integ.divide(new BigDecimal("1000000000000000"), 2 , BigDecimal.ROUND_HALF_UP);
							    	 if(result.compareTo(BigDecimal.ONE) >= 0){
									    	 return (String.format("%.01f", result)) + "P";
									     }else {
									    	 result = integ.divide(new BigDecimal("1000000000000"), 2 , BigDecimal.ROUND_HALF_UP);
									    	 if(result.compareTo(BigDecimal.ONE) >= 0){
											    	 return (String.format("%.01f", result)) + "T";
											     }else{
											    	 result = integ.divide(new BigDecimal("1000000000"), 2 , BigDecimal.ROUND_HALF_UP);
											    	 if(result.compareTo(BigDecimal.ONE) >= 0){
													    	 return (String.format("%.01f", result)) + "G";
													     }else {
													    	 result = integ.divide(new BigDecimal("1000000"), 2 , BigDecimal.ROUND_HALF_UP);
													    	 if(result.compareTo(BigDecimal.ONE) >= 0){
															    	 return (String.format("%.01f", result)) + "M";
															     }else{
															    	 result = integ.divide(new BigDecimal("1000"), 2 , BigDecimal.ROUND_HALF_UP);
															    	 if(result.compareTo(BigDecimal.ONE) >= 0){
																    	 return (String.format("%.01f", result)) + "k";
																     }else
																    	 return String.format("%.01f", integ);
															     }
													    	 
													     }
											    	 
											     }
									    	 
									     }
							    	 
							     }
			    	 
			     }
		 }
	 
	 
	 
	 
	 }
	 /**
	  * Inflated once in onCreate; its child views fill m_Country and m_CountryChance, and
	  * ClickOnButtonWar puts it into each dialog.
	  */
	 private View country;
	 
	 /**
	  * Starting prices for the first upgrade of each kind; onCreate replaces them from
	  * generalstaff when a row exists, and each purchase doubles the matching one.
	  */
	 private BigDecimal m_COST_LEVEL_TANK_BigD = new BigDecimal("100000");
	 private BigDecimal m_COST_LEVEL_HELICOPTER_BigD = new BigDecimal("2000000");
	 private BigDecimal m_COST_LEVEL_ISTREBITEL_BigD = new BigDecimal("3000000");
	 private BigDecimal m_COST_LEVEL_KREISER_BigD = new BigDecimal("7000000");
	 private BigDecimal m_COST_LEVEL_SUBMARYNA_BigD = new BigDecimal("10000000");
	 private BigDecimal m_COST_LEVEL_RAKETA_BigD = new BigDecimal("50000000");
	 
	 /**
	  * Column names of the armyWARUpdate table; index i here means the same country as in
	  * m_Country, m_CountryProfit, m_CountryChance and m_CountryForce.
	  */
	 private String[] m_NameCountryForWar= {"belize","haiti","guatemala","honduras",
		"dominican","canada","costarica","cuba","mexico","nicaragua","panama","salvador","argentina",
		"bolivia","brazil","venezuela","guyana","colombia","paraguay","peru",
		"surinam","uruguay","chile","ecuador","guiana","greenland"};
	 
	 /**
	  * Upgrade levels start at 1 and feed the level/4 + 1 multiplier of the strength formula.
	  */
	 private int m_AMOUNT_LEVEL_TANK_INT = 1;
	 private int m_AMOUNT_LEVEL_HELICOPTER_INT = 1;
	 private int m_AMOUNT_LEVEL_ISTREBITEL_INT = 1;
	 private int m_AMOUNT_LEVEL_KREISER_INT = 1;
	 private int m_AMOUNT_LEVEL_SUBMARYNA_INT = 1;
	 private int m_AMOUNT_LEVEL_RAKETA_INT = 1;
	 /**
	  * Parallel arrays of 26 entries, one per country, matching the length of m_NameCountryForWar.
	  */
	 private LinearLayout []m_Country=new LinearLayout[26];
	 private int []m_CountryProfit=new int[26];
	 private TextView []m_CountryChance=new TextView[26];
	 /**
	  * Enemy strength is four times this value; 0 means conquered in the current session.
	  */
	 private int []m_CountryForce=new int[26];
	 /**
	  * Starting values of the general's attack and defense; they are loaded from nachshtaba when a
	  * row exists, and training caps each at 25.
	  */
	 private float m_ATACK = 5;
	 private float m_DEFENSE = 8;
	 
	 // Init Country War DATA
	 private void initDataForWAR(){
		 // The views are looked up in the inflated country layout, not the activity content, so
		 // this needs country to be set first.
		 m_Country[0]=(LinearLayout)country.findViewById(R.id.beliz);
		 m_Country[1]=(LinearLayout)country.findViewById(R.id.haity);
		 m_Country[2]=(LinearLayout)country.findViewById(R.id.guatemala);
		 m_Country[3]=(LinearLayout)country.findViewById(R.id.honduras);
		 m_Country[4]=(LinearLayout)country.findViewById(R.id.dominikany);
		 m_Country[5]=(LinearLayout)country.findViewById(R.id.canada);
		 m_Country[6]=(LinearLayout)country.findViewById(R.id.kostarika);
		 m_Country[7]=(LinearLayout)country.findViewById(R.id.kuba);
		 m_Country[8]=(LinearLayout)country.findViewById(R.id.mexico);
		 m_Country[9]=(LinearLayout)country.findViewById(R.id.nikaragua);
		 m_Country[10]=(LinearLayout)country.findViewById(R.id.panama);
		 m_Country[11]=(LinearLayout)country.findViewById(R.id.salvador);
		 m_Country[12]=(LinearLayout)country.findViewById(R.id.argentina);
		 m_Country[13]=(LinearLayout)country.findViewById(R.id.bolivia);
		 m_Country[14]=(LinearLayout)country.findViewById(R.id.brazil);
		 m_Country[15]=(LinearLayout)country.findViewById(R.id.venezuela);
		 m_Country[16]=(LinearLayout)country.findViewById(R.id.hayana);
		 m_Country[17]=(LinearLayout)country.findViewById(R.id.colombia);
		 m_Country[18]=(LinearLayout)country.findViewById(R.id.paraguay);
		 m_Country[19]=(LinearLayout)country.findViewById(R.id.peru);
		 m_Country[20]=(LinearLayout)country.findViewById(R.id.surinam);
		 m_Country[21]=(LinearLayout)country.findViewById(R.id.uruguay);
		 m_Country[22]=(LinearLayout)country.findViewById(R.id.chile);
		 m_Country[23]=(LinearLayout)country.findViewById(R.id.ekvador);
		 m_Country[24]=(LinearLayout)country.findViewById(R.id.hvineya);
		 m_Country[25]=(LinearLayout)country.findViewById(R.id.grenlandiya);
		 
		 // Labels that ClickOnButtonWar fills with each country's chance and cost, at the same
		 // indices as m_Country.
		 m_CountryChance[0]=(TextView)country.findViewById(R.id.textView69);
		 m_CountryChance[1]=(TextView)country.findViewById(R.id.textView70);
		 m_CountryChance[2]=(TextView)country.findViewById(R.id.textView71);
		 m_CountryChance[3]=(TextView)country.findViewById(R.id.textView75);
		 m_CountryChance[4]=(TextView)country.findViewById(R.id.textView76);
		 m_CountryChance[5]=(TextView)country.findViewById(R.id.textView77);
		 m_CountryChance[6]=(TextView)country.findViewById(R.id.textView79);
		 m_CountryChance[7]=(TextView)country.findViewById(R.id.textView82);
		 m_CountryChance[8]=(TextView)country.findViewById(R.id.textView85);
		 m_CountryChance[9]=(TextView)country.findViewById(R.id.textView87);
		 m_CountryChance[10]=(TextView)country.findViewById(R.id.textView88);
		 m_CountryChance[11]=(TextView)country.findViewById(R.id.textView89);
		 m_CountryChance[12]=(TextView)country.findViewById(R.id.textView90);
		 m_CountryChance[13]=(TextView)country.findViewById(R.id.textView97);
		 m_CountryChance[14]=(TextView)country.findViewById(R.id.textView98);
		 m_CountryChance[15]=(TextView)country.findViewById(R.id.textView99);
		 m_CountryChance[16]=(TextView)country.findViewById(R.id.textView100);
		 m_CountryChance[17]=(TextView)country.findViewById(R.id.textView105);
		 m_CountryChance[18]=(TextView)country.findViewById(R.id.textView111);
		 m_CountryChance[19]=(TextView)country.findViewById(R.id.textView112);
		 m_CountryChance[20]=(TextView)country.findViewById(R.id.textView114);
		 m_CountryChance[21]=(TextView)country.findViewById(R.id.textView116);
		 m_CountryChance[22]=(TextView)country.findViewById(R.id.textView120);
		 m_CountryChance[23]=(TextView)country.findViewById(R.id.textView123);
		 m_CountryChance[24]=(TextView)country.findViewById(R.id.textView124);
		 m_CountryChance[25]=(TextView)country.findViewById(R.id.textView126);
		 
		 // Per-tick income gained by conquering each country, also used times 3600 as the cost of
		 // attacking it.
		 m_CountryProfit[0]=34;
		 m_CountryProfit[1]=53;
		 m_CountryProfit[2]=126;
		 m_CountryProfit[3]=93;
		 m_CountryProfit[4]=130;
		 m_CountryProfit[5]=189;
		 m_CountryProfit[6]=119;
		 m_CountryProfit[7]=124;
		 m_CountryProfit[8]=185;
		 m_CountryProfit[9]=70;
		 m_CountryProfit[10]=113;
		 m_CountryProfit[11]=97;
		 m_CountryProfit[12]=176;
		 m_CountryProfit[13]=105;
		 m_CountryProfit[14]=193;
		 m_CountryProfit[15]=150;
		 m_CountryProfit[16]=42;
		 m_CountryProfit[17]=168;
		 m_CountryProfit[18]=102;
		 m_CountryProfit[19]=148;
		 m_CountryProfit[20]=53;
		 m_CountryProfit[21]=125;
		 m_CountryProfit[22]=159;
		 m_CountryProfit[23]=138;
		 m_CountryProfit[24]=36;
		 m_CountryProfit[25]=34;
		 
		 // Strength of each country; these constants are set again on every onCreate, and
		 // persisted conquests are applied by ClickOnButtonWar through the armyWARUpdate flags.
		 m_CountryForce[0]=43;
		 m_CountryForce[1]=15;
		 m_CountryForce[2]=114;
		 m_CountryForce[3]=71;
		 m_CountryForce[4]=107;
		 m_CountryForce[5]=153;
		 m_CountryForce[6]=53;
		 m_CountryForce[7]=127;
		 m_CountryForce[8]=174;
		 m_CountryForce[9]=95;
		 m_CountryForce[10]=93;
		 m_CountryForce[11]=98;
		 m_CountryForce[12]=146;
		 m_CountryForce[13]=115;
		 m_CountryForce[14]=182;
		 m_CountryForce[15]=151;
		 m_CountryForce[16]=48;
		 m_CountryForce[17]=178;
		 m_CountryForce[18]=100;
		 m_CountryForce[19]=160;
		 m_CountryForce[20]=49;
		 m_CountryForce[21]=105;
		 m_CountryForce[22]=150;
		 m_CountryForce[23]=136;
		 m_CountryForce[24]=38;
		 m_CountryForce[25]=46;
			 
		 // DB operation
		 final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		 	// On the first run armyWARUpdate gets one row with 0 for every country; 1 later means
		 	// conquered.
		 	Cursor cr = m_cursorDB.query("armyWARUpdate", null, null, null, null, null, null); 
		        if (cr != null  && cr.getCount() < 1) {
		            if (!cr.moveToFirst()) {
		            	Log.e(TAG, "CREATE DB BUILD");
		            	// NOT EXIT 
		            	m_cursorDB.beginTransaction();
	                    try {
		            	ContentValues initialValues = new ContentValues();
		            	// One column is set for each entry of m_NameCountryForWar, so the table
		            	// must have a column with each of these names.
		            	for(int i=0;i<m_NameCountryForWar.length;i++){
		            		initialValues.put(m_NameCountryForWar[i],0);
		            	}
		                m_cursorDB.insert("armyWARUpdate", null, initialValues);
		            	m_cursorDB.setTransactionSuccessful();
	                    } finally {
		            	m_cursorDB.endTransaction();
	                    }
		       	}
		     }
		     if(cr!=null) cr.close();
			 final SQLiteDatabase m_cursorDBnach = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			 Cursor c = m_cursorDBnach.query("nachshtaba", null, null, null, null, null, null); 
		        // nachshtaba holds the general's attack and defense: an empty table gets the
		        // defaults inserted, otherwise the stored values are loaded and shown.
		        if (c != null  && c.getCount() < 1 && !c.moveToFirst()) {
		            	m_cursorDBnach.beginTransaction();
	                    try {
		            	ContentValues initialValues = new ContentValues();
		        			initialValues.put("atack",m_ATACK);
           				initialValues.put("defense",m_DEFENSE);
		                m_cursorDBnach.insert("nachshtaba", null, initialValues);
		            	m_cursorDBnach.setTransactionSuccessful();
	                    } finally {
		            	m_cursorDBnach.endTransaction();
	                    }
		       	}else if(c != null && c.moveToFirst()){
		       		Log.e(TAG, "DB NOT EMPTY");
					// GET DATA
		       		// sync values
			       		m_ATACK = c.getFloat(c.getColumnIndex("atack"));
			       		// The labels are set only when values are loaded; on the first run they
			       		// keep the layout's text until training.
			       		m_DEFENSE = c.getFloat(c.getColumnIndex("defense"));
			       		String temp = getResources().getString(R.string.attack) + (String.format("%.01f", m_ATACK));
						m_TV_ATACK.setText(temp);
						temp = getResources().getString(R.string.defense) + (String.format("%.01f", m_DEFENSE));
						m_TV_DEFENSE.setText(temp);
		    } if(c!=null) c.close();
		    
		     // INIT ARMY TECH
		    final SQLiteDatabase m_cursorDBtech = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			 // armytech holds the unit counts: an empty table gets the field defaults inserted,
			 // otherwise the stored counts replace them.
			 Cursor cTech = m_cursorDBtech.query("armytech", null, null, null, null, null, null); 
		        if (cTech != null  && cTech.getCount() < 1 && !cTech.moveToFirst()) {
		            	m_cursorDBtech.beginTransaction();
	                    try {
		            	ContentValues initialValues = new ContentValues();
		            	initialValues.put("amounttank",m_AMOUNT_TANKY_INT);
		            	initialValues.put("amounthelicopter",m_AMOUNT_HELICOPTER_INT);
		            	initialValues.put("amountistrebitel",m_AMOUNT_ISTREBITEL_INT);
		            	initialValues.put("amountkreyser",m_AMOUNT_KREISER_INT);
		            	initialValues.put("amountsubmarina",m_AMOUNT_SUBMARYNA_INT);
		            	initialValues.put("amountbalistychna",m_AMOUNT_RAKETA_INT);;
		                m_cursorDBtech.insert("armytech", null, initialValues);
		            	m_cursorDBtech.setTransactionSuccessful();
	                    } finally {
		            	m_cursorDBtech.endTransaction();
	                    }
		       	}else if(cTech != null && cTech.moveToFirst()){
		       		Log.e(TAG, "DB NOT EMPTY");
					// GET DATA
		       		// sync values
			       		m_AMOUNT_TANKY_INT = cTech.getInt(cTech.getColumnIndex("amounttank"));
			       		m_AMOUNT_HELICOPTER_INT = cTech.getInt(cTech.getColumnIndex("amounthelicopter"));
			       		m_AMOUNT_ISTREBITEL_INT = cTech.getInt(cTech.getColumnIndex("amountistrebitel"));
			       		m_AMOUNT_KREISER_INT = cTech.getInt(cTech.getColumnIndex("amountkreyser"));
			       		m_AMOUNT_SUBMARYNA_INT = cTech.getInt(cTech.getColumnIndex("amountsubmarina"));
			       		m_AMOUNT_RAKETA_INT = cTech.getInt(cTech.getColumnIndex("amountbalistychna"));
		    } if(cTech!=null) cTech.close();
	 }

	 /**
	  * Prepares and shows the list of countries that can still be attacked. It computes our
	  * strength with the same formula as DialogAboutWar, then for each country writes the win
	  * chance and cost into its label or hides it, and shows either the list or, when none is
	  * left, the worldlose message.
	  */
	 private void ClickOnButtonWar(){
		 	Log.e(TAG, "ClickOnButtonWar");
		 	// OUR SIDE
		 	float SideWe = (m_Rating_Suhoputni+m_Rating_Aviation+m_Rating_PPO+m_Rating_SSO+m_Rating_VMS+m_Rating_Kapelanstvo+m_Rating_Medytsyna)*2;
		 	// Same unit terms and weights as in DialogAboutWar; the two must stay equal, or the
		 	// listed chance will differ from the one used in the battle.
		 	SideWe+=m_AMOUNT_TANKY_INT*(m_AMOUNT_LEVEL_TANK_INT / 4f + 1) * 0.0122
		 			+ m_AMOUNT_HELICOPTER_INT*(m_AMOUNT_LEVEL_HELICOPTER_INT / 4f + 1) * 0.2122
		 			+ m_AMOUNT_ISTREBITEL_INT*(m_AMOUNT_LEVEL_ISTREBITEL_INT / 4f + 1) * 0.2729;
		 	SideWe+=m_AMOUNT_KREISER_INT*(m_AMOUNT_LEVEL_KREISER_INT / 4f + 1) * 0.6
		 			+ m_AMOUNT_SUBMARYNA_INT*(m_AMOUNT_LEVEL_SUBMARYNA_INT / 4f + 1) * 0.9
		 			+ m_AMOUNT_RAKETA_INT*(m_AMOUNT_LEVEL_RAKETA_INT / 4f + 1) * 2.9;
	
		 	 // TALANT GENERAL
		 	SideWe+=m_ATACK/2+30+m_DEFENSE/2;
		 	
		 	//AVG SIDE WHO WILL WIN
		 	float SideWeWin = SideWe / 2;
		 	
		 	// Becomes true only if at least one country is still listed; with an empty
		 	// armyWARUpdate table none is.
		 	boolean dialogShow = false;
		 	// INspect Country to the target
		 	// CHECK LOSE COUNTRY
			 final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
			 Cursor c = m_cursorDB.query("armyWARUpdate", null, null, null, null, null, null); 
		        if (c != null  && c.getCount() > 0) {
		            if (c.moveToFirst()) {
		            	Log.e(TAG, "m_cursorWAR");
				        for(int i=0;i<m_NameCountryForWar.length;i++){
				        	// A country is listed when its stored flag is not 1 and its force is
				        	// not 0, so conquests from earlier sessions and from this one are both
				        	// hidden.
				        	if(c.getInt(c.getColumnIndex(m_NameCountryForWar[i])) != 1 && m_CountryForce[i]!=0){
				        		// NOT AN LOSE COUNTRY
				        		int Chance = (int) (SideWeWin / (m_CountryForce[i]*4) * 100);
					        	// Same chance formula as DialogAboutWar: half our strength over
					        	// four times the force, in percent, capped at 99.
					        	Log.e(TAG, "chance = " + Chance);
				        		if(Chance>=100){
							 		Chance=99;
							 	}
				        		// Green cost means money would stay positive after paying; red
				        		// means the click will show the out-of-money dialog.
				        		int COST = m_CountryProfit[i]*60*60;
								BigDecimal rMONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(COST)));
								if (rMONEY.compareTo(BigDecimal.ZERO) > 0) {
									m_CountryChance[i].setText(Html.fromHtml(
											getResources().getString(R.string.chancewin) + ": " + Chance + "%<br><font color=\"#93CE93\">-" + COST + "</font>"));
								}else{
									m_CountryChance[i].setText(Html.fromHtml(
											getResources().getString(R.string.chancewin) + ": " + Chance + "%<br><font color=\"#DF8686\">-" + COST + "</font>"));
								}
								dialogShow = true;
				        	}else{
				        		// Hidden rows are not shown again by this method.
				        		m_Country[i].setVisibility(View.GONE);
				        	}
				        }
		            }
		        }
		        if(c!=null) c.close();
		        
				AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);  
				
				// A view can have only one parent, so the shared country layout is removed from
				// the previous dialog's ScrollView before being added to a new one.
				if (country.getParent() != null) {
		            ((ViewGroup) country.getParent()).removeView(country);
		        }
				ScrollView sc = new ScrollView(m_Context);   
				sc.addView(country);
				alert.setView(sc);
				
				// Cancelling re-enables the attack button that onClick disabled.
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    @Override
					    public void onCancel(DialogInterface dialog) {
					    	m_AttackCountry.setEnabled(true);
					    }
					});
				// The builder's dismiss listener exists only from API 17, so older devices
				// re-enable the button only on cancel or after a battle.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
					    public void onDismiss(DialogInterface dialog) {
					    	m_AttackCountry.setEnabled(true);
					    }
					});
				}
				
				// The dialog is kept so DialogAboutWar can dismiss it after a battle.
				if(dialogShow){
					m_DialogWar = alert.show();
			        
				}else{
					AlertDialog.Builder allWin = new AlertDialog.Builder(m_Context);  
					allWin.setMessage(getResources().getString(R.string.worldlose));
					allWin.show();
				}
	 }
	 
	 /**
	  * Saves the general's attack and defense, the conquest flags and the unit counts, each as an
	  * update of row id 1 in its own transaction.
	  */
	 private void RecordDataWarAndTechnics(){
		 	// Record Data for war
		 	// main data
		 	final SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			// Attack and defense go to nachshtaba row id 1.
			m_cursorDB.beginTransaction();
			 try {
				 ContentValues fields = new ContentValues();
				 fields.put("atack",m_ATACK);
				 fields.put("defense",m_DEFENSE);
      			m_cursorDB.update("nachshtaba", fields, "id = 1", null);
        		m_cursorDB.setTransactionSuccessful();
        		 } finally {
        		    m_cursorDB.endTransaction();
        		 }
			// WAR
			final SQLiteDatabase m_cursorDBWAR = DBHelper.getInstance(m_Context).getWritableDatabase();
		 	// The stored flags are read first so that conquests from earlier sessions, whose force
		 	// was reset by onCreate, keep their 1.
		 	Cursor c = m_cursorDBWAR.query("armyWARUpdate", null, null, null, null, null, null); 

		    final SQLiteDatabase m_cursorDBWARTwo =  DBHelper.getInstance(m_Context).getWritableDatabase();
			m_cursorDBWARTwo.beginTransaction();
			try {
				ContentValues initialValues = new ContentValues();
            	for(int i=0;i<m_NameCountryForWar.length;i++){
            		// A country conquered in this session is written as 1; otherwise the stored
            		// flag is kept, so a 1 is never turned back into 0.
            		if(m_CountryForce[i]==0){
            			initialValues.put(m_NameCountryForWar[i],1);
            		}else{
            			if(c != null  && c.getCount() > 0 && c.moveToFirst()){
            					// RECORD OLD DATA
            					if(c.getInt(c.getColumnIndex(m_NameCountryForWar[i])) == 1){
            						initialValues.put(m_NameCountryForWar[i],1);
            					}else
            						initialValues.put(m_NameCountryForWar[i],0);
            			}else{
            				initialValues.put(m_NameCountryForWar[i],0);
            			}
            		}
            	}
            	// Row id 1 is the one inserted by initDataForWAR on the first run.
            	m_cursorDBWARTwo.update("armyWARUpdate", initialValues, "id = 1", null);
            	m_cursorDBWARTwo.setTransactionSuccessful();
            } finally {
            	m_cursorDBWARTwo.endTransaction();
            }
		    if(c!=null) c.close();
		    
		    // TECH
		    final SQLiteDatabase m_cursorDBTech = DBHelper.getInstance(m_Context).getWritableDatabase();
		    // Unit counts go to armytech row id 1, which initDataForWAR reads on the next
		    // onCreate.
		    m_cursorDBTech.beginTransaction();
		    try {
		    	ContentValues valuess = new ContentValues();
           			valuess.put("amounttank",m_AMOUNT_TANKY_INT);
           			valuess.put("amounthelicopter",m_AMOUNT_HELICOPTER_INT);
           			valuess.put("amountistrebitel",m_AMOUNT_ISTREBITEL_INT);
           			valuess.put("amountkreyser",m_AMOUNT_KREISER_INT);
           			valuess.put("amountsubmarina",m_AMOUNT_SUBMARYNA_INT);
           			valuess.put("amountbalistychna",m_AMOUNT_RAKETA_INT);
           			m_cursorDBTech.update("armytech", valuess, "id = 1", null);
           			m_cursorDBTech.setTransactionSuccessful();
           		} finally {
           			m_cursorDBTech.endTransaction();
           		}
	 }
	 
	 
	// /========================START INIT==================
	 // This Init NUCLEAR program
	 private void initUStaff(){
			// Hides the nuclear program entry when the nuclearbomb table has any row, whichever
			// purchase path wrote it.
			m_LL_nuclearprogramm=(LinearLayout)findViewById(R.id.nuclearprogramm);
			
			 final SQLiteDatabase m_cursorDBnuclearprogramm = DBHelper.getInstance(m_Context).getWritableDatabase(); 
			 Cursor c = m_cursorDBnuclearprogramm.query("nuclearbomb", null, null, null, null, null, null); 
		        if (c != null  && c.getCount() > 0) {
		            if (c.moveToFirst()) {
		            	m_LL_nuclearprogramm.setVisibility(View.GONE);
		            }
		        }
		        if(c!=null) c.close();
	 }
	        
	 // This BUY NUCLEAR program
	 private void BuyNuclearProgramm(){
			// Consuming first makes the product purchasable again if it was bought before; the
			// result comes back through onActivityResult to the handler set up in onCreate.
			bp.consumePurchase("yadernaprogramm");
			bp.purchase(this,"yadernaprogramm");
		}
	 
}
