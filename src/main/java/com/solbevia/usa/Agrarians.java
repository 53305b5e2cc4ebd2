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
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Agrarians extends Activity{
	private static final String TAG = "Agrarians";
	/**
	 * контекст активити
	 */
	private Context m_Context;
	
	/**
	 * переменна€ хран€ща€ текущее колличество денег пользовател€
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");

	/**
	 * переменна€ хран€ща€ текущую прибыль
	 */
	private float m_PLUSPLUS = 1;

	/**
	 * переменна€ хран€ща€ текущую коррупцию
	 */
	private float m_CORRUPTION = 0.0f;
	
	/**
	 * переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки ни одного значени€)
	 */
	private float m_POPULARITY = -1;
	
	/**
	 * переменна€ хран€ща€ рост коррупции пользовател€
	 */
	private int m_CORRUPTIONKoff = 200;
	
	/**
	 * переменна€ хран€ща€ статус игрока
	 */
	private boolean m_StatusPlayer = false;
	
	//элемент который показывает поптреб введени€ например 1000 тис $
	private TextView m_TV_Money;//TextView
	//элемент который показывает например коррупци€ 80%
	private TextView m_TV_Corruption;//TextView
	//элемент который показывает например попули€рность 80%
	private TextView m_TV_Popularity;//TextView
	//сколько стоит наний€ть сельскохоз€йственных работников
	private TextView m_COST_ZASIYATY;//TextView
	//сколько стоит купить колхоз и.т.д
	private TextView m_COST_ZIBRATY;//TextView
	
	//сколько стоит купить колхоз и.т.д
	private TextView m_COST_UDOBRYTY;//TextView
	//сколько стоит купить колхоз и.т.д
	private TextView m_COST_TRUITY;//TextView
	//сколько стоит купить колхоз и.т.д
	private TextView m_COST_TEPLYZYA;//TextView
	//сколько стоит купить колхоз и.т.д
	private TextView m_COST_TECHNIQS;//TextView
	
	//сколько нанято сельскохоз€йственных работников
	private TextView m_AMOUNT_ZASIYATY;//TextView
	//сколько куплено колхозов и.т.д
	private TextView m_AMOUNT_ZIBRATY;//TextView
	
	//сколько куплено колхозов и.т.д
	private TextView m_AMOUNT_UDOBRYTY;//TextView
	//сколько куплено колхозов и.т.д
	private TextView m_AMOUNT_TRUITY;//TextView
	//сколько куплено колхозов и.т.д
	private TextView m_AMOUNT_TEPLYZYA;//TextView
	//сколько куплено колхозов и.т.д
	private TextView m_AMOUNT_TECHNIQS;//TextView
	
	//таймер
	private Timer myTimer;
	
	//предупрежление о высоком коефициенте коррупции
	private ImageView m_warningCorruption;//ImageView
	//предупрежление о низкой попули€рность
	private ImageView m_warningPopuplarity;//ImageView
	
	//переменные которые будут держать диалоги о новой войне и о пердостоор€же
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	//переменна€ котора€ показывает что идет война
	private boolean underAttack = false;
	private int costOurWin;
	
	//количество сельскохозяйственных работников 
	private int m_AMOUNT_ZASIYATY_INT = 0;
	//количество колхозов и.т.д
	private int m_AMOUNT_ZIBRATY_INT = 0;
	
	private int m_AMOUNT_UDOBRYTY_INT = 0;
	
	private int m_AMOUNT_TRUITY_INT = 0;
	
	private int m_AMOUNT_TEPLYZYA_INT = 0;
	
	private int m_AMOUNT_TECHNIQS_INT = 0;
	//стоммость одного сельскохоз€йственных работников 
	private BigDecimal m_COST_ZASIYATY_BigD = new BigDecimal("100");
	//стоммость одного колхозов и.т.д
	private BigDecimal m_COST_ZIBRATY_BigD = new BigDecimal("500");
	
	private BigDecimal m_COST_UDOBRYTY_BigD = new BigDecimal("1000");
	
	private BigDecimal m_COST_TRUITY_BigD = new BigDecimal("10000");
	
	private BigDecimal m_COST_TEPLYZYA_BigD = new BigDecimal("100000");
	
	private BigDecimal m_COST_TECHNIQS_BigD = new BigDecimal("15000000");
	
	private Boolean m_Nationalism = false;
	private Boolean m_Komunism = false;
	private Boolean m_Liberalizm = false;
	
	private final static Random rand = new Random();
	
	//элемент рекламы AdView
	private AdView mAdView = null;
	
	//хендлер дл€ обновлени€ потока отображени€(время от времени обновл€ет значени€ чтоб пересчитать интерфейс)
	private final Handler uiHandler = new Handler();
	
    /** Called when the activity is first created. */
   	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   	    super.onCreate(savedInstanceState);
   	    // requestWindowFeature must come before setContentView, or Android throws.
   	    requestWindowFeature(Window.FEATURE_NO_TITLE);
   		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   		
   		setContentView(R.layout.agrarians);

   		final long startTimeb = System.currentTimeMillis();
   		
   		m_Context = this;
   		
   		try {
   			//провер€ем есть ли подключение к интернету
   			if(Connectivity.isConnected(m_Context)){
   				//получаем модифицированый интент с проверкой состо€ни€ рекламы(задан пользователем или нет)
   				final Bundle ParamsPersonalized = getIntent().getExtras();
   				boolean m_PERSONALIZED = false;
   				// Extras that exist but lack the key read as false (non-personalized). No extras
   				// at all default to personalized ads.
   				if (ParamsPersonalized != null) {
   				m_PERSONALIZED = ParamsPersonalized.getBoolean("PERSONALIZED");
   				}else{
   				//задаем последовательность показа рекламы восновном совпадает с поведением по умолчанию
   				//используетс€ в случае если нет данных о выборе пользовател€(впервые запустил игру) или что то пошло не так
   				m_PERSONALIZED = true;
   				}
   				mAdView = (AdView) findViewById(R.id.adView);
   				if(m_PERSONALIZED){
   					mAdView.loadAd(new AdRequest.Builder().build());
   				}else{
   					Bundle extras = new Bundle();
   				    // The "npa" = "1" network extra asks AdMob for non-personalized ads.
   				    extras.putString("npa", "1");
   					mAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
   				}
   				}else{
   					//если отключен интернет скрываем рекламу(показываем пустое место)
   					findViewById(R.id.adView).setVisibility(View.GONE);
   				}
   			} catch (Exception e) {
   				//что то пошло не так не используем AdMob
   				mAdView = null;
   		}

   		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
   		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
   		
   		m_warningCorruption.setVisibility(View.GONE);
   		m_warningPopuplarity.setVisibility(View.GONE);
   		
   		//инициализируем элемент который показывает например 1000 тис €
   		m_TV_Money = (TextView) findViewById(R.id.textView);//TextView
   		//инициализируем элемент который показывает например коррупци€ 80%
   		m_TV_Corruption = (TextView) findViewById(R.id.textView2);//TextView
   		//инициализируем элемент который показывает например попули€рность 80%
   		m_TV_Popularity = (TextView) findViewById(R.id.textView4);//TextView
   		
   		//сколько стоит наний€ть сельскохоз€йственных работников
   		m_COST_ZASIYATY = (TextView) findViewById(R.id.textView52);//TextView
   		//сколько стоит купить колхоз и.т.д
   		m_COST_ZIBRATY = (TextView) findViewById(R.id.textView50);//TextView
   		
   		m_COST_UDOBRYTY = (TextView) findViewById(R.id.textView51);//TextView
   		
   		m_COST_TRUITY = (TextView) findViewById(R.id.textView54);//TextView
   		
   		m_COST_TEPLYZYA = (TextView) findViewById(R.id.textView55);//TextView
   		
   		m_COST_TECHNIQS = (TextView) findViewById(R.id.textView53);//TextView
   		
   		m_AMOUNT_ZASIYATY = (TextView) findViewById(R.id.m_AMOUNT_ZASIYATY);//TextView
   		//сколько куплено колхозов и.т.д
   		m_AMOUNT_ZIBRATY = (TextView) findViewById(R.id.m_AMOUNT_ZIBRATY);//TextView
   		
   		m_AMOUNT_UDOBRYTY = (TextView) findViewById(R.id.m_AMOUNT_UDOBRYTY);//TextView
   		
   		m_AMOUNT_TRUITY = (TextView) findViewById(R.id.m_AMOUNT_TRUITY);//TextView
   		
   		m_AMOUNT_TEPLYZYA = (TextView) findViewById(R.id.m_AMOUNT_TEPLYZYA);//TextView
   		
   		m_AMOUNT_TECHNIQS = (TextView) findViewById(R.id.m_AMOUNT_TECHNIQS);//TextView
   		
   		
   		//получаем данные об идеологии
   		Cursor cursorData = DBHelper.getInstance(m_Context).getWritableDatabase().query("polideology", null, null, null, null, null, null);
   		// Only the first set flag counts, in the order nationalism, communism, liberalism, so at
   		// most one ideology is active.
   		if(cursorData != null && cursorData.moveToFirst()){
   			//база данных непуста тогда распредел€ем также и остальные перемнные
   			Log.e(TAG, "DB NOT EMPTY");
   			//определ€ем значение котора€ хранит национлизм
   			if(cursorData.getInt(cursorData.getColumnIndex("nnationalism")) == 1){
   				m_Nationalism = true;
   			}else if(cursorData.getInt(cursorData.getColumnIndex("kommunizm")) == 1){
   				m_Komunism = true;
   			}else if(cursorData.getInt(cursorData.getColumnIndex("liberalizm")) == 1){
   				m_Liberalizm = true;
   			}
   		}
   		if(cursorData != null){
   			cursorData.close();
   		}
		
		//открываем базу данных
		SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor m_cursorDB = mDB.query("agrarians", null, null, null, null, null, null);
		
		//проверка на существовании одной строки  в таблице
		if(m_cursorDB != null && m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst()) {
			Log.e(TAG, "CREATE DB BUILD");
   			mDB.beginTransaction();
   			try{
   				//записываем значени€ в базу данных
   				ContentValues values = new ContentValues();
   				values.put("costzasiyaty", "100");
   				values.put("amountzasiyaty", 0);
   				values.put("costzibraty", "500");
   				values.put("amountzibraty", 0);
   				values.put("costudobryty", "1000");
   				values.put("amountudobryty", 0);
   				values.put("costtryity", "10000");
   				values.put("amounttruity", 0);
   				
   				values.put("costteplyzya", "100000");
   				values.put("amountteplyzya", 0);
   				
   				values.put("costtechniqs", "15000000");
   		   		values.put("amounttechnicqs", 0);
   				mDB.insert("agrarians", null, values);
   				//закрываем транзакцию
   				mDB.setTransactionSuccessful();
   			}finally{
   				mDB.endTransaction();
   			}
   		}else{
   			if(m_cursorDB != null && m_cursorDB.moveToFirst()){
   				Log.e(TAG, "DB NOT EMPTY");
   				//база данных непуста тогда распредел€ем значени€
   				m_COST_ZASIYATY_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costzasiyaty")));
   				m_COST_ZIBRATY_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costzibraty")));
   				m_COST_UDOBRYTY_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costudobryty")));
   				m_COST_TRUITY_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costtryity")));
   				m_COST_TEPLYZYA_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costteplyzya")));
   				m_COST_TECHNIQS_BigD = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("costtechniqs")));
   				
   				m_AMOUNT_ZASIYATY_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountzasiyaty"));
   				m_AMOUNT_ZIBRATY_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountzibraty"));
   				m_AMOUNT_UDOBRYTY_INT= m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountudobryty"));
   				m_AMOUNT_TRUITY_INT= m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounttruity"));
   				m_AMOUNT_TEPLYZYA_INT= m_cursorDB.getInt(m_cursorDB.getColumnIndex("amountteplyzya"));
   				m_AMOUNT_TECHNIQS_INT= m_cursorDB.getInt(m_cursorDB.getColumnIndex("amounttechnicqs"));
   				
   				//распредел€ем значени€ и выводим их
   				String test = "-" + foundStringNumber(m_COST_ZASIYATY_BigD) + "(+0.5)";
   				m_COST_ZASIYATY.setText(test);
   				
   				String test1 = getResources().getString(R.string.ZASIYATY) + "\n(" + "x" + m_AMOUNT_ZASIYATY_INT + ")";
   				m_AMOUNT_ZASIYATY.setText(test1);
   				
   				String test2 = "-" + foundStringNumber(m_COST_ZIBRATY_BigD) + "(+1)";
   				m_COST_ZIBRATY.setText(test2);
   				
   				String test3 = getResources().getString(R.string.ZIBRATY) + "\n(" + "x" + m_AMOUNT_ZIBRATY_INT + ")";
   				m_AMOUNT_ZIBRATY.setText(test3);
   				
   				String test4 = "-" + foundStringNumber(m_COST_UDOBRYTY_BigD) + "(+2)";
   				m_COST_UDOBRYTY.setText(test4);
   				
   				String test5 = getResources().getString(R.string.UDOBRYTY) + "\n(" + "x" + m_AMOUNT_UDOBRYTY_INT + ")";
   				m_AMOUNT_UDOBRYTY.setText(test5);
   				
   				String test6 = "-" + foundStringNumber(m_COST_TRUITY_BigD) + "(+5)";
   				m_COST_TRUITY.setText(test6);
   				
   				String test7 = getResources().getString(R.string.TRUITY) + "\n(" + "x" + m_AMOUNT_TRUITY_INT + ")";
   				m_AMOUNT_TRUITY.setText(test7);
   				
   				String test8 = "-" + foundStringNumber(m_COST_TEPLYZYA_BigD) + "(+20)";
   				m_COST_TEPLYZYA.setText(test8);
   				
   				String test9 = getResources().getString(R.string.TEPLYZYA) + "\n(" + "x" + m_AMOUNT_TEPLYZYA_INT + ")";
   				m_AMOUNT_TEPLYZYA.setText(test9);
   				
   				String test10 = "-" + foundStringNumber(m_COST_TECHNIQS_BigD) + "(+100)";
   				m_COST_TECHNIQS.setText(test10);
   				
   				String test11 = getResources().getString(R.string.TECHNIQS) + "\n(" + "x" + m_AMOUNT_TECHNIQS_INT + ")";
   				m_AMOUNT_TECHNIQS.setText(test11);
   				
   			}
   		}
   		if(m_cursorDB != null){
   			m_cursorDB.close();
   		}
   		final long endTimeb = System.currentTimeMillis();
   		Log.e(TAG, "time = " + (endTimeb - startTimeb));
   	}
   	
   	
  //этот метод вызывается при победе пользователя(инициирует диалог о победе)
  	private void UserWin() {
  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  		builder.setTitle(getResources().getString(R.string.PEREMOHA));
  		builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
  		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				//останавливаем таймер
  				if(myTimer != null){
  					// Timer.cancel does not stop a tick already running, only future ones.
  					myTimer.cancel();
  				}
  				myTimer = null;

  				//закрываем базу и удал€ем базу данных
  				DBHelper.getInstance(m_Context).close();
  				// The helper is closed before the file is deleted, so no open handle points at the
  				// removed database.
  				deleteDatabase("DBUSA");

  				//перезапускаем приложение
  				Intent i = getBaseContext().getPackageManager()
  						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
  				// CLEAR_TOP brings the launch activity forward and closes activities above it.
  				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  				startActivity(i);
  			}
  		});
  		// Continuing leaves the timer running. The stored userWin row keeps this dialog from
  		// showing again.
  		builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new OnClickListener() {	
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				//продолжить
  			}
  		});
  		
  		builder.show();
  	}
  	
	//этот метод поражени€ пользовател€(инициирует диалоги о поражении пользовател€)
	private void UserLose() {
		//останавливаем таймер
		if(myTimer != null){
			myTimer.cancel();
		}
		// Stopping the timer first means no later tick is scheduled against the database being
		// deleted.
		myTimer = null;

		//закрываем базу и удал€ем базу данных
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		//начниаем все сначала перад€нные оьнулл€ютс€
		m_MONEY = new BigDecimal("1000");
		//переменна€ хран€ща€ текущую прибыль
		m_PLUSPLUS = 1;
		//переменна€ хран€ща€ текущую коррупцию
		m_CORRUPTION = 0.0f;
		//переменна€ хран€ща€ рост коррупции пользовател€
		m_CORRUPTIONKoff = 200;
		//переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки ни одного значени€)
		m_POPULARITY = 50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		// Dismissing by back or outside touch restarts the game just as the button does.
		builder.setOnCancelListener(new OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	//этот метод вызываетс€ если пользователь был смещен с должности
	private void UserPresidentDied() {
		//останавливаем таймер
		if(myTimer != null){
			myTimer.cancel();
		}
		myTimer = null;

		//закрываем базу и удал€ем базу данных
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		//начниаем все сначала перад€нные оьнулл€ютс€
		m_MONEY = new BigDecimal("1000");
		//переменна€ хран€ща€ текущую прибыль
		m_PLUSPLUS = 1;
		//переменна€ хран€ща€ текущую коррупцию
		m_CORRUPTION = 0.0f;
		//переменна€ хран€ща€ рост коррупции пользовател€
		m_CORRUPTIONKoff = 200;
		//переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки ни одного значени€)
		m_POPULARITY = 50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.VBYLY));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}
	
	//этот метод вызывается если время отсутствия игрока недопустимо
	private void PresidentLie() {
		//останавливаем таймер
		if(myTimer != null){
			myTimer.cancel();
		}
		myTimer = null;

		//закрываем базу и удал€ем базу данных
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		//начниаем все сначала перад€нные оьнулл€ютс€
		m_MONEY = new BigDecimal("1000");
		//переменна€ хран€ща€ текущую прибыль
		m_PLUSPLUS = 1;
		//переменна€ хран€ща€ текущую коррупцию
		m_CORRUPTION = 0.0f;
		//переменна€ хран€ща€ рост коррупции пользовател€
		m_CORRUPTIONKoff = 200;
		//переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки ни одного значени€)
		m_POPULARITY = 50;

		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PROGRASH));
		builder.setMessage(getResources().getString(R.string.presidentlie));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				//перезапускаем приложение
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		builder.show();
	}

  //this method is called when the player loses a war
  	private void UserLoseWAR() {
  		//останавливаем таймер
  		if(myTimer != null){
  			myTimer.cancel();
  		}
  		myTimer = null;
  		
  		
  		//закрываем базу и удал€ем базу данных
  		DBHelper.getInstance(m_Context).close();
  		deleteDatabase("DBUSA");
  		
  		//начниаем все сначала перад€нные оьнулл€ютс€
  		m_MONEY = new BigDecimal("1000");
  		//переменна€ хран€ща€ текущую прибыль
  		m_PLUSPLUS = 1;
  		//переменна€ хран€ща€ текущую коррупцию
  		m_CORRUPTION = 0.0f;
  		//переменна€ хран€ща€ рост коррупции пользовател€
  		m_CORRUPTIONKoff = 200;
  		//переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки ни одного значени€)
  		m_POPULARITY = 50;
  		
  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  		builder.setTitle(getResources().getString(R.string.PROGRASH));
  		builder.setMessage(getResources().getString(R.string.warlose));
  		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {	
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				//перезапускаем приложение
  				Intent i = getBaseContext().getPackageManager()
  						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
  				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  				startActivity(i);
  			}
  		});
  		builder.setOnCancelListener(new OnCancelListener() {	
  			@Override
  			public void onCancel(DialogInterface dialog) {
  				//перезапускаем приложение
  				Intent i = getBaseContext().getPackageManager()
  						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
  				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  				startActivity(i);
  			}
  		});
  		builder.show();
  	}
	
  	//диалог о нападении страны
  	private void CountryAttack(final int chance,final String countryName) {
  		//поставим затычку дл€ того чтоб не закрутилс€ таймер
  		if(myTimer != null){
  			myTimer.cancel();
  		}
  		myTimer = null;
  		
  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  		builder.setTitle(countryName);
  		builder.setMessage(getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) +
  				chance + getResources().getString(R.string.panprezident2));
  	
  		//готовим сумму стоимости входа в войну
  		costOurWin = (int)(rand.nextInt((int) (m_PLUSPLUS*60)) + (m_PLUSPLUS*20));
  		String MessageButton = getResources().getString(R.string.zaplatyty) + costOurWin;
  		builder.setPositiveButton(getResources().getString(R.string.nastup), new OnClickListener() {	
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				//если война еще жива убиваем ее
  				if(m_newWar != null){
  					m_newWar.dismiss();
  					m_newWar = null;
  				}
  				//вызываем диалог о подтверждении
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  	  			builder.setTitle(getResources().getString(R.string.vyvpevneni));
  	  			builder.setMessage(getResources().getString(R.string.risk1));
  	  			// In the confirmation dialog, the positive button backs out and pays costOurWin,
  	  			// and the negative button fights.
  	  			builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new OnClickListener() {	
  	  				@Override
  	  				public void onClick(DialogInterface dialog, int which) {
  	  					//мужне уходить с нвой войны
  	  					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					  			//понижаем на дробную долю зна€ка
					  			int roll = rand.nextInt(100);
					  	   		float tmp = (float)roll/100;
					  			//если при уменьшении мы уйдем в минус записываем 0
					  			if(m_POPULARITY-tmp < 0.0f){
					  				m_POPULARITY = 0;
					  			}else{
					  				m_POPULARITY-=tmp;
					  			}
  	  		   			//мен€ем статус войны
  	  		   				underAttack = false;
  	  		   			//включаем таймер
  	  		   				if(myTimer == null){
  	  		   					myTimer = new Timer();
  	  		   				}
  	  		   				RecoverTimer();
  	  				}
  	  			});
  	  			builder.setNegativeButton(getResources().getString(R.string.tak), new OnClickListener() {	
  	  				@Override
  	  				public void onClick(DialogInterface dialog, int which) {
  	  					//провер€ем кто победил в этом сражении
  	  					if(rand.nextInt(100) <= chance){
  	  						//победа
  	  						//повышаем популрность
  	  			   				int roll = rand.nextInt(200);
  	  			   				float outPutData = (float)roll/100;
  	  			   				m_POPULARITY += outPutData;
  	  			   				if(m_POPULARITY > 100){
  	  			   					m_POPULARITY = 100;
  	  			   				}
  	  			   			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  	  			  			builder.setTitle(getResources().getString(R.string.win));
  	  			  			builder.setMessage(getResources().getString(R.string.youwin));
  	  			  			//мен€ем статус войны
  	  			  			underAttack = false;
  	  			  			//включаем таймер
 		  		   				if(myTimer == null){
 		  		   					myTimer = new Timer();
 		  		   				}
  	  			  			builder.show();
  	  			  			
  	  			  			RecoverTimer();
  	  					}else{
		  	  					// A lost battle removes 0, 1 or 2 whole points, floored at 0, just
		  	  					// before UserLoseWAR resets everything.
		  	  					int roll = rand.nextInt(3);
		  	  			   		float tmp = roll;
					  			//если при уменьшении мы уйдем в минус записываем 0
					  			if(m_POPULARITY-tmp < 0.0f){
					  				m_POPULARITY = 0;
					  			}else{
					  				m_POPULARITY-=tmp;
					  			}
					  			//мен€ем статус войны
  	  		   				underAttack = false;
  	  		   				//проиграли уводим в лосе war
  	  		   				UserLoseWAR();
  	  					}
  	  				}
  	  			});
  	  			builder.setOnCancelListener(new OnCancelListener() {	
  	  				@Override
  	  				public void onCancel(DialogInterface dialog) {
  	  				//мужне уходить с нвой войны
  	  					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					  			//понижаем на дробную долю зна€ка
					  			int roll = rand.nextInt(100);
					  	   		float tmp = (float)roll/100;
					  			//если при уменьшении мы уйдем в минус записываем 0
					  			if(m_POPULARITY-tmp < 0.0f){
					  				m_POPULARITY = 0;
					  			}else{
					  				m_POPULARITY-=tmp;
					  			}
  	  		   			//мен€ем статус войны
  	  		   				underAttack = false;
  	  		   			//включаем таймер
  	  		   				if(myTimer == null){
  	  		   					myTimer = new Timer();
  	  		   				}
  	  		   				RecoverTimer();
  	  				}
  	  			});
  	  			// The confirmation dialog is kept so onPause can dismiss it if the app is hidden
  	  			// mid-war.
  	  			m_confirmDialog = builder.show();
  			}
  		});
  		builder.setNegativeButton(MessageButton, new OnClickListener() {	
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				//мужне уходить с нвой войны
  				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				  		//понижаем на дробную долю зна€ка
				  		int roll = rand.nextInt(100);
				  		float tmp = (float)roll/100;
				  	//если при уменьшении мы уйдем в минус записываем 0
					if(m_POPULARITY-tmp < 0.0f){
					 m_POPULARITY = 0;
				   	}else{
					  	m_POPULARITY-=tmp;
				  	}
  		   		//мен€ем статус войны
  		   				underAttack = false;
  		   			//включаем таймер
  		   				if(myTimer == null){
  		   					myTimer = new Timer();
  		   				}
  		   				RecoverTimer();
  			}
  		});
  		builder.setOnCancelListener(new OnCancelListener() {	
  			@Override
  			public void onCancel(DialogInterface dialog) {
  				//мужне уходить с нвой войны
  				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				  		//понижаем на дробную долю зна€ка
				  		int roll = rand.nextInt(100);
				  		float tmp = (float)roll/100;
				  	//если при уменьшении мы уйдем в минус записываем 0
				  		if(m_POPULARITY-tmp < 0.0f){
				  			m_POPULARITY = 0;
				  		}else{
				  			m_POPULARITY-=tmp;
				  		}
  		   			//мен€ем статус войны
  		   				underAttack = false;
  		   			//включаем таймер
  		   				if(myTimer == null){
  		   					myTimer = new Timer();
  		   				}
  		   				RecoverTimer();
  			}
  		});
  		// The first war dialog is kept for the same reason, and it is cleared when the player
  		// chooses to fight.
  		m_newWar = builder.show();
  	}
	
	@Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        //удаляем отложенные задачи обработчика
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /** Called when leaving the activity */
    @Override
    public void onBackPressed() {
        // The default back action finishes this activity, then MainActivity opens with returnpage
        // 1.
        super.onBackPressed();
        Intent intent = new Intent(m_Context, MainActivity.class);
       	intent.putExtra("returnpage", 1);
        startActivity(intent);
    }
	
	@Override
	protected void onPause() {//пауза, когда приложение скрыто или в неактивном режиме
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
		//останавливаем таймер
		if(myTimer != null){
			// The timer stops before saving so no new tick is scheduled to change the values being
			// written.
			myTimer.cancel();
		}
		myTimer = null;
		
		//если идет война списываем стоимость отказа от войны
		if(underAttack){
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			//мен€ем статус войны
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
		//записываем данные в базы данных
	  	RecordMainData();
	  	
	  	//записываем данные аграриев в базу данных
	  	RecodDataAgrarians();
	}

	@Override
	protected void onResume() {//вызываетс€ когда пользователь снова открывает приложение
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		//создаем таймер
		myTimer = new Timer();
		
		//иницилизироем данные
		initStartData(); 
		
		RecoverTimer();
	}
	  	
	//восстановление работы таймера
	private void RecoverTimer() {
  	//создаем алгоритм просчета 
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				final long startTimeb = System.currentTimeMillis();
				// Corruption rises by (35 + nextInt(m_CORRUPTIONKoff)) / 10000 points per tick.
				// With the factor at 200 that is 0.0035 to 0.0234 points. The factor must be
				// positive, or nextInt throws.
				final float corruption = (((rand.nextInt(m_CORRUPTIONKoff))+35));
				
				float tmp = corruption/10000;
				
				Log.e(TAG, "m_CORRUPTIONKoff = "+m_CORRUPTIONKoff);
				//если при увеличении мы уйдем за пределы 100 записываем 100
				if((m_CORRUPTION+tmp)<=100){
					m_CORRUPTION+=tmp;
				}else{
					m_CORRUPTION = 100;
				}
				//эта строка определяет прибыль в секунду с учетом коррупции
				final float kMoneyCorruption = (100.0f-m_CORRUPTION)/100;
				final float MoneyWithKcorruption = kMoneyCorruption*m_PLUSPLUS;
				
				// Float.toString gives the short decimal form, so the BigDecimal does not take on
				// the float's full binary expansion.
				final BigDecimal income = new BigDecimal(Float.toString(MoneyWithKcorruption));
				
				//понижаем на дробную долю зна€ка
				m_POPULARITY -= 0.0015f;
				Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
				
				//держим значение в пределах от 0 до 100
				if(m_POPULARITY > 100){
					m_POPULARITY = 100;
				}else if(m_POPULARITY < 0){
					m_POPULARITY = 0;
				}
				final String text1 = new DecimalFormat("#,###.00").format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				final String text2 = String.format("%.01f", m_CORRUPTION) + "%";
				final String text3 = String.format("%.01f", m_POPULARITY) + "%";
				
				final long endTimea = System.currentTimeMillis();
				Log.e(TAG, "time5 = " + (endTimea - startTimeb));
				
				//////////////////////////////////////////////
				//проверка на катастрофу
				final long startTimec = System.currentTimeMillis();
				int ChanceTechnogenKatastroph = rand.nextInt(1000);
				Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);
				boolean technogen = false;
				final int tmpidcity;
				final int tmpidtechsituation;
				final int tmppeoplekill;
				final int tmppeoplepovrezhdeno;
				final int finnalstoimostbedy;
				// A disaster has 6 chances in 1000 per tick (0.6%).
				if(ChanceTechnogenKatastroph < 6){
					technogen = true;
					//готовим случ. значение из массива городов и ч.с
					tmpidcity = rand.nextInt(MyApplication.m_City.length);
					tmpidtechsituation = rand.nextInt(MyApplication.m_TechSituation.length);
					tmppeoplekill = rand.nextInt(100);
					tmppeoplepovrezhdeno = rand.nextInt(500);
					float priceBed = 30*m_PLUSPLUS;
					// The damage is 0 up to 30 × m_PLUSPLUS, exclusive. That bound must truncate
					// to at least 1.
					finnalstoimostbedy = rand.nextInt((int)priceBed);
				}else{
					tmpidcity = 0;
					tmpidtechsituation = 0;
					tmppeoplekill = 0;
					tmppeoplepovrezhdeno = 0;
					finnalstoimostbedy = 0;
				}
				final boolean faltTechogenKatastrof = technogen;
				
				final long endTimec = System.currentTimeMillis();
				Log.e(TAG, "time6 = " + (endTimec - startTimec));
				
				//////////////////////////////////////////////
				//проверка на WAR
				final long startTimedd = System.currentTimeMillis();
				// A war roll has 9 chances in 5000 (0.18%), and it only starts a war if WAR
				// reports a country on the map.
				int ChanceWAR = rand.nextInt(5000);
				Log.e(TAG, "ChanceWAR = " + ChanceWAR + " " + "underAttack = " + underAttack);
				final int chanceOfVictory;
				final String NameCountry;
				if(ChanceWAR < 9){
					WAR war = new WAR(m_Context);
					final boolean statusCountry = war.isCountryOnMap();
					Log.e(TAG, "statusCountry = " + statusCountry);
					if(statusCountry){
						chanceOfVictory = war.getChanceWin();
						NameCountry = war.returnCountryName();
						underAttack = true;
					}else{
						chanceOfVictory = 0;
						NameCountry = "";
					}
				}else{
					chanceOfVictory = 0;
					NameCountry = "";
				}
				
				
				//////////////////////////////////////////////
				//проверка на победу пользователя
				final boolean win;
				//открываем базу данных
				SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor m_cursorDB = mDB.query("userWin", null, null, null, null, null, null);
				// A win is possible only while the userWin table is empty. Inserting a row on the
				// first win means the win dialog never fires again for this database. The table is
				// emptied only when DBUSA is deleted.
				if(m_cursorDB != null && m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst()) {
					// The win threshold is popularity strictly above 99.
					if(m_POPULARITY > 99){
						//открываем транзакцию
						mDB.beginTransaction();
						try{
							//записываем значени€ в базу данных
							ContentValues values = new ContentValues();
							values.put("win", 0);
							mDB.insert("userWin", null, values);
							//закрываем транзакцию
							mDB.setTransactionSuccessful();
						}finally{
							mDB.endTransaction();
						}
						
						win = true;
					}else{
						win = false;
					}
				}else{
					win = false;
				}
				if(m_cursorDB != null){
					m_cursorDB.close();
				}
				final long endTimedd = System.currentTimeMillis();
				Log.e(TAG, "time7 = " + (endTimedd - startTimedd));
				/////////////////////////////////////////////
				final long startTimeed = System.currentTimeMillis();
	  			//условие поражени€ пользовател€
				//поражение возможно если popularity <= 30
				boolean lose = false;
				// At 30% popularity or less, the loss chance per tick is (40 − popularity) in
				// 1000. That is 1% at 30% popularity and 4% at 0%.
				if(m_POPULARITY <= 30){
					int chance = rand.nextInt(1000);
					float tmp1 = 40 - m_POPULARITY;
					if(chance < tmp1){
						lose = true;
					}
				}
			    final boolean loseFinal = lose;
			    final long endTimeed = System.currentTimeMillis();
			    Log.e(TAG, "time8 = " + (endTimeed - startTimeed));
				////////////////////////////////////////////////////
				
				//условие когда пользователь смещен с должности
				final long startTimegh = System.currentTimeMillis();
				
				Cursor m_cursorDBPresident = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
				boolean w = false;
				if(m_cursorDBPresident != null && m_cursorDBPresident.getCount() > 0 && m_cursorDBPresident.moveToFirst()){
					Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDBPresident.getFloat(m_cursorDBPresident.getColumnIndex("president")));
					float ParametrPresident = m_cursorDBPresident.getFloat(m_cursorDBPresident.getColumnIndex("president"));
					//если параметр не меньше 0.5 то шанс потери должности отсутствует иначе он воз действует
					if(ParametrPresident < 0.5){
						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
						if(ChancePresidentDied < 50){
							w = true;
						}
					}
				}
				final boolean statusPresidentDiedend = w;
				if(m_cursorDBPresident != null){
					m_cursorDBPresident.close();
				}
				final long endTimegh = System.currentTimeMillis();
				Log.e(TAG, "time9 = " + (endTimegh - startTimegh));
				///////////////////////////////////////////////
				
				uiHandler.post (new Runnable() {
	        		@Override
	        		//это будет выполн€тьс€ в потоке интерфейса
	        		public void run() {
	        			m_MONEY = m_MONEY.add(income);
	        			// Only one outcome dialog is shown per tick, checked in the order win,
	        			// loss, removal, disaster. The warning icons and text fields still update
	        			// either way.
	        			if(win){
	        				//окончание игры если пользователь победил
	        				UserWin();
	        			}else if(loseFinal){
		            		UserLose();
		            	}else if(statusPresidentDiedend){
		        			UserPresidentDied();
		            	}else if(faltTechogenKatastrof){
		        			//значит процент совпал вызываем катастрофу
		        			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		        	  		builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[tmpidcity]);
		        	  		builder.setMessage(MyApplication.m_TechSituation[tmpidtechsituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[tmpidcity] + getResources().getString(R.string.zabralazhytya) + tmppeoplekill + getResources().getString(R.string.cholovikpostrazdalo) + tmppeoplepovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + finnalstoimostbedy);
		        	  		builder.show();
		        	  		// text1 was formatted before this subtraction, so the displayed money
		        	  		// shows the damage on the next tick.
		        	  		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finnalstoimostbedy)));
		            	}
		        		//проверка на коррупцию
		        		if(m_CORRUPTION >= 50){
		        			//выводим 
		            		m_warningCorruption.setVisibility(View.VISIBLE);
		            	}else{
		            		m_warningCorruption.setVisibility(View.GONE);
		            	}
		        		//проверка на попули€рность
		            	if(m_POPULARITY<=30){
		            		//выводим 
		            		m_warningPopuplarity.setVisibility(View.VISIBLE);
		            	}else{
		            		m_warningPopuplarity.setVisibility(View.GONE);
		            	}
		        		//выводим данные о ходе иргы на экран
		                m_TV_Money.setText(text1);
		                m_TV_Corruption.setText(text2);
		                m_TV_Popularity.setText(text3);
		                // PresidentLie cancels the timer, so this fires once per resume.
		                if(m_StatusPlayer){
		                	PresidentLie();
		                }
		                //если идет война запускаем диалог
		                if(underAttack){
		                	CountryAttack(chanceOfVictory, NameCountry);
		                }
	        		}
	        	});
	  		}
  		}, 0, 1000);
	}
	  	
	  	
	//этот метод хранит логику 
	//расчета данных учитыва€ врем€ и другие аспекты и.тд
	private void initStartData(){
		//получаем данные базы данных и разпихиваем их по переменным дл€ дальнейшего использовани€
				//открываем базу данных
				SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getReadableDatabase();
				Cursor m_cursorDB = mDB.query("generalinfo", null, null, null, null, null, null);
				// Without a generalinfo row, the fields keep their defaults, and popularity stays
				// at the -1 sentinel.
				if(m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()){
					//распихиваем данные по переьенным
					//получаем текущее колличество денег в строковом формате в переводим его в BigDecimal
					m_MONEY = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("money")));
					m_PLUSPLUS = m_cursorDB.getFloat( m_cursorDB.getColumnIndex("plusplus") );
					m_CORRUPTION = m_cursorDB.getFloat( m_cursorDB.getColumnIndex("corruption") );
					
					// korrkoff is read as a float and truncated to the int factor that the tick
					// passes to nextInt.
					m_CORRUPTIONKoff = (int) m_cursorDB.getFloat( m_cursorDB.getColumnIndex("korrkoff") );
			  		//переменна€ хран€ща€ текущее Popularity пользовател€(-1 не было загрузки не одного значени€)
			  		m_POPULARITY =   m_cursorDB.getFloat( m_cursorDB.getColumnIndex("popularity"));
					//обработаем секунды пользовател€
			  		String tmp = m_cursorDB.getString(m_cursorDB.getColumnIndex("second")); 
			  		// The "second" column holds the wall-clock milliseconds written by
			  		// RecordMainData, so this is whole seconds since the last save. The string
			  		// must parse as a long, or parseLong throws.
			  		long resultSecond =  ((System.currentTimeMillis()-(Long.parseLong(tmp)))/1000);
			  		Log.e(TAG, "resultSecond = " + resultSecond);
			  		//если прошло отрицательное время или больше года помечаем статус игрока
			  		if(resultSecond < 0 || (resultSecond > 31536000)){
			  			m_StatusPlayer = true;
			  		}
			  		//расчет на коррупцию при учете секунд
			  		Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
			  		m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff/10000f)*resultSecond);
			  		if(m_CORRUPTION > 100){
			  			m_CORRUPTION = 100;
			  		}
					
			  		//что происходит когда пользователь уходит
			  		//находим количество процентов которое дЄлжно добавитьс€ к начисл€емому значению денег
				    //учитыва€ всЄ и коррупцию
				    final long MoneyWithOutKcorruption = (long) (m_PLUSPLUS*resultSecond);
				    
				    final float MoneyWithKcorruptionK;
					
				  //если коррупци€ выше процентной отметки мы получаем другие отчисоени€
					if(m_CORRUPTION > 85){
						//если коррупци€ больше 85% вополаем дополнительные отчисление в знаменателе
						MoneyWithKcorruptionK = ((float)(115-m_CORRUPTION))/100;
					}else{
						//стандартные отчисление
						MoneyWithKcorruptionK = ((float)(100-m_CORRUPTION))/100;
					}
					
					//сколько мы получ зим с учетом расчета расчетной коррупции
					final float MoneyWithKcorruption = (float)(MoneyWithKcorruptionK*(MoneyWithOutKcorruption*0.75));
					Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
					
					//прибавл€ем к денга
					m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
			  		
				}
				if(m_cursorDB != null){
					m_cursorDB.close();
				}
	}
	
	private void RecordMainData(){
		//записываем значени€ в базу данных
		SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		mDB.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("money", m_MONEY.toString());
			values.put("plusplus", m_PLUSPLUS);
			values.put("corruption", m_CORRUPTION);
			values.put("korrkoff", m_CORRUPTIONKoff);
			//записываем значени€ Popularity пользовател€
			//-1 не было загрузки ни одного значени€
			if(m_POPULARITY != -1){
				values.put("popularity", m_POPULARITY);
			}
			
			// This stores wall-clock milliseconds despite the column name. initStartData converts
			// it back to seconds.
			values.put("second", Long.valueOf(System.currentTimeMillis()));// время записи
			// Only the row with id 1 is updated. With no such row, update changes nothing and
			// nothing is saved.
			mDB.update("generalinfo", values, "id = 1", null);
			//закрываем транзакцию
			mDB.setTransactionSuccessful();
		}finally{
			mDB.endTransaction();
		}
	}
	
	private void RecodDataAgrarians(){
		//открываем базу данных
		SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
			//открываем транзакцию
		mDB.beginTransaction();
		try{
			//записываем данные в базу
			ContentValues values = new ContentValues();
			values.put("costzasiyaty", m_COST_ZASIYATY_BigD.toString());
			values.put("amountzasiyaty", m_AMOUNT_ZASIYATY_INT);
			values.put("costzibraty", m_COST_ZIBRATY_BigD.toString());
			values.put("amountzibraty", m_AMOUNT_ZIBRATY_INT);
			values.put("costudobryty", m_COST_UDOBRYTY_BigD.toString());
			values.put("amountudobryty", m_AMOUNT_UDOBRYTY_INT);
			values.put("costtryity", m_COST_TRUITY_BigD.toString());
			values.put("amounttruity", m_AMOUNT_TRUITY_INT);
			values.put("costteplyzya", m_COST_TEPLYZYA_BigD.toString());
			values.put("amountteplyzya", m_AMOUNT_TEPLYZYA_INT);
			values.put("costtechniqs", m_COST_TECHNIQS_BigD.toString());
			values.put("amounttechnicqs", m_AMOUNT_TECHNIQS_INT);
			// Costs are written as BigDecimal strings, so the growing prices keep their exact
			// digits across restarts.
			mDB.update("agrarians", values, "id = 1", null);
			//закрываем транзакцию
			mDB.setTransactionSuccessful();
		}finally{
			mDB.endTransaction();
		}
	}
	
	//обработчик нажатий на клавиши интерфейса
   	public void onClick(View v){
   		switch (v.getId()) {
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:
			AlertDialog.Builder builder0 = new AlertDialog.Builder(m_Context);
			// The three money, corruption and popularity fields share one explanation dialog, with
			// each value coloured in HTML.
			String text4 = "<font color=\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + "</font>" +
					" - " + getResources().getString(R.string.newfaq1) + "<br>" +
					"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font>" +
					" " + getResources().getString(R.string.faq2) + "<br>" + 
					"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font>" + 
					" - " + getResources().getString(R.string.newfaq2) + "<br>" + 
					"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font>" +
					" - " + getResources().getString(R.string.newfaq3);
			builder0.setMessage(Html.fromHtml(text4));
			builder0.show();
			break;
		case R.id.linearagro1:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp = m_MONEY.subtract(m_COST_ZASIYATY_BigD);
  			// A purchase that would leave exactly zero or less is refused, so money must stay
  			// strictly positive. Each buy case below applies the same rule.
  			if(tmp.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp;
  				//получаем количество
  				m_AMOUNT_ZASIYATY_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_ZASIYATY_BigD = m_COST_ZASIYATY_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Only one ideology applies, as loaded in onCreate. Here nationalism gives
  					// +0.625, communism +0.575, liberalism +1.5, and none +0.5, the figure shown
  					// in the label. The compound assignment narrows the double sum back to float.
  					m_PLUSPLUS += 0.5f+0.125;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 0.5f+0.075;
  				}else if(m_Liberalizm){
  					m_PLUSPLUS += 1.5;
  				}else{
  					m_PLUSPLUS += 0.5f;
  				}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_ZASIYATY_BigD) + "(+0.5)";
  				m_COST_ZASIYATY.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.ZASIYATY) + "\n(" + "x" + m_AMOUNT_ZASIYATY_INT + ")";
  				m_AMOUNT_ZASIYATY.setText(test6);
  			}
			break;
		case R.id.linearagro2:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp2 = m_MONEY.subtract(m_COST_ZIBRATY_BigD);
  			if(tmp2.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp2;
  				//получаем количество
  				m_AMOUNT_ZIBRATY_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_ZIBRATY_BigD = m_COST_ZIBRATY_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Income per unit here: nationalism +1.25, communism +1.15, liberalism +3, and
  					// none +1.
  					m_PLUSPLUS += 1f+0.25;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 1f+0.15;
  				}else if(m_Liberalizm){
  					m_PLUSPLUS += 3;
  				}else{
  					m_PLUSPLUS += 1;
  				}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_ZIBRATY_BigD) + "(+1)";
  				m_COST_ZIBRATY.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.ZIBRATY) + "\n(" + "x" + m_AMOUNT_ZIBRATY_INT + ")";
  				m_AMOUNT_ZIBRATY.setText(test6);
  			}
			break;
		case R.id.linearagro3:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp5 = m_MONEY.subtract(m_COST_UDOBRYTY_BigD);
  			if(tmp5.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp5;
  				//получаем количество
  				m_AMOUNT_UDOBRYTY_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_UDOBRYTY_BigD = m_COST_UDOBRYTY_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Income per unit here: nationalism +2.5, communism +2.3, liberalism +6, and
  					// none +2.
  					m_PLUSPLUS += 2.5f;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 2.3;
    			}else if(m_Liberalizm){
      					m_PLUSPLUS += 6;
    			}else{
      					m_PLUSPLUS += 2;
    			}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_UDOBRYTY_BigD) + "(+2)";
  				m_COST_UDOBRYTY.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.UDOBRYTY) + "\n(" + "x" + m_AMOUNT_UDOBRYTY_INT + ")";
  				m_AMOUNT_UDOBRYTY.setText(test6);
  			}
			break;
			
		case R.id.linearagro4:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp8 = m_MONEY.subtract(m_COST_TRUITY_BigD);
  			if(tmp8.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp8;
  				//получаем количество
  				m_AMOUNT_TRUITY_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_TRUITY_BigD = m_COST_TRUITY_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Income per unit here: nationalism +6.25, communism +5.75, liberalism +15,
  					// and none +5.
  					m_PLUSPLUS += 5f+1.25;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 5f+0.75;
      			}else if(m_Liberalizm){
      					m_PLUSPLUS += 15;
      			}else{
      				m_PLUSPLUS += 5;
      			}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_TRUITY_BigD) + "(+5)";
  				m_COST_TRUITY.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.TRUITY) + "\n(" + "x" + m_AMOUNT_TRUITY_INT + ")";
  				m_AMOUNT_TRUITY.setText(test6);
  			}
			break;
			
		case R.id.linearagro5:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp9 = m_MONEY.subtract(m_COST_TEPLYZYA_BigD);
  			if(tmp9.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp9;
  				//получаем количество
  				m_AMOUNT_TEPLYZYA_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_TEPLYZYA_BigD = m_COST_TEPLYZYA_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Income per unit here: nationalism +25, communism +23, liberalism +60, and
  					// none +20.
  					m_PLUSPLUS += 20f+5.0;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 20f+3.0;
      			}else if(m_Liberalizm){
      					m_PLUSPLUS += 60;
      			}else{
      				m_PLUSPLUS += 20;
      			}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_TEPLYZYA_BigD) + "(+20)";
  				m_COST_TEPLYZYA.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.TEPLYZYA) + "\n(" + "x" + m_AMOUNT_TEPLYZYA_INT + ")";
  				m_AMOUNT_TEPLYZYA.setText(test6);
  			}
			break;
			
		case R.id.linearagro6:
			//подсчитывам текуще состо€ние
  			BigDecimal tmp10 = m_MONEY.subtract(m_COST_TECHNIQS_BigD);
  			if(tmp10.compareTo(BigDecimal.ZERO) <= 0){
  				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  				builder.setMessage(getResources().getString(R.string.moneyranout));
  				builder.show();
  			}else{
  				m_MONEY = tmp10;
  				//получаем количество
  				m_AMOUNT_TECHNIQS_INT++;
  				//расчитываем коэфициент роста цены
  				float tmp1 = ((float)(rand.nextInt(100)+150))/100;
  				//получпет новое значение по прошлому * ентот коэфициент роста цены
  				m_COST_TECHNIQS_BigD = m_COST_TECHNIQS_BigD.multiply(new BigDecimal(Float.toString(tmp1)));
  				//примен€ем специальные возможности
  				if(m_Nationalism){
  					// Income per unit here: nationalism +125, communism +115, liberalism +300, and
  					// none +100.
  					m_PLUSPLUS += 100f+25.0;
  				}else if(m_Komunism){
  					m_PLUSPLUS += 100*1.15;
      			}else if(m_Liberalizm){
      					m_PLUSPLUS += 300;
      			}else{
      				m_PLUSPLUS += 100;
      			}
  				//получаем стоимость
  				String test = "-" + foundStringNumber(m_COST_TECHNIQS_BigD) + "(+100)";
  				m_COST_TECHNIQS.setText(test);
  				//обновл€ем значение ну и выводим значени€
  				String test6 = this.getResources().getString(R.string.TECHNIQS) + "\n(" + "x" + m_AMOUNT_TECHNIQS_INT + ")";
  				m_AMOUNT_TECHNIQS.setText(test6);
  			}
			break;
			
			//дополнительные элементы управлени€
		case R.id.imageView2:
			//повышенный уровень коруции открываем диалог с предложением поушлить полицию
			AlertDialog.Builder builder1 = new AlertDialog.Builder(m_Context);
  			builder1.setMessage(getResources().getString(R.string.korruptionlevel));
  			builder1.setPositiveButton(getResources().getString(R.string.killkorruption), new OnClickListener() {	
  				@Override
  				public void onClick(DialogInterface dialog, int which) {
  					startActivity(new Intent(m_Context, Police.class));
  				}
  			});
  			builder1.show();
			break;
		case R.id.imageView4:
			//низкая популярность выводим диалог с ее значением
			AlertDialog.Builder builder2 = new AlertDialog.Builder(m_Context);
			// This shows the raw float, not the one-decimal form used on the main screen.
			builder2.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
			builder2.show();
		break;
	
		default:
			break;
		}
   	}
   	
   //метод преобразовывает число в сокращенную запись с суффиксом
  	private static String foundStringNumber(BigDecimal input){
  		// Each tier divides with scale 2 and HALF_UP before the ≥ 1 test, so a value just under a
  		// tier boundary is promoted. For example, 999,995 / 10^6 rounds to 1.00, which gives
  		// "1.0M" and not "1000.0k".
  		BigDecimal tmp = input.divide(new BigDecimal("1000000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		
  		if(tmp.compareTo(BigDecimal.ONE) >= 0){
  			// The "%.01f" format rounds a second time and uses the default locale. For example,
  			// 1,234,567 becomes 1.23 and then "1.2M", and the decimal mark may be a comma.
  			return String.format("%.01f", tmp) + "Y";
  		}
  		BigDecimal tmp1 = input.divide(new BigDecimal("1000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		
  		if(tmp1.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp1) + "Z";
  		}
  		
  		BigDecimal tmp2 = input.divide(new BigDecimal("1000000000000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp2.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp2) + "E";
  		}
  		
  		BigDecimal tmp10 = input.divide(new BigDecimal("1000000000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp10.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp10) + "P";
  		}
  		
  		BigDecimal tmp11 = input.divide(new BigDecimal("1000000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp11.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp11) + "T";
  		}
  		
  		BigDecimal tmp3 = input.divide(new BigDecimal("1000000000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp3.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp3) + "G";
  		}
  		
  		BigDecimal tmp4 = input.divide(new BigDecimal("1000000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp4.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp4) + "M";
  		}
  		
  		BigDecimal tmp5 = input.divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_HALF_UP);
  		if(tmp5.compareTo(BigDecimal.ONE) >= 0){
  			return String.format("%.01f", tmp5) + "k";
  		}
  		//если меньше тысячи
  		return String.format("%.01f", input);
  	}
}
