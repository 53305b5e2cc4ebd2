/*
 * Runs one screen of a timed economy game: the player sets eight spending ratings and buys three
 * kinds of buildings, while money, corruption and popularity change once per second. onCreate
 * loads the saved ratings and building counts from SQLite tables. onResume reloads the shared
 * money, corruption and popularity row, credits what accrued while away, and starts a
 * java.util.Timer; onPause stops the timer and writes everything back. Each tick rolls random
 * events on the timer thread and posts a Runnable to uiHandler, which updates the views and may
 * open win, loss, disaster or attack dialogs, and every game-ending dialog deletes the database
 * and relaunches the app.
 */
package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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

public class Health extends Activity{
	
	private final String TAG="Health";
	/**
	 * Used by both the timer thread and the UI thread for every random roll: corruption growth,
	 * event chances, war costs and the quality noise.
	 */
	private static final Random rand = new Random();
	/**
	 * Price of avoiding the current attack. CountryAttack draws it, and it is subtracted if the
	 * player pays, retreats, cancels, or leaves the screen while an attack dialog is open.
	 */
	private int costOurWin;
	private Context m_Context;
	/**
	 * The first attack dialog and its follow-up confirmation. onPause checks whether either is
	 * showing, charges costOurWin if so, and then dismisses both.
	 */
	private Dialog m_newWar=null;
	private Dialog m_confirmDialog=null;
	/**
	 * Set on the timer thread when a war roll finds a country, and read by the posted UI runnable
	 * to open CountryAttack. Cleared by every dialog outcome and by onPause.
	 */
	private boolean underAttack=false;
	/**
	 * Set by initStartData when the saved timestamp is in the future or more than a year old; the
	 * next tick then ends the game through PresidentLie.
	 */
	private boolean m_StatusPlayer=false;
	
	/**
	 * Money per full rating unit for each of the eight sliders. A listener multiplies the size of
	 * the move by these, so lowering Liky by one unit refunds 24800 and raising it by one costs
	 * 24800.
	 */
	private final float m_Cost_Liky=24800;
	private final float m_Cost_Polikliniky=19700;
	private final float m_Cost_Likarni=26400;
	private final float m_Cost_Sanatorii=12600;
	private final float m_Cost_Vakzyny=7800;
	private final float m_Cost_Rak=30800;
	private final float m_Cost_Tuberkuloz=12500;
	private final float m_Cost_Obladnannya=27600;
	
	/**
	 * Last accepted position of each slider, and the default that initBD writes on first launch.
	 * Each listener measures its change from this value and then moves it to the new position, so
	 * successive drags add up to the distance from the starting value.
	 */
	private float m_Rating_Liky=0.5f;
	private float m_Rating_Polikliniky=3;
	private float m_Rating_Likarni=3;
	private float m_Rating_Sanatorii=0.5f;
	private float m_Rating_Vakzyny=2.5f;
	private float m_Rating_Rak=2.5f;
	private float m_Rating_Tuberkuloz=1.5f;
	private float m_Rating_Obladnannya=2.5f;
	
	/**
	 * True only between finding the health table empty in onCreate and the first initBD call,
	 * which makes that call insert instead of update.
	 */
	private boolean m_FirstLaunch=false;
	/**
	 * Pending money effect of unconfirmed rating changes: positive saves budget, negative costs.
	 * Reset to zero after every confirm or cancel.
	 */
	private int m_PRICE_CHANGES=0;
	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_Result;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	/**
	 * Null whenever the tick is stopped. Every stop path cancels it first, and a restart must
	 * create a new instance.
	 */
	private Timer myTimer;
	
	//элементы нижнего меню
	private Button m_Okay;
	private Button m_Cancel;
	
	/**
	 * One bar per spending area, each paired with an m_Rating field and an m_Cost constant.
	 */
	private RatingBar m_Liky;
	private RatingBar m_Polikliniky;
	private RatingBar m_Likarni;
	private RatingBar m_Sanatorii;
	private RatingBar m_Vakzyny;
	private RatingBar m_Rak;
	private RatingBar m_Tuberkuloz;
	private RatingBar m_Obladnannya;
	
	//количество зданий (вкладка 2)
  	private TextView m_AMOUNT_POLIKLINIKA;
  	private TextView m_AMOUNT_LIKARNYA;
  	private TextView m_AMOUNT_SANATORIY;
  	/**
  	 * Time of the last ACTION_DOWN on any of the three building panels; a move event more than 800
  	 * ms later buys another building.
  	 */
  	private long pressStartTime;
	
	//показатели уровня качества медицинских услуг
	private TextView m_Quality_TV;
	
	/**
	 * Kept as BigDecimal and saved as its string form, so the fractional income added each tick
	 * sums exactly.
	 */
	private BigDecimal m_MONEY=new BigDecimal("1000");//деньги
	/**
	 * Income multiplier. Each tick adds (100 - corruption) / 100 * m_PLUSPLUS, and the war cost
	 * and disaster cost ranges grow with it.
	 */
	private float m_PLUSPLUS=1;//плюс плюс
	private float m_CORRUPTION=0;//коррупция
	/**
	 * Upper bound of the random corruption roll per tick, and the per-second rate used for time
	 * spent away. With 200, a tick adds between 0.0035 and 0.0234 points.
	 */
	private int m_CORRUPTIONKoff=200;//коэффициент нарастания коррупции за 1 секунду
	/**
	 * Starts at -1 so that RecordMainData leaves the stored popularity unchanged if initStartData
	 * never found a saved row. Otherwise each tick keeps it within 0 to 100.
	 */
	private float m_POPULARITY=-1;//рейтинг популярности
	/**
	 * Popularity gained per rating unit raised, and lost per unit lowered, before confirmation.
	 * Lowering Liky by two units queues -0.50625.
	 */
	private float m_POPULARITY_FOR_RATING=0.253125f;
	/**
	 * Pending popularity effect of unconfirmed slider moves. onClickBottom applies it and doubles
	 * it when the change saves money.
	 */
	private float m_POPULARITY_CHANGES=0;
	
  	/**
  	 * Starting building counts. TopPoliceMenu subtracts them as a baseline, so only buildings
  	 * bought beyond these raise the quality score.
  	 */
  	private int m_AMOUNT_POLIKLINIKA_INT=5890;
  	private int m_AMOUNT_LIKARNYA_INT=2376;
  	private int m_AMOUNT_SANATORIY_INT=476;
  	/**
  	 * Building prices. A purchase goes through only if money minus the price stays above zero.
  	 */
  	private BigDecimal m_COST_POLIKLINIKA_BigD=new BigDecimal("3000");//стоимость поликлиники
  	private BigDecimal m_COST_LIKARNYA_BigD=new BigDecimal("5000");//стоимость больницы
  	private BigDecimal m_COST_SANATORIY_BigD=new BigDecimal("25000");//стоимость санатория
  	
	/**
	 * Null when offline or when ad setup threw, so the lifecycle methods skip their pause, resume
	 * and destroy calls.
	 */
	private AdView mAdView=null;
	
	/**
	 * Builds the screen once: ads, two tabs, view lookups and building purchase listeners. It then
	 * loads or seeds the slider ratings and building counts before installing the rating
	 * listeners, so pushing the saved ratings into the bars cannot count as a pending change.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//скрываем title и включаем fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while the one-second tick updates the figures.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.health);
		
		m_Context=this;
		
		//показываем рекламу
		try{
			// The PERSONALIZED extra defaults to true when no extras are passed. When it is false,
			// the request carries the npa=1 network extra, which AdMob reads as a request for
			// non-personalized ads.
			if(Connectivity.isConnected(m_Context)){
				Bundle bundle = getIntent().getExtras();
				boolean personalizedAD=true;
				if(bundle!=null){
					personalizedAD = bundle.getBoolean("PERSONALIZED");
				}
				mAdView = (AdView) findViewById(R.id.adView);
				if(personalizedAD){
					//разрешены персональные объявления
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
				}else{
					//запрещены персональные объявления
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
					mAdView.loadAd(adRequest);
				}
			}else{
				findViewById(R.id.adView).setVisibility(View.GONE);
			}
		}catch(Exception e){
			// Any failure during ad setup leaves mAdView null, which turns the later pause, resume
			// and destroy calls into no-ops.
			mAdView=null;
		}

		// Творим TabHost
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();

		// Инициализируем первую вкладку
		TabSpec tabSpec;
		tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
		tabSpec.setContent(R.id.linearLayout);
		tabHost.addTab(tabSpec);

		// Инициализируем вторую вкладку
		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getResources().getString(R.string.byd));
		tabSpec.setContent(R.id.linearLayout2);
		tabHost.addTab(tabSpec);
		
		tabHost.setCurrentTabByTag("tag1");
		
		m_TV_Money=(TextView)findViewById(R.id.textView);
		m_TV_Corruption=(TextView)findViewById(R.id.textView2);
		m_TV_Popularity=(TextView)findViewById(R.id.textView4);
		m_warningCorruption=(ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity=(ImageView)findViewById(R.id.imageView4);
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		m_TV_Result=(TextView)findViewById(R.id.textView34);
		
		m_Okay=(Button) findViewById(R.id.button2);
		m_Cancel=(Button) findViewById(R.id.button3);
		
		m_Liky=(RatingBar) findViewById(R.id.rating);
		m_Polikliniky=(RatingBar) findViewById(R.id.ratingBar6);
		m_Likarni=(RatingBar) findViewById(R.id.ratingBar5);
		m_Sanatorii=(RatingBar) findViewById(R.id.ratingBar4);
		m_Vakzyny=(RatingBar) findViewById(R.id.ratingBar1);
		m_Rak=(RatingBar) findViewById(R.id.ratingBar67);
		m_Tuberkuloz=(RatingBar) findViewById(R.id.ratingBar8);
		m_Obladnannya=(RatingBar) findViewById(R.id.ratingBar9);
		
		m_AMOUNT_POLIKLINIKA=(TextView)findViewById(R.id.poliklinika);
		m_AMOUNT_LIKARNYA=(TextView)findViewById(R.id.likarnya);
		m_AMOUNT_SANATORIY=(TextView)findViewById(R.id.sanatoriy);
		m_Quality_TV=(TextView)findViewById(R.id.textView166);
		
		// The touch listeners read the count fields only when touched, so they increment the
		// counts loaded below, not the defaults.
		AddTopButton();
		
		// An existing health row supplies the saved ratings. Each field is set before its bar so
		// the two agree.
		Cursor cursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("health", null, null, null, null, null, null);
		if ((cursor != null)&&(cursor.getCount() > 0)&&(cursor.moveToFirst())) {
			Log.e(TAG,"CURSOR");
			m_Rating_Liky = cursor.getFloat(cursor.getColumnIndex("liky"));
			m_Liky.setRating(m_Rating_Liky);
			m_Rating_Polikliniky = cursor.getFloat(cursor.getColumnIndex("polikliniky"));
			m_Polikliniky.setRating(m_Rating_Polikliniky);
			m_Rating_Likarni = cursor.getFloat(cursor.getColumnIndex("likarni"));
			m_Likarni.setRating(m_Rating_Likarni);
			m_Rating_Sanatorii = cursor.getFloat(cursor.getColumnIndex("sanatorii"));
			m_Sanatorii.setRating(m_Rating_Sanatorii);
			m_Rating_Vakzyny = cursor.getFloat(cursor.getColumnIndex("vakzyny"));
			m_Vakzyny.setRating(m_Rating_Vakzyny);
			m_Rating_Rak = cursor.getFloat(cursor.getColumnIndex("rak"));
			m_Rak.setRating(m_Rating_Rak);
			m_Rating_Tuberkuloz = cursor.getFloat(cursor.getColumnIndex("tuberkuloz"));
			m_Tuberkuloz.setRating(m_Rating_Tuberkuloz);
			m_Rating_Obladnannya = cursor.getFloat(cursor.getColumnIndex("obladnannya"));
			m_Obladnannya.setRating(m_Rating_Obladnannya);
		}else{
			// No saved ratings: the field defaults become the first row, inserted rather than
			// updated because m_FirstLaunch is now true.
			m_FirstLaunch=true;
			//т.к. первый запуск, то вносим данные
			initBD();
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// A writable handle is needed because an empty healthsecondtab is seeded with the default
		// counts. In that case the labels keep their layout text; only a found row rewrites them
		// with the loaded counts.
		SQLiteDatabase database = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursorHealthSecond = database.query("healthsecondtab", null, null, null, null, null, null);
		// getCount() < 1 already means the table is empty, and moveToFirst() then returns false as
		// well, so both checks agree.
		if ((cursorHealthSecond != null)&&(cursorHealthSecond.getCount() < 1)&&(!cursorHealthSecond.moveToFirst())) {
			Log.e(TAG,"CREATE DB BUILD");
			database.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("poliklinika", m_AMOUNT_POLIKLINIKA_INT);
				values.put("likarnya",  m_AMOUNT_LIKARNYA_INT);
				values.put("sanatoriy",  m_AMOUNT_SANATORIY_INT);
				database.insert("healthsecondtab", null, values);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}else if((cursorHealthSecond != null)&&(cursorHealthSecond.moveToFirst())){
			Log.e(TAG,"DB NOT EMPTY");
			m_AMOUNT_POLIKLINIKA_INT = cursorHealthSecond.getInt(cursorHealthSecond.getColumnIndex("poliklinika"));
			m_AMOUNT_LIKARNYA_INT = cursorHealthSecond.getInt(cursorHealthSecond.getColumnIndex("likarnya"));
			m_AMOUNT_SANATORIY_INT = cursorHealthSecond.getInt(cursorHealthSecond.getColumnIndex("sanatoriy"));
			
		  	// Each label shows the name on one line and the count as (xN) on the next, the same
		  	// format the purchase listeners write.
		  	String POLIKLINIKA= this.getResources().getString(R.string.poliklinika)+"\n(x"+m_AMOUNT_POLIKLINIKA_INT+")";
		  	m_AMOUNT_POLIKLINIKA.setText(POLIKLINIKA);
			String LIKARNYA= this.getResources().getString(R.string.likarnya)+"\n(x"+m_AMOUNT_LIKARNYA_INT+")";
		  	m_AMOUNT_LIKARNYA.setText(LIKARNYA);
			String SANATORIY= this.getResources().getString(R.string.sanatoriy)+"\n(x"+m_AMOUNT_SANATORIY_INT+")";
		  	m_AMOUNT_SANATORIY.setText(SANATORIY);
		}
		if (cursorHealthSecond != null) {
			cursorHealthSecond.close();
		}
		
		// The confirm bar stays hidden until a slider moves. The quality figure is computed once
		// from the loaded ratings and counts.
		HideMenuLower(true);
		TopPoliceMenu();
	  	
//-----------------ИЗМЕНЕНИЕ РЕЙТИНГОВ---------------------------------------------------------------------
		
		m_Liky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Compound assignment narrows the float product to int. Moving from 0.5 to 1.5
            	// adds (0.5 - 1.5) * 24800 = -24800, a cost. Moving back later adds +24800, so the
            	// pending total returns to zero.
            	m_PRICE_CHANGES+=(m_Rating_Liky-rating)*m_Cost_Liky;
            	// Popularity moves the opposite way to money: the same move queues +0.253125.
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Liky);
            	// Green when the pending total saves money or is zero, red when it costs money.
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	// The pattern drops the fraction and groups thousands with the locale's separator.
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	// Storing the new position makes the next callback measure only its own step.
            	// Showing the confirm bar lets the player commit or revert the accumulated total.
            	m_Rating_Liky=m_Liky.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting as the Liky listener, priced at 19700 per rating unit.
		m_Polikliniky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Polikliniky-rating)*m_Cost_Polikliniky;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Polikliniky);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Polikliniky=m_Polikliniky.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 26400 per rating unit.
		m_Likarni.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Likarni-rating)*m_Cost_Likarni;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Likarni);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Likarni=m_Likarni.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 12600 per rating unit.
		m_Sanatorii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Sanatorii-rating)*m_Cost_Sanatorii;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Sanatorii);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Sanatorii=m_Sanatorii.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 7800 per rating unit.
		m_Vakzyny.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Vakzyny-rating)*m_Cost_Vakzyny;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Vakzyny);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Vakzyny=m_Vakzyny.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 30800 per rating unit.
		m_Rak.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Rak-rating)*m_Cost_Rak;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Rak);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Rak=m_Rak.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 12500 per rating unit.
		m_Tuberkuloz.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Tuberkuloz-rating)*m_Cost_Tuberkuloz;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Tuberkuloz);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Tuberkuloz=m_Tuberkuloz.getRating();
            	HideMenuLower(false);
            }
        });
		// Same accounting, priced at 27600 per rating unit.
		m_Obladnannya.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	m_PRICE_CHANGES+=(m_Rating_Obladnannya-rating)*m_Cost_Obladnannya;
            	m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating - m_Rating_Obladnannya);
            	if(m_PRICE_CHANGES>=0){
            		m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
            	}else{
            		m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
            	}
            	
            	DecimalFormat df = new DecimalFormat("#,###");
            	String bigDec_From=df.format(m_PRICE_CHANGES);
            	m_TV_Result.setText(bigDec_From);
            	m_Rating_Obladnannya=m_Obladnannya.getRating();
            	HideMenuLower(false);
            }
        });
	}
	
//-----------------УТИЛИТЫ---------------------------------------------------------------------
	
	private void UserWin(){
		// Shown only while the userWin table is empty and popularity passes 99, and the timer
		// keeps running while it is open. Restarting stops the timer, closes the shared helper,
		// deletes the DBUSA database and relaunches the app's launch activity with CLEAR_TOP.
		// Continuing only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(this.getResources().getString(R.string.PEREMOHA));
		builder.setMessage(this.getResources().getString(R.string.MsgPEREMOHA));
		builder.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the cancel is guarded by the if; the null assignment is a separate
				// statement, so myTimer becomes null either way.
				if(myTimer!=null)myTimer.cancel();myTimer=null;//Останавливаем тайм
				
				// The helper is closed first so the database file is not held open while
				// deleteDatabase removes it.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");

				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//ничего не делаем
			}
		});
		builder.show();
	}
	
	/**
	 * Game over from low popularity. It stops the timer, deletes all saved progress, and resets
	 * the in-memory figures to their starting values (popularity to 50) before the dialog. Both
	 * the button and a cancel relaunch the app.
	 */
	private void UserLose(){
		if(myTimer!=null)myTimer.cancel();myTimer=null;//Останавливаем тайм
		
		//обнуляем стартовые показатели
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY=new BigDecimal("1000");
		m_PLUSPLUS=1;
		m_CORRUPTION=0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=50;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(this.getResources().getString(R.string.PROGRASH));
		builder.setMessage(this.getResources().getString(R.string.MsgPROGRASH));
		builder.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Ending when the president dies: the same teardown and reset as UserLose with a different
	 * message. A cancel also relaunches.
	 */
	private void UserPresidentDied(){
		if(myTimer!=null){
			myTimer.cancel();
		}
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY=new BigDecimal("1000");
		m_PLUSPLUS=1;
		m_CORRUPTION=0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(this.getResources().getString(R.string.PROGRASH));
		builder.setMessage(this.getResources().getString(R.string.VBYLY));
		builder.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Ending for a device clock that moved backwards or jumped more than a year, as flagged by
	 * initStartData. Same teardown as the other endings.
	 */
	private void PresidentLie(){
		if(myTimer!=null){
			myTimer.cancel();
		}
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY=new BigDecimal("1000");
		m_PLUSPLUS=1;
		m_CORRUPTION=0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(this.getResources().getString(R.string.PROGRASH));
		builder.setMessage(this.getResources().getString(R.string.presidentlie));
		builder.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Ending for a lost war, reached from the attack confirmation after a failed roll. Same
	 * teardown as the other endings.
	 */
	private void UserLoseWAR(){
		if(myTimer!=null){
			myTimer.cancel();
		}
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");
		
		m_MONEY=new BigDecimal("1000");
		m_PLUSPLUS=1;
		m_CORRUPTION=0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(this.getResources().getString(R.string.PROGRASH));
		builder.setMessage(this.getResources().getString(R.string.warlose));
		builder.setPositiveButton(this.getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				//Рестарт MainMenu
			    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			}
		});
		builder.show();
	}
	
	/**
	 * Stops the timer so no ticks run while the player decides, then offers to attack or to pay
	 * costOurWin. Every branch except a lost war creates a new Timer and calls RecoverTimer,
	 * because a cancelled java.util.Timer cannot schedule again.
	 */
	private void CountryAttack(final int chanceWin,final String countryName){
		if(myTimer!=null){
			myTimer.cancel();
		}
		myTimer=null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(countryName);
		builder.setMessage(getResources().getString(R.string.panprezident)+countryName+getResources().getString(R.string.panprezident1)+chanceWin+getResources().getString(R.string.panprezident2));
		// With m_PLUSPLUS 1 the cost is nextInt(60) + 20, so 20 to 79. It requires 60 * m_PLUSPLUS
		// to be at least 1, since nextInt needs a positive bound.
		costOurWin = (int)(rand.nextInt((int)((float) (60*m_PLUSPLUS)))+20*m_PLUSPLUS);
		String costTEXT=getResources().getString(R.string.zaplatyty) + costOurWin;
		
		builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//выявляем уверен ли юзер в себе или нет?
				if(m_newWar!=null){
					m_newWar.dismiss();
					m_newWar=null;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(getResources().getString(R.string.vyvpevneni));
				builder.setMessage(getResources().getString(R.string.risk1));
				// The positive button of the confirmation is the retreat, labelled with the cost;
				// the negative button goes ahead with the attack.
				String costOurWinText=getResources().getString(R.string.ni) + ", -" + costOurWin;
				builder.setPositiveButton(costOurWinText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retreat: pay the cost and lose up to 0.99 popularity, floored at 0, then
						// resume the tick.
						m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));//минусуем сумму того, что мы не победили
						//минусуем популярность
						float rateDown = rand.nextInt(100)/100.0f;
						if(((m_POPULARITY-rateDown)<0)){
							 m_POPULARITY = 0;
					    }else{
					    	m_POPULARITY -= rateDown;
					    }
						underAttack=false;
						if(myTimer==null){
							myTimer=new Timer();
						}
						RecoverTimer();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//если мы все-таки победили, то повышаем рейтинг
						if(rand.nextInt(100)<=chanceWin){
							// A win adds 0 to 1.99 popularity, capped at 100.
							m_POPULARITY+=rand.nextInt(200)/100.0f;
							if(m_POPULARITY>100)m_POPULARITY=100.0f;
							AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
							builder.setTitle(getResources().getString(R.string.win));
							builder.setMessage(getResources().getString(R.string.youwin));
							underAttack=false;
							if(myTimer==null){
								myTimer=new Timer();
							}
							builder.show();
							RecoverTimer();
						}else{
							// A loss removes 0, 1 or 2 whole points before the game ends. The
							// timer stays stopped because UserLoseWAR relaunches the app.
							float rateDown = rand.nextInt(3);
							if(((m_POPULARITY-rateDown)<0)){
								 m_POPULARITY = 0;
						    }else{
						    	m_POPULARITY -= rateDown;
						    }
							underAttack=false;
							//поражение в войне, игра окончена
							UserLoseWAR();
						}
					}
				});
				// Cancelling the confirmation counts as a retreat and costs the same.
				builder.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));//минусуем сумму того, что мы не победили
						//минусуем популярность
						float rateDown = rand.nextInt(100)/100.0f;
						if(((m_POPULARITY-rateDown)<0)){
							 m_POPULARITY = 0;
					    }else{
					    	m_POPULARITY -= rateDown;
					    }
						underAttack=false;
						if(myTimer==null){
							myTimer=new Timer();
						}
						RecoverTimer();
					}
				});
				// Kept so onPause can charge and dismiss it if the player leaves during the
				// decision.
				m_confirmDialog = builder.show();
			}
		});
		// Paying on the first dialog has the same effect as retreating later.
		builder.setNegativeButton(costTEXT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));//минусуем сумму того, что мы не победили
				//минусуем популярность
				float rateDown = rand.nextInt(100)/100.0f;
				if(((m_POPULARITY-rateDown)<0)){
					 m_POPULARITY = 0;
			    }else{
			    	m_POPULARITY -= rateDown;
			    }
				underAttack=false;
				if(myTimer==null){
					myTimer=new Timer();
				}
				RecoverTimer();
			}
		});
		// Cancelling the first dialog is treated as paying.
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));//минусуем сумму того, что мы не победили
				//минусуем популярность
				float rateDown = rand.nextInt(100)/100.0f;
				if(((m_POPULARITY-rateDown)<0)){
					 m_POPULARITY = 0;
			    }else{
			    	m_POPULARITY -= rateDown;
			    }
				underAttack=false;
				if(myTimer==null){
					myTimer=new Timer();
				}
				RecoverTimer();
			}
		});
		// Kept so the positive button and onPause can dismiss it.
		m_newWar = builder.show();
	}
	
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 Intent intent = new Intent(m_Context,MainActivity.class);
		 startActivity(intent);
	 }
	
	@Override
	public void onDestroy() {
		if (mAdView != null) mAdView.destroy(); 
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//продолжение работы после паузы
	@Override
	protected void onResume() {
		// A new Timer is needed on every resume because onPause cancels the old one. initStartData
		// must run before RecoverTimer, whose first tick fires at once with delay 0 and reads the
		// loaded figures.
		super.onResume();
		if (mAdView != null) mAdView.resume();
		myTimer = new Timer();
		initStartData();//заносим данные из БД
		RecoverTimer();
	}
	
	//при паузе запускаем рекорд
	@Override
	protected void onPause() {
		// Stops the tick, settles any pending attack, then saves the general figures first and the
		// building counts second.
		super.onPause();
		if (mAdView != null) mAdView.pause();
		
		if(myTimer!=null)myTimer.cancel();myTimer=null;//Останавливаем тайм
		// Leaving while an attack dialog is still open counts as paying costOurWin. Either way the
		// attack is dropped and both dialogs are dismissed, so the resumed game starts without
		// one.
		if(underAttack){
			//если юзер покинул страну, то последствия ему
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));//минусуем сумму того, что мы не победили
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
		RecordMainData();//записываем показатели с которыми выходит юзер + время
		RecodDataHealth();//сливаем данные в БД
		Log.e(TAG,"ONPAUSE");
	}
	
	/**
	 * Schedules the game tick on myTimer every 1000 ms, starting at once; myTimer must be a live,
	 * uncancelled Timer. Rolls, database reads and display strings are prepared on the timer
	 * thread. Every view change and dialog happens in a Runnable posted to uiHandler, because only
	 * the main thread may touch views.
	 */
	private void RecoverTimer(){
		myTimer.schedule(new TimerTask() {
		  @Override
		  public void run() {
			  	long start=System.currentTimeMillis();
			    //----------КОРРУПЦИЯ-------------------------------------------------------
			    float addKorruption = ((float)(35+rand.nextInt(m_CORRUPTIONKoff)))/10000.0f;
			    Log.e(TAG,"m_CORRUPTIONKoff = "+ m_CORRUPTIONKoff);
			    if(m_CORRUPTION+addKorruption<=100){
			    	m_CORRUPTION+=addKorruption;
			    }else{
			    	m_CORRUPTION=100.0f;
			    }
			    //----------ДЕНЬГИ---------------------------------------------------------
			    float MoneyWithKcorruption=(100-m_CORRUPTION)/100.0f * m_PLUSPLUS;
			    // Float.toString gives the float's short decimal text, so the BigDecimal holds
			    // that value rather than the full binary expansion.
			    final BigDecimal income=new BigDecimal(Float.toString(MoneyWithKcorruption));
			    //--------------ПОПУЛЯРИТЕТ---------
			    m_POPULARITY-=0.0015f;
			    Log.e(TAG,"m_POPULARITY = "+ m_POPULARITY);
			    if(m_POPULARITY>100){
			    	m_POPULARITY = 100;
			    }else if(m_POPULARITY<0){
			    	m_POPULARITY =0;
			    }
			    DecimalFormat df = new DecimalFormat("#,###.00");
			    // The displayed money already includes this tick's income, which the UI runnable
			    // adds to m_MONEY only when it runs.
			    final String MONEY_WITH_PLUSPLUS=df.format(m_MONEY.add(income)) + " (+"+String.format("%.02f", m_PLUSPLUS)+")";
			    final String CORRUPTION=String.format("%.01f", m_CORRUPTION)+"%";
			    final String POPULARITY=String.format("%.01f", m_POPULARITY)+"%";
			    Log.e(TAG,"time5 = "+(System.currentTimeMillis()-start));
				
			    //-----------ТЕХНОГЕННЫЕ КАТАСТРОФЫ---------------------------------
			    long start2=System.currentTimeMillis();
				// Values 0 to 5 out of 1000 trigger a disaster, a chance of 6 in 1000 per tick.
				final int ChanceTechnogenKatastroph = rand.nextInt(1000);//0-0,6% шанс появления техногенной катастрофы
				Log.e(TAG,"ChanceTechnogenKatastroph = "+ChanceTechnogenKatastroph);
				final int ID_CITY; 
				final int ID_TECH_SITUATION; 
				final int PEOPLE_UMERLO; 
				final int PEOPLE_POVREZHDENO; 
				final int COST_TK;
				final boolean ProizoshloKatastrofa;
				if(ChanceTechnogenKatastroph<6){
					ProizoshloKatastrofa=true;
					// The city and event indices are drawn within the length of each MyApplication
					// array.
					ID_CITY = rand.nextInt(MyApplication.m_City.length);
					ID_TECH_SITUATION = rand.nextInt(MyApplication.m_TechSituation.length);//генерим ID технологической проблемы
					PEOPLE_UMERLO = rand.nextInt(100);//погибло от 0 до 99 человек
					PEOPLE_POVREZHDENO = rand.nextInt(500);//пострадало от 0 до 499
					// Clean-up cost is 0 to 30 * m_PLUSPLUS - 1, which again needs a positive
					// bound.
					COST_TK = rand.nextInt((int) ((float) (30*m_PLUSPLUS)));//потрачено на ликвидацию
				}else{
					// Without a disaster the final locals still need values, because the posted
					// runnable captures them.
					ProizoshloKatastrofa=false;
					ID_CITY=0;
					ID_TECH_SITUATION=0;
					PEOPLE_UMERLO=0;
					PEOPLE_POVREZHDENO=0;
					COST_TK=0;
				}
				Log.e(TAG,"time6 = "+(System.currentTimeMillis()-start2));
				
				//-------------ВОЙНЫ--------------------------------------------------------
				long start3=System.currentTimeMillis();
				// Values 0 to 8 out of 5000 roll for war, a chance of 9 in 5000 per tick. The
				// attack happens only if WAR reports a country on the map; WAR then supplies the
				// win chance and the name.
				final int ChanceWAR = rand.nextInt(5000);
				Log.e(TAG,"ChanceWAR = "+ChanceWAR+" underAttack = "+underAttack);
				int chanceWin=0;
				String countryName="";
				if(ChanceWAR<9){//0.18%
					WAR mWar=new WAR(m_Context);
					boolean statusCountry=mWar.isCountryOnMap();
					Log.e(TAG,"statusCountry = "+statusCountry);
					if(statusCountry){
						chanceWin=mWar.getChanceWin();
						countryName=mWar.returnCountryName();
						underAttack=true;//на нас напала страна
					}
				}
				// The userWin table works as a once-only flag. While it is empty and popularity is
				// above 99, a row is inserted and this tick reports a win; once the row exists, no
				// later tick can report one.
				SQLiteDatabase database = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor cursorUserWin = database.query("userWin", null, null, null, null, null, null);
				boolean userWin=false;
				if ((cursorUserWin != null)&&(cursorUserWin.getCount() < 1)&&(!cursorUserWin.moveToFirst())) {
					if(m_POPULARITY>99)userWin=true;//юзер победил
					if(userWin){
						database.beginTransaction();
						try {
							ContentValues values = new ContentValues();
							values.put("win", 0);
							database.insert("userWin", null, values);
							database.setTransactionSuccessful();
						} finally {
							database.endTransaction();
						}
					}
				}
				if (cursorUserWin != null) {
					cursorUserWin.close();
				}
				// This carries the win chance into CountryAttack's chanceWin parameter.
				final int costOurWinFinal=chanceWin;
				final String countryNameFinal=countryName;
				final String MONEYfinal=MONEY_WITH_PLUSPLUS;
				final String CORRUPTIONfinal=CORRUPTION;
				final String POPULARITYfinal=POPULARITY;
				final boolean win=userWin;
				
				Log.e(TAG,"time7 = "+(System.currentTimeMillis()-start3));
				
				//---------------ПОПУЛЯРНОСТЬ--------------------
				long start4=System.currentTimeMillis();
				final boolean lose;
				// At popularity 30 or below, each tick loses when a roll of 0..999 is under 40 -
				// popularity: 10 in 1000 at 30, and 40 in 1000 at 0.
				if(m_POPULARITY<=30){
					//есть шанс проигрыша
					if(rand.nextInt(1000)<(40-m_POPULARITY)){
						lose=true;
					}else{
						lose=false;
					}
				}else{
					lose=false;
				}
				Log.e(TAG,"time8 = "+(System.currentTimeMillis()-start4));
				
				//-------------СМЕРТЬ ПРЕЗИДЕНТА------------------
				long start5=System.currentTimeMillis();
				boolean DIED=false;
				SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
				// A president value below 0.5 in the police table's first row gives a 50 in 1000
				// chance of death on each tick; with no row there is no risk.
				Cursor m_CursorDB = db.query("police", null, null, null, null, null, null);
				if(m_CursorDB != null && m_CursorDB.getCount() > 0 && m_CursorDB.moveToFirst()){
					Log.e(TAG,"m_cursorDB.getFloatPresident = "+ m_CursorDB.getFloat(m_CursorDB.getColumnIndex("president")));
					if(m_CursorDB.getFloat(m_CursorDB.getColumnIndex("president"))<0.5){
						//есть шанс смерти
						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG,"ChancePresidentDied = "+ChancePresidentDied);
						if(ChancePresidentDied<50){//0.05
							DIED=true;
						}
					}
				}
				if (m_CursorDB != null) {
					m_CursorDB.close();
				}
				Log.e(TAG,"time9 = "+(System.currentTimeMillis()-start5));
				final boolean presidentDied=DIED;
				
			    Runnable mUpdateTimeTask = new Runnable() {
			    	public void run() {
			    		// Income is added on the main thread, where purchases and dialogs also
			    		// spend m_MONEY.
			    		m_MONEY=m_MONEY.add(income);
				    	// At most one of win, loss, death and disaster is shown per tick, in that
				    	// order of priority.
				    	if(win){
				    		UserWin();
				    	}else if(lose){//проигрыш из-за непопулярности
				    		UserLose();
				    	}else if(presidentDied){//президент погиб, игра окончена
				    		UserPresidentDied();
				    	}else if(ProizoshloKatastrofa){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				    		builder.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[ID_CITY]);
				    		builder.setMessage(MyApplication.m_TechSituation[ID_TECH_SITUATION]+getResources().getString(R.string.inthe)+MyApplication.m_City[ID_CITY]+getResources().getString(R.string.zabralazhytya)+PEOPLE_UMERLO+getResources().getString(R.string.cholovikpostrazdalo)+PEOPLE_POVREZHDENO+"\n"+getResources().getString(R.string.zbytkyskladaut)+COST_TK);
				    		builder.show();
				    		// The cost is deducted without a balance check, so money can go below
				    		// zero here.
				    		m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(COST_TK)));//вычитаем стоимость ликвидации последствий катастрофы
				    	}
			    		// Warning icons appear at 50% corruption or more and at 30% popularity or
			    		// less.
			    		if(m_CORRUPTION>=50){
			    			m_warningCorruption.setVisibility(View.VISIBLE);
			    		}else{
			    			m_warningCorruption.setVisibility(View.GONE);
			    		}
			    		if(m_POPULARITY<=30){
			    			m_warningPopuplarity.setVisibility(View.VISIBLE);
			    		}else{
			    			m_warningPopuplarity.setVisibility(View.GONE);
			    		}
						m_TV_Money.setText(MONEYfinal);
						m_TV_Corruption.setText(CORRUPTIONfinal);
						m_TV_Popularity.setText(POPULARITYfinal);
						// Checked on every tick, outside the chain above, so a flagged clock
						// change ends the game on the first tick after resume.
						if(m_StatusPlayer){
							//время на устройстве было изменено
							PresidentLie();
						}
				    	// underAttack was set on the timer thread in this same tick.
				    	// CountryAttack stops the timer, so no further tick runs until a
				    	// dialog choice calls RecoverTimer.
				    	if(underAttack){
				    		//находим страну, которая на нас напала
				    		CountryAttack(costOurWinFinal,countryNameFinal);
				    	}
					}
				};
				uiHandler.post(mUpdateTimeTask);
		  }
		}, 0L, 1000);
	}
	
	/**
	 * Writes the eight accepted ratings inside a transaction. On first launch it inserts the first
	 * row; otherwise it updates the row with id 1. Callers must set the m_Rating fields first;
	 * onClickBottom copies them from the bars just before.
	 */
	private void initBD(){
		SQLiteDatabase database = DBHelper.getInstance(m_Context).getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("liky", m_Rating_Liky);
			values.put("polikliniky", m_Rating_Polikliniky);
			values.put("likarni", m_Rating_Likarni);
			values.put("sanatorii", m_Rating_Sanatorii);
			values.put("vakzyny",  m_Rating_Vakzyny);
			values.put("rak",m_Rating_Rak);
			values.put("tuberkuloz", m_Rating_Tuberkuloz);
			values.put("obladnannya", m_Rating_Obladnannya);
			if(m_FirstLaunch){
				database.insert("health", null, values);
				m_FirstLaunch=false;
			}else{
				database.update("health", values, "id = 1" ,null);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	/**
	 * Saves the building counts by updating only the row with id 1, which onCreate seeds when the
	 * table is empty.
	 */
	private void RecodDataHealth(){
		SQLiteDatabase database = DBHelper.getInstance(m_Context).getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("poliklinika", m_AMOUNT_POLIKLINIKA_INT);
			values.put("likarnya",  m_AMOUNT_LIKARNYA_INT);
			values.put("sanatoriy",  m_AMOUNT_SANATORIY_INT);
			database.update("healthsecondtab", values, "id = 1" ,null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	  
	  /**
	   * Gives the three building panels the same purchase behaviour, differing only in price,
	   * counter and label. ACTION_DOWN buys one and tints the panel, and ACTION_UP removes the
	   * tint. Each ACTION_MOVE after 800 ms of holding buys another, so the buying rate follows
	   * the move events delivered. statusShowing is one flag shared by all three panels, so at
	   * most one out-of-money dialog is open at a time; it resets only when that dialog is
	   * cancelled.
	   */
	  private void AddTopButton(){
		  final boolean[] statusShowing={false};
		  findViewById(R.id.linearmoz1).setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					    case MotionEvent.ACTION_DOWN:
					    	pressStartTime=System.currentTimeMillis();
							v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
							v.invalidate();
							//проверяем достаточно ли средств, чтобы купить нужное здание
							BigDecimal NewMoney_A = m_MONEY.subtract(m_COST_POLIKLINIKA_BigD);
							if(NewMoney_A.compareTo(BigDecimal.ZERO) > 0){
								m_MONEY=NewMoney_A;
								m_AMOUNT_POLIKLINIKA_INT=m_AMOUNT_POLIKLINIKA_INT+1;
								String POLIKLINIKA_AMOUNT= Health.this.getResources().getString(R.string.poliklinika)+"\n(x"+m_AMOUNT_POLIKLINIKA_INT+")";
								m_AMOUNT_POLIKLINIKA.setText(POLIKLINIKA_AMOUNT);
								// Each purchase recomputes the quality figure, which counts
								// buildings above the starting baselines.
								TopPoliceMenu();
							}else{
								if(!statusShowing[0]){
									statusShowing[0]=true;
									AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
									builder.setMessage(getResources().getString(R.string.moneyranout));
									builder.setOnCancelListener(new OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											statusShowing[0]=false;
										}
									});
									builder.show();
								}
							}
					        break;
					    case MotionEvent.ACTION_UP:
							v.getBackground().clearColorFilter();
							v.invalidate();
					        break;
					    case MotionEvent.ACTION_MOVE:
					    	// Once the hold passes 800 ms, every move event repeats the purchase
					    	// check.
					    	if((System.currentTimeMillis()-pressStartTime)>800){
					    		NewMoney_A = m_MONEY.subtract(m_COST_POLIKLINIKA_BigD);
								if(NewMoney_A.compareTo(BigDecimal.ZERO) > 0){
									m_MONEY=NewMoney_A;
									m_AMOUNT_POLIKLINIKA_INT=m_AMOUNT_POLIKLINIKA_INT+1;
									String POLIKLINIKA_AMOUNT= Health.this.getResources().getString(R.string.poliklinika)+"\n(x"+m_AMOUNT_POLIKLINIKA_INT+")";
									m_AMOUNT_POLIKLINIKA.setText(POLIKLINIKA_AMOUNT);
									TopPoliceMenu();
								}else{
									if(!statusShowing[0]){
										statusShowing[0]=true;
										AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
										builder.setMessage(getResources().getString(R.string.moneyranout));
										builder.setOnCancelListener(new OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												statusShowing[0]=false;
											}
										});
										builder.show();
									}
								}
					    	}
					        break;
					}
					// Returning false lets the panel's own touch handling run as well.
					return false;
				}
			});
		  // Hospital panel, priced by m_COST_LIKARNYA_BigD.
		  findViewById(R.id.linearmoz2).setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					    case MotionEvent.ACTION_DOWN:
					    	pressStartTime=System.currentTimeMillis();
							v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
							v.invalidate();
							//проверяем достаточно ли средств, чтобы купить нужное здание
							BigDecimal NewMoney_B = m_MONEY.subtract(m_COST_LIKARNYA_BigD);
							if(NewMoney_B.compareTo(BigDecimal.ZERO) > 0){
								m_MONEY=NewMoney_B;
								m_AMOUNT_LIKARNYA_INT=m_AMOUNT_LIKARNYA_INT+1;
								String LIKARNYA_AMOUNT= Health.this.getResources().getString(R.string.likarnya)+"\n(x"+m_AMOUNT_LIKARNYA_INT+")";
								m_AMOUNT_LIKARNYA.setText(LIKARNYA_AMOUNT);
								TopPoliceMenu();
							}else{
								if(!statusShowing[0]){
									statusShowing[0]=true;
									AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
									builder.setMessage(getResources().getString(R.string.moneyranout));
									builder.setOnCancelListener(new OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											statusShowing[0]=false;
										}
									});
									builder.show();
								}
							}
					        break;
					    case MotionEvent.ACTION_UP:
					    	v.getBackground().clearColorFilter();
							v.invalidate();
					        break;
					    case MotionEvent.ACTION_MOVE:
					    	if((System.currentTimeMillis()-pressStartTime)>800){
					    		BigDecimal NewMoney_A = m_MONEY.subtract(m_COST_LIKARNYA_BigD);
								if(NewMoney_A.compareTo(BigDecimal.ZERO) > 0){
									m_MONEY=NewMoney_A;
									m_AMOUNT_LIKARNYA_INT=m_AMOUNT_LIKARNYA_INT+1;
									String LIKARNYA_AMOUNT= Health.this.getResources().getString(R.string.likarnya)+"\n(x"+m_AMOUNT_LIKARNYA_INT+")";
									m_AMOUNT_LIKARNYA.setText(LIKARNYA_AMOUNT);
									TopPoliceMenu();
								}else{
									if(!statusShowing[0]){
										statusShowing[0]=true;
										AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
										builder.setMessage(getResources().getString(R.string.moneyranout));
										builder.setOnCancelListener(new OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												statusShowing[0]=false;
											}
										});
										builder.show();
									}
								}
					    	}
					        break;
					}
					return false;
				}
			});
		  // Sanatorium panel, priced by m_COST_SANATORIY_BigD.
		  findViewById(R.id.linearmoz3).setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					    case MotionEvent.ACTION_DOWN:
					    	pressStartTime=System.currentTimeMillis();
							v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
							v.invalidate();
							//проверяем достаточно ли средств, чтобы купить нужное здание
							BigDecimal NewMoney_C = m_MONEY.subtract(m_COST_SANATORIY_BigD);
							if(NewMoney_C.compareTo(BigDecimal.ZERO) > 0){
								m_MONEY=NewMoney_C;
								m_AMOUNT_SANATORIY_INT=m_AMOUNT_SANATORIY_INT+1;
								String SANATORIY_AMOUNT= Health.this.getResources().getString(R.string.sanatoriy)+"\n(x"+m_AMOUNT_SANATORIY_INT+")";
								m_AMOUNT_SANATORIY.setText(SANATORIY_AMOUNT);
								TopPoliceMenu();
							}else{
								if(!statusShowing[0]){
									statusShowing[0]=true;
									AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
									builder.setMessage(getResources().getString(R.string.moneyranout));
									builder.setOnCancelListener(new OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											statusShowing[0]=false;
										}
									});
									builder.show();
								}
							}
					        break;
					    case MotionEvent.ACTION_UP:
					    	v.getBackground().clearColorFilter();
							v.invalidate();
					        break;
					    case MotionEvent.ACTION_MOVE:
					    	if((System.currentTimeMillis()-pressStartTime)>800){
					    		NewMoney_C = m_MONEY.subtract(m_COST_SANATORIY_BigD);
								if(NewMoney_C.compareTo(BigDecimal.ZERO) > 0){
									m_MONEY=NewMoney_C;
									m_AMOUNT_SANATORIY_INT=m_AMOUNT_SANATORIY_INT+1;
									String SANATORIY_AMOUNT= Health.this.getResources().getString(R.string.sanatoriy)+"\n(x"+m_AMOUNT_SANATORIY_INT+")";
									m_AMOUNT_SANATORIY.setText(SANATORIY_AMOUNT);
									TopPoliceMenu();
								}else{
									if(!statusShowing[0]){
										statusShowing[0]=true;
										AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
										builder.setMessage(getResources().getString(R.string.moneyranout));
										builder.setOnCancelListener(new OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												statusShowing[0]=false;
											}
										});
										builder.show();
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
	   * Public click handler that takes a View and dispatches on its id. The corruption icon
	   * offers a jump to the Police screen, and the popularity icon shows the raw value. The three
	   * stat texts fall through to one HTML summary.
	   */
	  public void onClick(View v) {
			//нажатие по иконкам или же по тексту
			switch(v.getId()){
			case R.id.imageView2:
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setMessage(getResources().getString(R.string.korruptionlevel));
				builder.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(m_Context, Police.class));//переходим в окно полиции
					}
				});
				builder.show();
				break;
			case R.id.imageView4:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
				// Shows the unformatted float, unlike the one-decimal text in the status bar.
				builder2.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
				builder2.show();
				break;
				
			case R.id.textView:
			case R.id.textView2:
				
			case R.id.textView4:{
				AlertDialog.Builder builder3 = new AlertDialog.Builder(m_Context);
				// Uses the same number formats as the tick: money and multiplier with two
				// decimals, corruption and popularity with one, each coloured by a font tag that
				// Html.fromHtml renders.
				DecimalFormat df = new DecimalFormat("#,###.00");
				String faq1=df.format(m_MONEY);
			    String MONEY_WITH_PLUSPLUS=
			    		"<font color=\"#93CE93\">"+
			    		faq1 +
			    		"</font>"+
			    		" - "+this.getResources().getString(R.string.newfaq1)+"<br>"+
			    		"<font color=\"#93CE93\">"+
			    		String.format("%.02f", m_PLUSPLUS)+
			    		"</font>"+
			    		" "+this.getResources().getString(R.string.faq2)+"<br>"+
			    		"<font color=\"#DF8686\">"+
			    		String.format("%.01f", m_CORRUPTION)+ "%"+
			    		"</font>"+
			    		" - "+this.getResources().getString(R.string.newfaq2)+"<br>"+
			    		"<font color=\"#6EAAAA\">"+
			    		String.format("%.01f", m_POPULARITY) + "%"+ 
			    		"</font>"+
			    		" - "+this.getResources().getString(R.string.newfaq3);
			    builder3.setMessage(Html.fromHtml(MONEY_WITH_PLUSPLUS));
			    builder3.show();
			}
				break;
			}
	  }
	  
	  //активируем нижнее меню подтверждения покупки
	  private void HideMenuLower(boolean HideIt){
		  // The confirm button, cancel button and pending-total text are always shown or hidden
		  // together.
		  if(HideIt){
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
	   * Reverts the sliders to the ratings last saved by initBD. Each field is set before its bar,
	   * so if the bar's listener runs for this change it measures a zero step. onClickBottom
	   * zeroes the pending totals afterwards anyway.
	   */
	  private void CancelChange(){
			SQLiteDatabase database = DBHelper.getInstance(m_Context).getReadableDatabase();
			Cursor cursor = database.query("health", null, null, null, null, null, null);
			if ((cursor != null)&&(cursor.moveToFirst())) {
				m_Rating_Liky = cursor.getFloat(cursor.getColumnIndex("liky"));
				m_Liky.setRating(m_Rating_Liky);
				m_Rating_Polikliniky = cursor.getFloat(cursor.getColumnIndex("polikliniky"));
				m_Polikliniky.setRating(m_Rating_Polikliniky);
				m_Rating_Likarni = cursor.getFloat(cursor.getColumnIndex("likarni"));
				m_Likarni.setRating(m_Rating_Likarni);
				m_Rating_Sanatorii = cursor.getFloat(cursor.getColumnIndex("sanatorii"));
				m_Sanatorii.setRating(m_Rating_Sanatorii);
				m_Rating_Vakzyny = cursor.getFloat(cursor.getColumnIndex("vakzyny"));
				m_Vakzyny.setRating(m_Rating_Vakzyny);
				m_Rating_Rak = cursor.getFloat(cursor.getColumnIndex("rak"));
				m_Rak.setRating(m_Rating_Rak);
				m_Rating_Tuberkuloz = cursor.getFloat(cursor.getColumnIndex("tuberkuloz"));
				m_Tuberkuloz.setRating(m_Rating_Tuberkuloz);
				m_Rating_Obladnannya = cursor.getFloat(cursor.getColumnIndex("obladnannya"));
				m_Obladnannya.setRating(m_Rating_Obladnannya);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		
		/**
		 * Loads money, multiplier, corruption, its rate and popularity from the generalinfo row,
		 * then credits the time since the last save. The second column holds the milliseconds
		 * written by RecordMainData, divided here into whole seconds.
		 */
		private void initStartData(){
			SQLiteDatabase database = DBHelper.getInstance(m_Context).getReadableDatabase();
			Cursor cursor = database.query("generalinfo", null, null, null, null, null, null);
			if ((cursor != null)&&(cursor.getCount() > 0)&&(cursor.moveToFirst())) {
				m_MONEY = new BigDecimal(cursor.getString(cursor.getColumnIndex("money")));
				m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
				m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
				m_CORRUPTIONKoff = (int) cursor.getFloat(cursor.getColumnIndex("korrkoff"));
				m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));
				//время последнего сохранения данных
				final String OLD_TIME_SECOND = cursor.getString(cursor.getColumnIndex("second"));
				long NEW_TIME_SECOND = System.currentTimeMillis();
				
				long resultSecond=(NEW_TIME_SECOND-Long.parseLong(OLD_TIME_SECOND))/1000L;
				Log.e(TAG,"resultSecond = "+resultSecond);
				//проверяем, не переводилось ли время на устройстве
				if((resultSecond<0)||(resultSecond>31536000)){//больше 1 года
					m_StatusPlayer=true;
				}
				//Начисляем проценты коррупции
				Log.e(TAG,"OLD_CORRUPTION = "+m_CORRUPTION);
				// Corruption grows by m_CORRUPTIONKoff / 10000 per second away: at 200, one hour
				// adds 72 points, capped at 100.
				float AddKorruption = m_CORRUPTIONKoff/10000.0f * resultSecond;
				//проверяем чтобы коррупция не превысила 100%
				if(m_CORRUPTION + AddKorruption<=100){
					 //увеличиваем коррупцию
					m_CORRUPTION += AddKorruption;
				}else{
					m_CORRUPTION = 100.0f;
				}
				//умножим на количество секунд нахождения
		        float temp = (float)((100-m_CORRUPTION)/100.0f * ((long)(m_PLUSPLUS*resultSecond)*0.75));
		        // Above 85% the factor is (115 - corruption) / 100 instead, so full corruption
		        // still yields 15% rather than nothing.
		        if(m_CORRUPTION>85){
		        	temp=(float)((115-m_CORRUPTION)/100.0f * ((long)(m_PLUSPLUS*resultSecond)*0.75));
		        }
		        float MoneyWithKcorruption=temp;
		      Log.e(TAG,"MoneyWithKcorruption = "+MoneyWithKcorruption+"m_CORRUPTION = "+m_CORRUPTION+"resultSecond = "+resultSecond);  
		      m_MONEY=	m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		
		/**
		 * Saves the general figures and the current time in milliseconds to the generalinfo row
		 * with id 1; initStartData uses that time to credit the next absence. Popularity is left
		 * as stored while it still holds the -1 default.
		 */
		private void RecordMainData(){
			SQLiteDatabase database = DBHelper.getInstance(m_Context).getWritableDatabase();
			database.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("money", m_MONEY.toString());
				values.put("plusplus", m_PLUSPLUS);
				values.put("corruption", m_CORRUPTION);
				values.put("korrkoff", m_CORRUPTIONKoff);
				if(m_POPULARITY!=-1){
					values.put("popularity", m_POPULARITY);
				}
				values.put("second", System.currentTimeMillis());
				database.update("generalinfo", values, "id = 1" ,null);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		
	  private void TopPoliceMenu(){
		  // Quality from the sliders: the eight ratings are summed, divided by 128 and scaled to
		  // percent. The defaults sum to 16, giving 12.5.
		  float RatingMedicina = ((m_Rating_Liky+m_Rating_Polikliniky+m_Rating_Likarni+m_Rating_Sanatorii+m_Rating_Vakzyny+m_Rating_Rak+m_Rating_Tuberkuloz+m_Rating_Obladnannya))/128*100;//расчет рейтинга с рейтингбаров
		  // Adds 0 to 2.99 of random noise, so the shown figure can change on each call.
		  float RatingRandomMedicina = rand.nextInt(300)/100.0f;
		  // Buildings count only beyond the starting numbers: each extra polyclinic adds 0.05,
		  // each hospital 0.2 and each sanatorium 0.5, and counts below the baseline subtract.
		  float RatingZdaniy = (m_AMOUNT_POLIKLINIKA_INT-5890)*0.05f + (m_AMOUNT_LIKARNYA_INT-2376)*0.2f + (m_AMOUNT_SANATORIY_INT-476)*0.5f;
		  // Truncated and clamped to 0..100: the defaults with noise of 1.5 give 14.
		  int result=(int) (RatingZdaniy+RatingRandomMedicina+RatingMedicina);
		  if(result<0){
			  result=0;
		  }else if(result>100){
			  result=100;
		  }
		  String text=this.getResources().getString(R.string.quality)+  "<font color=\"#6EAAAA\">"+result+"%</font>";
		  m_Quality_TV.setText(Html.fromHtml(text));
	  }
	  
	  //нижнее меню
	public void onClickBottom(View v){
			// Commits or reverts the pending slider changes; both paths end by zeroing the pending
			// totals and hiding the bar.
			switch(v.getId()){
			case R.id.button2:
				// Commits only if money plus the pending total stays above zero. With 10000 and a
				// pending -12400 it is refused and the sliders revert.
				if((m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)))).compareTo(BigDecimal.ZERO) > 0){
					//повышаем коррупцию
					float AddKorruption;
					// Saving money (a positive total) raises corruption by 0.50 to 4.99 points;
					// spending or a zero total raises it by 0.01 to 0.10.
					if(m_PRICE_CHANGES>0){
						//понижение рейтинга медицины (экономия бюджета)
						 AddKorruption = ((float)(50+rand.nextInt(450)))/100.0f;
					}else{
						//повышение рейтинга медицины
						 AddKorruption = ((float)(1+rand.nextInt(10)))/100.0f;
					}
			    	if(m_CORRUPTION+AddKorruption<100){
			    		m_CORRUPTION+=AddKorruption;
			    	}else{
			    		m_CORRUPTION=100.0f;
			    	}
					//рейтинги под потверждения изменений
					m_Rating_Liky=m_Liky.getRating();
					m_Rating_Polikliniky=m_Polikliniky.getRating();
					m_Rating_Likarni=m_Likarni.getRating();
					m_Rating_Sanatorii=m_Sanatorii.getRating();
					m_Rating_Vakzyny=m_Vakzyny.getRating();
					m_Rating_Rak=m_Rak.getRating();
					m_Rating_Tuberkuloz=m_Tuberkuloz.getRating();
					m_Rating_Obladnannya=m_Obladnannya.getRating();
					Log.e(TAG,"m_POPULARITY_CHANGES = "+ m_POPULARITY_CHANGES);
					//изменяем рейтинг популярности в зависимости стоимости
					if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0){
						//если рейтинги понизили
						m_POPULARITY+=(m_POPULARITY_CHANGES*2);//удваиваем изменение популярности
					}else{
						//если рейтинги повысили или не изменили
						m_POPULARITY+=m_POPULARITY_CHANGES;
					}
					// Ratings are saved now; the new money value reaches the database only in
					// onPause.
					initBD();
					m_MONEY=	m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
					TopPoliceMenu();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(Health.this.getResources().getString(R.string.moneyranout));
					builder.show();
					// After a refusal the saved ratings are restored; the pending totals are
					// zeroed after the switch.
					CancelChange();
				}
				break;
			case R.id.button3://Cancel
				CancelChange();
				break;
			}
			m_PRICE_CHANGES=0;
			m_POPULARITY_CHANGES=0;
			HideMenuLower(true);
		}

/**
 * Created with the no-argument constructor on the thread that constructs the activity, which binds
 * it to that thread's looper. The tick posts every UI update through it, and onDestroy clears its
 * queue.
 */
private final Handler uiHandler=new Handler();
}
