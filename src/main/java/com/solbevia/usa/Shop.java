/*
 * Runs the main screen of a country-management game: a once-per-second simulation of money,
 * corruption and popularity, plus an in-app shop. onResume loads the saved state with
 * initStartData, credits the income earned while the app was closed, and starts RecoverTimer. Each
 * tick computes new values and random events on the Timer thread, then posts one Runnable that
 * applies money, updates the text views and opens any event dialog on the main thread. onPause
 * stops the timer and saves through RecordMainData, and every game-over path stops the timer,
 * deletes the "DBUSA" database and relaunches the app. Shop taps consume and then buy a product,
 * and the billing callback either raises money or the income rate, or writes extra units into the
 * armytech table.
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
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game fields below are read and written both from the Timer's background thread (inside
 * RecoverTimer) and from the main thread (dialog callbacks, the posted Runnable, the lifecycle
 * methods).
 */
public class Shop extends Activity
{
	private final String TAG = "Shop";

	private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

	/**
	 * Created in onCreate and released in onDestroy; onClick starts purchases through it, and
	 * onActivityResult passes purchase results back to it.
	 */
	private BillingProcessor bp;

	/**
	 * Set to the activity itself in onCreate; used for every dialog and for every
	 * DBHelper.getInstance call.
	 */
	private Context m_Context;

	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;

	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;

	/**
	 * Balance is a BigDecimal and is saved as its string form in the "money" column, so
	 * initStartData rebuilds the exact value with new BigDecimal(String).
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per tick before the corruption cut. Purchases add 10, 100 or 1000 to it, and it also
	 * scales the cost of paying off an attack (CountryAttack) and the cost of a disaster
	 * (RecoverTimer).
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Percentage held in 0..100: each tick raises it and clamps it at 100, and income is cut by
	 * this share.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Bound for the random corruption step. With 200, nextInt gives 0..199, plus 35 gives 35..234,
	 * and dividing by 10000 gives 0.0035%..0.0234% per tick; initStartData also uses it as the
	 * per-second rate while the app was away.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * Percentage clamped to 0..100. At 30 or below the warning icon appears and a random loss
	 * becomes possible; above 99 it can trigger the win.
	 */
	private float m_POPULARITY = 50;
	/**
	 * Drawn in CountryAttack and charged when the player pays, cancels, or leaves the app while an
	 * attack dialog is still showing.
	 */
	private int costOurWin;

	/**
	 * Null whenever the simulation is stopped. A cancelled java.util.Timer can never be scheduled
	 * again, so onResume and each attack resolution create a new Timer before RecoverTimer, which
	 * dereferences this field.
	 */
	private Timer myTimer;
	/**
	 * Created as the activity is constructed on the main thread, so Runnables posted by the tick
	 * run on the UI thread; onDestroy clears any that are still pending.
	 */
	private final Handler uiHandler = new Handler();
	private static final Random rand = new Random();

	/**
	 * Set by initStartData when the saved timestamp is in the future or more than a year old;
	 * while true, every tick ends the game through PresidentLie.
	 */
	private boolean m_StatusPlayer = false;

	/**
	 * The open attack dialogs are kept so onPause can tell whether one is still showing, charge
	 * the cost, and dismiss it.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Set true on the Timer thread when a war starts. The posted UI Runnable reads it to open
	 * CountryAttack, and every attack outcome and onPause clear it.
	 */
	private boolean underAttack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		Log.e(TAG, "ONCREATE");
		// requestWindowFeature must come before setContentView, or Android throws; the fullscreen
		// and keep-screen-on flags also go in before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shop);

		m_Context = Shop.this;

		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);

		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);

		// Both warning icons stay hidden until the first tick decides whether corruption or
		// popularity has crossed its threshold.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when a TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		TabHost.TabSpec tabSpec;

		tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.shopkoshty));
		tabSpec.setContent(R.id.linearLayout);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getResources().getString(R.string.techniqstab));
		tabSpec.setContent(R.id.linearLayout2);
		tabHost.addTab(tabSpec);

		// The first tab holds the money and income products; the second holds the army products.
		tabHost.setCurrentTabByTag("tag1");

		// Only warns the user; the BillingProcessor below is created either way.
		if(!BillingProcessor.isIabServiceAvailable(this)) {
			showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
		}

		bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(final String productId, final TransactionDetails details)
			{
				showToast("Thank you for your purchase");
				// Money and income products change the fields and save them at once through
				// RecordMainData, so the purchase survives even if the app dies before onPause.
				// Army products write straight to armytech. Any other product id only shows the
				// thank-you toast.
				switch (productId)
				{
					case "money_1mln":
						m_MONEY = m_MONEY.add(new BigDecimal("1000000"));
						RecordMainData();
						break;
					case "money_1mlrd":
						m_MONEY = m_MONEY.add(new BigDecimal("1000000000"));
						RecordMainData();
						break;
					case "money_1trln":
						m_MONEY = m_MONEY.add(new BigDecimal("1000000000000"));
						RecordMainData();
						break;
					// Raises the income per tick; for example, 1 becomes 11, so at 0% corruption
					// each second then adds 11.
					case "plusten":
						m_PLUSPLUS = m_PLUSPLUS + 10;
						RecordMainData();
						break;
					case "plushundread":
						m_PLUSPLUS = m_PLUSPLUS + 100;
						RecordMainData();
						break;
					case "plusthousands":
						m_PLUSPLUS = m_PLUSPLUS + 1000;
						RecordMainData();
						break;
					// All four army products follow the same pattern: read the first armytech row;
					// if one exists, add 1000 to one column and update row id = 1; otherwise
					// insert a full starting row. In that row the bought column already includes
					// the bonus, so 1296 here is the base 296 plus 1000.
					case "helicopter":
						DBHelper mDBHelper_ARMY = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_2 = mDBHelper_ARMY.getWritableDatabase();
						Cursor NewDataTECH2 = mDb_Army_2.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH2 != null && NewDataTECH2.getCount() > 0 && NewDataTECH2.moveToFirst())
						{
							int amountHelicopter = NewDataTECH2.getInt(NewDataTECH2.getColumnIndex("amounthelicopter")) + 1000;
							ContentValues values = new ContentValues();
							values.put("amounthelicopter", amountHelicopter);
							mDb_Army_2.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 1296);
							values.put("amountistrebitel", 476);
							values.put("amountkreyser", 23);
							values.put("amountsubmarina", 8);
							values.put("amountbalistychna", 0);
							mDb_Army_2.insert("armytech", null, values);
						}
						// The cursor is closed on both branches, after the update or insert has
						// used it.
						if(NewDataTECH2 != null)
						{
							NewDataTECH2.close();
						}
						break;
					// Same pattern for the fighter column: the base 476 plus 1000 gives 1476 in a
					// new row.
					case "istrebitel":
						DBHelper mDBHelper_ARMY_2 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_3 = mDBHelper_ARMY_2.getWritableDatabase();
						Cursor NewDataTECH3 = mDb_Army_3.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH3 != null && NewDataTECH3.getCount() > 0 && NewDataTECH3.moveToFirst())
						{
							int amountIstrebitel = NewDataTECH3.getInt(NewDataTECH3.getColumnIndex("amountistrebitel")) + 1000;
							ContentValues values = new ContentValues();
							values.put("amountistrebitel", amountIstrebitel);
							mDb_Army_3.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 296);
							values.put("amountistrebitel", 1476);
							values.put("amountkreyser", 23);
							values.put("amountsubmarina", 8);
							values.put("amountbalistychna", 0);
							mDb_Army_3.insert("armytech", null, values);
						}
						if(NewDataTECH3 != null)
						{
							NewDataTECH3.close();
						}
						break;

					// Same pattern for the cruiser column: the base 23 plus 1000 gives 1023 in a
					// new row.
					case "kreiser":
						DBHelper mDBHelper_ARMY_3 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_4 = mDBHelper_ARMY_3.getWritableDatabase();
						Cursor NewDataTECH4 = mDb_Army_4.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH4 != null && NewDataTECH4.getCount() > 0 && NewDataTECH4.moveToFirst())
						{
							int amountKreyser = NewDataTECH4.getInt(NewDataTECH4.getColumnIndex("amountkreyser")) + 1000;
							ContentValues values = new ContentValues();
							values.put("amountkreyser", amountKreyser);
							mDb_Army_4.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 296);
							values.put("amountistrebitel", 476);
							values.put("amountkreyser", 1023);
							values.put("amountsubmarina", 8);
							values.put("amountbalistychna", 0);
							mDb_Army_4.insert("armytech", null, values);
						}
						if(NewDataTECH4 != null)
						{
							NewDataTECH4.close();
						}
						break;
					// Same pattern for the submarine column: the base 8 plus 1000 gives 1008 in a
					// new row.
					case "submariny":
						DBHelper mDBHelper_ARMY_4 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_5 = mDBHelper_ARMY_4.getWritableDatabase();
						Cursor NewDataTECH5 = mDb_Army_5.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH5 != null && NewDataTECH5.getCount() > 0 && NewDataTECH5.moveToFirst())
						{
							int amountSubmarina = NewDataTECH5.getInt(NewDataTECH5.getColumnIndex("amountsubmarina")) + 1000;
							ContentValues values = new ContentValues();
							values.put("amountsubmarina", amountSubmarina);
							mDb_Army_5.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 296);
							values.put("amountistrebitel", 476);
							values.put("amountkreyser", 23);
							values.put("amountsubmarina", 1008);
							values.put("amountbalistychna", 0);
							mDb_Army_5.insert("armytech", null, values);
						}
						if(NewDataTECH5 != null)
						{
							NewDataTECH5.close();
						}
						break;
					// Makes sure nuclearbomb has a row with status 1, but only when the table is
					// empty (an existing row is left as it is), then adds 50 ballistic missiles to
					// armytech, or inserts a starting row with 50.
					case "yadernaprogr":
						DBHelper mDBHelper_ARMY_TECH = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_6 = mDBHelper_ARMY_TECH.getWritableDatabase();
						Cursor NewDataTECH6 = mDb_Army_6.query("nuclearbomb", null, null, null, null, null, null);
						if(NewDataTECH6 == null || NewDataTECH6.getCount() <= 0 || !NewDataTECH6.moveToFirst())
						{
							ContentValues values = new ContentValues();
							values.put("status", 1);
							mDb_Army_6.insert("nuclearbomb", null, values);
						}
						if(NewDataTECH6 != null)
						{
							NewDataTECH6.close();
						}

						DBHelper mDBHelper_ARMY_6 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_7 = mDBHelper_ARMY_6.getWritableDatabase();
						Cursor NewDataTECH7 = mDb_Army_7.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH7 != null && NewDataTECH7.getCount() > 0 && NewDataTECH7.moveToFirst())
						{
							int amountBalistychna = NewDataTECH7.getInt(NewDataTECH7.getColumnIndex("amountbalistychna")) + 50;
							ContentValues values = new ContentValues();
							values.put("amountbalistychna", amountBalistychna);
							mDb_Army_7.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 296);
							values.put("amountistrebitel", 476);
							values.put("amountkreyser", 23);
							values.put("amountsubmarina", 8);
							values.put("amountbalistychna", 50);
							mDb_Army_7.insert("armytech", null, values);
						}
						if(NewDataTECH7 != null)
						{
							NewDataTECH7.close();
						}
						break;
					// Same two steps as the product above, but adds 500 ballistic missiles instead
					// of 50.
					case "500raket":
						DBHelper mDBHelper_ARMY_TECH_2 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_8 = mDBHelper_ARMY_TECH_2.getWritableDatabase();
						Cursor NewDataTECH8 = mDb_Army_8.query("nuclearbomb", null, null, null, null, null, null);
						if(NewDataTECH8 == null || NewDataTECH8.getCount() <= 0 || !NewDataTECH8.moveToFirst())
						{
							ContentValues values = new ContentValues();
							values.put("status", 1);
							mDb_Army_8.insert("nuclearbomb", null, values);
						}
						if(NewDataTECH8 != null)
						{
							NewDataTECH8.close();
						}

						DBHelper mDBHelper_ARMY_7 = DBHelper.getInstance(m_Context);
						SQLiteDatabase mDb_Army_9 = mDBHelper_ARMY_7.getWritableDatabase();
						Cursor NewDataTECH9 = mDb_Army_9.query("armytech", null, null, null, null, null, null);
						if(NewDataTECH9 != null && NewDataTECH9.getCount() > 0 && NewDataTECH9.moveToFirst())
						{
							int amountBalistychna = NewDataTECH9.getInt(NewDataTECH9.getColumnIndex("amountbalistychna")) + 500;
							ContentValues values = new ContentValues();
							values.put("amountbalistychna", amountBalistychna);
							mDb_Army_9.update("armytech", values, "id = 1", null);
						}
						else
						{
							ContentValues values = new ContentValues();
							values.put("amounttank", 3835);
							values.put("amounthelicopter", 296);
							values.put("amountistrebitel", 476);
							values.put("amountkreyser", 23);
							values.put("amountsubmarina", 8);
							values.put("amountbalistychna", 500);
							mDb_Army_9.insert("armytech", null, values);
						}
						if(NewDataTECH9 != null)
						{
							NewDataTECH9.close();
						}
						break;
				}
			}

			@Override
			public void onPurchaseHistoryRestored()
			{
				// Only logs the owned product ids; restoring purchases changes no game state.
				for(String sku : bp.listOwnedProducts())
					Log.d(TAG, "Owned Managed Product: " + sku);
			}

			@Override
			public void onBillingError(final int errorCode, final Throwable error)
			{
			}

			@Override
			public void onBillingInitialized()
			{
			}
		});
	}

	/**
	 * Long-duration toast used by the billing setup and the purchase callback.
	 */
	private void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shown when popularity rises above 99 for the first time in this database. The timer keeps
	 * running behind the dialog, and "continue" just closes it; a win row is written before this
	 * point, so the win cannot fire again.
	 */
	private void UserWin()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(getResources().getString(R.string.PEREMOHA));
		dialog.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A restart stops the ticks first, so no tick writes to the database while it is
				// being deleted.
				if(myTimer != null)
				{
					myTimer.cancel();
				}
				myTimer = null;
				// The shared helper is closed before deleteDatabase, so no open connection points
				// at the deleted file.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUSA");
				// CLEAR_TOP on the package's launch intent brings the launcher activity to the top
				// and finishes the activities above it in the task.
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		dialog.show();
	}

	/**
	 * Ends the game on a popularity loss. It stops the ticks and wipes the database before the
	 * dialog appears, so the progress is gone whatever the player taps.
	 */
	private void UserLose()
	{
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		// The in-memory state returns to the same values the fields are declared with, so no value
		// from the lost game remains in memory.
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY= 50;

		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.MsgPROGRASH));
		// The button and cancelling (back key or touching outside) both relaunch the app, so
		// closing the dialog always restarts.
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Restart App
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});

		dialog.show();
	}

	/**
	 * Same teardown and relaunch as UserLose; only the message differs. Reached when the tick
	 * rolls the president's death.
	 */
	private void UserPresidentDied()
	{
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY= 50;

		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.VBYLY));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Restart App
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});

		dialog.show();
	}

	/**
	 * Same teardown and relaunch as UserLose, with its own message. Reached on every tick while
	 * m_StatusPlayer is true.
	 */
	private void PresidentLie()
	{
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY= 50;

		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.presidentlie));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Restart App
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});

		dialog.show();
	}

	/**
	 * Same teardown and relaunch as UserLose, with its own message. Reached when the player
	 * chooses to fight and loses the roll.
	 */
	private void UserLoseWAR()
	{
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUSA");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY= 50;

		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.warlose));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Restart App
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Intent intentold = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentold.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentold);
			}
		});

		dialog.show();
	}

	/**
	 * The timer is stopped while the attack is decided, and each outcome that continues the game
	 * creates a new Timer and calls RecoverTimer.
	 */
	private void CountryAttack(final int chanceWin, String countryNameAttack)
	{
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(countryNameAttack);
		dialog.setMessage(getResources().getString(R.string.panprezident) + countryNameAttack + getResources().getString(R.string.panprezident1) + chanceWin + getResources().getString(R.string.panprezident2));
		// Cost = nextInt(PLUSPLUS*60) + PLUSPLUS*20, truncated to int. For PLUSPLUS 1 that is
		// 20..79; for PLUSPLUS 11 it is nextInt(660) + 220, giving 220..879.
		costOurWin = (int)(rand.nextInt((int)(m_PLUSPLUS * 60)) + (m_PLUSPLUS * 20));
		String zaplatyty = getResources().getString(R.string.zaplatyty) + costOurWin;
		dialog.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The first dialog is dismissed and its field cleared, so onPause only looks at
				// the confirmation box from now on.
				if(m_newWar != null)
				{
					m_newWar.dismiss();
					m_newWar = null;
				}

				AlertDialog.Builder confirmbox = new AlertDialog.Builder(m_Context);
				confirmbox.setTitle(getResources().getString(R.string.vyvpevneni));
				confirmbox.setMessage(getResources().getString(R.string.risk1));
				// This button, labelled with the cost, backs out of the fight: it charges
				// costOurWin and removes 0.00..0.99 popularity, clamped at 0, then resumes
				// ticking.
				confirmbox.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popularityMinus = (rand.nextInt(100) / 100.0F);
						if(m_POPULARITY - popularityMinus < 0)
						{
							m_POPULARITY = 0;
						}
						else
						{
							m_POPULARITY = m_POPULARITY - popularityMinus;
						}
						underAttack = false;
						if(myTimer == null)
						{
							myTimer = new Timer();
						}
						RecoverTimer();
					}
				});
				confirmbox.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// nextInt(100) gives 0..99 and the test is <=, so chanceWin 50 wins on 51
						// of the 100 values. A win adds 0.00..1.99 popularity, capped at 100.
						if(rand.nextInt(100) <= chanceWin)
						{
							m_POPULARITY = m_POPULARITY + (rand.nextInt(200) / 100.0F);
							if(m_POPULARITY > 100)
							{
								m_POPULARITY = 100;
							}
							AlertDialog.Builder winDialog = new AlertDialog.Builder(m_Context);
							winDialog.setTitle(getResources().getString(R.string.win));
							winDialog.setMessage(getResources().getString(R.string.youwin));
							underAttack = false;
							if(myTimer == null)
							{
								myTimer = new Timer();
							}
							winDialog.show();
							RecoverTimer();
						}
						else
						{
							// A lost fight removes 0, 1 or 2 popularity before UserLoseWAR wipes
							// the game anyway.
							float testPopularity = rand.nextInt(3);
							if(m_POPULARITY - testPopularity < 0)
							{
								m_POPULARITY = 0;
							}
							else
							{
								m_POPULARITY = m_POPULARITY - testPopularity;
							}
							underAttack = false;
							UserLoseWAR(); // YOU LOSE
						}
					}
				});
				// Cancelling the confirmation box costs the same as backing out.
				confirmbox.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popularityMinus = (rand.nextInt(100) / 100.0F);
						if(m_POPULARITY - popularityMinus < 0)
						{
							m_POPULARITY = 0;
						}
						else
						{
							m_POPULARITY = m_POPULARITY - popularityMinus;
						}
						underAttack = false;
						if(myTimer == null)
						{
							myTimer = new Timer();
						}
						RecoverTimer();
					}
				});

				m_confirmDialog = confirmbox.show();
			}
		});

		// Paying off the attacker has the same effect as backing out in the confirmation box.
		dialog.setNegativeButton(zaplatyty, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularityMinus = (rand.nextInt(100) / 100.0F);
				if(m_POPULARITY - popularityMinus < 0)
				{
					m_POPULARITY = 0;
				}
				else
				{
					m_POPULARITY = m_POPULARITY - popularityMinus;
				}
				underAttack = false;
				if(myTimer == null)
				{
					myTimer = new Timer();
				}
				RecoverTimer();
			}
		});
		// Cancelling the first dialog also pays, so no way of closing it avoids the cost.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularityMinus = (rand.nextInt(100) / 100.0F);
				if(m_POPULARITY - popularityMinus < 0)
				{
					m_POPULARITY = 0;
				}
				else
				{
					m_POPULARITY = m_POPULARITY - popularityMinus;
				}
				underAttack = false;
				if(myTimer == null)
				{
					myTimer = new Timer();
				}
				RecoverTimer();
			}
		});

		m_newWar = dialog.show();
	}

	@Override
	protected void onDestroy()
	{
		if(bp != null)
		{
			// Frees the billing service connection held by bp.
			bp.release();
		}
		// Drops tick Runnables that are still queued, so none touch the views or open dialogs
		// after the activity is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ticks are stopped first, so no tick can change the fields after RecordMainData saves
		// them below.
		if(myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		// An attack still showing at pause time is charged as if paid, so leaving the app does not
		// escape the cost. The dialogs are then dismissed and the flag cleared, so the attack is
		// not reopened on resume.
		if(underAttack)
		{
			if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			}
			underAttack = false;
			if(m_newWar != null)
			{
				m_newWar.dismiss();
				m_newWar = null;
			}
			if(m_confirmDialog != null)
			{
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		RecordMainData();
		Log.e(TAG, "ONPAUSE");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A new Timer is needed because onPause cancelled the old one. initStartData runs before
		// RecoverTimer so the first tick, which runs at once, works on the loaded values.
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}

	private void RecoverTimer()
	{
		// The task runs at once and then every 1000 ms, with each run scheduled from the previous
		// one. The background part only computes values and reads or writes the database; all
		// money changes after this point and all UI work happen in the posted Runnable.
		myTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				long time5 = System.currentTimeMillis();
				// Example: m_CORRUPTIONKoff 200 and nextInt giving 65 make (65+35)/10000 = 0.01
				// percentage points for this tick.
				float kCorruptionPlus = (rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000.0F;

				Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
				if(m_CORRUPTION + kCorruptionPlus <= 100)
				{
					m_CORRUPTION = m_CORRUPTION + kCorruptionPlus;
				}
				else
				{
					m_CORRUPTION = 100;
				}
				float kMoneyCorruption;
				// Income keeps the share of PLUSPLUS that corruption has not taken: at 20%
				// corruption with PLUSPLUS 11, the tick adds 0.8 * 11 = 8.8. Float.toString makes
				// the BigDecimal take the short decimal form rather than the float's full binary
				// expansion.
				kMoneyCorruption = (100.0F - m_CORRUPTION) / 100.0F;
				float addCashMoney = kMoneyCorruption * m_PLUSPLUS;
				final BigDecimal income = new BigDecimal(Float.toString(addCashMoney));

				// A fixed drop of 0.0015 per second is about 5.4 popularity points per hour of
				// play.
				float randPopularityMinus = 0.0015F;
				m_POPULARITY = m_POPULARITY - randPopularityMinus;
				Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
				if(m_POPULARITY > 100)
				{
					m_POPULARITY = 100;
				}
				else if(m_POPULARITY < 0)
				{
					m_POPULARITY = 0;
				}
				// The label shows m_MONEY plus this tick's income, which the UI Runnable adds just
				// before setting the text, so the display matches the value after the update.
				String MONEY = new DecimalFormat("#,###.00").format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
				String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";

				Log.e(TAG, "time5 = " + (System.currentTimeMillis() - time5));
				long time6 = System.currentTimeMillis();

				// A disaster happens when nextInt(1000) is below 6: 6 chances in 1000 per tick.
				int ChanceTechnogenKatastroph = rand.nextInt(1000);
				Log.e(TAG,"ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);

				boolean technogen = false;
				int finalIDCity = 0;
				int finalCostTK = 0;
				int finalPeopleDied = 0;
				int finalIDTechSituation = 0;
				int finalPeoplePovrezhdeno = 0;
				if(ChanceTechnogenKatastroph < 6)
				{
					int IDCity = rand.nextInt(MyApplication.m_City.length);
					finalIDCity = IDCity;
					int IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					finalIDTechSituation = IDTechSituation;
					int peopleDied = rand.nextInt(100);
					finalPeopleDied = peopleDied;
					int peoplePovrezhdeno = rand.nextInt(500);
					finalPeoplePovrezhdeno = peoplePovrezhdeno;
					float kTK = m_PLUSPLUS * 30;
					// Disaster cost is 0..PLUSPLUS*30-1; for example, 0..29 at PLUSPLUS 1.
					int costTK = rand.nextInt((int)kTK);
					finalCostTK = costTK;
					technogen = true;
				}

				long time6_finish = System.currentTimeMillis();
				Log.e(TAG, "time6 = " + (time6_finish - time6));
				long time7 = System.currentTimeMillis();

				// A war starts when nextInt(5000) is below 9 (9 in 5000 per tick), and only if WAR
				// reports a country on the map; it then supplies the win chance and the country
				// name.
				int ChanceWAR = rand.nextInt(5000);
				Log.e(TAG,"ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);

				int finalChance = 0;
				boolean statusCountry = false;
				String countryNameAttack = "";
				if(ChanceWAR < 9)
				{
					WAR war = new WAR(m_Context);
					statusCountry = war.isCountryOnMap();
					Log.e(TAG, "statusCountry = " + statusCountry);
					if(statusCountry)
					{
						finalChance = war.getChanceWin();
						countryNameAttack = war.returnCountryName();
						underAttack = true;
					}
				}

				DBHelper mDBHelper_User = DBHelper.getInstance(m_Context);
				SQLiteDatabase mDbUser = mDBHelper_User.getWritableDatabase();
				Cursor m_cursorDBUser = mDbUser.query("userWin", null, null, null, null, null, null);

				boolean userWin = false;
				// Checked only while userWin is still empty. A popularity above 99 inserts a row,
				// so later ticks skip this block and the win can happen only once per database.
				if((m_cursorDBUser != null && m_cursorDBUser.getCount() < 1) && !m_cursorDBUser.moveToFirst()) // юзер перший раз, тому записуємо данні
				{
					float randMax = 99;
					userWin = m_POPULARITY > randMax;
					if(userWin) // Користувач зміг вистояти проти всього, він переміг.
					{
						mDbUser.beginTransaction();
						try
						{
							ContentValues values = new ContentValues();
							values.put("win", 0);
							mDbUser.insert("userWin", null, values);
							mDbUser.setTransactionSuccessful();
						}
						finally
						{
							mDbUser.endTransaction();
						}
					}
				}

				if(m_cursorDBUser != null)
				{
					m_cursorDBUser.close();
				}

				long time8 = System.currentTimeMillis();
				Log.e(TAG, "time7 = " + (time8 - time7));
				long time9 = System.currentTimeMillis();

				final boolean finalWin = userWin;

				// Loss roll, only at 30% popularity or below: nextInt(1000) < 40 - popularity. At
				// 30 that is 10 in 1000 per tick; at 0 it is 40 in 1000.
				final boolean lose = m_POPULARITY <= 30 && (rand.nextInt(1000) < (40 - m_POPULARITY));

				long time10 = System.currentTimeMillis();
				Log.e(TAG, "time8 = " + (time10 - time9));
				long time11 = System.currentTimeMillis();

				DBHelper mDBHelper = DBHelper.getInstance(m_Context);
				SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
				Cursor m_cursorDB = mDb.query("police", null, null, null, null, null, null);

				boolean isPresidentDie = false;
				// When the first police row's "president" value is below 0.5, each tick has a 50
				// in 1000 chance that the president dies.
				if((m_cursorDB != null && m_cursorDB.getCount() > 0) && m_cursorDB.moveToFirst())
				{
					Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
					if(m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5)
					{
						int ChancePresidentDied = rand.nextInt(1000);
						Log.e(TAG,"ChancePresidentDied = " + ChancePresidentDied);
						if(ChancePresidentDied < 50)
						{
							isPresidentDie = true;
						}
					}
				}
				if(m_cursorDB != null)
				{
					m_cursorDB.close();
				}

				Log.e(TAG, "time9 = " + (System.currentTimeMillis() - time11));

				// Tick results are copied into final locals so the anonymous Runnable below can
				// capture them.
				final boolean finalPresidentDied = isPresidentDie;
				final boolean finalTechnogen = technogen;
				final int finalCostTK1 = finalCostTK;
				final int finalIDCity1 = finalIDCity;
				final int finalPeopleDied1 = finalPeopleDied;
				final int finalIDTechSituation1 = finalIDTechSituation;
				final int finalPeoplePovrezhdeno1 = finalPeoplePovrezhdeno;
				final int finalChance1 = finalChance;
				final String finalCountryNameAttack = countryNameAttack;
				// At most one of win, loss, president death and disaster is handled per tick, in
				// that order. The views are updated after this, and the PresidentLie and attack
				// checks come last.
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Income is added before any game-over handler runs; UserLose and the
						// others then reset m_MONEY to the starting value.
						m_MONEY = m_MONEY.add(income);
						if(finalWin)
						{
							UserWin();
						}
						else if(lose)
						{
							UserLose();
						}
						else if(finalPresidentDied)
						{
							UserPresidentDied();
						}
						else if(finalTechnogen)
						{
							AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
							dialog.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity1]);
							dialog.setMessage(MyApplication.m_TechSituation[finalIDTechSituation1] + getResources().getString(R.string.inthe) + MyApplication.m_City[finalIDCity1] + getResources().getString(R.string.zabralazhytya) + finalPeopleDied1 +
									getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno1 + "\n" + getResources().getString(R.string.zbytkyskladaut) + finalCostTK1);
							dialog.show();
							// The disaster cost is taken after its dialog opens; the balance can
							// go below zero.
							m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK1)));
						}


						// The corruption warning is shown at 50% or more and the popularity
						// warning at 30% or less; each is hidden again once its value returns to
						// the other side.
						if(m_CORRUPTION >= 50)
						{
							m_warningCorruption.setVisibility(View.VISIBLE);
						}
						else
						{
							m_warningCorruption.setVisibility(View.GONE);
						}
						if(m_POPULARITY <= 30)
						{
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						}
						else
						{
							m_warningPopuplarity.setVisibility(View.GONE);
						}
						
						m_TV_Money.setText(MONEY);
						m_TV_Corruption.setText(CORRUPTION);
						m_TV_Popularity.setText(POPULARITY);
						// PresidentLie cancels the timer, so this ends the game on the first tick
						// after a resume that set m_StatusPlayer.
						if(m_StatusPlayer)
						{
							PresidentLie();
						}
						// underAttack may have been set on the Timer thread in this same tick;
						// CountryAttack stops the timer until the player decides.
						if(underAttack)
						{
							CountryAttack(finalChance1, finalCountryNameAttack);
						}
					}
				});

			}
		}, 0, 1000);
	}

	/**
	 * Saves every game field into the generalinfo row with id = 1, inside one transaction. It only
	 * updates, so nothing is written if that row does not exist.
	 */
	private void RecordMainData()
	{
		DBHelper mDBHelper_MAIN = DBHelper.getInstance(m_Context);
		SQLiteDatabase mDb_MAIN = mDBHelper_MAIN.getWritableDatabase();
		mDb_MAIN.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("money", m_MONEY.toString());
			values.put("plusplus", m_PLUSPLUS);
			values.put("corruption", m_CORRUPTION);
			values.put("korrkoff", m_CORRUPTIONKoff);
			// The popularity column is left unchanged only when the value is exactly -1.
			if(m_POPULARITY != -1)
			{
				values.put("popularity", m_POPULARITY);
			}
			// The save time in milliseconds lets initStartData work out how long the app was away.
			values.put("second", System.currentTimeMillis());
			mDb_MAIN.update("generalinfo", values, "id = 1", null);

			mDb_MAIN.setTransactionSuccessful();
		}
		finally
		{
			mDb_MAIN.endTransaction();
		}
	}

	/**
	 * Restores the fields from the first generalinfo row. If there is no row, the current field
	 * values are kept and no offline progress is applied.
	 */
	private void initStartData()
	{
		DBHelper mDBHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase mDb = mDBHelper.getReadableDatabase();
		Cursor m_cursorDBGenInfo = mDb.query("generalinfo", null, null, null, null, null, null);

		if((m_cursorDBGenInfo != null && m_cursorDBGenInfo.getCount() > 0) && m_cursorDBGenInfo.moveToFirst())
		{
			m_MONEY = new BigDecimal(m_cursorDBGenInfo.getString(m_cursorDBGenInfo.getColumnIndex("money")));
			m_PLUSPLUS = m_cursorDBGenInfo.getFloat(m_cursorDBGenInfo.getColumnIndex("plusplus"));
			m_CORRUPTION = m_cursorDBGenInfo.getFloat(m_cursorDBGenInfo.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int)m_cursorDBGenInfo.getFloat(m_cursorDBGenInfo.getColumnIndex("korrkoff"));
			m_POPULARITY = m_cursorDBGenInfo.getFloat(m_cursorDBGenInfo.getColumnIndex("popularity"));
			String value = m_cursorDBGenInfo.getString(m_cursorDBGenInfo.getColumnIndex("second"));
			long currentTime = System.currentTimeMillis(); // получить текущее время в милисекундах (системное)
			long resultSecond = (currentTime - Long.parseLong(value))/1000; /// переведем разность из милисекунд в секунды
			Log.e(TAG, "resultSecond = " + resultSecond);
			// 31536000 seconds is 365 days. A negative gap (clock set back) or a longer one sets
			// m_StatusPlayer, which ends the game on the first tick.
			if(resultSecond < 0 || resultSecond > 31536000)
			{
				m_StatusPlayer = true;
			}

			Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
			// Offline corruption grows by m_CORRUPTIONKoff/10000 per second: at 200, one hour adds
			// 0.02 * 3600 = 72, and the result is capped at 100.
			m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff/10000.0F)*resultSecond);
			if(m_CORRUPTION > 100)
			{
				m_CORRUPTION = 100;
			}
			float kMoneyCorruption;
			long OLDMONEY = (long)(m_PLUSPLUS * resultSecond) ;
			// Above 85% the factor uses 115 instead of 100, so full corruption still keeps 15% of
			// income rather than 0. Example: PLUSPLUS 1, 3600 s, corruption now 72: factor 0.28 *
			// (3600 * 0.75) = 756 added.
			kMoneyCorruption = m_CORRUPTION > 85 ? ((115.0F - m_CORRUPTION) / 100.0F) : ((100.0F - m_CORRUPTION) / 100.0F);
			float MoneyWithKcorruption = (float)((kMoneyCorruption*(OLDMONEY * 0.75)));
			Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
		}
		if(m_cursorDBGenInfo != null)
		{
			m_cursorDBGenInfo.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing library gets the purchase flow's result first; only results it does not
		// handle reach the default handling.
		if(!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles taps on the warning icons, the three stat labels and the twelve shop items.
	 */
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.imageView2:
				AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
				dialog.setMessage(getResources().getString(R.string.korruptionlevel));
				// The corruption warning offers a button that opens the Police screen.
				dialog.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(m_Context, Police.class);
						startActivity(intent);
					}
				});
				dialog.show();
				break;
			case R.id.imageView4:
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(m_Context);
				// Shows the raw float popularity, without the one-decimal formatting used in the
				// labels.
				dialog2.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
				dialog2.show();
				break;
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				AlertDialog.Builder dialog3 = new AlertDialog.Builder(m_Context);
				// Any of the three stat labels opens one summary of money, income, corruption and
				// popularity, built as HTML so each number gets its own colour.
				dialog3.setMessage(Html.fromHtml("<font color=" + "\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1)
						+ "<br><font color=" + "\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2)
						+ "<br><font color=" + "\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2)
						+ "<br><font color=" + "\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
				dialog3.show();
				break;
			case R.id.linearmagazyn1:
				// consumePurchase runs before purchase, so an owned copy of the same product is
				// consumed first and the product can be bought again.
				bp.consumePurchase("money_1mln");
				bp.purchase(this, "money_1mln");
				break;
			case R.id.linearmagazyn2:
				bp.consumePurchase("money_1mlrd");
				bp.purchase(this, "money_1mlrd");
				break;
			case R.id.linearmagazyn3:
				bp.consumePurchase("money_1trln");
				bp.purchase(this, "money_1trln");
				break;
			case R.id.linearmagazyn4:
				bp.consumePurchase("plusten");
				bp.purchase(this, "plusten");
				break;
			case R.id.linearmagazyn5:
				bp.consumePurchase("plushundread");
				bp.purchase(this, "plushundread");
				break;
			case R.id.linearmagazyn6:
				bp.consumePurchase("plusthousands");
				bp.purchase(this, "plusthousands");
				break;
			case R.id.linearmagazyn7:
				bp.consumePurchase("helicopter");
				bp.purchase(this, "helicopter");
				break;
			case R.id.linearmagazyn8:
				bp.consumePurchase("istrebitel");
				bp.purchase(this, "istrebitel");
				break;
			case R.id.linearmagazyn9:
				bp.consumePurchase("kreiser");
				bp.purchase(this, "kreiser");
				break;
			case R.id.linearmagazyn10:
				bp.consumePurchase("submariny");
				bp.purchase(this, "submariny");
				break;
			case R.id.linearmagazyn11:
				bp.consumePurchase("yadernaprogr");
				bp.purchase(this, "yadernaprogr");
				break;
			case R.id.linearmagazyn12:
				bp.consumePurchase("500raket");
				bp.purchase(this, "500raket");
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// super finishes this activity; MainActivity is then started explicitly rather than
		// relying on what is beneath it in the back stack.
		super.onBackPressed();
		Intent intentMain = new Intent(m_Context, MainActivity.class);
		startActivity(intentMain);
	}
}
