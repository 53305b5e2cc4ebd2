/*
 * Runs one screen of an incremental economy game as an Android activity. The player buys six kinds
 * of upgrade, and each purchase raises income per second. Game state (money, income, corruption,
 * popularity and upgrade counts and prices) is loaded from SQLite through DBHelper in onCreate and
 * initStartData. A one-second Timer tick in RecoverTimer advances that state and rolls random
 * events on a background thread, then posts the results to the main thread through uiHandler.
 * onPause stops the timer and writes everything back to the database, and onResume reloads it and
 * starts a new Timer. Ending dialogs delete the whole database and relaunch the app's launch
 * activity.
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

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer ticks and onClick both touch the money and income fields; the synchronized onClick and the
 * synchronized(Services.this) blocks in the tick use the same monitor, so a purchase and a tick's
 * money update never interleave.
 */
public class Services extends Activity {
	
	/**
	 * Holds the activity itself, so dialog builders, DBHelper and the anonymous listeners can
	 * reach it without Services.this.
	 */
	private Context m_Context;	
	
	/**
	 * Set in initStartData from the saved timestamp; while true, every UI pass of a tick calls
	 * PresidentLie.
	 */
	private boolean m_StatusPlayer = false;		// системное время подогнано (разница отрицательная или больше года)
	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
	private TextView m_COST_LITAKY;
	private TextView m_COST_HMAROCHOS;
	private TextView m_COST_DOROGY;
	private TextView m_COST_REFORMY;
	private TextView m_COST_ZALIZNYZYA;
	private TextView m_COST_TURYZM;
	
	private TextView m_AMOUNT_LITAKY;
	private TextView m_AMOUNT_HMAROCHOS;
	private TextView m_AMOUNT_DOROGY;
	private TextView m_AMOUNT_REFORMY;
	private TextView m_AMOUNT_ZALIZNYZYA;
	private TextView m_AMOUNT_TURYZM;	
  	
	/**
	 * BigDecimal keeps the balance exact across many small per-tick additions; it is replaced from
	 * the generalinfo table in initStartData.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000"); 	// общее количество денег   
	/**
	 * Base income added per tick before the corruption cut; each purchase in onClick adds to it,
	 * and it scales the war ransom and disaster cost.
	 */
	private float m_PLUSPLUS = 1f;      				// прибыль в секунду   
	
	/**
	 * Kept in the range 0 to 100 by the tick and by initStartData.
	 */
	private float m_CORRUPTION = 0f;   				// процент коррупции   
	/**
	 * Used two ways: as the random bound in the per-tick corruption rise, and as the per-second
	 * rate (divided by 10000) for time spent away in initStartData.
	 */
	private int m_CORRUPTIONKoff = 200;				// переменная для коэффициента вторичного влияния на CORRUPTION
	
	/**
	 * RecordMainData skips writing popularity while it still holds -1.
	 */
	private float m_POPULARITY = -1f;   				// процент популярности (-1 - ещё не загружен)
	
	// переменные для сохранения уровня услуг и их стоимости  
	private int m_AMOUNT_LITAKY_INT = 0;	  
	private int m_AMOUNT_HMAROCHOS_INT = 0;
	private int m_AMOUNT_DOROGY_INT = 0;
	private int m_AMOUNT_REFORMY_INT = 0;
	private int m_AMOUNT_ZALIZNYZYA_INT = 0;
	private int m_AMOUNT_TURYZM_INT = 0; 
	/**
	 * Starting prices; they are written to a fresh services row in onCreate, and otherwise
	 * overwritten by the saved row, and each purchase multiplies one of them.
	 */
	private BigDecimal m_COST_LITAKY_BigD = new BigDecimal("500");
	private BigDecimal m_COST_HMAROCHOS_BigD = new BigDecimal("750");
	private BigDecimal m_COST_DOROGY_BigD = new BigDecimal("5000");
	private BigDecimal m_COST_REFORMY_BigD = new BigDecimal("15000"); 
	private BigDecimal m_COST_ZALIZNYZYA_BigD = new BigDecimal("500000");
	private BigDecimal m_COST_TURYZM_BigD = new BigDecimal("10000000");
	
	/**
	 * At most one of these is set, read from the polideology table in onCreate; the one that is
	 * set picks the income multiplier in onClick.
	 */
	private Boolean m_Nationalism = false;				// переменные для основной идеологии(влияет на каждый плюс)
	private Boolean m_Komunism = false;
	private Boolean m_Liberalizm = false;
	
	private final String TAG = "SERVICES";
	/**
	 * A cancelled java.util.Timer cannot accept new tasks, so every path that stops it sets it to
	 * null and every restart creates a new instance before RecoverTimer.
	 */
	private Timer myTimer;							// таймер для баланса, коррупции и случайных событий	
	private Dialog m_newWar = null;					// диалоговое окно для объявления войны
	private Dialog m_confirmDialog = null;			// диалоговое окно подтверждение действий
	/**
	 * Written on the timer thread when a war roll succeeds and cleared by every dialog path that
	 * ends the war; onPause also uses it to charge the ransom if the war dialogs are still open.
	 */
	private boolean underAttack = false;				// статус УКРАИНА или нет (для контроля случайных событий, пока состоялось событие Украина, других событий быть не может)
	/**
	 * Set once per war in CountryAttack and read later by the dialog listeners and by onPause, so
	 * every ransom path subtracts the same amount.
	 */
	private int costOurWin;							// стоимость "оплатить выход" (ещё диалог всплывает)
	private static final Random rand = new Random();
	
	private AdView mAdView = null;						// для рекламы
	
	/**
	 * Created with the activity, so it posts to the main looper; the tick uses it to run all UI
	 * and dialog work off the timer thread.
	 */
	private final Handler uiHandler = new Handler();	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so these window settings come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.services);
		
		m_Context = this;
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		
		// реклама
		try {
			// Ads are requested only when Connectivity reports a connection; otherwise the ad view
			// is hidden so it takes no space.
			if (Connectivity.isConnected(m_Context)) {
				Bundle extras = getIntent().getExtras();
				boolean showPersonalizedAds = true;
				if (extras != null) {
					// Bundle.getBoolean returns false for a missing key, so extras without this
					// key give non-personalized ads, while no extras at all keep the default of
					// true.
					showPersonalizedAds = extras.getBoolean("PERSONALIZED");
				}

				mAdView = (AdView) findViewById(R.id.adView);

				if (showPersonalizedAds) {
					mAdView.loadAd(new AdRequest.Builder().build());
				} else {
					Bundle bundle = new Bundle();
					// The "npa" = "1" network extra asks AdMob for non-personalized ads.
					bundle.putString("npa", "1");
					mAdView.loadAd(new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class, bundle)
							.build());
				}
			} else {
				mAdView = (AdView) findViewById(R.id.adView);
				mAdView.setVisibility(View.GONE);
			}						
		} catch (Exception e) {
			// Any failure leaves mAdView null, which the lifecycle methods check before calling
			// pause, resume or destroy.
			mAdView = null;
		}		
		
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		
		// Both warning icons stay hidden until the first tick decides whether corruption or
		// popularity crosses its threshold.
		m_warningCorruption.setVisibility(ImageView.GONE);
		m_warningPopuplarity.setVisibility(ImageView.GONE);
		
		m_COST_LITAKY = (TextView) findViewById(R.id.textView56);
		m_COST_HMAROCHOS = (TextView) findViewById(R.id.textView57);
		m_COST_DOROGY = (TextView) findViewById(R.id.textView60);
		m_COST_REFORMY = (TextView) findViewById(R.id.textView59);
		m_COST_ZALIZNYZYA = (TextView) findViewById(R.id.textView58);
		m_COST_TURYZM = (TextView) findViewById(R.id.textView61);
		
		m_AMOUNT_LITAKY = (TextView) findViewById(R.id.m_AMOUNT_LITAKY);
		m_AMOUNT_HMAROCHOS = (TextView) findViewById(R.id.m_AMOUNT_HMAROCHOS);
		m_AMOUNT_DOROGY = (TextView) findViewById(R.id.m_AMOUNT_DOROGY);
		m_AMOUNT_REFORMY = (TextView) findViewById(R.id.m_AMOUNT_REFORMY);
		m_AMOUNT_ZALIZNYZYA = (TextView) findViewById(R.id.m_AMOUNT_ZALIZNYZYA);
		m_AMOUNT_TURYZM = (TextView) findViewById(R.id.m_AMOUNT_TURYZM);
        
		// проверяем идеологию нужно знать наверняка
		SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		// Only the first row is read; the else-if chain means that if several columns hold 1,
		// nationalism wins over kommunizm, which wins over liberalizm.
		Cursor m_cursor = m_cursorDB.query("polideology", null, null, null, null, null, null);
		if (m_cursor != null && m_cursor.moveToFirst()) {
			Log.e(TAG, "DB NOT EMPTY");
			if (m_cursor.getInt(m_cursor.getColumnIndex("nnationalism")) == 1) {
				m_Nationalism = true;
			}else if (m_cursor.getInt(m_cursor.getColumnIndex("kommunizm")) == 1) {
				m_Komunism = true;
			}else if (m_cursor.getInt(m_cursor.getColumnIndex("liberalizm")) == 1) {
				m_Liberalizm = true;
			}
		}
		if (m_cursor != null) {
			m_cursor.close();
		}
		
		// DB открытие базы и создание основной таблицы данных
       	m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();       	
       	m_cursor = m_cursorDB.query("services", null, null, null, null, null, null);
		// An empty table gets one row of starting prices and zero counts. The text views are not
		// filled in this branch, so they keep their layout text until the first purchase.
		if (m_cursor != null && m_cursor.getCount() < 1 && !m_cursor.moveToFirst()) { //создание базы
			Log.e(TAG, "CREATE DB BUILD");
			m_cursorDB.beginTransaction(); // старт транзакции
			try {
				ContentValues cv = new ContentValues();
				cv.put("costlitaky", m_COST_LITAKY_BigD.toString());
				cv.put("amountlitaky", 0);
				cv.put("costhmarochos", m_COST_HMAROCHOS_BigD.toString());
				cv.put("amounthmarochos", 0);
				cv.put("costdorogy", m_COST_DOROGY_BigD.toString());
				cv.put("amountdorogy", 0);
				cv.put("costreformy", m_COST_REFORMY_BigD.toString());
				cv.put("amountreformy", 0);
				cv.put("costzaliznyzya", m_COST_ZALIZNYZYA_BigD.toString());
				cv.put("amountzaliznyzya", 0);
				cv.put("costturyzm", m_COST_TURYZM_BigD.toString());
				cv.put("amountturyzm", 0);
			         		
				// RecodDataAgrarians later updates the row "id = 1", so this insert must happen
				// before the first onPause.
				m_cursorDB.insert("services", null, cv);
				m_cursorDB.setTransactionSuccessful(); // ставим метку об успешном
														// завершении транзакции
			} finally {
				m_cursorDB.endTransaction();
			}
		}else if (m_cursor != null && m_cursor.moveToFirst()) { // в базе уже есть элемент
			Log.e(TAG, "DB NOT EMPTY");
			// вытаскиваем данные
			m_COST_LITAKY_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costlitaky")));
			m_COST_HMAROCHOS_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costhmarochos")));
			m_COST_DOROGY_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costdorogy")));
			m_COST_REFORMY_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costreformy")));
			m_COST_ZALIZNYZYA_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costzaliznyzya")));
			m_COST_TURYZM_BigD = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("costturyzm")));
			m_AMOUNT_LITAKY_INT = m_cursor.getInt(m_cursor.getColumnIndex("amountlitaky"));
			m_AMOUNT_HMAROCHOS_INT = m_cursor.getInt(m_cursor.getColumnIndex("amounthmarochos"));
			m_AMOUNT_DOROGY_INT = m_cursor.getInt(m_cursor.getColumnIndex("amountdorogy"));
			m_AMOUNT_REFORMY_INT = m_cursor.getInt(m_cursor.getColumnIndex("amountreformy"));
			m_AMOUNT_ZALIZNYZYA_INT = m_cursor.getInt(m_cursor.getColumnIndex("amountzaliznyzya"));
			m_AMOUNT_TURYZM_INT = m_cursor.getInt(m_cursor.getColumnIndex("amountturyzm"));
			
			// устанавливаем данные
			m_COST_LITAKY.setText("-"+foundStringNumber(m_COST_LITAKY_BigD) + "(+1)");
			m_AMOUNT_LITAKY.setText(getResources().getString(R.string.PARKLITAKIV) + "\n(x"+ m_AMOUNT_LITAKY_INT + ")");
			m_COST_HMAROCHOS.setText("-"+foundStringNumber(m_COST_HMAROCHOS_BigD) + "(+1.5)");
			m_AMOUNT_HMAROCHOS.setText(getResources().getString(R.string.HMAROCHOS) + "\n(x"	+ m_AMOUNT_HMAROCHOS_INT + ")");
			m_COST_DOROGY.setText("-"+foundStringNumber(m_COST_DOROGY_BigD) + "(+2)");
			m_AMOUNT_DOROGY.setText(getResources().getString(R.string.DOROGY) + "\n(x" + m_AMOUNT_DOROGY_INT + ")");
			m_COST_REFORMY.setText("-"+foundStringNumber(m_COST_REFORMY_BigD) + "(+4)");
			m_AMOUNT_REFORMY.setText(getResources().getString(R.string.REFORMY) + "\n(x" + m_AMOUNT_REFORMY_INT + ")");
			m_COST_ZALIZNYZYA.setText("-"+foundStringNumber(m_COST_ZALIZNYZYA_BigD) + "(+50)");
			m_AMOUNT_ZALIZNYZYA.setText(getResources().getString(R.string.ZALIZNYZYA) + "\n(x" + m_AMOUNT_ZALIZNYZYA_INT + ")");
			m_COST_TURYZM.setText("-"+foundStringNumber(m_COST_TURYZM_BigD) + "(+80)");
			m_AMOUNT_TURYZM.setText(getResources().getString(R.string.TURYZM) + "\n(x" + m_AMOUNT_TURYZM_INT + ")");
		}
		if (m_cursor != null) {
			m_cursor.close();
		}
	}
    
    // пользователь выиграл
    private void UserWin(){
    	// Shown once, because the tick inserts a row into userWin before posting the win and
    	// checks that table is empty before testing again.
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PEREMOHA));
    	builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// все останавливаем
	       		if (myTimer != null) {
					myTimer.cancel();
	       		}
	       		myTimer = null;	       		
	       		// The helper is closed before deleteDatabase so no open connection holds the file
	       		// being removed.
	       		DBHelper.getInstance(m_Context).close();	       		
	       		deleteDatabase("DBUSA");	       		
	       		// перезапускаемся
	       		Context context = getBaseContext();
                // Relaunches the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so the
                // game starts again from an empty database.
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)m_Context).startActivity(mStartActivity);
			}});    	
    	// Dismissing keeps the current game running; the timer was not stopped by this dialog.
    	builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ничего не делаем
			}});    	
    	builder.show();
    }
    
    // прошло время, корруция и популярность заставили сложить полномочия
    private void UserLose(){
		// обрубаем все переменные
		
		// все останавливаем
   		if (myTimer != null) {
			myTimer.cancel();
   		}
   		myTimer = null;	       		
   		DBHelper.getInstance(m_Context).close();	       		
   		deleteDatabase("DBUSA");

		// Resets to the same starting values as the field initializers, except that popularity
		// becomes 50 instead of the -1 "not loaded" marker.
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
    	
		// рестарт
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// перезапускаемся
	       		Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)m_Context).startActivity(mStartActivity);
			}});    	
    	// при нажатии на кнопку НАЗАД
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
 			@Override
 			public void onCancel(DialogInterface dialog) {
				// перезапускаемся
	       		Context context = getBaseContext();
              	Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
               	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               	((Activity)m_Context).startActivity(mStartActivity);
 			}
 		});
    	builder.show();
    }
    
    //президент умер
    private void UserPresidentDied(){
		// обрубаем все переменные
		
		// все останавливаем
   		if (myTimer != null) {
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
    	
		// рестарт
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.VBYLY));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// перезапускаемся
	       		Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)m_Context).startActivity(mStartActivity);
			}});    	
    	// при нажатии на кнопку НАЗАД
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
 			@Override
 			public void onCancel(DialogInterface dialog) {
				// перезапускаемся
	       		Context context = getBaseContext();
              	Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
               	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               	((Activity)m_Context).startActivity(mStartActivity);
 			}
 		});
    	builder.show();
    }
    
    // получили деньги от коррумпированого президента
    private void PresidentLie(){
		// обрубаем все переменные
		
		// все останавливаем
   		if (myTimer != null) {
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
    	
		// рестарт
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.presidentlie));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// перезапускаемся
	       		Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)m_Context).startActivity(mStartActivity);
			}});    	
    	// при нажатии на кнопку НАЗАД
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
 			@Override
 			public void onCancel(DialogInterface dialog) {
				// перезапускаемся
	       		Context context = getBaseContext();
              	Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
               	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               	((Activity)m_Context).startActivity(mStartActivity);
 			}
 		});
    	builder.show();
    }
    
    // проиграна война
    private void UserLoseWAR(){
		// обрубаем все переменные
		
		// все останавливаем
   		if (myTimer != null) {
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
    	
		// рестарт
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.warlose));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// перезапускаемся
	       		Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)m_Context).startActivity(mStartActivity);
			}});    	
    	// при нажатии на кнопку НАЗАД
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
 			@Override
 			public void onCancel(DialogInterface dialog) {
				// перезапускаемся
	       		Context context = getBaseContext();
              	Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
               	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               	((Activity)m_Context).startActivity(mStartActivity);
 			}
 		});
    	builder.show();
    }
    
    // враги атакуют Украину
    private void CountryAttack(final int chance, String countryName){
		// все останавливаем
   		if (myTimer != null) {
			// No ticks run while the war dialogs are open, so no new events can stack on top of
			// this one.
			myTimer.cancel();
   		}
   		myTimer = null;
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(countryName);		// заголовок - названием страны,которая нападает
    	builder.setMessage(getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
    	// The ransom scales with income: with m_PLUSPLUS = 10 it is nextInt(600) + 200, so 200 to
    	// 799, truncated to an int.
    	costOurWin = (int) (rand.nextInt((int) (60*m_PLUSPLUS)) + (20*m_PLUSPLUS));
    	String costOurWinStr = getResources().getString(R.string.zaplatyty) + costOurWin;
    	builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// The outer dialog is closed and forgotten before the confirm dialog opens, so
  				// onPause finds only the dialog that is still live.
  				if (m_newWar != null) {
  					m_newWar.dismiss();
    				m_newWar = null;
    			}
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);  				
  				builder.setTitle(getResources().getString(R.string.vyvpevneni));
  				builder.setMessage(getResources().getString(R.string.risk1));
  				// отказ: платим выкуп
  			    builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
 	  					@Override
 	  					public void onClick(DialogInterface dialog, int which) {
  						// заново врубаем обычный режим работы программы, но понижаем популярность
  						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));// уменьшаем на сумму выкупа
  						// Paying the ransom costs 0.00 to 0.99 popularity, floored at 0.
  						float stukGolovoyOLavku = rand.nextInt(100) / 100f;
  						if (m_POPULARITY - stukGolovoyOLavku < 0) m_POPULARITY = 0;
  						else m_POPULARITY = m_POPULARITY - stukGolovoyOLavku;
  						
  						// Clearing the flag before restarting is needed, because otherwise the
  						// first UI pass after RecoverTimer would start another war.
  						underAttack = false;
  						
  						// CountryAttack set myTimer to null, and a cancelled Timer rejects
  						// schedule, so a new one is built here.
  						if (myTimer == null) {    			        		
  				     		myTimer = new Timer();    			        		  			     		
  			        	}    			        	
  			        	RecoverTimer();
  					}
  		   	    });  
  				// наступаем
  		   		builder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
  	  				@Override
  					public void onClick(DialogInterface dialog, int which) {
  	  					// nextInt(100) gives 0 to 99 and the test is inclusive, so chance = 30
  	  					// wins on 31 of 100 values.
  	  					if (rand.nextInt(100) <= chance) {// выиграли
  	  						// A win adds 0.00 to 1.99 popularity, capped at 100.
  	  						m_POPULARITY = m_POPULARITY + (rand.nextInt(200) / 100f);
   	  						if (m_POPULARITY > 100) {
								m_POPULARITY = 100;
 							}
   	  						
   	  						AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
   	  	  					builder.setTitle(getResources().getString(R.string.win));
   	  	  					builder.setMessage(getResources().getString(R.string.youwin));
   	  	  					
   	  	  					underAttack = false;
   	  	  					
   	  	  					if (myTimer == null) {    			        		
   	  				     		myTimer = new Timer();    			        		  			     		
   	  			        	}   	  	  			        	
   	  	  					builder.show();
   	  	  					RecoverTimer();
  	  					} else{// проиграли
  	  						// A loss removes a whole 0, 1 or 2 points, floored at 0, before the
  	  						// game-over teardown.
  	  						float poteriNaGolove = rand.nextInt(3);
  	  						if (m_POPULARITY - poteriNaGolove < 0) {
  	  							m_POPULARITY = 0;
 	  						} else {
 	  							m_POPULARITY = m_POPULARITY - poteriNaGolove;
 	  						}
  	  						
 	  						underAttack = false;
 	  						
  	  						// The timer is not restarted here, because UserLoseWAR ends the game
  	  						// and relaunches.
  	  						UserLoseWAR();
  	  					}	  					
  					}
  				});
  		   		// Backing out of the confirm dialog counts as paying the ransom, with the same
  		   		// money and popularity cost as the refuse button.
  		   		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			     		@Override
			     		public void onCancel(DialogInterface dialog) {
			     			// заново врубаем обычный режим работы программы, но понижаем популярность
			     			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));// уменьшаем на сумму выкупа
			     			float stukGolovoyOLavku = rand.nextInt(100) / 100f;
			     			if (m_POPULARITY - stukGolovoyOLavku < 0) m_POPULARITY = 0;
			     			else m_POPULARITY = m_POPULARITY - stukGolovoyOLavku;
			     			
			     			underAttack = false;
			     			
			     			if (myTimer == null) {    			        		
			     				myTimer = new Timer();    			        		  			     		
			        		}    			        	
			        		RecoverTimer();
			     		}
			     	});
		  			// Kept so onPause can tell whether this dialog is still showing and charge the
		  			// ransom.
		  			m_confirmDialog = builder.show();
		  			
	  			}
	  			});
  			// заново врубаем обычный режим работы программы, но понижаем популярность
    		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
	     		// Backing out of the first war dialog also pays the ransom and restarts the clock.
	     		@Override
	     		public void onCancel(DialogInterface dialog) {
	     			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));// уменьшаем на сумму выкупа
	     			float stukGolovoyOLavku = rand.nextInt(100) / 100f;
	     			if (m_POPULARITY - stukGolovoyOLavku < 0) m_POPULARITY = 0;
	     			else m_POPULARITY = m_POPULARITY - stukGolovoyOLavku;
	     			
	     			underAttack = false;
	     			
	     			if (myTimer == null) {    			        		
	     				myTimer = new Timer();    			        		  			     		
	        		}    			        	
	        		RecoverTimer();
	     		}
	     	});
    		// заплатить выкуп
    		builder.setNegativeButton(costOurWinStr, new DialogInterface.OnClickListener() {
  				// The explicit pay button, labelled with the ransom amount built from
  				// costOurWinStr.
  				@Override
  				public void onClick(DialogInterface dialog, int which) {
  					// заново врубаем обычный режим работы программы, но понижаем популярность
  					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));// уменьшаем на сумму выкупа
 					float stukGolovoyOLavku = rand.nextInt(100) / 100f;
 					if (m_POPULARITY - stukGolovoyOLavku < 0) m_POPULARITY = 0;
 					else m_POPULARITY = m_POPULARITY - stukGolovoyOLavku;
 					
  					underAttack = false;
 					
 					if (myTimer == null) {    			        		
 						myTimer = new Timer();    			        		  			     		
 			       	}    			        	
 			       	RecoverTimer();
  				}	  				
  			});  	        	
    	// Kept so onPause can dismiss it and charge the ransom if the activity is left mid-war.
    	m_newWar = builder.show();
    }
    
    // обработка кнопки НАЗАД на телефоне
	@Override
	public void onBackPressed() {
		// super finishes this activity, and MainActivity is then started with returnpage = 1 to
		// pick which page it shows.
		super.onBackPressed();
		Intent intent = new Intent(m_Context, MainActivity.class);
    	intent.putExtra("returnpage", 1);
    	startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed, and all pending posts are dropped so no tick's UI runnable
		// reaches views of a destroyed activity.
		if (mAdView != null)
			mAdView.destroy();
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null)
			mAdView.pause();
		// останавливаем таймер
		if (myTimer != null) {
			// Stopping the timer first ensures no tick changes the state while it is being written
			// below.
			myTimer.cancel();
		}
		myTimer = null;
		
		// Leaving while a war dialog is open counts as paying the ransom; after that the war is
		// cleared and both dialogs are dismissed, so nothing of it survives the pause.
		if (underAttack) {
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			underAttack = false;
			if (m_newWar != null) {	// это диалоговое окно
				m_newWar.dismiss();
				m_newWar = null;
			}
  			if (m_confirmDialog != null) { // и это диалоговое окно
  				m_confirmDialog.dismiss();
  				m_confirmDialog = null;
  			}
		}
    	
		// Writes the general state, then the upgrade row; onResume reads the general state back in
		// initStartData.
		RecordMainData();
		RecodDataAgrarians();	
		
	}
	
	// вызывается когда снова зашли в приложение
	@Override
	protected void onResume() {
		// The Timer is created fresh because onPause cancelled and discarded the previous one.
		super.onResume();
		// реклама
		if (mAdView != null)
			mAdView.resume();
		myTimer = new Timer();
		
		// State must be reloaded, including the catch-up for time away, before the first tick,
		// which runs immediately.
		initStartData();		
		RecoverTimer();
	}
	
	// вызываем таймер отсюда
	private void RecoverTimer(){
		// Schedules one task with no delay and a 1000 ms period on the Timer's background thread.
		// Each run updates the numbers, rolls the events and then posts one Runnable that shows at
		// most one ending or disaster dialog and refreshes the views.
		myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	long time1, time2, time3, time4, time5;
            	time1 = System.currentTimeMillis();
            	
            	// увеличиваем коррупцию
            	float koffCor = (rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000f;
            	Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
            	// The corruption rise per tick is (nextInt(m_CORRUPTIONKoff) + 35) / 10000; with
            	// the default 200 that is 0.0035 to 0.0234 points, capped at 100.
            	if (m_CORRUPTION + koffCor <= 100) {
            		m_CORRUPTION = m_CORRUPTION + koffCor;
            	}else{ 
            		m_CORRUPTION = 100;
            	}
            	// добавляем прибыль с учетом коррупции
            	float m_PLUSPLUStmp;
            	// Income this tick is m_PLUSPLUS scaled by the share not taken by corruption:
            	// m_PLUSPLUS = 5 at 20% corruption adds 4.0.
            	synchronized (Services.this) {
            	m_PLUSPLUStmp = (100 - m_CORRUPTION) / 100f;
    			m_PLUSPLUStmp = m_PLUSPLUStmp * m_PLUSPLUS;
    			
    			// Building the BigDecimal from Float.toString keeps the short decimal form, such
    			// as 4.0, rather than the float's full binary expansion.
    			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(m_PLUSPLUStmp)));
    			
    			// убираем немножечко популярности
            	m_POPULARITY = m_POPULARITY - 0.0015f;
            	Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
            	
            	// Popularity falls by 0.0015 each tick and is then clamped to the range 0 to 100.
            	if (m_POPULARITY > 100) {
        			m_POPULARITY = 100;
        		}else if (m_POPULARITY < 0) {
        			m_POPULARITY = 0;
        		}
            	}
            	
				// The strings are built on the timer thread, so the posted Runnable only sets
				// text. "#,###.00" turns 1234.5 into "1,234.50" in an English locale.
				String moneyToTV = new DecimalFormat("#,###.00").format(m_MONEY)
						+ " (+" + String.format("%.02f", m_PLUSPLUS) + ")";// m_MONEY
            	String corruptionToTV = String.format("%.01f", m_CORRUPTION) + "%"; // m_Corruption
            	String popularityToTV = String.format("%.01f", m_POPULARITY) + "%"; // m_Popularity            	
            	
            	time5 = System.currentTimeMillis() - time1; 
            	Log.e(TAG, "time5 = " + time5);
            	
            	// проверка на техногенную катастрофу
            	boolean technogen = false;
            	time1 = System.currentTimeMillis();
            	// Values 0 to 5 out of 1000 trigger a disaster, a 6 in 1000 chance per tick.
            	int ChanceTechnogenKatastroph = rand.nextInt(1000);
            	Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
            	if (ChanceTechnogenKatastroph < 6) {
            		technogen = true;
            	}
            	
            	int idCity = 0;
            	int idTechSituation = 0;
            	int peopleDied = 0;
            	int peoplePovrezhdeno = 0;
            	int costTK = 0;
            	
            	if (technogen) {
            		// The city and situation indexes are picked from the MyApplication arrays, so
            		// the message can index them directly.
            		idCity = rand.nextInt(MyApplication.m_City.length);
					idTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					
					peopleDied = rand.nextInt(100);
					peoplePovrezhdeno = rand.nextInt(500);
					// The disaster cost is 0 up to 30 × income minus one; Random.nextInt needs a
					// bound of at least 1.
					float tempus = 30f * m_PLUSPLUS;
					costTK = rand.nextInt((int)tempus);
            	}
            	time2 = System.currentTimeMillis() - time1;
				Log.e(TAG, "time6 = " + time2);
        		
    			// проверка на возникновение войны
	        	time1 = System.currentTimeMillis();
	        	int chanceWin = 0;
	        	String countryName = "";
	        	
				// Values 0 to 8 out of 5000 roll a war, and it starts only if WAR reports a
				// country still left on the map.
				int ChanceWAR = rand.nextInt(5000);
				Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
				if (ChanceWAR < 9) {
					WAR war = new WAR(m_Context);
					boolean statusCountry = war.isCountryOnMap();// есть ли еще на карте страны для нападения
					Log.e(TAG, "statusCountry = " + statusCountry);
					if (statusCountry) {
						chanceWin = war.getChanceWin();
						countryName = war.returnCountryName();
						
						underAttack = true;	// блокируем появление любых событий, пока не победим или не проиграем с Украиной
					}
				}
				
				// проверка на победу
				SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
				// The userWin table acts as a one-time latch: the win is checked and recorded only
				// while it has no row.
				Cursor m_cursor = m_cursorDB.query("userWin", null, null, null, null, null, null);
				boolean userWin = false;
				if (m_cursor != null && m_cursor.getCount() < 1 && !m_cursor.moveToFirst()) {
					if (m_POPULARITY > 99) {
						userWin = true;
					}
					if (userWin) {
						m_cursorDB.beginTransaction(); // старт транзакции   			    
						try {
			    			ContentValues cv = new ContentValues();
		    		        cv.put("win", 0);
		    		         		
		    		        m_cursorDB.insert("userWin", null, cv);
		    		        m_cursorDB.setTransactionSuccessful(); // ставим метку об успешном
			    									// завершении транзакции
			    		} finally {
			    			m_cursorDB.endTransaction();
			    		}
					}
				}
				if (m_cursor != null) {
					m_cursor.close();
				}
	        	time3 = System.currentTimeMillis() - time1; 
				Log.e(TAG, "time7 = " + time3);
				        	
				// проверка на проигрыш
	        	time1 = System.currentTimeMillis();
				boolean userLose = false;
				// At popularity 30 or below, the loss chance per tick is (40 - popularity) in
				// 1000: 10 at 30 and 40 at 0.
				if (m_POPULARITY <= 30) {
					int ChanceLose = rand.nextInt(1000);
					if (ChanceLose < (40 - m_POPULARITY)) {
						userLose = true;
					}
				}				
				time4 = System.currentTimeMillis() - time1;
				Log.e(TAG, "time8 = " + time4);
				
				//проверка на убийство президента
				time1 = System.currentTimeMillis();
				boolean presidentDied = false;
				m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
				m_cursor = m_cursorDB.query("police", null, null, null, null, null, null);
				if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()) {
					Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursor.getFloat(m_cursor.getColumnIndex("president")));
					// When the police row's president value is under 0.5, there is a 50 in 1000
					// chance per tick of the president-died ending.
					if (m_cursor.getFloat(m_cursor.getColumnIndex("president")) < 0.5) {
						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
	   					if (ChancePresidentDied < 50) {
	   						presidentDied = true;
	   					}
					}
				}
				if (m_cursor != null) {
					m_cursor.close();
				}
				time5 = System.currentTimeMillis() - time1;
				Log.e(TAG, "time9 = " + time5);
				
				// собираем все данные и кидаем их в другой поток запускаем другое событие или обновляем данные
				final boolean finalWin = userWin;
				// The loop locals are copied into finals so the anonymous Runnable can capture
				// them.
				final boolean finalLose = userLose;
				final boolean finalPresidentDied = presidentDied;
				final boolean finalTechnogen = technogen;
				final String finalCountryName = countryName;
				final int finalIDCity = idCity;
				final int finalIDTechSituation = idTechSituation;
				final int finalPeopleDied = peopleDied;
				final int finalPeoplePovrezhdeno = peoplePovrezhdeno;
				final int finalCostTK = costTK;
				final int finalChance = chanceWin;
          		// Runs on the main thread; only the first matching case of win, loss, president
          		// died or disaster acts in one tick.
          		uiHandler.post(new Runnable() {
          			@Override
          			public void run() {
          				
          				if (finalWin == true) {// победа
          	  				UserWin();
  	  					}else if (finalLose == true) { // проигрыш
  	  						UserLose();
  	  					}else if (finalPresidentDied) { // умер президент
  	  						UserPresidentDied();
  	  					}else if (finalTechnogen){// случилась техногенная катастрофа
  	  						AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);  				
  	  	  					// The title and message join resource strings with the random city,
  	  	  					// situation, casualty counts and cost picked on the timer thread.
  	  	  					builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
  	  	  					builder.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[finalIDCity] + getResources().getString(R.string.zabralazhytya) +
  	  							finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + finalCostTK);
  	  	  					builder.show();
  	  						// отнимаем стоимость
  	  	  					synchronized (Services.this) {
  	  	  						// The cost is taken under the same monitor as the tick's money
  	  	  						// update and onClick.
  	  	  						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
  	  	  					}
  	  					}  						
     						
     					// The corruption warning shows at 50% or more; the popularity warning
     					// shows at 30% or less, the same level where the loss roll starts.
     					if (m_CORRUPTION >= 50) {
     						m_warningCorruption.setVisibility(ImageView.VISIBLE);
     					}else{
     						m_warningCorruption.setVisibility(ImageView.GONE);
     					}
     					
     					if (m_POPULARITY <= 30) {
     						m_warningPopuplarity.setVisibility(ImageView.VISIBLE);
     					}else{
     						m_warningPopuplarity.setVisibility(ImageView.GONE);
     					}
     					
     					// выводим данные на экран
     					m_TV_Money.setText(moneyToTV);
     					m_TV_Corruption.setText(corruptionToTV);
     					m_TV_Popularity.setText(popularityToTV);
     					
     					// проверка на подгонку времени
     					if (m_StatusPlayer) {
     						// PresidentLie cancels the timer, so this ending fires on the first
     						// tick that sees the flag.
     						PresidentLie();
     					}
     					
     					// нападение на страну
     					if (underAttack) {
      						// underAttack was set on the timer thread during this tick.
      						// CountryAttack cancels the timer, so no ticks run until one of
      						// its dialogs restarts it.
      						CountryAttack(finalChance, finalCountryName);
     					}
          			}});
            }
        }, 0, 1000);
	}
    
	/**
	 * Reads the single generalinfo row and replaces the in-memory state with it. It then applies
	 * the time since the saved "second" stamp as offline progress for corruption and money. If the
	 * table has no row, the field defaults stay.
	 */
	private void initStartData(){
		// загружаем общие данные из базы
    	SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor m_cursor = m_cursorDB.query("generalinfo", null, null, null, null, null, null);
		if (m_cursor != null && m_cursor.getCount() > 0 && m_cursor.moveToFirst()){//таблица создана
			// money is stored as a BigDecimal string and read back the same way, so no precision
			// is lost across saves.
			m_MONEY = new BigDecimal(m_cursor.getString(m_cursor.getColumnIndex("money")));
			m_PLUSPLUS = m_cursor.getFloat(m_cursor.getColumnIndex("plusplus"));
			m_CORRUPTION = m_cursor.getFloat(m_cursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) m_cursor.getFloat(m_cursor.getColumnIndex("korrkoff"));
			m_POPULARITY = m_cursor.getFloat(m_cursor.getColumnIndex("popularity"));
			
			String second = m_cursor.getString(m_cursor.getColumnIndex("second"));
			long currentTime = System.currentTimeMillis();
			// The stamp is in milliseconds from RecordMainData, and dividing by 1000 gives whole
			// seconds away.
			long resultSecond = (currentTime - Long.parseLong(second)) / 1000;
			Log.e(TAG, "resultSecond = " + resultSecond);
			// 31536000 is 365 days in seconds.
			if (resultSecond < 0 || resultSecond > 31536000) {// время назад или больше года
				m_StatusPlayer = true;
			}
			Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
			// Corruption grows at m_CORRUPTIONKoff/10000 points per second away: Koff 200 for 600
			// s adds 12, capped at 100.
			m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff / 10000f) * resultSecond);
			if (m_CORRUPTION > 100) {
				m_CORRUPTION = 100;
			}
			// Offline money is income × seconds × 0.75 × the corruption share. For 600 s at income
			// 2 and 20% corruption, that is 1200 × 0.8 × 0.75 = 720. Above 85% the share uses 115
			// instead of 100, so at 90% it is 0.25.
			long plusSeconds = (long) (resultSecond * m_PLUSPLUS);
			float MoneyWithKcorruption;
			if (m_CORRUPTION > 85) MoneyWithKcorruption = (float) (((115 - m_CORRUPTION) / 100) * (plusSeconds * (0.75)));
			else MoneyWithKcorruption = (float) (((100 - m_CORRUPTION) / 100) * (plusSeconds * (0.75)));
			Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
		}
		if (m_cursor != null) {
			m_cursor.close();
		}
	}
	
    // записываем данные в основную базу данных
    private void RecordMainData(){
    	// Saves the general state into the row "id = 1" of generalinfo inside a transaction;
    	// initStartData reads the same columns back.
    	SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
    	m_cursorDB.beginTransaction(); // старт транзакции

    	try {
    		ContentValues cv = new ContentValues();
    		cv.put("money", m_MONEY.toString());
    		cv.put("plusplus", m_PLUSPLUS);
    		cv.put("corruption", m_CORRUPTION);
    		cv.put("korrkoff", m_CORRUPTIONKoff);
    		
    		// The -1 marker means popularity was never loaded, so the column keeps its stored
    		// value.
    		if (m_POPULARITY != -1)
    			cv.put("popularity", m_POPULARITY);
    		// The save time in milliseconds becomes the reference for the offline catch-up in
    		// initStartData.
    		cv.put("second", System.currentTimeMillis());
    		m_cursorDB.update("generalinfo", cv, "id = 1", null);
    		m_cursorDB.setTransactionSuccessful(); // ставим метку об успешном
    												// завершении транзакции
    	} finally {
    		m_cursorDB.endTransaction();
    	}
    }
    
    // запись состояния по услугам
    private void RecodDataAgrarians(){
    	// Mirrors the services row that onCreate created or loaded, updating it in place as row
    	// "id = 1".
    	SQLiteDatabase m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase();
   		m_cursorDB.beginTransaction(); // старт транзакции

		try {
    		ContentValues cv = new ContentValues();
    		cv.put("costlitaky",m_COST_LITAKY_BigD.toString());
    		cv.put("amountlitaky",m_AMOUNT_LITAKY_INT);
    		cv.put("costhmarochos",m_COST_HMAROCHOS_BigD.toString());
    		cv.put("amounthmarochos",m_AMOUNT_HMAROCHOS_INT);
    		cv.put("costdorogy",m_COST_DOROGY_BigD.toString());
    		cv.put("amountdorogy",m_AMOUNT_DOROGY_INT);
    		cv.put("costreformy",m_COST_REFORMY_BigD.toString());
    		cv.put("amountreformy",m_AMOUNT_REFORMY_INT);
    		cv.put("costzaliznyzya",m_COST_ZALIZNYZYA_BigD.toString());
    		cv.put("amountzaliznyzya",m_AMOUNT_ZALIZNYZYA_INT);
    		cv.put("costturyzm",m_COST_TURYZM_BigD.toString());
    		cv.put("amountturyzm",m_AMOUNT_TURYZM_INT);
    		m_cursorDB.update("services", cv, "id = 1", null);
    		m_cursorDB.setTransactionSuccessful(); // ставим метку об успешном завершении транзакции
   		} finally {
   			m_cursorDB.endTransaction();
   		}
    }
	
	/**
	 * Handles taps by view id. The six service rows share one purchase pattern: take the price if
	 * money stays above zero, raise the count, multiply the price by a random factor, add
	 * ideology-weighted income and refresh that row's two views. The other ids open info dialogs.
	 */
	public synchronized void onClick(View v) {
		int i = v.getId();
		BigDecimal m_calcuMoney;
		switch (i) {
		// ЛИТАКИ
		case R.id.linearservices1:
    		// The test is strictly greater than zero, so exact funds are not enough: money 500
    		// against a price of 500 leaves 0 and shows the out-of-money dialog.
    		m_calcuMoney = m_MONEY.subtract(m_COST_LITAKY_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_LITAKY_INT++;
				
				// nextInt(100) + 150 gives 150 to 249, so the next price is 1.50 to 2.49 times the
				// current one.
				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f; //повышение цены в 1.5-2.49 раза
				
				m_COST_LITAKY_BigD = m_COST_LITAKY_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				// The income gain is the row's base value times 1.25 for nationalism, 1.15 for
				// kommunizm or 3 for liberalizm, or the base alone; for example, DOROGY under
				// kommunizm adds 2 × 1.15 = 2.3.
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (1 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (1 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = m_PLUSPLUS + (1 * 3);
				}else {
					m_PLUSPLUS = m_PLUSPLUS + 1;
				}
				
				m_COST_LITAKY.setText("-"+foundStringNumber(m_COST_LITAKY_BigD) + "(+1)");
				m_AMOUNT_LITAKY.setText(getResources().getString(R.string.PARKLITAKIV) + "\n(x"+ m_AMOUNT_LITAKY_INT + ")");
			}else{	
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));   			
    	    	builder.show();
			}				
			break;
		// хмарачоса
		case R.id.linearservices2:
    		// Same pattern as LITAKY, with a base income gain of 1.5.
    		m_calcuMoney = m_MONEY.subtract(m_COST_HMAROCHOS_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_HMAROCHOS_INT++;

				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f;
				
				m_COST_HMAROCHOS_BigD = m_COST_HMAROCHOS_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (1.5 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (1.5 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (1.5 * 3));
				}else {
					m_PLUSPLUS = (float) (m_PLUSPLUS + 1.5);
				}
				
				m_COST_HMAROCHOS.setText("-"+foundStringNumber(m_COST_HMAROCHOS_BigD) + "(+1.5)");
				m_AMOUNT_HMAROCHOS.setText(getResources().getString(R.string.HMAROCHOS) + "\n(x"	+ m_AMOUNT_HMAROCHOS_INT + ")");
			}else{
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));   			
    	    	builder.show();
			}									
			break;
		// дороги
		case R.id.linearservices3:
    		// Same pattern, with a base gain of 2.
    		m_calcuMoney = m_MONEY.subtract(m_COST_DOROGY_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_DOROGY_INT++;
				
				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f;
				
				m_COST_DOROGY_BigD = m_COST_DOROGY_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (2 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (2 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = m_PLUSPLUS + (2 * 3);
				}else {
					m_PLUSPLUS = m_PLUSPLUS + 2;
				}
				
				m_COST_DOROGY.setText("-"+foundStringNumber(m_COST_DOROGY_BigD) + "(+2)");
				m_AMOUNT_DOROGY.setText(getResources().getString(R.string.DOROGY) + "\n(x" + m_AMOUNT_DOROGY_INT + ")");
			}else{	
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));   			
    	    	builder.show();
			}									
			break;
		case R.id.linearservices4:
    		// Same pattern, with a base gain of 4.
    		m_calcuMoney = m_MONEY.subtract(m_COST_REFORMY_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_REFORMY_INT++;
				
				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f;
				
				m_COST_REFORMY_BigD = m_COST_REFORMY_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (4 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (4 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = m_PLUSPLUS + (4 * 3);
				}else {
					m_PLUSPLUS = m_PLUSPLUS + 4;
				}
				
				m_COST_REFORMY.setText("-"+foundStringNumber(m_COST_REFORMY_BigD) + "(+4)");
				m_AMOUNT_REFORMY.setText(getResources().getString(R.string.REFORMY) + "\n(x" + m_AMOUNT_REFORMY_INT + ")");				
			}else{
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));   			
    	    	builder.show();
			}	
			break;
		case R.id.linearservices5:
    		// Same pattern, with a base gain of 50.
    		m_calcuMoney = m_MONEY.subtract(m_COST_ZALIZNYZYA_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_ZALIZNYZYA_INT++;
				
				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f;
				
				m_COST_ZALIZNYZYA_BigD = m_COST_ZALIZNYZYA_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (50 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (50 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = m_PLUSPLUS + (50 * 3);
				}else {
					m_PLUSPLUS = m_PLUSPLUS + 50;
				}
				
				m_COST_ZALIZNYZYA.setText("-"+foundStringNumber(m_COST_ZALIZNYZYA_BigD) + "(+50)");
				m_AMOUNT_ZALIZNYZYA.setText(getResources().getString(R.string.ZALIZNYZYA) + "\n(x" + m_AMOUNT_ZALIZNYZYA_INT + ")");
			}else{	
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));   			
    	    	builder.show();
			}		
			break;
		// туризм
		case R.id.linearservices6:
    		// Same pattern, with a base gain of 80.
    		m_calcuMoney = m_MONEY.subtract(m_COST_TURYZM_BigD);
			if (m_calcuMoney.compareTo(new BigDecimal("0")) > 0) {
				m_MONEY = m_calcuMoney;
				m_AMOUNT_TURYZM_INT++;
				
				float ChanceCostUp = (rand.nextInt(100) + 150) / 100f;
				
				m_COST_TURYZM_BigD = m_COST_TURYZM_BigD.multiply(new BigDecimal(Float.toString(ChanceCostUp)));
				
				if (m_Nationalism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (80 * 1.25));
				}else if (m_Komunism) {
					m_PLUSPLUS = (float) (m_PLUSPLUS + (80 * 1.15));
				}else if (m_Liberalizm) {
					m_PLUSPLUS = m_PLUSPLUS + (80 * 3);
				}else {
					m_PLUSPLUS = m_PLUSPLUS + 80;
				}
				
				m_COST_TURYZM.setText("-"+foundStringNumber(m_COST_TURYZM_BigD) + "(+80)");
				m_AMOUNT_TURYZM.setText(getResources().getString(R.string.TURYZM) + "\n(x" + m_AMOUNT_TURYZM_INT + ")");
			}else{
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	    	builder.setMessage(getResources().getString(R.string.moneyranout));
    	    	builder.show();
			}										
			break;
		// Tapping money, corruption or popularity opens one HTML summary of all four current
		// values, each with its explanatory string.
		case R.id.textView:
		case R.id.textView2: // коррупция
		case R.id.textView4:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
			builder.setMessage(Html.fromHtml("<font color=\"#93CE93\">"
					+ new DecimalFormat("#,###.00").format(m_MONEY)
					+ "</font>"
					+ " - "
					+ getResources().getString(R.string.newfaq1)
					+ "<br><font color=\"#93CE93\">"
					+ String.format("%.02f", m_PLUSPLUS)
					+ "</font>"
					+ " " + getResources().getString(R.string.faq2)
					+ "<br><font color=\"#DF8686\">"
					+ String.format("%.01f", m_CORRUPTION)
					+ "%</font> - "
					+ getResources().getString(R.string.newfaq2)
					+ "<br><font color=\"#6EAAAA\">"
					+ String.format("%.01f", m_POPULARITY)
					+ "%</font>"
					+ " - "
					+ getResources().getString(R.string.newfaq3)));
			builder.show();
		}
			break;
		// The corruption warning offers a button that opens the Police activity.
		case R.id.imageView2:
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
			builder.setMessage(getResources().getString(R.string.korruptionlevel));
			builder.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(m_Context, Police.class));
				}});
			builder.show();			
			break;
		case R.id.imageView4:
    	    AlertDialog.Builder builder4 = new AlertDialog.Builder(m_Context);
			// Popularity is concatenated as a raw float here, not formatted to one decimal as on
			// the main display.
			builder4.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
    	    builder4.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shortens a value with a suffix by trying divisors from 10^24 (Y) down to 10^3 (k). It uses
	 * the first whose quotient, rounded half-up to 2 places, is at least 1, then formats that
	 * quotient with one decimal. 1500000 gives "1.5M", and 999 rounds to 1.00 and gives "1.0k".
	 */
	private static String foundStringNumber(BigDecimal dolvar){
		BigDecimal save = new BigDecimal("1000000000000000000000000");
		BigDecimal temp;
		String tempStr = "";
		boolean taked = false;
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, and the scale of 2 is applied before the
		// comparison with 1.
		temp = dolvar.divide(save, 2, 4);
		if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
			tempStr = String.format("%.01f", temp);
			tempStr = tempStr + "Y";
			taked = true;
		}else{// Zetta
			save = new BigDecimal("1000000000000000000000");
			temp = dolvar.divide(save, 2, 4);
			if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
				tempStr = String.format("%.01f", temp);
				tempStr = tempStr + "Z";
				taked = true;
			}else{// Exa
				save = new BigDecimal("1000000000000000000");
				temp = dolvar.divide(save, 2, 4);
				if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
					tempStr = String.format("%.01f", temp);
					tempStr = tempStr + "E";
					taked = true;
				}else{// peta
					save = new BigDecimal("1000000000000000");
					temp = dolvar.divide(save, 2, 4);
					if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
						tempStr = String.format("%.01f", temp);
						tempStr = tempStr + "P";
						taked = true;
					}else{// tera
						save = new BigDecimal("1000000000000");
						temp = dolvar.divide(save, 2, 4);
						if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
							tempStr = String.format("%.01f", temp);
							tempStr = tempStr + "T";
							taked = true;
						}else{//giga
							save = new BigDecimal("1000000000");
							temp = dolvar.divide(save, 2, 4);
							if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
								tempStr = String.format("%.01f", temp);
								tempStr = tempStr + "G";
								taked = true;
							}else{// mega
								save = new BigDecimal("1000000");
								temp = dolvar.divide(save, 2, 4);
								if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
									tempStr = String.format("%.01f", temp);
									tempStr = tempStr + "M";
									taked = true;
								}else{// kilo
									save = new BigDecimal("1000");
									temp = dolvar.divide(save, 2, 4);
									if (temp.compareTo(new BigDecimal(BigInteger.ONE)) >=0) {
										tempStr = String.format("%.01f", temp);
										tempStr = tempStr + "k";
										taked = true;
									}									
								}								
							}							
						}						
					}					
				}				
			}			
		}
		
		// Values below the kilo threshold are printed with one decimal and no suffix, so 500 gives
		// "500.0"; String.format uses the default locale's decimal separator.
		if (!taked) {
			tempStr = String.format("%.01f", dolvar);
		}
		
		return tempStr;
	}
}
