/*
 * Shows a collapsible list of question titles and answers taken from two string-array resources,
 * while also running a once-per-second game loop over money, corruption and popularity. onResume
 * loads the saved row from generalinfo, adds corruption and earnings for the time away, and
 * schedules a Timer task. Each tick computes new values and rolls random events on the Timer
 * thread, then posts a Runnable through uiHandler that applies income, shows win, loss, disaster
 * or war dialogs and refreshes the three status views. The m_ fields are shared by both threads
 * and by the dialog callbacks. onPause stops the Timer and writes the fields back; the losing
 * paths, and the restart choice after a win, stop the Timer, close the DBHelper instance, delete
 * the DBUSA database and relaunch the package's launch activity.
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FAQ extends Activity {

	
	/**
	 * Price of buying off an attack, drawn anew in each CountryAttack call and subtracted when the
	 * player pays, declines the risk, cancels a war dialog, or leaves the screen while a war
	 * dialog is showing.
	 */
	private int costOurWin;
	/**
	 * One map per title, keyed "groupName", in the same order as the faqtitle array.
	 */
	ArrayList<Map<String, String>> groupData;
	  ArrayList<Map<String, String>> childDataItem;
	  /**
	   * One single-entry list per answer; the adapter pairs answer list i with title i purely by
	   * position.
	   */
	  ArrayList<ArrayList<Map<String, String>>> childData;
	  /**
	   * Scratch map reused by both fill loops; each pass replaces it with a fresh HashMap, so
	   * earlier entries are not overwritten.
	   */
	  Map<String, String> m;
	  ExpandableListView elvMain;
	  /**
	   * Shared by the Timer thread and the UI-thread dialog callbacks.
	   */
	  private static final Random rand = new Random();
	 
	
	
	

	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
 /**
  * The activity itself, kept so dialog builders and listeners inside anonymous classes can use it
  * as their Context.
  */
 private Context m_Context;
/**
 * Null whenever no loop is scheduled. A cancelled Timer cannot take new tasks, so every place that
 * restarts the loop first creates a new Timer when this is null.
 */
private Timer myTimer;
	/**
	 * Kept so onPause can tell whether a war decision is on screen and dismiss it.
	 */
	private Dialog m_newWar = null; //алерт об войне
	private Dialog m_confirmDialog = null; //диалог подтверждения решения

	
	/**
	 * Set on the Timer thread when a war starts and read in the posted Runnable to open
	 * CountryAttack; each way of settling the war clears it again.
	 */
	private boolean underAttack= false; //флаг, что происходит война с Украиной
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The no-title feature has to be requested before setContentView on the next lines, or
		 // the window has already been built without it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		    this.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		    // Keeps the display awake while the loop runs in the foreground.
		    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			setContentView(R.layout.faq);    
			
		    m_Context = this;
		    
			String[] groups = getResources().getStringArray(R.array.faqtitle);
			// Must hold at least as many entries as faqtitle, because the adapter looks up the
			// answer list by group position.
			String[] childs=getResources().getStringArray(R.array.faqmessage);
			
			m_TV_Money=(TextView)findViewById(R.id.textView);
			m_TV_Corruption=(TextView)findViewById(R.id.textView2);
			m_TV_Popularity=(TextView)findViewById(R.id.textView4);
			
			m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
			m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
			
			// Both warnings start hidden; the first tick then shows or hides them from the current
			// corruption and popularity.
			m_warningCorruption.setVisibility(ImageView.GONE);
			m_warningPopuplarity.setVisibility(ImageView.GONE);
			
			groupData = new ArrayList<Map<String, String>>();
		    for (String group : groups) {
		      // заполняем список атрибутов для каждой группы
		      m = new HashMap<String, String>();
		      m.put("groupName", group);
		      groupData.add(m);
		    }
		
		    // список атрибутов групп для чтения
		    String[] groupFrom = new String[] { "groupName" };
		    // список ID view-элементов, в которые будет помещены атрибуты групп
		    int[] groupTo = new int[] { android.R.id.text1 };
		 
		
		    // Every answer becomes a child list of exactly one item, so each title expands to a
		    // single line.
		    childData = new ArrayList<ArrayList<Map<String, String>>>();
		    for (String group : childs) {
		      // далее такая же чехарда с дочерними элементами
		      childDataItem = new ArrayList<Map<String, String>>();
		      m = new HashMap<String, String>();
		      m.put("phoneName", group);
		   
		      childDataItem.add(m);
		      childData.add(childDataItem);
		    }
		 
		    // The key must match the "phoneName" key stored in the child maps above, or the child
		    // rows show nothing.
		    String[] childFrom = new String[] { "phoneName" };
		    int[] childTo = new int[] { android.R.id.text1 };
		 
		    // Titles are drawn with the app's local_list_item layout and answers with the
		    // platform's simple_list_item_1, both filling their text1 view.
		    ExpandableListAdapter adapter = new SimpleExpandableListAdapter(
		        this, groupData, R.layout.local_list_item, groupFrom, groupTo, childData,
		        android.R.layout.simple_list_item_1, childFrom, childTo);
		 
		    elvMain = (ExpandableListView) findViewById(R.id.expandableListView);
		    elvMain.setAdapter(adapter);
	}
	/**
	 * Shown once per database, when a tick finds popularity above 99 and the userWin table still
	 * empty. The continue button only closes the dialog, so ticking goes on; the restart button
	 * wipes the database and relaunches the app.
	 */
	private void UserWin(){
		
		
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    adb.setTitle(getResources().getString(R.string.PEREMOHA));
		    adb.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		    adb.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {

		      }
		    });
		    adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  
		    	   // Stops the loop before the database goes away, so no later tick queries or
		    	   // writes a deleted file.
		    	   if (myTimer!=null) { //если был запущен предыдущий - убиваем
			        	myTimer.cancel();
			        }
		  		myTimer = null;
		  		
		  		// The shared helper's connection is closed first, so the file is not left held
		  		// open when it is deleted.
		  		DBHelper.getInstance(m_Context).close();
		  		
		  		deleteDatabase("DBUSA"); 
		  		
		  		
		  		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		  		// CLEAR_TOP removes activities stacked above the launch activity if it is already
		  		// in the task, so the restart begins from it.
		  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(i);
		    	  
		      }
		    });
		   
		    adb.show();
		
		
		
	}
	/**
	 * Ends the game after the low-popularity roll in a tick succeeds; unlike UserWin it resets
	 * state at once and offers only a restart.
	 */
	private void UserLose(){
		
		if (myTimer!=null) { //если был запущен предыдущий - убиваем
        	myTimer.cancel();
        }
  		myTimer = null;
  		
  		DBHelper.getInstance(m_Context).close();
  		
  		deleteDatabase("DBUSA"); 
  		
  		// Fields go back to their starting values before the dialog, so the RecordMainData call
  		// made when this activity pauses writes a fresh game rather than the lost one.
  		m_MONEY= new BigDecimal("1000");
  		m_PLUSPLUS = 1;
  		m_CORRUPTION = (float) 0;
  		m_CORRUPTIONKoff=200;
  		m_POPULARITY=(float) 50;
  		
		
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		 adb.setTitle(getResources().getString(R.string.PROGRASH));
		 adb.setMessage(getResources().getString(R.string.MsgPROGRASH));
		    adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  
		    	  
		  		
		  		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(i);
		  		
		  	
		  		 
		      }
		    });
		    
		    // Dismissing the dialog with back or an outside tap restarts the app as well, so the
		    // player cannot go on with the reset state in this screen.
		    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
			  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  		startActivity(i);
					
				}
			});
		    
		    adb.show();
		
		
		
	}
	/**
	 * Balance kept as BigDecimal so repeated additions of fractional income do not pile up binary
	 * rounding error.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Base income per tick before the corruption cut, and the scale for war costs and disaster
	 * losses; the random bounds built from it need it to be at least 1/60.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Corruption in percent, kept between 0 and 100 by the tick and by initStartData.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound for the random per-tick corruption increase and the per-second offline rate; it
	 * must stay positive, since it is passed to nextInt.
	 */
	private int m_CORRUPTIONKoff = 200; //коэфф роста коррупции
	/**
	 * Minus one means no saved value has been loaded yet; RecordMainData leaves the stored
	 * popularity alone while it still holds this value.
	 */
	private float m_POPULARITY = -1;
/**
 * Set by initStartData when the gap since the last save is negative or longer than a year; while
 * true, every tick ends in PresidentLie.
 */
private boolean m_StatusPlayer = false;
	
	/**
	 * Created during construction on the main thread, so Runnables posted from the Timer thread
	 * run on the UI thread, where views and dialogs may be touched.
	 */
	final private Handler uiHandler = new Handler();


/**
 * Picks a dialog by the clicked view's id: the corruption warning offers a button that opens
 * Police, the popularity warning shows the raw value, and each of the three status texts opens the
 * same colored summary.
 */
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.imageView2:{//коррупция
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    
		    adb.setMessage(getResources().getString(R.string.korruptionlevel));
		  
		    adb.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  startActivity(new Intent(m_Context, Police.class));
		    	  
		  		
		  	
		  		 
		      }
		    });
		    
		  
		    adb.show();
		
		break;
	}
	case R.id.imageView4:{//поппулярность
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    
		    // The float is joined to the text as is, for example 29.8765, unlike the one-decimal
		    // formatting used in the status texts.
		    adb.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
		  
		
		    adb.show();
		
		break;
	}
	
	
	case R.id.textView:{
		
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    
		 // Html.fromHtml turns the font tags into colored spans. DecimalFormat "#,###.00" groups
		 // thousands and keeps two decimals, so 1234.5 becomes "1,234.50"; the %.02f and %.01f
		 // values use the default locale's separator.
		 adb.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + (new DecimalFormat("#,###.00")).format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" +
					"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2)+ "<br>" +  
					"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2)+ "<br>" +
					"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
		    adb.show();
		
		break;
	}
case R.id.textView2:{
		
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    
		    adb.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + (new DecimalFormat("#,###.00")).format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" +
				"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2)+ "<br>" +  
				"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2)+ "<br>" +
				"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
		    adb.show();
		
		break;
	}
case R.id.textView4:{
	
	 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	    
	 adb.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + (new DecimalFormat("#,###.00")).format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" +
				"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2)+ "<br>" +  
				"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2)+ "<br>" +
				"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
	    adb.show();
	
	break;
}

	default:
		break;
	}
	
}


/**
 * Ends the game when m_StatusPlayer is set. It follows the same stop, wipe, reset and relaunch
 * steps as UserLose, with a different message.
 */
private void PresidentLie(){ //ЕСЛИ ПРЕЗИДЕНТ ЗАВРАЛСЯ - ЛОУЗ
	if (myTimer!=null) { //если был запущен предыдущий - убиваем
    	myTimer.cancel();
    }
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA"); 
		
		m_MONEY= new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = (float) 0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=(float) 50;
		
	
	 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	 adb.setTitle(getResources().getString(R.string.PROGRASH));
	 adb.setMessage(getResources().getString(R.string.presidentlie));
	    adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  
	    	  
	    
	  		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
	  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		startActivity(i);
	  		
	  	
	  		 
	      }
	    });
	    
	    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(i);
				
			}
		});
	    
	    adb.show();
	
	
	
	
}

/**
 * Ends the game after a lost war roll in CountryAttack; the cleanup and restart match UserLose.
 */
private void UserLoseWAR(){ //юзер проигрывает в войне
	
	if (myTimer!=null) { //если был запущен предыдущий - убиваем
    	myTimer.cancel();
    }
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA"); 
		
		m_MONEY= new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = (float) 0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=(float) 50;
	 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	 adb.setTitle(getResources().getString(R.string.PROGRASH));
	 adb.setMessage(getResources().getString(R.string.warlose));
	    adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  
	    	  
	    
	  		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
	  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		startActivity(i);
	  		
	  	
	  		 
	      }
	    });
	    
	    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(i);
				
			}
		});
	    
	    adb.show();
	
	
	
}

/**
 * Opens the war decision for the country and win chance found by WAR on the Timer thread. The loop
 * is stopped first, so no ticks run and no new war starts while the player decides; each way of
 * settling the war, except a loss, makes a new Timer and calls RecoverTimer.
 */
private void CountryAttack(int chance, String CountryName){
	
	
	if (myTimer!=null) { //если был запущен предыдущий - убиваем
    	myTimer.cancel();
    }
		myTimer = null;
	
		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		 adb.setTitle(CountryName);
		 adb.setMessage(getResources().getString(R.string.panprezident) + CountryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
		  
		 // Cost is nextInt of (int)(60*m_PLUSPLUS) plus 20*m_PLUSPLUS, truncated to int. With
		 // m_PLUSPLUS 1 it is 20 to 79; with 2.5 it is nextInt(150) plus 50, so 50 to 199.
		 costOurWin = (int) (rand.nextInt( (int) (60*m_PLUSPLUS)) + 20*m_PLUSPLUS); //цена нашей победы рандомно
			 
		String ZaplatytyForNatup = getResources().getString(R.string.zaplatyty) + costOurWin;
			
			
		    adb.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  
		    	  if (m_newWar!=null) {
		    	  m_newWar.dismiss();
		  		m_newWar = null; //текущая война окончена
		    	  }
		    	  
		    	// наступ - запускаем материнский диалог с решениями
		    	  
		    	  AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		    	  adb.setTitle(getResources().getString(R.string.vyvpevneni));
				 adb.setMessage(getResources().getString(R.string.risk1));
				    // Choosing "no" here pays the same cost as buying off the attack, and the
				    // label shows that amount.
				    adb.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  
				    	  //НЕ РИЗИКОВАТЬ
				  		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				  		
				  	
				  	// Paying costs 0.00 to 0.99 popularity in steps of 0.01, and the value is held
				  	// at zero rather than going negative.
				  	float resultPopularits = rand.nextInt( 100) / (float) 100;
				  	
				  if ((m_POPULARITY - resultPopularits) < 0) {
					  m_POPULARITY = 0;
				  }
				  else {
					  m_POPULARITY = m_POPULARITY - resultPopularits;
				  }
				  		
				  		underAttack = false;

				  		// CountryAttack cancelled the previous Timer, so a new one is needed
				  		// before RecoverTimer can schedule the loop again.
				  		if (myTimer==null) {
				  		myTimer = new Timer();
				  		}
				  		RecoverTimer();
				      }
				    });
				    adb.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  
				    	 //РИЗИКУЕМ
				    	  int rand1 = rand.nextInt( 100);
				    	 
				    	 if (rand1<=chance) { // если выпал шанс наступа
				    		 
				    		 // A win adds 0.00 to 1.99 popularity, capped at 100.
				    		 m_POPULARITY += rand.nextInt( 200) / (float) 100;
				    		 if (m_POPULARITY>100) {
				    			 m_POPULARITY = 100;
				    		 }
				    		 
				    		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
								 adb.setTitle(getResources().getString(R.string.win));
								 adb.setMessage(getResources().getString(R.string.youwin));
								 
								 // The win dialog is shown and the loop restarted together;
								 // ticking goes on behind the message.
								 underAttack = false;


								
						  		if (myTimer==null) {
						  			myTimer = new Timer();
						  		}
						  		
								    adb.show();
								    
								    RecoverTimer();
				    		 
				    	 }
				    	 else {//если не выпал шанс наступа
				    		 
				    		 float resultPopularits =  rand.nextInt( 3);
				    		 
				    		 if ((m_POPULARITY - resultPopularits) < 0) {
				    			  m_POPULARITY = 0;
				    		  }
				    		  else {
				    			  m_POPULARITY = m_POPULARITY - resultPopularits;
				    		  }
				    		 
				    		 underAttack = false;
				    		 
				    		 // A lost war ends the game; no Timer is made here, because
				    		 // UserLoseWAR wipes and resets everything.
				    		 UserLoseWAR(); // ЮЗЕР ПРОИГРЫВАЕТ В ВОЙНЕ
				    		 
				    		
				    		 
				    	 }
				    	  
				      }
				    });
				    // Backing out of the risk question is treated like refusing: the cost is paid
				    // and the loop restarts.
				    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							//НЕ РИЗИКОВАТЬ ИЛИ ОТМЕНА
					  		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					  		
					  	
					  	float resultPopularits = rand.nextInt( 100) / (float) 100;
					  	
					  if ((m_POPULARITY - resultPopularits) < 0) {
						  m_POPULARITY = 0;
					  }
					  else {
						  m_POPULARITY = m_POPULARITY - resultPopularits;
					  }
					  		
					  		underAttack = false;

					  		if (myTimer==null) {
					  		myTimer = new Timer();
					  		}
					  		RecoverTimer();
						}
					});   
				    // Stored so onPause can see that this confirmation is still showing and charge
				    // the cost.
				    m_confirmDialog = adb.show();
				    
		      }
		    });
		    
		     // The label carries the cost; paying takes the money and a small popularity loss,
		     // ends the war and restarts the loop.
		     adb.setNegativeButton(ZaplatytyForNatup, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		       	  
		       	//НЕ РИЗИКОВАТЬ
		   		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		   		
		   	
		   	float resultPopularits = rand.nextInt( 100) / (float) 100;
		   	
		   if ((m_POPULARITY - resultPopularits) < 0) {
			  m_POPULARITY = 0;
		   }
		   else {
			  m_POPULARITY = m_POPULARITY - resultPopularits;
		   }
		   		
		   		underAttack = false;
	
		   		if (myTimer==null) {
		   		myTimer = new Timer();
		   		}
		   		RecoverTimer();
		         }
		       });
		     
		     // Cancelling the first war dialog counts as paying the cost, so the war cannot be
		     // dodged by dismissing it.
		     adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						//НЕ РИЗИКОВАТЬ ИЛИ ОТМЕНА
				   		m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				   		
				   	
				   	float resultPopularits = rand.nextInt( 100) / (float) 100;
				   	
				   if ((m_POPULARITY - resultPopularits) < 0) {
					  m_POPULARITY = 0;
				   }
				   else {
					  m_POPULARITY = m_POPULARITY - resultPopularits;
				   }
				   		
				   		underAttack = false;
	
				   		if (myTimer==null) {
				   		myTimer = new Timer();
				   		}
				   		RecoverTimer();
					}
				});
		     
		     
		    // Stored so the attack button and onPause can dismiss it.
		    m_newWar = adb.show();
		   
}








/**
 * Schedules the game tick on myTimer: first run at once, then 1000 ms after each run ends. myTimer
 * must be non-null and not cancelled. Random events and database reads happen on the Timer thread;
 * all view and dialog work is posted to uiHandler.
 */
private void RecoverTimer() {
	
	myTimer.schedule(new TimerTask() { // Описываем задачу
			 
		  	    @Override
		  	    public void run() {
		
		
		  	    	long time1 = System.currentTimeMillis();
		  	    	
		  	    	// Increase is (nextInt(koff)+35)/10000 percent; with koff 200 that is 35 to
		  	    	// 234, so 0.0035 to 0.0234 percentage points per tick.
		  	    	float raznicaBazovayaKorrir= (rand.nextInt( m_CORRUPTIONKoff)+ 35);
		  	    	
		  	    	raznicaBazovayaKorrir= raznicaBazovayaKorrir/10000; //баз размер разницы коррупции
		  	    	
		  
		   	    	 Log.e("FAQ", "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
		   	    	
		   	    	
		   	    	 
		   	    	if ((m_CORRUPTION + raznicaBazovayaKorrir) <=100){ //если коррупция меньше 100%
		   	    	m_CORRUPTION = m_CORRUPTION + raznicaBazovayaKorrir;
		   	    	}
		   	    	else {
		   	    		m_CORRUPTION = 100;
		   	    	}
		   	    
		   	    	
		   	    	
		   	    
		   	    	
		   	        // Income is m_PLUSPLUS scaled by the share not lost to corruption; with
		   	        // m_PLUSPLUS 1 and corruption 20, 1 × 0.80 gives 0.8 per tick.
		   	        float kPodCorr = (100-m_CORRUPTION) / (float)100;
		   	
		  	    	float money = m_PLUSPLUS*kPodCorr;
		  	 
		  	    	
		  	    	// Float.toString gives the short decimal text, so the BigDecimal holds 0.8
		  	    	// rather than the float's long binary expansion; final so the posted Runnable
		  	    	// can capture it.
		  	    	final BigDecimal income = new BigDecimal(Float.toString(money));
		  	    	
		  	    	// Popularity drifts down 0.0015 per tick, then is clamped to 0–100; going from
		  	    	// 50 to the warning level of 30 takes about 13,333 ticks.
		  	    	m_POPULARITY = m_POPULARITY - 0.0015f;
		  	    	Log.e("FAQ", "m_POPULARITY = " + m_POPULARITY);
		  	    			if (m_POPULARITY>100){
		  	    				m_POPULARITY = 100;
		  	    			}
		  	    			else if (m_POPULARITY<0){
		  	    				m_POPULARITY = 0;
		  	    			}
		  	    	
		  	    	
		  	    	
		  	    	
		  	    	// Texts are built here from m_MONEY plus this tick's income, before the UI
		  	    	// Runnable adds it; with 1000 and income 0.8 the money text reads "1,000.80
		  	    	// (+1.00)".
		  	    	String money2 = (new DecimalFormat("#,###.00")).format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
		  	       String corruption = String.format("%.01f", m_CORRUPTION) + "%";
		  	        String popularity = String.format("%.01f", m_POPULARITY) + "%" ;
		  	        
		  	      time1 = System.currentTimeMillis()-time1;
		  	      Log.e("FAQ","time5 = " + (time1) );
		  	 	        //////////////////////////////////////////// RANDOM STUFF /////////////////////////////
		  	 	       time1 = System.currentTimeMillis();
		  	       String ULICA;
		  	       String WhatHappend;
		  	       int peopleDied;
		  	       int peoplePovrezhdeno;
		  	       boolean isKatastroph = false;
		  	       int sumSklad;
		  	       
		  	        // A disaster happens when the roll is below 6, so 6 in 1000 ticks on average.
		  	        int ChanceTechnogenKatastroph = rand.nextInt(1000);
		  	       
		  	     Log.e("FAQ","ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph );
		  	     
		  	       if (ChanceTechnogenKatastroph<6) { //если срабатывает катастрофа
		  	    	  
		  	    	   isKatastroph = true;
		  	    	   
		  	    	   // City and situation are picked at random from MyApplication's arrays,
		  	    	   // which must be non-empty for nextInt.
		  	    	   int idCity = rand.nextInt(MyApplication.m_City.length);
		  	    	   ULICA = MyApplication.m_City[idCity];
		  	    	  
		  	    	   int IDSituation = rand.nextInt(MyApplication.m_TechSituation.length); 
		  	    	   
		  	    	   String What = MyApplication.m_TechSituation[IDSituation];
		  	    	  WhatHappend = What + getResources().getString(R.string.inthe) + ULICA + getResources().getString(R.string.zabralazhytya);
		  	    	   
		  	    	   // Dead 0 to 99 and injured 0 to 499; the money loss is
		  	    	   // nextInt((int)(30*m_PLUSPLUS)), so 0 to 29 when m_PLUSPLUS is 1.
		  	    	   peopleDied = rand.nextInt(100);
		  	    	   
		  	    	   
		  	    	   peoplePovrezhdeno = rand.nextInt(500);
		  	    	   
		  	    	   WhatHappend += (peopleDied + getResources().getString(R.string.cholovikpostrazdalo) +  peoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut));
		  	    	   
		  	    	   sumSklad = rand.nextInt( (int) (30 * m_PLUSPLUS));
		  	    	   
		  	    	WhatHappend += sumSklad;
		  	    	
			  	    		}
		  	       else {
		  	    	   // Defaults give every local a value, so the final copies below can be
		  	    	   // assigned on both branches.
		  	    	   ULICA = "";
			  	       WhatHappend = "";
			  	     peopleDied = 0;
			  	   peoplePovrezhdeno = 0;
			  	 sumSklad = 0;
		  	       		}
		  	       time1 = System.currentTimeMillis()-time1;
		  	         Log.e("FAQ","time6 = " + (time1) );
		  	        
		  	        time1 = System.currentTimeMillis();                     
		  	 			//////////////////////////////// ВОЙНА ////////////
		  	 	       int ChanceWAR = rand.nextInt(5000);
		  	 	      
		  	 	      
		  	 	    Log.e("FAQ","ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
		  	 	      
		  	 	      boolean statusCountryLev1; //инфа что страна для напада найдена
		  	 	      
		  	 	     int chance = 0;
		  	   	  String nameCountry = "";
		  	 	      
		  	 	      
		  	 	      if (ChanceWAR<9) {
		  	 	    	  
		  	 	    	  WAR war = new WAR(m_Context);
		  	 	    	  
		  	 	    	  statusCountryLev1 = war.isCountryOnMap();
		  	 	    	  
		  	 	    	Log.e("FAQ", "statusCountry = " + statusCountryLev1);
		  	 	    	    	    	  
		  	    			  if (statusCountryLev1) {
		  	   			
		  	   			 chance = war.getChanceWin(); //получаем шанс победы
		  	    			 
		  	    			 nameCountry = war.returnCountryName();
		  	    			 
		  	    			 underAttack = true;
		  	    			  }
		  	 	    	  
		  	 	    	  }
		  	 	      
		  	 	 
		  	 	 SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
		  	 	        	
		  	 	        	 // The win check runs only while userWin has no rows; moveToFirst is
		  	 	        	 // false on an empty cursor, so both tests agree.
		  	 	        	 Cursor m_cursorDB = db2.query("userWin", null, null, null, null, null, null);
		  	 	    boolean statusPERE = false;

		  	 	         	   if (m_cursorDB != null && m_cursorDB.getCount()<1 && !m_cursorDB.moveToFirst()) {
		  	 	        	  
		  	 	         // Winning needs popularity above 99; the row inserted here makes later
		  	 	         // ticks skip the check, so the win fires once per database.
		  	 	         if (m_POPULARITY>99) {
		  	 	        	statusPERE = true;
		  	 	         
		  	 	         }       	   
		  	 	        	 if (statusPERE)   { 
			 	               	db2.beginTransaction();
			 	               	try 
					  	        {
		  	 	        		ContentValues values = new ContentValues();
		  	 	                values.put("win",0); //0 - простая победа
		  	 	    		   db2.insert("userWin", null, values);
		  	 	         	
		  	 	    		db2.setTransactionSuccessful();
		  	 	    		
					  	    } // конец транзакции
					  	    finally 
					  	    {
					  	        db2.endTransaction();
					  	    }
		  	 	               	  
		  	 	        	 }
		  	 	   }
		  	 	         	   if (m_cursorDB != null) {
		  	 	         	m_cursorDB.close();  }
		  	 
		  	     	         	   time1 = System.currentTimeMillis()-time1;
					 	  	         Log.e("FAQ","time7 = " + (time1) );
					 	  	       time1 = System.currentTimeMillis();  
		  	   	    boolean statusLose = false;
		  	 	            	  // The losing roll runs only at 30 or below: a roll of 0 to 999
		  	 	            	  // must fall under 40 minus popularity. At 30 that is 10 in 1000
		  	 	            	  // per tick, at 25.5 it is 15 in 1000, and at 0 it is 40 in 1000.
		  	 	            	  if (m_POPULARITY <=30) {   
		  	 	            		  
		  	 	            		  int chanceLose = rand.nextInt(1000);
		  	                   
		  	 	            		
		  	 	            		  
		  	 	            		if (chanceLose < (40 - m_POPULARITY))    {
		  	 	            			statusLose = true;
		  	 	            		}
		  	 	             	  }
		  	 	            	  time1 = System.currentTimeMillis()-time1;
		 	  	 	    	         Log.e("FAQ","time8 = " + (time1) );
		  	 	            	  
		  	 	       time1 = System.currentTimeMillis();     	  
		  	 	           	  boolean statusPresidentDied = false;  
			  	    		  SQLiteDatabase db3 = DBHelper.getInstance(m_Context).getWritableDatabase();
		  	    		     	         	   // Only the first row of the police table is read;
		  	    		     	         	   // with no rows the president cannot die this tick.
		  	    		     	         	   Cursor m_cursorDB2 = db3.query("police", null, null, null, null, null, null);
		  	    		     	  
		  	    		         	   if (m_cursorDB2 != null &&  m_cursorDB2.getCount()>0 && m_cursorDB2.moveToFirst()) {
		  	    		         		   
		  	    		         		   
		  	    		             	   //шанс смерти
		  	    		        		   
		  	    		         		Log.e("FAQ", "m_cursorDB.getFloatPresident = " + m_cursorDB2.getFloat(m_cursorDB2.getColumnIndex("president")));
		  	    		         		   
		  	    		         		   
		  	    		         		   // When the stored "president" value is under 0.5, the
		  	    		         		   // president dies on a roll below 50 of 1000, so 5
		  	    		         		   // percent per tick.
		  	    		         		   if (m_cursorDB2.getFloat(m_cursorDB2.getColumnIndex("president"))<0.5) {
		  	    		         			   
					  	    		         						  
		  	    		         			   int ChancePresidentDied  = rand.nextInt(1000);
		  	    		         			   Log.e("FAQ","ChancePresidentDied = " + ChancePresidentDied );
			  	    		        		   
		  	    		         			   if (ChancePresidentDied<50) {
		  	    		         				statusPresidentDied = true;
		  	    		         			   }
		  	    		         			   
		  	    		         			   
		  	    		         		   }
		  	    			
		  	    		  
		  	    		         	   }
		  	    		         	   if (m_cursorDB2 != null) {
		  	    		         	m_cursorDB2.close();  }
		  	    		     	         		   
		  	 	         	   
		  	 	        	 time1 = System.currentTimeMillis()-time1;
			  	         Log.e("FAQ","time9 = " + (time1) );
		  	
		  	//////////////////////////////////////////// END RANDOM STUFF /////////////////////////////
		  	        
		  	     	  
		  	     	 final boolean finalWin = statusPERE;
		  	     	 final  boolean finalLose = statusLose;
		  	     	
		  	     	 
		  	     	final boolean finalPresidentDied = statusPresidentDied;
		  	     	 						
		  	     	 final boolean finalStatusKatastroph = isKatastroph;
		  	     	 final String finalWhatHappend = WhatHappend;
		  	     	 final int finalSumSklad = sumSklad;
		  	   
		  	     	 final int finalChance = chance;
		  	     	final String finalNameCountry = nameCountry;
		  	     	final String finalULICA = ULICA;
		  	     	
					uiHandler.post (new Runnable () { 
		  				
		  			    @Override 
		  			    public void run () { 
		  			    	// Income is applied here on the UI thread, so the balance is changed
		  			    	// from one thread with the dialog callbacks.
		  			    	m_MONEY = m_MONEY.add(income);
		  			    	
		  			    	// At most one of win, loss, death or disaster is handled per tick, in
		  			    	// that order of priority; the warning, text, m_StatusPlayer and war
		  			    	// checks below run regardless.
		  			    	if (finalWin) { //если ЮЗЕР ПОБЕДИЛ В ИГРЕ
		  			    		UserWin();
		  			    	}
		  			    	else if (finalLose) { //если выпал сценарий проигрыша пользователя
		  					    		UserLose();
		  					    
		  					    		}
		  					    	else if (finalPresidentDied) {
		  					    		 UserPresidentDied(); 	
		  					    	}
		  			    	
		  			    	
		  			    	else if (finalStatusKatastroph) { //если случилась катастрофа
		  			    		
		  			    		 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
		  			    		 adb.setTitle(getResources().getString(R.string.katastrofa) + finalULICA);
		  			    		 adb.setMessage(finalWhatHappend);
		  					    
		  					    adb.show();

		  					    
		  					    // The disaster loss is taken after the dialog appears, and nothing
		  					    // here keeps the balance at or above zero.
		  					    m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalSumSklad)));

		  			    	}
		  			    	    	
		  			    	// Corruption at 50 percent or more shows its warning; popularity at 30
		  			    	// or below shows its warning, the same range where the losing roll
		  			    	// runs.
		  			    	if (m_CORRUPTION>=50) {
		  			    		m_warningCorruption.setVisibility(ImageView.VISIBLE);
		  			    	}
		  			    	else {
		  			    		m_warningCorruption.setVisibility(ImageView.GONE);
		  			    	}
		  			    	if (m_POPULARITY <= 30) {
		  			    		m_warningPopuplarity.setVisibility(ImageView.VISIBLE);
		  			    	}
		  			    	else {
		  			    		m_warningPopuplarity.setVisibility(ImageView.GONE);
		  			    	}
		  			    	
		  			    	
		  	    			m_TV_Money.setText(money2);
		  	    			m_TV_Corruption.setText(corruption);
		  	    			m_TV_Popularity.setText(popularity);
		  	    			
		  	    			if (m_StatusPlayer) {
		  	    				PresidentLie();
		  					}
		  	    			// Opening the war stops the Timer, so no further ticks arrive until
		  	    			// the player settles it.
		  	    			if (underAttack) {
		  					CountryAttack(finalChance, finalNameCountry);
		  						}
		  			    }
		  			});
		  			
		  
		  	    }
			  	    
			},0L, 1000L);
		
}


private void UserPresidentDied() { //ЕСЛИ ПРЕЗИДЕНТ GG
	if (myTimer!=null) { //если был запущен предыдущий - убиваем
    	myTimer.cancel();
    }
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		
		deleteDatabase("DBUSA"); 
		
		m_MONEY= new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = (float) 0;
		m_CORRUPTIONKoff=200;
		m_POPULARITY=(float) 50;
		
	
	 AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
	 adb.setTitle(getResources().getString(R.string.PROGRASH));
	 adb.setMessage(getResources().getString(R.string.VBYLY));
	    adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  
	    	  	    
	  		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
	  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		startActivity(i);
	  		
	  	
	  		 
	      }
	    });
	    
	    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		startActivity(i);
				
			}
		});
	    
	    adb.show();
	
	
	
	
}

@Override
protected void onDestroy() { //юзер закрывает окно
	
	// Drops any tick Runnable still queued, so none touches views or opens dialogs after the
	// activity is gone.
	uiHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
	
	
	}

/**
 * Stops ticking before saving, so no new tick changes the fields while they are written. A war
 * that is still on screen is charged as if paid, and its dialogs are closed and the flag cleared,
 * so resuming does not leave it half open.
 */
protected void onPause() {
	 super.onPause();
	
	 
	 if (myTimer!=null) { //если был запущен предыдущий - убиваем
	    	myTimer.cancel();
	    }
			myTimer = null;
		
		 if (underAttack) {
			 if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
			 	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			 }
				underAttack = false;
				
				
				
				if (m_newWar!=null) {
		    	    m_newWar.dismiss();
		    	    m_newWar = null; 
		    	}
				
		    	if (m_confirmDialog!=null) {
		    		m_confirmDialog.dismiss();
		    		m_confirmDialog = null;
		    	}
				
			}
			 
			 RecordMainData();
			
			 Log.e(TAG, "ONPAUSE");
	
}
/**
 * Log tag for the messages in this class.
 */
private final String TAG = "FAQ";
/**
 * A new Timer is needed because onPause cancelled the old one; state is loaded before
 * RecoverTimer, whose first tick runs at once.
 */
protected void onResume() {
	super.onResume();
	
	
	 myTimer = new Timer(); //создаем таймер
	 
	
	 initStartData();
		
	 RecoverTimer();
	
}

/**
 * Writes the fields into the generalinfo row with id 1 inside one transaction. Money is stored as
 * BigDecimal text to keep its exact digits, and "second" records the wall-clock time that
 * initStartData measures the time away from; if no row has id 1, the update changes nothing.
 */
private void RecordMainData() {
	SQLiteDatabase sqdb = DBHelper.getInstance(m_Context).getWritableDatabase();
	sqdb.beginTransaction();
	try 
  	{
	 ContentValues values2 = new ContentValues();
	 
	 values2.put("money", m_MONEY.toString());
	 values2.put("plusplus", m_PLUSPLUS);
	 values2.put("corruption", m_CORRUPTION);
	 values2.put("korrkoff", m_CORRUPTIONKoff);
	 
	 if (m_POPULARITY!=-1) {
		 values2.put("popularity", m_POPULARITY);
	 }
	 
	 values2.put("second", System.currentTimeMillis());
	 
	 sqdb.update("generalinfo", values2, "id = 1", null);
	 
	
	 
	    sqdb.setTransactionSuccessful();
  	} // конец транзакции
  	finally 
  	{
      sqdb.endTransaction();
  	}
}

/**
 * Loads the first generalinfo row, if any, into the fields and then applies the time since it was
 * saved; with no rows the fields keep their current values.
 */
private void initStartData() {
	 SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
  	
  	                  Cursor m_cursorDB = db.query("generalinfo", null, null, null, null, null, null);
                  if (m_cursorDB != null && m_cursorDB.getCount()>0 && m_cursorDB.moveToFirst()) {
                	 
                	  m_MONEY = new BigDecimal(m_cursorDB.getString(m_cursorDB.getColumnIndex("money")));
  	            	  
  	            	  m_PLUSPLUS = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("plusplus"));
  	            	  m_CORRUPTION = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("corruption"));
  	            	  m_CORRUPTIONKoff = (int)m_cursorDB.getFloat(m_cursorDB.getColumnIndex("korrkoff"));  
  	            	  m_POPULARITY = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("popularity"));
  	            	  
  	            	  
  	            	  String Second  = m_cursorDB.getString(m_cursorDB.getColumnIndex("second"));
 
  	          	// Whole seconds since the save, by integer division: a row saved 90,500 ms ago
  	          	// gives 90.
  	          	resultSecond = (System.currentTimeMillis() - Long.parseLong(Second))/1000;
  	            		
  	            	  Log.e(TAG, "resultSecond = " + resultSecond);
  	            	  
  	            		// A negative gap, from a clock set back, or one over 3600 × 8760 =
  	            		// 31,536,000 seconds sets m_StatusPlayer; the catch-up below still runs.
  	            		if ((resultSecond<0) ||(resultSecond > (3600*8760))){ //запуск после разрыва продолжительностью свыше года 
  	            			
  	            			
  	            			m_StatusPlayer = true;
  	            			
  	            		}
  	            	  
  	            	  // Offline corruption grows koff/10000 points per second; with koff 200, an
  	            	  // hour away adds 0.02 × 3600 = 72 points, then it is capped at 100.
  	            	  m_CORRUPTION = m_CORRUPTION + m_CORRUPTIONKoff/10000f * resultSecond; // рост коррупции
  	            	  
  	            	  if (m_CORRUPTION>100){
  	            		m_CORRUPTION=100;
  	            	  }
  	  	                 
  	            	  
  	  	                 double Kprovedennyah = 0.75; // 25% от потенциального заработка пропадает на проведение 
  	  	                
  	  	                // Earnings use truncated m_PLUSPLUS × seconds times 0.75, cut by
  	  	                // corruption. With m_PLUSPLUS 2 and 3600 s, iti is 7200 and the base is
  	  	                // 5400; at corruption 40 that gives 0.60 × 5400 = 3240, and at 90 the
  	  	                // other formula gives 0.25 × 5400 = 1350.
  	  	                long iti = (long) (m_PLUSPLUS * resultSecond);
  	  	     
  	  	            float MoneyWithKcorruption;
  	  	            
  	  	            if (m_CORRUPTION>85){
                 		MoneyWithKcorruption = (float) (((115-m_CORRUPTION) / (float)100) * (iti * Kprovedennyah));
                 			}
                 		else {
			                MoneyWithKcorruption = (float) (((100-m_CORRUPTION)/(float)100) * (iti * Kprovedennyah)); 		
                 			}
		  	  	            
		  	  	          Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION
		  	  	        		  + "resultSecond = " + resultSecond);	      
  	              m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption))); 
                  }
                 
  	              if (m_cursorDB != null) {
  	            	m_cursorDB.close();      
  	              }
		
}

/**
 * Seconds away, computed by initStartData on each load.
 */
private long resultSecond;

/**
 * The base call finishes this activity; MainActivity is then started explicitly.
 */
@Override
public void onBackPressed() {
	
	super.onBackPressed();
	
	startActivity(new Intent(m_Context, MainActivity.class));
	
	
}



}
