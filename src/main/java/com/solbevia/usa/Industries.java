/*
 * Runs an idle-economy screen that restores money, per-second income, corruption and popularity
 * from a local SQLite database, advances them once a second, and lets taps buy factories and mines
 * that raise the income. onCreate sets up the ad view, two tabs, the factory and mine rows and the
 * ideology flags. onResume creates a fresh Timer, credits the time spent away in initStartData,
 * then starts RecoverTimer. Each tick changes the shared numbers under a lock on the activity,
 * rolls random events on the timer thread and posts one Runnable that shows dialogs and refreshes
 * labels. onPause stops the timer, settles any pending attack and writes the three state tables
 * back.
 */
package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog.Builder;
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
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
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
 * One activity holds all game state in fields; the timer thread and the UI thread share them, and
 * the numeric updates are guarded by the activity's own monitor.
 */
public class Industries extends Activity{

	/**
	 * Shows the formatted balance followed by the raw income rate, for example "1,234.50 (+6.00)";
	 * it is rewritten on every tick.
	 */
	private TextView m_TV_Money;

	/**
	 * Cost labels for the six factory kinds, filled with text such as "-4.0k(+5)" from
	 * foundStringNumber plus the kind's base income step.
	 */
	private TextView m_COST_ODYAG;
	private TextView m_COST_EDA;
	private TextView m_COST_CHIMIYA;
	private TextView m_COST_AUTO;
	private TextView m_COST_LITAKY;
	private TextView m_COST_CHIPY;

	private TextView m_COST_UGOL;
	private TextView m_COST_ZALIZO;
	private TextView m_COST_SIL;
	private TextView m_COST_GAS;
	private TextView m_COST_NAFTA;
	private TextView m_COST_ZOLOTO;

	/**
	 * Amount labels, filled with the kind's string resource, a newline and "(xN)", where N is the
	 * matching counter.
	 */
	private TextView m_AMOUNT_ODYAG;
	private TextView m_AMOUNT_EDA;
	private TextView m_AMOUNT_CHIMIYA;
	private TextView m_AMOUNT_AUTO;
	private TextView m_AMOUNT_LITAKY;
	private TextView m_AMOUNT_CHIPY;

	private TextView m_AMOUNT_UGOL;
	private TextView m_AMOUNT_ZALIZO;
	private TextView m_AMOUNT_SIL;
	private TextView m_AMOUNT_GAS;
	private TextView m_AMOUNT_NAFTA;
	private TextView m_AMOUNT_ZOLOTO;

	/**
	 * Shows corruption as a percentage with one decimal; set only by the tick's UI Runnable.
	 */
	private TextView m_TV_Corruption;

	private Context m_Context;

	/**
	 * Null whenever ticking is stopped. onResume creates it; onPause and the ending dialogs cancel
	 * it and null it. The attack dialogs build a new one before calling RecoverTimer, because
	 * schedule throws on a cancelled Timer and fails on null.
	 */
	private Timer myTimer;
	/**
	 * Holds the first attack dialog so the confirm step and onPause can dismiss it.
	 */
	private Dialog m_newWar = null;
	/**
	 * Holds the second attack dialog, which asks for confirmation; onPause checks and dismisses it
	 * as well.
	 */
	private Dialog m_confirmDialog = null;
	/**
	 * Payment rolled when an attack dialog opens; kept in a field so every button, cancel listener
	 * and onPause subtract the same amount that the dialog displayed.
	 */
	private int costOurWin;

	/**
	 * Set on the timer thread when WAR reports a country; the posted Runnable then opens
	 * CountryAttack, and every way out of the attack dialogs sets it back to false.
	 */
	private boolean underAttack = false; //если сейчас воюем на Украине - все операции прекращяются.
	/**
	 * Set by initStartData when the saved time lies in the future or more than a year back; while
	 * true, every tick's UI Runnable calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;

	private final String TAG = "Industries";
	/**
	 * One shared Random drives every roll here: prices, events, attack costs and popularity
	 * changes.
	 */
	private static final Random rand = new Random (); 	

	/**
	 * BigDecimal keeps the balance exact as fractional per-tick income accumulates; 1000 is only
	 * the value before initStartData loads the saved one.
	 */
	private BigDecimal m_MONEY = new BigDecimal ("1000");
	/**
	 * Income per second before corruption; each purchase adds the kind's base step times the
	 * ideology multiplier, so a first clothing-type factory without ideology raises 1.0 to 6.0.
	 */
	private float m_PLUSPLUS = 1.0f;
	/**
	 * Percentage from 0 to 100; each tick pays (100 - corruption) / 100 of m_PLUSPLUS, so at 25
	 * only three quarters of the rate arrives.
	 */
	private float m_CORRUPTION = 0.0f;
	/**
	 * Exclusive bound of the random part of each tick's corruption growth, and in initStartData
	 * the offline rate after division by 10000.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 means not yet loaded; RecordMainData leaves the popularity column untouched while it
	 * still holds -1. Ticks keep it between 0 and 100.
	 */
	private float m_POPULARITY = -1.0f;

	//Уровень фабрик. (количество в данной местности).
	private AdView mAdView = null;
	/**
	 * Counters of bought factories per kind; they only affect the "(xN)" labels and are saved in
	 * the factory table.
	 */
	private int m_AMOUNT_ODYAG_INT = 0;
	private int m_AMOUNT_EDA_INT= 0;
	private int m_AMOUNT_CHIMIYA_INT= 0;
	private int m_AMOUNT_AUTO_INT= 0;
	private int m_AMOUNT_LITAKY_INT= 0;
	private int m_AMOUNT_CHIPY_INT= 0;

	//Цена следующего завода из категории.
	private BigDecimal m_COST_ODYAG_BigD= new BigDecimal ("4000");
	/**
	 * These next-purchase prices are the defaults written into a new factory row; initFactory
	 * replaces them with saved strings, and each purchase multiplies the bought kind's price by a
	 * random factor from 1.50 to 2.49.
	 */
	private BigDecimal m_COST_EDA_BigD= new BigDecimal ("12000");
	private BigDecimal m_COST_CHIMIYA_BigD= new BigDecimal ("80000");
	private BigDecimal m_COST_AUTO_BigD= new BigDecimal ("50000000");
	private BigDecimal m_COST_LITAKY_BigD= new BigDecimal ("160000000");
	private BigDecimal m_COST_CHIPY_BigD= new BigDecimal ("10000000000");

	//////////////////////////////
	//Уровень месторождений. (количество в данной местности).
	private int m_AMOUNT_UGOL_INT= 0;
	/**
	 * Counters of bought mines per kind, saved in the shachty table and shown as "(xN)".
	 */
	private int m_AMOUNT_ZALIZO_INT= 0;
	private int m_AMOUNT_SIL_INT= 0;
	private int m_AMOUNT_GAS_INT= 0;
	private int m_AMOUNT_NAFTA_INT= 0;
	private int m_AMOUNT_ZOLOTO_INT= 0;

	//Цена следующего месторождения из категории.
	private BigDecimal m_COST_UGOL_BigD= new BigDecimal ("1000");
	/**
	 * Mine prices follow the same rule as factory prices: defaults for a new row, saved values
	 * afterwards, and growth by a random 1.50 to 2.49 factor per purchase.
	 */
	private BigDecimal m_COST_ZALIZO_BigD= new BigDecimal ("2000");
	private BigDecimal m_COST_SIL_BigD= new BigDecimal ("5000");
	private BigDecimal m_COST_GAS_BigD= new BigDecimal ("30000");
	private BigDecimal m_COST_NAFTA_BigD= new BigDecimal ("150000");
	private BigDecimal m_COST_ZOLOTO_BigD= new BigDecimal ("150000000");

	/**
	 * Идеологии:
	 * Националистическая - +25% к доходу
	 * Левая идеология - +15% к доходу.
	 * Либеральная - +200% к доходу.
	 */
	private Boolean m_Nationalism = false; //Националистическая - +25% к доходу.
	/**
	 * onCreate sets at most one of the three flags, and purchases test them in the same order, so
	 * the income step is multiplied by 1.25, 1.15 or 3.0, or by 1 when none is set.
	 */
	private Boolean m_Komunism  = false; //Левая идеология - +15% к доходу.
	private Boolean m_Liberalizm  = false; //Либеральная - +200% к доходу.
	/**
	 * Shows popularity as a percentage with one decimal, refreshed each tick.
	 */
	private TextView m_TV_Popularity;
	/**
	 * Visible only while corruption is at least 50; tapping it opens a dialog leading to the
	 * Police screen.
	 */
	private ImageView m_warningCorruption;
	/**
	 * Visible only while popularity is at or below 30, the same range in which a random loss
	 * becomes possible.
	 */
	private ImageView m_warningPopuplarity;

	/**
	 * Builds the screen once: full-screen window, ads, tabs, stored factory and mine rows and the
	 * ideology flags; the running numbers are loaded later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//полноэкранный режим;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display on while this screen is shown, since income only accrues through ticks
		// while the activity is resumed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// setContentView must follow requestWindowFeature, which Android rejects once content has
		// been added.
		setContentView(R.layout.industries);

		// Activity context reused for every dialog builder and DBHelper lookup below.
		m_Context = this;

		m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
		m_TV_Popularity = (TextView)findViewById(R.id.textView4);
	
		// Any exception during ad setup leaves mAdView null, and onPause, onResume and onDestroy
		// all skip ad calls in that case.
		try{
			// Without a connection the ad view is hidden and mAdView stays null.
			if (Connectivity.isConnected(m_Context)==true){
				Bundle extras = getIntent().getExtras();
				//Сдесь проверяем получали ли мы согласие пользователя на предоставление ему
				//персонализированных(или нет) объявлений.
				boolean personalized = true;

				// With no extras the request stays personalized; with extras but no PERSONALIZED
				// key, Bundle.getBoolean returns false and the non-personalized request is built.
				if (extras!=null){
					personalized = extras.getBoolean("PERSONALIZED");
				}

				mAdView = (AdView) findViewById(R.id.adView);
				if (personalized==true){
					//personalized ads
					mAdView.loadAd(new AdRequest.Builder().build());
				}
				else{
					//non-personalized ads
					Bundle extrasNew = new Bundle();
					// The "npa" extra set to "1" is the AdMob network extra that asks for
					// non-personalized ads.
					extrasNew.putString("npa","1");

					mAdView.loadAd(new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extrasNew)
					.build());
				}

			}
			else{findViewById(R.id.adView).setVisibility(View.GONE);}
		}
		catch(Exception ex){ mAdView = null;}

		// Both warning icons start hidden; the first tick's UI Runnable decides whether to show
		// them.
		m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);

		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);

		// The TabHost must be set up before tabs are added; the first tab hosts the factory rows
		// and the second the mine rows.
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();

		TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.zavodtab));
		tabSpec.setContent(R.id.linearLayout);
		tabHost.addTab(tabSpec);

		//////////////////////////////////
		TabSpec tabSpec2 = tabHost.newTabSpec("tag2");
		tabSpec2.setIndicator(getResources().getString(R.string.shahtytab));
		tabSpec2.setContent(R.id.linearLayout2);
		tabHost.addTab(tabSpec2);
		// Opens on the factory tab each time the activity is created.
		tabHost.setCurrentTabByTag("tag1");

		// Both calls look up views, so they must run after setContentView; on a new database each
		// inserts a default row, otherwise it loads the saved row and fills the labels.
		initFactory();
		initShachty();

		//Проверяем на каком политическом строе находится ЮЗЭЙ.
		DBHelper DatabasePolideology = DBHelper.getInstance(m_Context); 
		// Reads the polideology table through the same DBHelper instance used by every other query
		// here.
		SQLiteDatabase m_PoliDB= DatabasePolideology.getWritableDatabase();	
		Cursor m_PoliCur = m_PoliDB.query("polideology", null, null, null, null, null, null); 
		// Only the first row is read; an empty table or a null cursor leaves all three ideology
		// flags false, giving the base income steps.
		if (m_PoliCur != null && m_PoliCur.moveToFirst()) {
			Log.e(TAG, "DB NOT EMPTY");

			//читаем идеологию.
			int NationalLvl = m_PoliCur.getInt(m_PoliCur.getColumnIndex("nnationalism"));
			// The columns are checked in order, and the first one equal to 1 wins, so a row with
			// both nnationalism and kommunizm at 1 yields only the nationalism bonus.
			if (NationalLvl==1){
				m_Nationalism = true;
			}
			else{
				int KomunLvl = m_PoliCur.getInt(m_PoliCur.getColumnIndex("kommunizm"));

				if (KomunLvl==1){
					m_Komunism  = true;
				}
				else{

					int LiberalizmLvl = m_PoliCur.getInt(m_PoliCur.getColumnIndex("liberalizm"));
					if (LiberalizmLvl==1){
						m_Liberalizm  = true;
					}
				}
			}

		}
		// The cursor is closed in every case, including when the table is empty.
		if (m_PoliCur!= null){m_PoliCur.close();}

	}
	////////////////////////////////////////////////////////



	private void UserWin(){
		// Shows the win dialog. The timer keeps running while it is open, and because the tick
		// that detected the win stored a row in userWin, later ticks see a non-empty table and
		// never show this dialog again until the database is removed.
		Builder Adialog = new Builder(m_Context);
		Adialog.setTitle(getResources().getString(R.string.PEREMOHA)); // заголовок
		Adialog.setMessage(getResources().getString(R.string.MsgPEREMOHA)); // сообщение
		Adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The timer is cancelled first so no later tick reaches the database while it is
				// being closed and deleted.
				if(myTimer!=null){myTimer .cancel (); }
				myTimer = null;

				// The helper is closed before deleteDatabase so the file is not deleted out from
				// under an open connection.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");

				// Relaunches the app's launcher activity with CLEAR_TOP, which removes the
				// activities above it in the task.
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}  }); 
		// Continuing only closes the dialog; the timer keeps ticking and play goes on.
		Adialog.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}  }); 
		Adialog.show();

	}
	/**
	 * Ends the game after the random popularity loss: stops ticks, closes and deletes DBUSA at
	 * once, resets the running numbers so any later save from this instance carries starting
	 * values, then offers a restart.
	 */
	private void UserLose(){
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal ("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		// Popularity is reset to 50 rather than to the -1 sentinel, so a later RecordMainData
		// writes it too.
		m_POPULARITY = 50.0f;

		Builder Adialog= new Builder(m_Context);
		Adialog.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок
		Adialog.setMessage(getResources().getString(R.string.MsgPROGRASH)); // сообщение
		Adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}  });
		// Cancelling with the back key or an outside tap restarts exactly like the button, so the
		// dialog cannot be left without relaunching.
		Adialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Adialog.show();

	}
	/**
	 * Same ending sequence as UserLose, triggered when the tick's president roll succeeds; only
	 * the message resource differs.
	 */
	private void UserPresidentDied(){
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal ("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		Builder Adialog= new Builder(m_Context);
		Adialog.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок
		Adialog.setMessage(getResources().getString(R.string.VBYLY)); // сообщение
		Adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}  });
		Adialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Adialog.show();

	}
	/**
	 * Same ending sequence, used while m_StatusPlayer is set, which initStartData raises when the
	 * stored time is negative or more than a year back.
	 */
	private void PresidentLie(){
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal ("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		Builder Adialog= new Builder(m_Context);
		Adialog.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок
		Adialog.setMessage(getResources().getString(R.string.presidentlie)); // сообщение
		Adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}  });
		Adialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Adialog.show();

	}
	/**
	 * Same ending sequence, reached from CountryAttack when the attack roll fails.
	 */
	private void UserLoseWAR(){
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal ("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.0f;

		Builder Adialog= new Builder(m_Context);
		Adialog.setTitle(getResources().getString(R.string.PROGRASH)); // заголовок
		Adialog.setMessage(getResources().getString(R.string.warlose)); // сообщение
		Adialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}  });
		Adialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		Adialog.show();

	}

	//Диалог о стране, которая на нас напала.
	private void CountryAttack(final int probability, String CountryNAME){
		// Stops ticking while the player decides; every path through these dialogs, except the
		// failed attack that ends the game, clears underAttack and starts a new timer through
		// RecoverTimer.
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		Builder Adialog = new Builder(m_Context);

		Adialog.setTitle(CountryNAME); // заголовок
		Adialog.setMessage(getResources().getString(R.string.panprezident) + CountryNAME + getResources()
				.getString(R.string.panprezident1) + probability 
				+ getResources().getString(R.string.panprezident2)); // сообщение

		// The payment scales with income: at m_PLUSPLUS 1 it is nextInt(60) + 20, so 20 to 79; at
		// 6 it is nextInt(360) + 120, so 120 to 479, truncated to int.
		costOurWin = (int)(rand.nextInt((int)(60.0f*m_PLUSPLUS)) + 20.0f*m_PLUSPLUS);

		// The pay button's label shows the exact amount the handlers subtract.
		String strpay = getResources().getString(R.string.zaplatyty) + costOurWin;

		// Choosing to fight first closes this dialog and opens a confirmation whose buttons decide
		// between paying and the actual roll.
		Adialog.setPositiveButton(getResources().getString(R.string.nastup), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Dismissing and clearing the first dialog here keeps onPause from treating it as
				// still pending.
				if (m_newWar!=null){m_newWar.dismiss(); m_newWar = null;}

				Builder bl = new Builder(m_Context);
				bl.setTitle(getResources().getString(R.string.vyvpevneni)); // заголовок
				bl.setMessage(getResources().getString(R.string.risk1)); // сообщение

				// The button labelled as declining pays costOurWin, shown in its label with a
				// minus sign, and the war does not happen.
				bl.setPositiveButton(getResources().getString(R.string.ni) + ", -"  + costOurWin, new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal (Integer.toString(costOurWin)));

						//Несоглашение делает нас менее популярными.
						float MnPop = (rand.nextInt(100))/100.0f;
						// Popularity falls by 0.00 to 0.99 and is floored at 0 instead of going
						// negative.
						if ((m_POPULARITY-MnPop)<0.0f){
							m_POPULARITY = 0.0f;
						}
						else{
							m_POPULARITY = m_POPULARITY - MnPop;
						}
						underAttack = false;
						// CountryAttack cancelled the timer, so a fresh one is needed before
						// RecoverTimer can schedule on it.
						if(myTimer==null){myTimer = new Timer();}
						RecoverTimer();

					}
				});
				// The confirming button performs the attack roll against the probability passed
				// in.
				bl.setNegativeButton(getResources().getString(R.string.tak), new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// rnd is 0 to 99 and the check is inclusive, so probability 30 wins on 31
						// of the 100 values and 99 or more always wins.
						int rnd = rand.nextInt(100);

						//пробуем взять страну.
						if (rnd<=probability){

							//Победа на войне увеличивает популярность (но всего до 2 пунктов!)
							m_POPULARITY = m_POPULARITY + (rand.nextInt(200))/100.0f;
							// A win adds 0.00 to 1.99 points, capped at 100.
							if (m_POPULARITY>100.0f){
								m_POPULARITY=100.0f;
							}

							//Сообщение о победе над врагом.
							Builder md = new Builder(m_Context);
							md.setTitle(getResources().getString(R.string.win)); // заголовок
							md.setMessage(getResources().getString(R.string.youwin)); // сообщение
							underAttack = false;
							// The timer is recreated before the dialog is shown and RecoverTimer
							// is called, so ticking resumes while the win message is still open.
							if(myTimer==null){myTimer = new Timer();}
							md.show();
							RecoverTimer();

						}
						else{ //Проиграли. =)
							
							//Проигрыш еще больше падает популярность.
							float MnPop = (rand.nextInt(3));
							// A lost war subtracts a whole 0, 1 or 2 points, floored at 0, before
							// UserLoseWAR resets the game.
							if ((m_POPULARITY-MnPop)<0.0f){
								m_POPULARITY = 0.0f;
							}
							else{
								m_POPULARITY = m_POPULARITY - MnPop;
							}

							underAttack = false;
							UserLoseWAR();
						}
					}
				});

				// Cancelling the confirmation pays the same as declining, so backing out never
				// skips the payment.
				bl.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal (Integer.toString(costOurWin)));
						
						//Несоглашение делает нас менее популярными.
						float MnPop = (rand.nextInt(100))/100.0f;
						if ((m_POPULARITY-MnPop)<0.0f){
							m_POPULARITY = 0.0f;
						}
						else{
							m_POPULARITY = m_POPULARITY - MnPop;
						}
						
						underAttack = false;
						if(myTimer==null){myTimer = new Timer();}
						RecoverTimer();
					}
				});
				// Kept so onPause can see it showing and dismiss it.
				m_confirmDialog = bl.show();

			}
		});

		// Paying subtracts costOurWin even if the balance goes below zero; the purchase checks do
		// not apply here.
		Adialog.setNegativeButton(strpay, new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal (Integer.toString(costOurWin)));
				
				//Несоглашение делает нас менее популярными.
				float MnPop = (rand.nextInt(100))/100.0f;
				if ((m_POPULARITY-MnPop)<0.0f){
					m_POPULARITY = 0.0f;
				}
				else{
					m_POPULARITY = m_POPULARITY - MnPop;
				}
				
				underAttack = false;
				if(myTimer==null){myTimer = new Timer();}
				RecoverTimer();
			}  });

		// Cancelling the first dialog counts as paying, matching the pay button.
		Adialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal (Integer.toString(costOurWin)));
				
				//Несоглашение делает нас менее популярными.
				float MnPop = (rand.nextInt(100))/100.0f;
				if ((m_POPULARITY-MnPop)<0.0f){
					m_POPULARITY = 0.0f;
				}
				else{
					m_POPULARITY = m_POPULARITY - MnPop;
				}
				
				underAttack = false;
				if(myTimer==null){myTimer = new Timer();}
				RecoverTimer();
			}
		});

		// Kept so the fight button and onPause can dismiss it.
		m_newWar = Adialog.show();
	}
	////////////////////////////////////////////////////
	private void initFactory(){

		// Binds the factory labels and syncs the factory table: an empty table gets one row of
		// starting prices and zero counts, otherwise the first row's saved values replace the
		// field defaults and fill the labels.
		m_COST_ODYAG=(TextView)findViewById(R.id.textCOSTzavody1);
		m_COST_EDA=(TextView)findViewById(R.id.textCOSTzavody2);
		m_COST_CHIMIYA=(TextView)findViewById(R.id.textCOSTzavody3);
		m_COST_AUTO=(TextView)findViewById(R.id.textCOSTzavody4);
		m_COST_LITAKY=(TextView)findViewById(R.id.textCOSTzavody5);
		m_COST_CHIPY=(TextView)findViewById(R.id.textCOSTzavody6);

		m_AMOUNT_ODYAG=(TextView)findViewById(R.id.textAMOUNTzavody1);
		m_AMOUNT_EDA=(TextView)findViewById(R.id.textAMOUNTzavody2);
		m_AMOUNT_CHIMIYA=(TextView)findViewById(R.id.textAMOUNTzavody3);
		m_AMOUNT_AUTO=(TextView)findViewById(R.id.textAMOUNTzavody4);
		m_AMOUNT_LITAKY=(TextView)findViewById(R.id.textAMOUNTzavody5);
		m_AMOUNT_CHIPY=(TextView)findViewById(R.id.textAMOUNTzavody6);

		DBHelper DatabaseBUILD = DBHelper.getInstance(m_Context); 
		SQLiteDatabase db= DatabaseBUILD.getWritableDatabase();	
		Cursor mCursor = db.query("factory", null, null, null, null, null, null); 
		// The insert branch runs only for an empty table; its labels keep whatever text the layout
		// defines.
		if (mCursor != null && mCursor.getCount() < 1 && !mCursor.moveToFirst()) {

			Log.e(TAG, "CREATE DB BUILD");

			// The insert runs inside a transaction that is always ended in finally, and it commits
			// only if setTransactionSuccessful was reached.
			db.beginTransaction();
			try {

				ContentValues values = new ContentValues();

				values.put("costodyag",m_COST_ODYAG_BigD.toString()); 
				values.put("amountodyag",0); 
				values.put("costeda",m_COST_EDA_BigD.toString()); 
				values.put("amounteda",0); 
				values.put("costchimiya",m_COST_CHIMIYA_BigD.toString()); 
				values.put("amountchimiya",0);
				values.put("costauto",m_COST_AUTO_BigD.toString()); 
				values.put("amountauto",0);
				values.put("costlitaky",m_COST_LITAKY_BigD.toString()); 
				values.put("amountlitaky",0);
				values.put("costchipy",m_COST_CHIPY_BigD.toString()); 
				values.put("amountchipy",0);
				db.insert("factory", null, values);

				db.setTransactionSuccessful();

			} finally {db.endTransaction();}

		}
		else{
			// A null cursor falls through both branches and nothing is loaded.
			if (mCursor != null && mCursor.moveToFirst()) {
				Log.e(TAG, "DB NOT EMPTY");

				// Prices are stored as text and parsed back with the BigDecimal string
				// constructor, so the saved values round-trip without loss.
				m_COST_ODYAG_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costodyag")));
				m_COST_EDA_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costeda")));
				m_COST_CHIMIYA_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costchimiya")));
				m_COST_AUTO_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costauto")));
				m_COST_LITAKY_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costlitaky")));
				m_COST_CHIPY_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costchipy")));

				m_AMOUNT_ODYAG_INT = mCursor.getInt(mCursor.getColumnIndex("amountodyag"));
				m_AMOUNT_EDA_INT = mCursor.getInt(mCursor.getColumnIndex("amounteda"));
				m_AMOUNT_CHIMIYA_INT = mCursor.getInt(mCursor.getColumnIndex("amountchimiya"));
				m_AMOUNT_AUTO_INT = mCursor.getInt(mCursor.getColumnIndex("amountauto"));
				m_AMOUNT_LITAKY_INT = mCursor.getInt(mCursor.getColumnIndex("amountlitaky"));
				m_AMOUNT_CHIPY_INT = mCursor.getInt(mCursor.getColumnIndex("amountchipy"));

				// A price of 4000 becomes "4.0k" in foundStringNumber, giving "-4.0k(+5)"; the
				// "+5" is the base income step, shown without any ideology multiplier.
				String strCost = "-" + foundStringNumber(m_COST_ODYAG_BigD) + "(+5)";
				m_COST_ODYAG.setText(strCost);

				strCost = getResources().getString(R.string.ODYAG) + "\n(x" + m_AMOUNT_ODYAG_INT + ")";
				m_AMOUNT_ODYAG.setText(strCost);

				/////////////////////////////////////////////////////////
				strCost = "-" + foundStringNumber(m_COST_EDA_BigD) + "(+10)";
				m_COST_EDA.setText(strCost);

				strCost = getResources().getString(R.string.EDA) + "\n(x" + m_AMOUNT_EDA_INT + ")";
				m_AMOUNT_EDA.setText(strCost);

				///////////////////////////////////////////////////////
				strCost = "-" + foundStringNumber(m_COST_CHIMIYA_BigD) + "(+30)";
				m_COST_CHIMIYA.setText(strCost);

				strCost = getResources().getString(R.string.CHIMIYA) + "\n(x" + m_AMOUNT_CHIMIYA_INT + ")";
				m_AMOUNT_CHIMIYA.setText(strCost);

				//////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_AUTO_BigD) + "(+80)";
				m_COST_AUTO.setText(strCost);

				strCost = getResources().getString(R.string.AUTO) + "\n(x" + m_AMOUNT_AUTO_INT + ")";
				m_AMOUNT_AUTO.setText(strCost);

				/////////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_LITAKY_BigD) + "(+150)";
				m_COST_LITAKY.setText(strCost);

				strCost = getResources().getString(R.string.LITAKY) + "\n(x" + m_AMOUNT_LITAKY_INT + ")";
				m_AMOUNT_LITAKY.setText(strCost);

				///////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_CHIPY_BigD) + "(+1000)";
				m_COST_CHIPY.setText(strCost);

				strCost = getResources().getString(R.string.CHIPY) + "\n(x" + m_AMOUNT_CHIPY_INT + ")";
				m_AMOUNT_CHIPY.setText(strCost);

			}
		}

		// Closing here covers both the insert and the load branch.
		if (mCursor!= null){mCursor.close();}


	}
	//////////////////////////////////////////////////

	private void initShachty(){

		// Same scheme as initFactory, for the shachty table and the six mine kinds.
		m_COST_UGOL=(TextView)findViewById(R.id.textCOSTshachty1);
		m_COST_ZALIZO=(TextView)findViewById(R.id.textCOSTshachty2);
		m_COST_SIL=(TextView)findViewById(R.id.textCOSTshachty3);
		m_COST_GAS=(TextView)findViewById(R.id.textCOSTshachty4);
		m_COST_NAFTA=(TextView)findViewById(R.id.textCOSTshachty5);
		m_COST_ZOLOTO=(TextView)findViewById(R.id.textCOSTshachty6);

		m_AMOUNT_UGOL=(TextView)findViewById(R.id.textAMOUNTshachty1);
		m_AMOUNT_ZALIZO=(TextView)findViewById(R.id.textAMOUNTshachty2);
		m_AMOUNT_SIL=(TextView)findViewById(R.id.textAMOUNTshachty3);
		m_AMOUNT_GAS=(TextView)findViewById(R.id.textAMOUNTshachty4);
		m_AMOUNT_NAFTA=(TextView)findViewById(R.id.textAMOUNTshachty5);
		m_AMOUNT_ZOLOTO=(TextView)findViewById(R.id.textAMOUNTshachty6);

		DBHelper DatabaseBUILD = DBHelper.getInstance(m_Context); 
		SQLiteDatabase db= DatabaseBUILD.getWritableDatabase();	
		Cursor mCursor = db.query("shachty", null, null, null, null, null, null); 
		// An empty shachty table receives one row built from the field defaults, with zero counts.
		if (mCursor != null && mCursor.getCount() < 1 && !mCursor.moveToFirst()) {

			Log.e(TAG, "CREATE DB BUILD");

			db.beginTransaction();
			try {

				ContentValues values = new ContentValues();

				values.put("costugol",m_COST_UGOL_BigD.toString()); 
				values.put("amountugol",0); 
				values.put("costzalizo",m_COST_ZALIZO_BigD.toString()); 
				values.put("amountzalizo",0); 
				values.put("costsil",m_COST_SIL_BigD.toString()); 
				values.put("amountsil",0);
				values.put("costgas",m_COST_GAS_BigD.toString()); 
				values.put("amountgas",0);
				values.put("costnafta",m_COST_NAFTA_BigD.toString()); 
				values.put("amountnafta",0);
				values.put("costzoloto",m_COST_ZOLOTO_BigD.toString()); 
				values.put("amountzoloto",0);
				db.insert("shachty", null, values);

				db.setTransactionSuccessful();

			} finally {db.endTransaction();}

		}
		else{
			// Reads the first saved row; the column names must match those written by
			// RecodDataShahty.
			if (mCursor != null && mCursor.moveToFirst()) {
				Log.e(TAG, "DB NOT EMPTY");

				m_COST_UGOL_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costugol")));
				m_COST_ZALIZO_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costzalizo")));
				m_COST_SIL_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costsil")));
				m_COST_GAS_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costgas")));
				m_COST_NAFTA_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costnafta")));
				m_COST_ZOLOTO_BigD =  new BigDecimal (mCursor.getString(mCursor.getColumnIndex("costzoloto")));

				m_AMOUNT_UGOL_INT = mCursor.getInt(mCursor.getColumnIndex("amountugol"));
				m_AMOUNT_ZALIZO_INT = mCursor.getInt(mCursor.getColumnIndex("amountzalizo"));
				m_AMOUNT_SIL_INT = mCursor.getInt(mCursor.getColumnIndex("amountsil"));
				m_AMOUNT_GAS_INT = mCursor.getInt(mCursor.getColumnIndex("amountgas"));
				m_AMOUNT_NAFTA_INT = mCursor.getInt(mCursor.getColumnIndex("amountnafta"));
				m_AMOUNT_ZOLOTO_INT = mCursor.getInt(mCursor.getColumnIndex("amountzoloto"));

				// A price of 1000 gives exactly 1.00 after division by 1000, which already counts
				// as kilo, so the label reads "-1.0k(+3)".
				String strCost = "-" + foundStringNumber(m_COST_UGOL_BigD) + "(+3)";
				m_COST_UGOL.setText(strCost);

				strCost = getResources().getString(R.string.UGOL) + "\n(x" + m_AMOUNT_UGOL_INT + ")";
				m_AMOUNT_UGOL.setText(strCost);

				/////////////////////////////////////////////////////////
				strCost = "-" + foundStringNumber(m_COST_ZALIZO_BigD) + "(+5)";
				m_COST_ZALIZO.setText(strCost);

				strCost = getResources().getString(R.string.ZALIZO) + "\n(x" + m_AMOUNT_ZALIZO_INT + ")";
				m_AMOUNT_ZALIZO.setText(strCost);

				///////////////////////////////////////////////////////
				strCost = "-" + foundStringNumber(m_COST_SIL_BigD) + "(+12)";
				m_COST_SIL.setText(strCost);

				strCost = getResources().getString(R.string.SIL) + "\n(x" + m_AMOUNT_SIL_INT + ")";
				m_AMOUNT_SIL.setText(strCost);

				//////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_GAS_BigD) + "(+20)";
				m_COST_GAS.setText(strCost);

				strCost = getResources().getString(R.string.GAS) + "\n(x" + m_AMOUNT_GAS_INT + ")";
				m_AMOUNT_GAS.setText(strCost);

				/////////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_NAFTA_BigD) + "(+35)";
				m_COST_NAFTA.setText(strCost);

				strCost = getResources().getString(R.string.NAFTA) + "\n(x" + m_AMOUNT_NAFTA_INT + ")";
				m_AMOUNT_NAFTA.setText(strCost);

				///////////////////////////////////////////////

				strCost = "-" + foundStringNumber(m_COST_ZOLOTO_BigD) + "(+550)";
				m_COST_ZOLOTO.setText(strCost);

				strCost = getResources().getString(R.string.ZOLOTO) + "\n(x" + m_AMOUNT_ZOLOTO_INT + ")";
				m_AMOUNT_ZOLOTO.setText(strCost);
			}
		}

		if (mCursor!= null){mCursor.close();}

	}
	//////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and MainActivity is then started with
		// returnpage set to 1.
		super.onBackPressed();

		Intent i = new Intent(m_Context, MainActivity.class);
		i.putExtra("returnpage", 1);
		startActivity(i);
	}
	/////////////////////////////////////////////////
	@Override
	public void onDestroy() {
		// Pending Runnables posted by the timer are dropped so none opens a dialog after the
		// activity is gone.
		if(mAdView!=null){mAdView.destroy();}
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy(); 
	}

	//////////////////////////////////////////////////
	@Override
	protected void onPause() {

		// On pause the timer stops, any pending attack is settled, and money, counters and prices
		// are written back.
		super.onPause();

		// Ads are paused alongside the timer and resumed in onResume.
		if(mAdView!=null){mAdView.pause();}

		// Cancel stops future ticks; a tick that is already running can still finish and post its
		// Runnable.
		if(myTimer!=null){myTimer .cancel (); }
		myTimer = null;

		// A pending attack whose dialog is showing is settled as paid when the activity pauses,
		// and both of its dialogs are closed. Leaving the screen therefore cannot skip the payment.
		// costOurWin is kept in a field for this.
		if(underAttack==true){
			// underAttack can be true while neither dialog is showing yet, when the Runnable has
			// not run; in that case nothing is subtracted and the flag is simply cleared.
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY  = m_MONEY.subtract (new BigDecimal (Integer.toString(costOurWin)));
			}
			underAttack = false;
			if (m_newWar!=null){m_newWar.dismiss(); m_newWar = null;}
			if (m_confirmDialog!=null){m_confirmDialog.dismiss();m_confirmDialog = null;}
		}

		// All three writes update the row with id 1; update changes only an existing row and
		// inserts nothing.
		RecordMainData();
		RecodDataFactory();
		RecodDataShahty();

		Log.e(TAG, "ONPAUSE");

	}

	/////////////////////////////////////////////////////
	@Override
	protected void onResume() {
		// Each resume reloads the numbers from generalinfo and restarts ticking; it pairs with
		// onPause, which saved them.
		super.onResume();

		if(mAdView!=null){mAdView.resume();}

		// A new Timer is needed on every resume because onPause cancelled the previous one and a
		// cancelled Timer cannot schedule again.
		myTimer = new Timer();

		// The offline catch-up must run before RecoverTimer so the first tick starts from the
		// caught-up values.
		initStartData();
		RecoverTimer();
	}
	/////////////////////////////////////////////

	private final Handler uiHandler = new Handler();

	////////////////////////////////////////////////////////
	private void RecoverTimer(){
		// Schedules a task every 1000 ms starting immediately. Each run updates corruption, money
		// and popularity under the activity's lock, rolls a technical disaster, an attack, the
		// win, the loss and the president event, then posts the results to the UI thread.
		myTimer .schedule (new TimerTask () 
		{
			@Override
			public void run () 
			{
				/**
				 * Коррупция растёт каждую секунду по формуле:
				 * m_CORRUPTION  = m_CORRUPTION  + (35.0f+rand.nextInt(m_CORRUPTIONKoff))/10000.0f
				 * m_CORRUPTIONKoff = 200(по умолчанию)
				 */

				final long time5 = System.currentTimeMillis();
				final String m_T_Money;
				final String m_T_Corruption;
				final String sPopularity;
				// With m_CORRUPTIONKoff at 200, nextInt gives 0 to 199, so corruption grows by
				// 0.0035 to 0.0234 percent per tick.
				final float addCorruption = (35.0f+rand.nextInt(m_CORRUPTIONKoff))/10000.0f;

				Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
				DecimalFormat fmt = new DecimalFormat("#,###.00");
				// Locks the same monitor as the synchronized onClick, so a purchase never
				// interleaves with a tick's update of m_MONEY.
				synchronized (Industries.this) {
				if (m_CORRUPTION  + addCorruption<=100.0f){
					m_CORRUPTION  = m_CORRUPTION  + addCorruption;
				}
				else{
					m_CORRUPTION = 100.0f;
				}
				// Income is scaled by the share left after corruption: at 20 percent and
				// m_PLUSPLUS 6, 0.8 × 6 = 4.8 is added this tick.
				float curPlusPlus = (100.0f-m_CORRUPTION)/100.0f*m_PLUSPLUS;
				// Float.toString gives the shortest decimal form, so the BigDecimal receives "4.8"
				// rather than the float's full binary expansion.
				m_MONEY  = m_MONEY .add (new BigDecimal (Float.toString(curPlusPlus)));

				// Popularity drops 0.0015 per tick, about one point every 667 seconds of play.
				m_POPULARITY = m_POPULARITY - 0.0015f;
				Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);

				if (m_POPULARITY>100.0f){
					m_POPULARITY=100.0f;
				}
				else{
					if (m_POPULARITY<0.0f){
						m_POPULARITY = 0.0f;
					}
				}

				//////////////////////////////////////
				m_T_Money = fmt.format(m_MONEY ) + " (+" + String.format("%.02f",m_PLUSPLUS) + ")";
				m_T_Corruption =  String.format("%.01f",m_CORRUPTION) + "%";
				sPopularity = String.format("%.01f",m_POPULARITY) + "%";
				}

				Log.e(TAG, "time5 = " + (System.currentTimeMillis() - time5));


				/////////////////////////////////////////////

				final long time6 = System.currentTimeMillis();
				////
				//Случайные технологические катастрофы на заводах США... =)
				boolean operationDrop = false;
				// rndTech is 0 to 999, so a disaster happens on 6 of 1000 ticks.
				int rndTech = rand.nextInt(1000);
				int m_IDCity = 0;
				int m_IDTechSituation = 0;
				int m_PeopleDied = 0;
				int m_PeoplePovrezhdeno = 0;
				float kTech = 0.0f;
				int CostTechKatastroph = 0;

				Log.e(TAG, "ChanceTechnogenKatastroph = " + rndTech);

				if (rndTech<6){
					operationDrop = true;
					// City and situation indices are drawn from the lengths of MyApplication's
					// arrays, so they stay in bounds for the message.
					m_IDCity = rand.nextInt(MyApplication.m_City.length);
					m_IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					m_PeopleDied = rand.nextInt(100);
					m_PeoplePovrezhdeno = rand.nextInt(500);
					// The disaster's cost scales with income: at m_PLUSPLUS 1 it is nextInt(30), 0
					// to 29; at 6 it is 0 to 179.
					kTech = 30.0f*m_PLUSPLUS;
					CostTechKatastroph = rand.nextInt((int)kTech);
				}

				final long time7 = System.currentTimeMillis();

				Log.e(TAG, "time6 = " + (System.currentTimeMillis() - time6));
				////

				//Случайное нападение другой страны.
				int rndWAR = rand.nextInt(5000);
				int chanceWin = 0;

				String countryCAN = "";

				Log.e(TAG, "ChanceWAR = " + rndWAR + " underAttack = " + underAttack);

				if (rndWAR<9){
					/*
					 * КАКАЯ ИМЕННО СТРАНА И ЕЁ ШАНСЫ ПОБЕДЫ РЕШАЕТ КЛАСС WAR.
					 */
					WAR m_WAR = new WAR(m_Context);
					// An attack starts only when isCountryOnMap returns true; the chance and
					// country name then come from the same WAR object.
					boolean statusCountry = m_WAR.isCountryOnMap();

					Log.e(TAG, "statusCountry = " + statusCountry);

					if (statusCountry==true){
						chanceWin = m_WAR.getChanceWin();
						countryCAN = m_WAR.returnCountryName();
						// Written on the timer thread and read by the UI Runnable posted below,
						// which opens the attack dialog.
						underAttack = true;
					}
				}

				///// 

				final boolean operationWin;
				DBHelper DatabaseBUILD = DBHelper.getInstance(m_Context); 
				SQLiteDatabase db= DatabaseBUILD.getWritableDatabase();	
				// An empty userWin table means no win yet; a win inserts a row, so the win can
				// trigger only once per database.
				Cursor mCursor = db.query("userWin", null, null, null, null, null, null); 
				if (mCursor != null && mCursor.getCount() < 1 && !mCursor.moveToFirst()) {
					
					//Проверка на победу (m_POPULARITY всегда будет иметь значение);
					if (m_POPULARITY>99.0f){
						operationWin = true;
					}
					else{
						operationWin = false;
					}

					if (operationWin==true){
						db.beginTransaction();
						try {

							ContentValues values = new ContentValues();
							values.put("win",0); 
							db.insert("userWin", null, values);

							db.setTransactionSuccessful();

						} finally {db.endTransaction();}
					}
					
					///////////
				}
				else{operationWin = false;}
				if (mCursor != null){mCursor.close();}


				///////////////////////
				Log.e(TAG, "time7 = " + (System.currentTimeMillis() - time7));

				/////////////////////////////
				//Проверка на проигрыш. =)
				final long time10 = System.currentTimeMillis();

				boolean operationLose = false;
				// A loss is possible only at 30 percent or below: rndLose is 0 to 999, so
				// popularity 30 loses on 10 of 1000 ticks and popularity 0 on 40.
				if (m_POPULARITY<=30.0f){
					int rndLose = rand.nextInt(1000);
					if (rndLose<(40.0f-m_POPULARITY)){
						operationLose = true;
					}
				}

				Log.e(TAG, "time8 = " + (System.currentTimeMillis() - time10));
				///////////////////////////
				//Убили ли у нас президента? =)
				final long time11 = System.currentTimeMillis();

				boolean presidentDied = false;
				DBHelper DatabasePOLICE = DBHelper.getInstance(m_Context); 
				SQLiteDatabase m_DBPOLICE= DatabasePOLICE.getWritableDatabase();
				// Reads the police table; when the first row's president value is under 0.5, each
				// tick has a 50-in-1000 chance of ending the game.
				Cursor m_cursorDB = m_DBPOLICE.query("police", null, null, null, null, null, null);

				if (m_cursorDB != null && m_cursorDB.getCount() > 0) {

					if (m_cursorDB.moveToFirst()) {
						Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
						if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president"))<0.5f){

							final int rndPresidentDied = rand.nextInt(1000);
							Log.e(TAG, "ChancePresidentDied = " + rndPresidentDied);
							if (rndPresidentDied<50){
								presidentDied = true;
							}
						}
					}

				}

				if (m_cursorDB != null){m_cursorDB.close();}
				Log.e(TAG, "time9 = " + (System.currentTimeMillis() - time11));

				//Копии для передачи в UI-поток.
				final boolean finalLose = operationLose;
				final boolean finalPresidentDied = presidentDied;
				final boolean finalTechnogen = operationDrop;
				final int finalIDCity = m_IDCity;
				final int finalIDTechSituation = m_IDTechSituation;
				final int finalPeopleDied = m_PeopleDied;
				final int finalPeoplePovrezhdeno = m_PeoplePovrezhdeno;
				final int finalCostTK = CostTechKatastroph;
				final int finalChance = chanceWin;
				final String finalCountryName = countryCAN;

				///////////////////////////////		
				uiHandler.post(new Runnable() {
					// Runs on the UI thread. At most one of win, loss, president death and
					// disaster is shown per tick, in that priority; then the warning icons and
					// labels are refreshed, and finally PresidentLie and the attack dialog are
					// checked.
					@Override
					public void run() 
					{
						//Проверка по выигрышу играющего от пользователя
						if (operationWin==true){
							UserWin();
						}
						else{
							if (finalLose==true){
								UserLose();
							}

							else{
								if (finalPresidentDied){
									UserPresidentDied();
								}
								else{
									if (finalTechnogen==true){

										Builder Adialog = new Builder(m_Context);

										Adialog.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]); // заголовок

										Adialog.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.inthe) + 
												MyApplication.m_City[finalIDCity] + getResources().getString(R.string.zabralazhytya) + finalPeopleDied 
												+ getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n"  + getResources().getString(R.string.zbytkyskladaut) + finalCostTK); // сообщение

										Adialog.show();

										//Теряем деньги после технологической катастрофы.
										synchronized (Industries.this) {
											// The disaster cost is subtracted under the same lock
											// as the tick's money update, and the balance may go
											// negative.
											m_MONEY  = m_MONEY.subtract (new BigDecimal (Integer.toString(finalCostTK)));
										}

									}
								}
							}
						}

						// The same thresholds decide the icons each tick: corruption at 50 or
						// more, popularity at 30 or less.
						if (m_CORRUPTION >=50.0f){
							m_warningCorruption.setVisibility(View.VISIBLE);
						}
						else{
							m_warningCorruption.setVisibility(View.GONE);
						}

						if (m_POPULARITY<=30.0f){
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						}
						else{
							m_warningPopuplarity.setVisibility(View.GONE);
						}

						m_TV_Money.setText(m_T_Money);
						m_TV_Corruption.setText(m_T_Corruption);
						m_TV_Popularity.setText(sPopularity);

						// Checked on every tick, so a restored game with a bad stored time ends on
						// its first tick.
						if (m_StatusPlayer==true){
							PresidentLie();
						}

						/////Если на нас напала другая страна.

						if(underAttack==true){
							// The chance and name are the values captured on the timer thread for
							// this tick; CountryAttack cancels the timer so no further attack is
							// rolled while the dialog is open.
							CountryAttack(finalChance, finalCountryName);
						}
					}
				});

			}

		}, 0, 1000);

	}
	/////////////////////////////////////////////////////////

	private void initStartData(){
		// Loads the running numbers from the first generalinfo row and credits the time since the
		// last save, with corruption applied to that income; with no row the field values stay as
		// they are.
		DBHelper DatabaseGenInfo = DBHelper.getInstance(m_Context); 
		SQLiteDatabase m_GenInfoDB = DatabaseGenInfo.getReadableDatabase();
		Cursor m_GenInfoCur = m_GenInfoDB.query("generalinfo", null, null, null, null, null, null);
		if (m_GenInfoCur != null && m_GenInfoCur.getCount() > 0) {

			if (m_GenInfoCur.moveToFirst()) {
				m_MONEY  = new BigDecimal (m_GenInfoCur.getString(m_GenInfoCur.getColumnIndex("money")));
				m_PLUSPLUS = m_GenInfoCur.getFloat(m_GenInfoCur.getColumnIndex("plusplus"));
				m_CORRUPTION  = m_GenInfoCur.getFloat(m_GenInfoCur.getColumnIndex("corruption"));
				// korrkoff is read as a float and truncated, so 200.0 gives 200.
				m_CORRUPTIONKoff  = (int)m_GenInfoCur.getFloat(m_GenInfoCur.getColumnIndex("korrkoff"));
				float m_OLD_POPULARITY = m_GenInfoCur.getFloat(m_GenInfoCur.getColumnIndex("popularity"));
				m_POPULARITY= m_OLD_POPULARITY;

				String strSecond = m_GenInfoCur.getString(m_GenInfoCur.getColumnIndex("second"));

				// "second" holds the wall-clock milliseconds written by RecordMainData, so the
				// difference divided by 1000 is the number of whole seconds away.
				long oldTimeSecond = Long.parseLong(strSecond);
				long newTimeSecond = System.currentTimeMillis();

				long resultSecond = (newTimeSecond - oldTimeSecond)/1000;
				Log.e(TAG, "resultSecond = " + resultSecond);
				//год

				if ((resultSecond<0)||(resultSecond>(60L*60*24*365))){
					// A negative gap, or one over 31,536,000 seconds (365 days), sets
					// m_StatusPlayer, which ends the game on the next tick.
					m_StatusPlayer = true;
				}

				Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
				// Offline corruption grows by m_CORRUPTIONKoff / 10000 per second: at 200 that is
				// 0.02 per second, so an hour adds 72 points before the cap at 100.
				m_CORRUPTION = m_CORRUPTION + resultSecond*(m_CORRUPTIONKoff/10000.0f);
				
				if (m_CORRUPTION>100.0f){
					m_CORRUPTION = 100.0f;
				}
				float MoneyWithKcorruption = 0;

				// Income is counted from the raw rate and seconds: 3600 seconds at m_PLUSPLUS 6
				// gives 21600, of which three quarters, 16200, is then scaled by corruption.
				long bigResult = (long) (resultSecond*m_PLUSPLUS);
				
				// Корупция налоги режет - не ворует =)
				// Бонус +15% при коррупции выше 85
				
				if (m_CORRUPTION>85.0f){
					// The corruption used is the value after the offline increase. Above 85 the
					// share is (115 - corruption) percent: at 90 that is 25 percent, so 16200
					// becomes 4050, while exactly 85 uses 15 percent and gives 2430.
					MoneyWithKcorruption = (float)(((115.0f-m_CORRUPTION)/100.0f)*(bigResult*0.75));
				}
				else{
					MoneyWithKcorruption = (float)(((100.0f-m_CORRUPTION)/100.0f)*(bigResult*0.75));
				}
						
				Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption +  "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
				m_MONEY  = m_MONEY .add (new BigDecimal (Float.toString(MoneyWithKcorruption)));

			}
		}
		// Closed whether or not a row was found.
		if (m_GenInfoCur!= null){m_GenInfoCur.close();}

	}

	//////////////////////////////////////////////////////////////
	private void RecordMainData(){
		// Writes money, income rate, corruption, the corruption bound and the current time into
		// the generalinfo row with id 1, which initStartData reads back on the next resume.
		DBHelper DatabaseGenInfo = DBHelper.getInstance(m_Context); 
		SQLiteDatabase m_GenInfoDB = DatabaseGenInfo.getWritableDatabase();	
		m_GenInfoDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();

			values.put("money",m_MONEY.toString()); 
			values.put("plusplus",m_PLUSPLUS); 
			values.put("corruption",m_CORRUPTION); 
			values.put("korrkoff",m_CORRUPTIONKoff); 

			// The -1 sentinel means popularity was never loaded, so the stored value is left
			// untouched.
			if (m_POPULARITY!=-1.0f)
				values.put("popularity",m_POPULARITY); 

			// The saved time lets initStartData compute how long the game was away.
			values.put("second",System.currentTimeMillis()); 

			m_GenInfoDB.update("generalinfo",values, "id = 1", null);

			m_GenInfoDB.setTransactionSuccessful();

		} finally {m_GenInfoDB.endTransaction();}
	}
	//////////////////////////////////////////////////////////////
	private void RecodDataFactory(){
		// Saves the six factory prices as text and the six counts into the factory row with id 1,
		// in a transaction that commits only when the update step is reached.
		DBHelper DatabaseBUILD = DBHelper.getInstance(m_Context); 
		SQLiteDatabase DBbuild = DatabaseBUILD.getWritableDatabase();	
		DBbuild.beginTransaction();
		try {
			ContentValues values = new ContentValues();

			values.put("costodyag",m_COST_ODYAG_BigD.toString()); 
			values.put("amountodyag",m_AMOUNT_ODYAG_INT); 
			values.put("costeda",m_COST_EDA_BigD.toString()); 
			values.put("amounteda",m_AMOUNT_EDA_INT); 
			values.put("costchimiya",m_COST_CHIMIYA_BigD.toString()); 
			values.put("amountchimiya",m_AMOUNT_CHIMIYA_INT);
			values.put("costauto",m_COST_AUTO_BigD.toString()); 
			values.put("amountauto",m_AMOUNT_AUTO_INT);
			values.put("costlitaky",m_COST_LITAKY_BigD.toString()); 
			values.put("amountlitaky",m_AMOUNT_LITAKY_INT);
			values.put("costchipy",m_COST_CHIPY_BigD.toString()); 
			values.put("amountchipy",m_AMOUNT_CHIPY_INT);
			DBbuild.update("factory",values, "id = 1", null);

			DBbuild.setTransactionSuccessful();

		} finally {DBbuild.endTransaction();}
	}
	//////////////////////////////////////////////////////////////
	private void RecodDataShahty(){
		// Same as RecodDataFactory for the six mine prices and counts in the shachty row with id
		// 1.
		DBHelper DatabaseBUILD = DBHelper.getInstance(m_Context); 
		SQLiteDatabase DBbuild = DatabaseBUILD.getWritableDatabase();	
		DBbuild.beginTransaction();
		try {
			ContentValues values = new ContentValues();

			values.put("costugol",m_COST_UGOL_BigD.toString()); 
			values.put("amountugol",m_AMOUNT_UGOL_INT); 
			values.put("costzalizo",m_COST_ZALIZO_BigD.toString()); 
			values.put("amountzalizo",m_AMOUNT_ZALIZO_INT); 
			values.put("costsil",m_COST_SIL_BigD.toString()); 
			values.put("amountsil",m_AMOUNT_SIL_INT);
			values.put("costgas",m_COST_GAS_BigD.toString()); 
			values.put("amountgas",m_AMOUNT_GAS_INT);
			values.put("costnafta",m_COST_NAFTA_BigD.toString()); 
			values.put("amountnafta",m_AMOUNT_NAFTA_INT);
			values.put("costzoloto",m_COST_ZOLOTO_BigD.toString()); 
			values.put("amountzoloto",m_AMOUNT_ZOLOTO_INT);
			DBbuild.update("shachty",values, "id = 1", null);

			DBbuild.setTransactionSuccessful();

		} finally {DBbuild.endTransaction();}
	}

	//////////////////////////////////////////////////////////////////
	public synchronized void onClick(View view) {
		// Dispatches taps by view id. Being synchronized, it shares the tick's monitor, so a
		// purchase's subtract, counter update and price growth happen as one step against the
		// tick's money update.
		switch (view.getId()) { 

		case R.id.imageView2:
		{
			//Уровень коррупции.
			Builder Adialog = new Builder(m_Context);
			// The corruption icon's dialog offers only a way to the Police activity; corruption
			// itself is not changed here.
			Adialog.setMessage(getResources().getString(R.string.korruptionlevel)); // сообщение

			Adialog.setPositiveButton(getResources().getString(R.string.killkorruption), new  DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					Intent intent = new Intent(m_Context,Police.class);
					startActivity(intent);
				}
			});
			Adialog.show();
		}
		break;

		case R.id.imageView4:
		{
			//Уровень популярности.
			Builder Adialog = new Builder(m_Context);
			// Popularity is joined unformatted here, so the message shows the float's full digits,
			// unlike the one-decimal label.
			Adialog.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright)); // сообщение

			Adialog.show();

		}
		break;
		// All three status labels open the same dialog listing money, rate, corruption and
		// popularity.
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:
		{
			//Заработанные деньги.

			Builder Adialog = new Builder(m_Context);
			final DecimalFormat fmt = new DecimalFormat("#,###.00");
			// Html.fromHtml turns the font tags into coloured spans inside the dialog message.
			Adialog.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + fmt.format(m_MONEY )  
					+ "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" +  
					"<font color=\"#93CE93\">"+ String.format("%.02f",m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) + 
					"<br>" + "<font color=\"#DF8686\">" + String.format("%.01f",m_CORRUPTION) + "%" + "</font> - " + getResources().getString(R.string.newfaq2) + 
					"<br>" + "<font color=\"#6EAAAA\">" + String.format("%.01f",m_POPULARITY) + "%" + "</font> - " + getResources().getString(R.string.newfaq3)
					)
					); // сообщение

			Adialog.show();
		}
		break;
		/////////////////////////////////////////////////

		case R.id.linearzavody1: //zavod1
		{
			//Одежда.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_ODYAG_BigD);
			// A purchase needs money strictly above the price: with 4000 in hand and a price of
			// 4000 the difference is 0 and the purchase is refused.
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			if (compare>0){
				m_MONEY  = curMoney;;
				m_AMOUNT_ODYAG_INT = m_AMOUNT_ODYAG_INT + 1;
				// mnoj is 1.50 to 2.49; a price of 4000 times 1.5 becomes 6000.0, and each
				// purchase adds the factor's decimals to the stored price's scale.
				float mnoj = (rand.nextInt(100)+150)/100.0f;

				m_COST_ODYAG_BigD  = m_COST_ODYAG_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 = 0;

				// The ideology test matches the order used in onCreate; with liberalism the step
				// of 5 becomes 15, so m_PLUSPLUS goes from 1 to 16.
				if (m_Nationalism == true){
					mnoj2 = 5.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  5.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  5.0*3.0;
						}
						else{
							mnoj2 = 5.0;
						}
					}
				}

				//Дополнительные 5+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				// The label shows the next price and always the base step "+5", even when an
				// ideology multiplies the actual gain.
				String strCost = "-" + foundStringNumber(m_COST_ODYAG_BigD) + "(+5)";
				m_COST_ODYAG.setText(strCost);

				strCost = getResources().getString(R.string.ODYAG) + "\n(x" + m_AMOUNT_ODYAG_INT + ")";
				m_AMOUNT_ODYAG.setText(strCost);
			}
			else{
				// When the purchase is refused, money, counter and price stay unchanged and only
				// the message is shown.
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearzavody2: //zavod2
		{
			//Еда.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_EDA_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Same purchase rule with a base step of 10: under nationalism the rate grows by 12.5,
			// under liberalism by 30.
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_EDA_INT = m_AMOUNT_EDA_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_EDA_BigD  = m_COST_EDA_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;
				if (m_Nationalism == true){
					mnoj2 = 10.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  10.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  10.0*3.0;
						}
						else{
							mnoj2 =  10.0;
						}
					}
				}
				//Дополнительные 10+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_EDA_BigD) + "(+10)";
				m_COST_EDA.setText(strCost);

				strCost = getResources().getString(R.string.EDA) + "\n(x" + m_AMOUNT_EDA_INT + ")";
				m_AMOUNT_EDA.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearzavody3: //zavod3
		{
			//Химия.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_CHIMIYA_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 30; the price starts at 80000, so the first purchase needs more than 80000
			// in hand.
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_CHIMIYA_INT = m_AMOUNT_CHIMIYA_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_CHIMIYA_BigD  = m_COST_CHIMIYA_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;

				if (m_Nationalism == true){
					mnoj2 = 30.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  30.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  30.0*3.0;
						}
						else{
							mnoj2 =  30.0;
						}
					}
				}

				//Дополнительные 30+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_CHIMIYA_BigD) + "(+30)";
				m_COST_CHIMIYA.setText(strCost);

				strCost = getResources().getString(R.string.CHIMIYA) + "\n(x" + m_AMOUNT_CHIMIYA_INT + ")";
				m_AMOUNT_CHIMIYA.setText(strCost);
			}
			else{
				Builder mAlertDialog2= new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearzavody4: //zavod4
		{
			//Автомобили.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_AUTO_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 80; at the starting price of 50000000 the label reads "-50.0M(+80)".
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_AUTO_INT = m_AMOUNT_AUTO_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_AUTO_BigD  = m_COST_AUTO_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 = 0;

				if (m_Nationalism == true){
					mnoj2 = 80.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  80.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  80.0*3.0;
						}
						else{
							mnoj2 =  80.0;
						}
					}
				}

				//Дополнительные 80+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_AUTO_BigD) + "(+80)";
				m_COST_AUTO.setText(strCost);

				strCost = getResources().getString(R.string.AUTO) + "\n(x" + m_AMOUNT_AUTO_INT + ")";
				m_AMOUNT_AUTO.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearzavody5: //zavod5
		{
			//Самолёты.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_LITAKY_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 150; with communism the rate grows by 150 × 1.15 = 172.5.
			if (compare>0){
				m_MONEY  = curMoney;
				m_AMOUNT_LITAKY_INT = m_AMOUNT_LITAKY_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_LITAKY_BigD  = m_COST_LITAKY_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 = 0;
				if (m_Nationalism == true){
					mnoj2 = 150.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  150.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  150.0*3.0;
						}
						else{
							mnoj2 =  150.0;
						}
					}
				}

				//Дополнительные 150+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_LITAKY_BigD) + "(+150)";
				m_COST_LITAKY.setText(strCost);

				strCost = getResources().getString(R.string.LITAKY) + "\n(x" + m_AMOUNT_LITAKY_INT + ")";
				m_AMOUNT_LITAKY.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearzavody6: //zavod6
		{
			//Интегральные схемы.
			BigDecimal curMoney = m_MONEY.subtract (m_COST_CHIPY_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 1000; the starting price of 10000000000 is shown as "10.0G".
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_CHIPY_INT = m_AMOUNT_CHIPY_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_CHIPY_BigD  = m_COST_CHIPY_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;

				if (m_Nationalism == true){
					mnoj2 = 1000.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  1000.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  1000.0*3.0;
						}
						else{
							mnoj2 =  1000.0;
						}
					}
				}

				//Дополнительные 1000+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_CHIPY_BigD) + "(+1000)";
				m_COST_CHIPY.setText(strCost);

				strCost = getResources().getString(R.string.CHIPY) + "\n(x" + m_AMOUNT_CHIPY_INT + ")";
				m_AMOUNT_CHIPY.setText(strCost);

			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;

			/////////////////////////////////////////////////

		case R.id.linearshachty1: //shachty1
		{
			//Уголь
			BigDecimal curMoney = m_MONEY.subtract (m_COST_UGOL_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Mines follow the factory rule exactly; this one has a base step of 3, so liberalism
			// adds 9.
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_UGOL_INT = m_AMOUNT_UGOL_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_UGOL_BigD  = m_COST_UGOL_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;
				if (m_Nationalism == true){
					mnoj2 = 3.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  3.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  3.0*3.0;
						}
						else{
							mnoj2 =  3.0;
						}
					}
				}

				//Дополнительные 3+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_UGOL_BigD) + "(+3)";
				m_COST_UGOL.setText(strCost);

				strCost = getResources().getString(R.string.UGOL) + "\n(x" + m_AMOUNT_UGOL_INT + ")";
				m_AMOUNT_UGOL.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearshachty2: //shachty2
		{
			//Железо
			BigDecimal curMoney = m_MONEY.subtract (m_COST_ZALIZO_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 5, the same as the first factory kind, with a starting price of 2000.
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_ZALIZO_INT = m_AMOUNT_ZALIZO_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_ZALIZO_BigD  = m_COST_ZALIZO_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 = 0;

				if (m_Nationalism == true){
					mnoj2 = 5.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  5.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  5.0*3.0;
						}
						else{
							mnoj2 =  5.0;
						}
					}
				}

				//Дополнительные 5+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_ZALIZO_BigD) + "(+5)";
				m_COST_ZALIZO.setText(strCost);

				strCost = getResources().getString(R.string.ZALIZO) + "\n(x" + m_AMOUNT_ZALIZO_INT + ")";
				m_AMOUNT_ZALIZO.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearshachty3: //shachty3
		{
			//Соль
			BigDecimal curMoney = m_MONEY.subtract (m_COST_SIL_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 12; under nationalism the rate grows by 15.
			if (compare>0){
				m_MONEY   = curMoney;
				m_AMOUNT_SIL_INT = m_AMOUNT_SIL_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_SIL_BigD  = m_COST_SIL_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;

				if (m_Nationalism == true){
					mnoj2 = 12.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  12.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  12.0*3.0;
						}
						else{
							mnoj2 =  12.0;
						}
					}
				}

				//Дополнительные 12+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_SIL_BigD) + "(+12)";
				m_COST_SIL.setText(strCost);

				strCost = getResources().getString(R.string.SIL) + "\n(x" + m_AMOUNT_SIL_INT + ")";
				m_AMOUNT_SIL.setText(strCost);

			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearshachty4: //shachty4
		{
			//Газ
			BigDecimal curMoney = m_MONEY.subtract (m_COST_GAS_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 20; the price starts at 30000, shown as "30.0k".
			if (compare>0){
				m_MONEY  = curMoney;
				m_AMOUNT_GAS_INT = m_AMOUNT_GAS_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_GAS_BigD  = m_COST_GAS_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;

				if (m_Nationalism == true){
					mnoj2 = 20.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  20.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  20.0*3.0;
						}
						else{
							mnoj2 =  20.0;
						}
					}
				}

				//Дополнительные 20+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_GAS_BigD) + "(+20)";
				m_COST_GAS.setText(strCost);

				strCost = getResources().getString(R.string.GAS) + "\n(x" + m_AMOUNT_GAS_INT + ")";
				m_AMOUNT_GAS.setText(strCost);
			}
			else{
				Builder mAlertDialog2= new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearshachty5: //shachty5
		{
			//Нафта
			BigDecimal curMoney = m_MONEY.subtract (m_COST_NAFTA_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 35; under communism the rate grows by 40.25.
			if (compare>0){
				m_MONEY    = curMoney;
				m_AMOUNT_NAFTA_INT = m_AMOUNT_NAFTA_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_NAFTA_BigD  = m_COST_NAFTA_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 =  0;

				if (m_Nationalism == true){
					mnoj2 = 35.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  35.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  35.0*3.0;
						}
						else{
							mnoj2 =  35.0;
						}
					}
				}
				//Дополнительные 35+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_NAFTA_BigD) + "(+35)";
				m_COST_NAFTA.setText(strCost);

				strCost = getResources().getString(R.string.NAFTA) + "\n(x" + m_AMOUNT_NAFTA_INT + ")";
				m_AMOUNT_NAFTA.setText(strCost);
			}
			else{
				Builder mAlertDialog2= new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;
		case R.id.linearshachty6: //shachty6
		{
			//Золото
			BigDecimal curMoney = m_MONEY.subtract (m_COST_ZOLOTO_BigD);
			int compare = curMoney.compareTo(new BigDecimal ("0"));
			// Base step 550; the price starts at 150000000, shown as "150.0M".
			if (compare>0){
				m_MONEY    = curMoney;
				m_AMOUNT_ZOLOTO_INT = m_AMOUNT_ZOLOTO_INT + 1;
				float mnoj = (rand.nextInt(100)+150)/100.0f;
				m_COST_ZOLOTO_BigD  = m_COST_ZOLOTO_BigD.multiply(new BigDecimal (Float.toString(mnoj))); 

				double mnoj2 = 0;

				if (m_Nationalism == true){
					mnoj2 = 550.0*1.25;
				}
				else{
					if (m_Komunism == true){
						mnoj2 =  550.0*1.15;
					}
					else{
						if (m_Liberalizm  == true){
							mnoj2 =  550.0*3.0;
						}
						else{
							mnoj2 =  550.0;
						}
					}
				}

				//Дополнительные 550+++
				
				m_PLUSPLUS = (float)(m_PLUSPLUS + mnoj2);
				String strCost = "-" + foundStringNumber(m_COST_ZOLOTO_BigD) + "(+550)";
				m_COST_ZOLOTO.setText(strCost);

				strCost = getResources().getString(R.string.ZOLOTO) + "\n(x" + m_AMOUNT_ZOLOTO_INT + ")";
				m_AMOUNT_ZOLOTO.setText(strCost);
			}
			else{
				Builder mAlertDialog2 = new Builder(m_Context);
				mAlertDialog2.setMessage(getResources().getString(R.string.moneyranout)); // сообщение
				mAlertDialog2.show();
			}
		}
		break;

		default: break;
		} }
	//////////////////////////////////
	private static String foundStringNumber(BigDecimal current){
		//Yotta
		BigDecimal yotta = new BigDecimal ("1000000000000000000000000");
		// Tries divisors from 10^24 down to 10^3, rounding each quotient to two places HALF_UP,
		// and returns the first one that reaches 1 with its suffix. The rounding can promote a
		// value: 999999 / 10^6 rounds to 1.00, so it prints "1.0M" rather than "1000.0k".
		BigDecimal Result = current.divide(yotta, 2, BigDecimal.ROUND_HALF_UP);
		int compare = Result.compareTo(new BigDecimal ("1"));

		if (compare>=0){
			// The %.01f pattern rounds the two-place quotient again, HALF_UP for BigDecimal: 12345
			// gives 12.35 and then "12.4k". The decimal separator follows the default locale.
			return String.format("%.01f",Result) + "Y";
		}
		else{
			BigDecimal zetta = new BigDecimal ("1000000000000000000000");
			Result = current.divide(zetta, 2, BigDecimal.ROUND_HALF_UP);
			compare = Result.compareTo(new BigDecimal ("1"));

			if (compare>=0){
				return String.format("%.01f",Result) + "Z";
			}
			else{
				BigDecimal exa = new BigDecimal ("1000000000000000000");
				Result = current.divide(exa, 2, BigDecimal.ROUND_HALF_UP);
				compare = Result.compareTo(new BigDecimal ("1"));

				if (compare>=0){
					return String.format("%.01f",Result) + "E";
				}
				else{
					BigDecimal peta = new BigDecimal ("1000000000000000");
					Result = current.divide(peta, 2, BigDecimal.ROUND_HALF_UP);
					compare = Result.compareTo(new BigDecimal ("1"));

					if (compare>=0){
						return String.format("%.01f",Result) + "P";
					}
					else{
						BigDecimal tera = new BigDecimal ("1000000000000");
						Result = current.divide(tera, 2, BigDecimal.ROUND_HALF_UP);
						compare = Result.compareTo(new BigDecimal ("1"));

						if (compare>=0){
							return String.format("%.01f",Result) + "T";
						}
						else{
							BigDecimal giga = new BigDecimal ("1000000000");
							Result = current.divide(giga, 2, BigDecimal.ROUND_HALF_UP);
							compare = Result.compareTo(new BigDecimal ("1"));

							if (compare>=0){
								return String.format("%.01f",Result) + "G";
							}
							else{
								BigDecimal mega = new BigDecimal ("1000000");
								Result = current.divide(mega, 2, BigDecimal.ROUND_HALF_UP);
								compare = Result.compareTo(new BigDecimal ("1"));

								if (compare>=0){
									return String.format("%.01f",Result) + "M";
								}
								else{
									BigDecimal kilo = new BigDecimal ("1000");
									Result = current.divide(kilo, 2, BigDecimal.ROUND_HALF_UP);
									compare = Result.compareTo(new BigDecimal ("1"));

									if (compare>=0){
										return String.format("%.01f",Result) + "k";
									}
									else{
										// Values under 1000 print unscaled with one decimal;
										// negative balances also end here, since none of their
										// quotients reaches 1.
										Result = current;
										return String.format("%.01f",Result);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	////////////////////////////////////////////////////////


}
