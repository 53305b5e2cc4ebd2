/*
 * Runs a management screen where the player sets nine rating bars and buys three kinds of counted
 * units. A timer drives money, corruption, popularity and random events once per second. Game
 * state lives in SQLite tables: onCreate loads the "police" and "policesecondtab" rows, or creates
 * them if missing. onResume reads "generalinfo" through initStartData, applies the time spent
 * away, then starts the ticks with RecoverTimer. onPause stops the ticks and saves through
 * RecordMainData and RecodDataPolice. Rating-bar moves only build a draft (m_PRICE_CHANGES,
 * m_POPULARITY_CHANGES), which onClickBottom commits or reverts. Every game-ending dialog deletes
 * the "DBUSA" database and relaunches the app's launch intent.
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

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Police extends Activity {

    /**
     * m_TV_Result shows the running cost of the uncommitted rating changes and is hidden whenever
     * there is no draft.
     */
    private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_TV_Result;;
    private ImageView m_warningCorruption, m_warningPopuplarity;
    private RatingBar m_Ohorona, m_Criminal, m_Specnaz, m_KORD, m_Dosudove, m_Kiber, m_Ekonomichna, m_Narkotiky, m_President;
    private TextView m_KillCorruption, m_AMOUNT_VIDDILOK, m_AMOUNT_ACADEMY, m_AMOUNT_NAB;
    private Button m_Okay, m_Cancel;
    private TextView m_DOVIRA_TV, m_PRIORITAITE_TASK_TV;
    private Context m_Context;
    /**
     * Replaced by a new Timer on every resume and after each war dialog is settled, because a
     * cancelled Timer cannot schedule again; every other path sets it to null after cancelling.
     */
    private Timer myTimer;
    /**
     * One Random shared by the UI thread (listeners, dialogs) and the timer thread (RecoverTimer),
     * so both draw from the same sequence.
     */
    private static final Random rand = new Random();
    /**
     * Set by initStartData when the saved timestamp gives an elapsed time below zero or above the
     * limit; the next UI update of a tick then calls PresidentLie.
     */
    private boolean m_StatusPlayer = false;
    private final String TAG = "POLICE";
    /**
     * m_newWar and m_confirmDialog hold the two war dialogs so onPause can tell if one is on
     * screen, charge costOurWin and dismiss them.
     */
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;
    /**
     * Price of declining a war, drawn in CountryAttack and charged on every path except fighting;
     * for example with m_PLUSPLUS 1.0 it is 20 plus 0..59, so 20..79.
     */
    private int costOurWin;
    /**
     * Written on the timer thread when a war roll finds a country and read by the posted UI
     * Runnable and by onPause; cleared on every path out of the war dialogs.
     */
    private boolean underAttack = false;
    /**
     * Money per whole star for each bar: a listener multiplies the change in stars by the matching
     * cost, so lowering a bar refunds and raising it charges.
     */
    private final float m_Cost_Ohorona = 28300.0f;
    private final float m_Cost_Criminal = 19500.0f;
    private final float m_Cost_Specnaz = 13600.0f;
    private final float m_Cost_KORD = 16200.0f;
    private final float m_Cost_Dosudove = 11800.0f;
    private final float m_Cost_Kiber = 24800.0f;
    private final float m_Cost_Ekonomichna = 505000.0f;
    private final float m_Cost_Narkotiky = 26300.0f;
    private final float m_Cost_President = 44000.0f;

    /**
     * Each m_Rating_ field holds the bar's value as of its last listener call, not the saved
     * value; the listeners take their deltas from it. The start values here are what initBD writes
     * on a first launch.
     */
    private float m_Rating_Ohorona = 2.5f, m_Rating_Criminal = 2.5f, m_Rating_Specnaz = 2.0f, m_Rating_KORD = 2.0f;
    private float m_Rating_Dosudove = 1.5f, m_Rating_Kiber = 2.0f, m_Rating_Ekonomichna = 1.0f;
    private float m_Rating_Narkotiky = 2.0f, m_Rating_President = 2.5f;
    /**
     * m_Rating_Ekonomichna as it was at the last commit; onClickBottom compares the two to move
     * m_CORRUPTIONKoff and then resets this baseline.
     */
    private float m_StartRatingEkonomichna = 1.0f;
    /**
     * Tells initBD to insert the "police" row rather than update id 1; initBD clears it after the
     * insert.
     */
    private boolean m_FirstLaunch = false;
    /**
     * Draft money change as an int sum of each listener's truncated product: positive means a net
     * refund, negative a net charge. onClickBottom resets it to 0.
     */
    private int  m_PRICE_CHANGES = 0;
    /**
     * Money as BigDecimal so repeated fractional income per tick adds without float drift;
     * initStartData replaces it with the saved string value.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");
    /**
     * Income added per tick before corruption, also used to scale war costs and disaster damage.
     */
    private float m_PLUSPLUS = 1.00f;
    /**
     * Corruption percentage, kept in 0..100 by every tick and commit.
     */
    private float m_CORRUPTION = 0.00f;
    /**
     * -1 marks popularity as never loaded; RecordMainData leaves the column untouched while it
     * still holds -1.
     */
    private float m_POPULARITY = -1f;
    /**
     * Exclusive bound of the random part of per-tick corruption growth, and the rate (per 10000
     * per second) of offline growth in initStartData; rand.nextInt needs it to be at least 1.
     */
    private int m_CORRUPTIONKoff = 200;
    /**
     * Popularity change per star: raising any bar by one star adds 0.225 to the draft popularity
     * change.
     */
    private float m_POPULARITY_FOR_RATING = 0.225f;
    private float m_POPULARITY_CHANGES = 0.0f;

    /**
     * Unit counts, inserted as these start values on first run; TopPoliceMenu measures progress
     * from exactly these three numbers, so changing a default here also shifts that score.
     */
    private int m_AMOUNT_VIDDILOK_INT = 4830;
    private int m_AMOUNT_ACADEMY_INT = 23;
    private int m_AMOUNT_NAB_INT = 2;

    /**
     * Price of one unit of each kind, subtracted by the touch listeners in AddTopButton.
     */
    private BigDecimal m_COST_VIDDILOK_BigD = new BigDecimal("13000");
    private BigDecimal m_COST_ACADEMY_BigD = new BigDecimal("65000");
    private BigDecimal m_COST_NAB_BigD= new BigDecimal("80000");
    /**
     * Shared by the three touch listeners: set on ACTION_DOWN and compared on ACTION_MOVE to
     * detect a hold longer than 800 ms.
     */
    private long pressStartTime;
    private AdView mAdView = null;
    /**
     * Created on the main thread while the activity is built, so Runnables posted from the Timer
     * thread run on the UI thread where views may be touched.
     */
    private final Handler uiHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView or the platform throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.police);
        m_Context = this;
        // *************Реклама**********************************
        try {
            // Ads load only when Connectivity reports a connection; otherwise the ad view is
            // hidden. Any exception leaves mAdView null, and the lifecycle methods check for null
            // before using it.
            if (Connectivity.isConnected(m_Context)) {
                boolean personalizedAds = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Bundle.getBoolean returns false for a missing key, so if extras exist
                    // without "PERSONALIZED" the request becomes non-personalized; only a missing
                    // extras bundle keeps the true default.
                    personalizedAds = extras.getBoolean("PERSONALIZED");
                }

                mAdView = (AdView)findViewById(R.id.adView);
                if (personalizedAds) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                } else {
                    // AdMob reads "npa" = "1" in the adapter's extras bundle as a request for
                    // non-personalized ads.
                    Bundle npaExtras = new Bundle();
                    npaExtras.putString("npa", "1");

                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, npaExtras)
                            .build();

                    mAdView.loadAd(adRequest);

                }
            } else {
                mAdView = (AdView)findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            mAdView = null;
        }

        // ********************************************

        /**** Создаем вкладки ***/
        final TabHost myTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        myTabHost.setup();

        final TabHost.TabSpec spec1 = myTabHost.newTabSpec("tag1");
        spec1.setIndicator(getResources().getString(R.string.keruvanya));
        spec1.setContent(R.id.linearLayout);
        myTabHost.addTab(spec1);

        final TabHost.TabSpec spec2 = myTabHost.newTabSpec("tag2");
        spec2.setIndicator(getResources().getString(R.string.byd));
        spec2.setContent(R.id.linearLayout2);
        myTabHost.addTab(spec2);

        myTabHost.setCurrentTabByTag("tag1");


        m_DOVIRA_TV = (TextView) findViewById(R.id.textView159);
        m_PRIORITAITE_TASK_TV = (TextView) findViewById(R.id.textView170);
        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);
        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);

        // Both warnings stay hidden until the first tick compares corruption and popularity with
        // their thresholds.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);

        m_TV_Result = (TextView) findViewById(R.id.textView34);

        m_Okay = (Button) findViewById(R.id.button2);
        m_Cancel = (Button) findViewById(R.id.button3);

        m_Ohorona = (RatingBar) findViewById(R.id.ratingBar7);
        m_Criminal = (RatingBar) findViewById(R.id.ratingBar6);
        m_Specnaz = (RatingBar) findViewById(R.id.ratingBar5);
        m_KORD = (RatingBar) findViewById(R.id.ratingBar4);
        m_Dosudove = (RatingBar) findViewById(R.id.ratingBar3);
        m_Kiber = (RatingBar) findViewById(R.id.ratingBar2);
        m_Ekonomichna = (RatingBar) findViewById(R.id.ratingBar1);
        m_Narkotiky = (RatingBar) findViewById(R.id.ratingBar);
        m_President = (RatingBar) findViewById(R.id.ratingBar8);

        m_KillCorruption = (TextView) findViewById(R.id.linearCorruption);

        m_AMOUNT_VIDDILOK = (TextView) findViewById(R.id.VIDDILOK);
        m_AMOUNT_ACADEMY = (TextView) findViewById(R.id.ACADEMY);
        m_AMOUNT_NAB = (TextView) findViewById(R.id.NAB);

        // The touch listeners read the count fields only when touched, so installing them before
        // the counts load below is harmless.
        AddTopButton();

        // If the "police" row exists, ratings go into both the fields and the bars. This setRating
        // runs before the change listeners are attached further down, so loading adds nothing to
        // the draft cost.
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor m_cursorDB = db.query("police", null, null,
                null, null, null, null);

        if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()) {
            Log.e(TAG, "CURSOR");
            m_Rating_Ohorona = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("ohorona"));
            m_Ohorona.setRating(m_Rating_Ohorona);
            m_Rating_Criminal = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("criminal"));
            m_Criminal.setRating(m_Rating_Criminal);
            m_Rating_Specnaz = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("specnaz"));
            m_Specnaz.setRating(m_Rating_Specnaz);
            m_Rating_KORD = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("kord"));
            m_KORD.setRating(m_Rating_KORD);
            m_Rating_Dosudove = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("dosudove"));
            m_Dosudove.setRating(m_Rating_Dosudove);
            m_Rating_Kiber = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("kiber"));
            m_Kiber.setRating(m_Rating_Kiber);
            m_Rating_Ekonomichna = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("ekonomichna"));
            m_Ekonomichna.setRating(m_Rating_Ekonomichna);
            // Start the corruption-rate baseline at the saved value so the first commit measures
            // the change from here.
            m_StartRatingEkonomichna = m_Rating_Ekonomichna;
            m_Rating_Narkotiky = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("narkotiky"));
            m_Narkotiky.setRating(m_Rating_Narkotiky);
            m_Rating_President = m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president"));
            m_President.setRating(m_Rating_President);
        } else {
            // No row: keep the field defaults and let initBD insert them, since m_FirstLaunch
            // selects insert.
            m_FirstLaunch = true;
            initBD();
        }
        if (m_cursorDB != null)
            m_cursorDB.close();
        //**********************************************
        m_cursorDB = null;
        SQLiteDatabase db1 = DBHelper.getInstance(m_Context).getWritableDatabase();
        m_cursorDB = db1.query("policesecondtab", null, null,
                null, null, null, null);
        // An empty "policesecondtab" gets the default counts inserted; otherwise the counts load
        // and the three labels are rebuilt. On a first run the labels keep their layout text until
        // a purchase.
        if (m_cursorDB != null && m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst()) {
            Log.e(TAG, "CREATE DB BUILD");
            db1.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("viddilok", m_AMOUNT_VIDDILOK_INT);
                values.put("academy", m_AMOUNT_ACADEMY_INT);
                values.put("nab", m_AMOUNT_NAB_INT);
                db1.insert("policesecondtab", null, values);
                db1.setTransactionSuccessful();
            } finally {
                db1.endTransaction();
            }
        } else if (m_cursorDB  != null && m_cursorDB.moveToFirst()){
            Log.e(TAG, "DB NOT EMPTY");

            // Counts read here are the ones TopPoliceMenu (called below) and RecodDataPolice use.
            m_AMOUNT_VIDDILOK_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("viddilok"));
            m_AMOUNT_ACADEMY_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("academy"));
            m_AMOUNT_NAB_INT = m_cursorDB.getInt(m_cursorDB.getColumnIndex("nab"));

            // Label format is the resource text, a newline and "(xN)", e.g. "(x4830)" for the
            // default count.
            String AMOUNT = getResources().getString(R.string.viddilok) + "\n(x" + m_AMOUNT_VIDDILOK_INT + ")";
            m_AMOUNT_VIDDILOK.setText(AMOUNT);
            AMOUNT = getResources().getString(R.string.policeacademy) + "\n(x" + m_AMOUNT_ACADEMY_INT + ")";
            m_AMOUNT_ACADEMY.setText(AMOUNT);
            AMOUNT = getResources().getString(R.string.nab) + "\n(x" + m_AMOUNT_NAB_INT + ")";
            m_AMOUNT_NAB.setText(AMOUNT);
        }
        if (m_cursorDB != null)
            m_cursorDB.close();
        //**********************************************
        HideMenuLower(true);
        // Draws the trust and priority figures from the loaded ratings and counts.
        TopPoliceMenu();
        // The nine listeners share one scheme. For example, m_Ohorona raised from 2.5 to 3.5 adds
        // (2.5 - 3.5) * 28300 = -28300 to the draft price and +0.225 to the draft popularity. The
        // field then takes the new value, so each later move counts only its own step.
        m_Ohorona.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Ohorona - rating) * m_Cost_Ohorona);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Ohorona);
                // The first colour marks a net refund or zero, the second a net charge.
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                // Grouped whole number for the draft, e.g. -28300 appears as -28,300 with the
                // default locale's separator.
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                // Saves the bar's current value so the next delta starts from here instead of the
                // committed value.
                m_Rating_Ohorona = m_Ohorona.getRating();
                // Any change, even one that returns to zero, shows the commit and cancel controls.
                HideMenuLower(false);
            }
        });
        m_Criminal.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Criminal: lowering 2.5 to 2.0 adds 0.5 * 19500 =
                // 9750 to the draft and -0.1125 to popularity.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Criminal - rating) * m_Cost_Criminal);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Criminal);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Criminal = m_Criminal.getRating();
                HideMenuLower(false);
            }
        });
        m_Specnaz.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Specnaz: 2.0 to 3.0 adds -13600.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Specnaz - rating) * m_Cost_Specnaz);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Specnaz);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Specnaz = m_Specnaz.getRating();
                HideMenuLower(false);
            }
        });
        m_KORD.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_KORD: 2.0 to 1.5 adds 8100.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_KORD - rating) * m_Cost_KORD);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_KORD);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_KORD = m_KORD.getRating();
                HideMenuLower(false);
            }
        });
        m_Dosudove.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Dosudove: 1.5 to 2.5 adds -11800.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Dosudove - rating) * m_Cost_Dosudove);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Dosudove);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Dosudove = m_Dosudove.getRating();
                HideMenuLower(false);
            }
        });
        m_Kiber.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Kiber: 2.0 to 2.5 adds -12400.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Kiber - rating) * m_Cost_Kiber);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Kiber);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Kiber = m_Kiber.getRating();
                HideMenuLower(false);
            }
        });
        m_Ekonomichna.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Ekonomichna, by far the largest cost: 1.0 to 2.0
                // adds -505000, which is more than the starting money of 1000, so the commit
                // refuses it at the start.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Ekonomichna - rating) * m_Cost_Ekonomichna);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Ekonomichna);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Ekonomichna = m_Ekonomichna.getRating();
                HideMenuLower(false);
            }
        });
        m_Narkotiky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_Narkotiky: 2.0 to 3.0 adds -26300.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Narkotiky - rating) * m_Cost_Narkotiky);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_Narkotiky);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_Narkotiky = m_Narkotiky.getRating();
                HideMenuLower(false);
            }
        });
        m_President.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same accounting with m_Cost_President. The saved value of this bar, not this
                // field, decides the per-tick assassination roll in RecoverTimer.
                m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_President - rating) * m_Cost_President);
                m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + m_POPULARITY_FOR_RATING * (rating - m_Rating_President);
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                DecimalFormat f = new DecimalFormat("#,###");
                String money = f.format(m_PRICE_CHANGES);
                m_TV_Result.setText(money);
                m_Rating_President = m_President.getRating();
                HideMenuLower(false);
            }
        });
    }

    /**
     * Win dialog. RecoverTimer calls it only on the tick that inserts the first "userWin" row, so
     * it appears at most once per database.
     */
    private void UserWin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PEREMOHA));
        builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restart: stop the ticks and close the helper's connection before
                        // deleting the database, then relaunch the app's entry activity from
                        // scratch.
                        if (myTimer != null)
                            myTimer.cancel();
                        myTimer = null;
                        DBHelper.getInstance(m_Context).close();
                        Police.this.deleteDatabase("DBUSA");
                        Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
        // Continue leaves the timer and state as they are, so play goes on.
        builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.show();
    }

    /**
     * Loss through low popularity, from RecoverTimer's impeachment roll. The game ends before the
     * dialog is shown: timer stopped, database deleted, fields reset.
     */
    private void UserLose() {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        DBHelper.getInstance(m_Context).close();
        Police.this.deleteDatabase("DBUSA");
        // Reset to start values; popularity becomes 50 rather than the -1 sentinel, so a later
        // RecordMainData would write it.
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.00f;
        m_CORRUPTION = 0.00f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
        // Confirming or cancelling the dialog relaunches the app the same way, so there is no way
        // to continue.
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        builder.show();
    }

    /**
     * Loss when the president-shot roll in RecoverTimer succeeds; same teardown and relaunch as
     * UserLose, with its own message.
     */
    private void UserPresidentDied() {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        DBHelper.getInstance(m_Context).close();
        Police.this.deleteDatabase("DBUSA");
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.00f;
        m_CORRUPTION = 0.00f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.VBYLY));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        builder.show();
    }

    /**
     * Game end when initStartData finds an elapsed time out of range (m_StatusPlayer); same
     * teardown and relaunch as UserLose. Cancelling the timer means it runs once.
     */
    private void PresidentLie() {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        DBHelper.getInstance(m_Context).close();
        Police.this.deleteDatabase("DBUSA");
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.00f;
        m_CORRUPTION = 0.00f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.presidentlie));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        builder.show();
    }

    /**
     * Loss after a fought war goes badly in CountryAttack; same teardown and relaunch as UserLose.
     */
    private void UserLoseWAR() {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        DBHelper.getInstance(m_Context).close();
        Police.this.deleteDatabase("DBUSA");
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.00f;
        m_CORRUPTION = 0.00f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.warlose));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = Police.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Police.this.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        builder.show();
    }

    /**
     * War prompt. Cancels the timer so no tick runs while the dialogs are open. Every way out
     * except a lost fight charges or rewards, clears underAttack, makes a new Timer and calls
     * RecoverTimer.
     */
    private void CountryAttack(final int chance, final String nameCountry) {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(nameCountry);
        builder.setMessage(getResources().getString(R.string.panprezident) + nameCountry + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
        // rand.nextInt needs a bound of at least 1, so m_PLUSPLUS must be at least 1/60 here.
        // Example: m_PLUSPLUS 2.5 gives 50 + 0..149 = 50..199.
        costOurWin = (int) ((20.0f * m_PLUSPLUS) + rand.nextInt((int)(60.0f * m_PLUSPLUS)));
        String cost = getResources().getString(R.string.zaplatyty) + costOurWin;
        builder.setPositiveButton(getResources().getString(R.string.nastup),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fighting closes the first dialog and asks for confirmation; the confirm
                        // dialog's buttons are the reverse of the first one's (the positive button
                        // pays, the negative one fights).
                        if (m_newWar != null) {
                            m_newWar.dismiss();
                            m_newWar = null;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        builder.setTitle(getResources().getString(R.string.vyvpevneni));
                        builder.setMessage(getResources().getString(R.string.risk1));
                        builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining at the confirmation step costs the same as
                                        // declining at once: pay costOurWin and lose 0..0.99
                                        // popularity, floored at 0.
                                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                                        float ChangesHappiness = (float) ((rand.nextInt(100)) / 100.0f);
                                        if (m_POPULARITY - ChangesHappiness < 0.0f)
                                            m_POPULARITY = 0.0f;
                                        else
                                            m_POPULARITY = m_POPULARITY - ChangesHappiness;
                                        underAttack = false;
                                        // A cancelled Timer rejects further schedule calls, so a
                                        // new one is made before RecoverTimer.
                                        if (myTimer == null)
                                            myTimer = new Timer();
                                        RecoverTimer();
                                    }
                                });
                        builder.setNegativeButton(getResources().getString(R.string.tak),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // nextInt(100) is 0..99 and the test is <=, so chance 30
                                        // wins on 31 of 100 rolls and any chance of 99 or more
                                        // always wins.
                                        if (rand.nextInt(100) <= chance) {
                                            //Победа в войне
                                            m_POPULARITY = m_POPULARITY + ((float) rand.nextInt(200)) / 100.0f;
                                            if (m_POPULARITY > 100.0f)
                                                m_POPULARITY = 100.0f;
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(m_Context);
                                            builder1.setTitle(getResources().getString(R.string.win));
                                            builder1.setMessage(getResources().getString(R.string.youwin));
                                            underAttack = false;
                                            if (myTimer == null)
                                                myTimer = new Timer();
                                            builder1.show();
                                            // The win dialog is shown and the ticks restart at
                                            // once; the dialog does not pause them.
                                            RecoverTimer();
                                        } else {
                                            //Поражение в войне
                                            float ChangesHappiness = (float) (rand.nextInt(3));
                                            if (m_POPULARITY - ChangesHappiness < 0.0f)
                                                m_POPULARITY = 0.0f;
                                            else
                                                m_POPULARITY = m_POPULARITY - ChangesHappiness;
                                            underAttack = false;
                                            UserLoseWAR();
                                        }
                                    }
                                });
                        // Dismissing the confirmation by back or an outside touch counts as
                        // paying.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                                float ChangesHappiness = (float) ((rand.nextInt(100)) / 100.0f);
                                if (m_POPULARITY - ChangesHappiness < 0.0f)
                                    m_POPULARITY = 0.0f;
                                else
                                    m_POPULARITY = m_POPULARITY - ChangesHappiness;
                                underAttack = false;
                                if (myTimer == null)
                                    myTimer = new Timer();
                                RecoverTimer();
                            }
                        });
                        // Kept so onPause can find and dismiss the confirmation if the activity
                        // leaves mid-war.
                        m_confirmDialog = builder.show();
                    }
                });
        // Paying straight away: the label shows the price, and the cost comes off before the ticks
        // restart.
        builder.setNegativeButton(cost,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float ChangesHappiness = (float) ((rand.nextInt(100)) / 100.0f);
                        if (m_POPULARITY - ChangesHappiness < 0.0f)
                            m_POPULARITY = 0.0f;
                        else
                            m_POPULARITY = m_POPULARITY - ChangesHappiness;
                        underAttack = false;
                        if (myTimer == null)
                            myTimer = new Timer();
                        RecoverTimer();
                    }
                });
        // Cancelling the first dialog also pays, so it is never closed without an outcome.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float ChangesHappiness = (float) ((rand.nextInt(100)) / 100.0f);
                if (m_POPULARITY - ChangesHappiness < 0.0f)
                    m_POPULARITY = 0.0f;
                else
                    m_POPULARITY = m_POPULARITY - ChangesHappiness;
                underAttack = false;
                if (myTimer == null)
                    myTimer = new Timer();
                RecoverTimer();
            }
        });
        // Kept so the fight path and onPause can dismiss it.
        m_newWar = builder.show();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly.
        super.onBackPressed();
        startActivity(new Intent(m_Context, MainActivity.class));
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // Drops every Runnable posted by the timer that has not run yet, so none touches views
        // after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
        // Cancelled first so no more ticks are scheduled while state is saved.
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        // Leaving during a war counts as paying costOurWin, but only while one of the war dialogs
        // is still showing; both dialogs are then dismissed and the flag is cleared.
        if (underAttack) {
            if ((m_newWar!=null && m_newWar.isShowing()) || (m_confirmDialog!=null && m_confirmDialog.isShowing())){
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
            }
            underAttack = false;
            if (m_newWar != null) {
                m_newWar.dismiss();
                m_newWar = null;
            }
            if (m_confirmDialog != null) {
                m_confirmDialog.dismiss();
                m_confirmDialog = null;
            }
        }
        // Saves money, income, corruption, popularity and the current time, then the three unit
        // counts.
        RecordMainData();
        RecodDataPolice();
        Log.e(TAG, "ONPAUSE");
    }

    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        // onPause cancelled and dropped the previous Timer, so a new one is needed before
        // RecoverTimer; initStartData also has to run first so the ticks start from saved,
        // caught-up values.
        myTimer = new Timer();
        initStartData();
        RecoverTimer();
    }

    /**
     * Runs every 1000 ms starting at once on the Timer's thread. Each tick computes values and
     * random events there, including database reads, and then posts one Runnable that applies
     * money, dialogs and text on the UI thread.
     */
    private void RecoverTimer() {
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //Контроль отвечает за изменение раз в секунду коррупции и денег
                long time = System.currentTimeMillis();
                // With m_CORRUPTIONKoff 200 the growth per tick is (35 + 0..199) / 10000, i.e.
                // 0.0035 to 0.0234; a smaller m_CORRUPTIONKoff narrows the range.
                float korval = (float) (((35 + rand.nextInt(m_CORRUPTIONKoff)) / 10000.0f)); //от 0,0035 в секунду и выше, в зависимости от m_CORRUPTIONKoff
                Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);
                if (m_CORRUPTION + korval <= 100.0f) //не даем уйти коррупции за 100%
                    m_CORRUPTION = m_CORRUPTION + korval;
                else
                    m_CORRUPTION = 100.0f;
                // Corruption takes its percentage of the income: corruption 20 and m_PLUSPLUS 1.0
                // give 0.8 per tick.
                float MoneyWithKcorruption = ((100 - m_CORRUPTION) / 100.0f) * m_PLUSPLUS; //с учетом коррупции
                // Going through Float.toString gives BigDecimal the float's short decimal form
                // (e.g. 0.8) instead of its full binary expansion.
                final BigDecimal income = new BigDecimal(Float.toString(MoneyWithKcorruption));

                // Popularity falls 0.0015 per tick, about 5.4 per hour of play, and is clamped to
                // 0..100.
                m_POPULARITY = m_POPULARITY - 0.0015f;
                Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);
                if (m_POPULARITY > 100.0f)
                    m_POPULARITY = 100.0f;
                else if (m_POPULARITY < 0.0f)
                    m_POPULARITY = 0.0f;

                DecimalFormat f = new DecimalFormat("#,###.00");
                // The shown money already includes this tick's income, because the add itself
                // happens later in the posted Runnable.
                final String moneyShow = f.format(m_MONEY.add(income)) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
                final String corruptionShow = String.format("%.01f", m_CORRUPTION) + "%";
                final String popularityShow = String.format("%.01f", m_POPULARITY) + "%";
                time = System.currentTimeMillis() - time;
                Log.e(TAG, "time5 = " + time);
                //Контроль отвечает за техногенные катастрофы

                time = System.currentTimeMillis();
                // A disaster happens on 6 of 1000 ticks, roughly one every three minutes.
                final int ChanceTechnogenKatastroph = rand.nextInt(1000); //общий шанс техногенной катастрофы в каком-то городе
                Log.e(TAG, "ChanceTechnogenKatastroph = " + ChanceTechnogenKatastroph);

                int ID_City = 0;
                int ID_TechSituation = 0;
                int peopleDied = 0;
                int peoplePovrezhdeno = 0;
                boolean technogen = false;
                int costTK = 0;
                if (ChanceTechnogenKatastroph < 6) {
                    technogen = true;
                    ID_City = rand.nextInt(MyApplication.m_City.length);  // выбираем город
                    ID_TechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                    peopleDied = rand.nextInt(100); // число погибших
                    peoplePovrezhdeno = rand.nextInt(500); // число пострадавших
                    float maxCost = 30.0f * m_PLUSPLUS;   // максимальный ущерб растёт вместе с доходом
                    // rand.nextInt needs maxCost of at least 1, so m_PLUSPLUS must be at least
                    // 1/30 here.
                    costTK = rand.nextInt((int) (maxCost)); // ущерб от 0 до maxCost
                }
                time = System.currentTimeMillis() - time;
                Log.e(TAG, "time6 = " + time);

                //Контроль отвечает за Войнушку
                time = System.currentTimeMillis();
                final int ChanceWAR = rand.nextInt(5000);
                Log.e(TAG, "ChanceWAR = " + ChanceWAR + " underAttack = " + underAttack);
                String nameCountryAttack = "";
                int chance_Win = 0;
                // A war roll succeeds on 9 ticks out of 5000. underAttack is set only if WAR
                // reports a country on the map.
                if (ChanceWAR < 9) {
                    WAR war = new WAR(m_Context);
                    boolean statusCountry = war.isCountryOnMap();
                    Log.e(TAG, "statusCountry = " + statusCountry);
                    if (statusCountry) {
                        chance_Win = war.getChanceWin();
                        nameCountryAttack = war.returnCountryName();
                        underAttack = true;
                    }
                }

                // The win check runs only while "userWin" is empty, and the first win inserts a
                // row, so a later tick with popularity above 99 does not win again.
                SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor m_cursorDB = db.query("userWin", null, null,
                        null, null, null, null);

                boolean user_win = false;
                if (m_cursorDB != null) {
                    if (m_cursorDB.getCount() < 1 && !m_cursorDB.moveToFirst()) {
                        user_win = m_POPULARITY > 99.0f;
                        if (user_win) {
                            db.beginTransaction();
                            try {
                                ContentValues values = new ContentValues();
                                values.put("win", 0);
                                db.insert("userWin", null, values);
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                        }
                    }
                }
                if (m_cursorDB != null)
                    m_cursorDB.close();

                time = System.currentTimeMillis() - time;
                Log.e(TAG, "time7 = " + time);
                //Контроль отвечает за проверку на рейтинг народа и на импичмент
                time = System.currentTimeMillis();
                boolean user_lose = false;
                // Impeachment is possible only at popularity 30 or less, with odds of (40 -
                // popularity) in 1000 per tick: 10/1000 at 30, 40/1000 at 0.
                if (m_POPULARITY <= 30.0f) {
                    int coef = rand.nextInt(1000);
                    if (coef < 40.0f - m_POPULARITY) {
                        user_lose = true;
                    }
                }
                time = System.currentTimeMillis() - time;
                Log.e(TAG, "time8 = " + time);

                //Контроль отвечает за проверку смерти президента
                time = System.currentTimeMillis();
                // Reads the saved president rating rather than m_Rating_President, so an
                // uncommitted draft does not count. Below 0.5 there is a 50 in 1000 chance per
                // tick.
                m_cursorDB = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null,
                        null, null, null, null);
                boolean presidentShotKiller = false;
                if (m_cursorDB != null) {
                    if (m_cursorDB.getCount() > 0) {
                        if (m_cursorDB.moveToFirst()) {
                            Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));
                            if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5) {
                                int ChancePresidentDied = rand.nextInt(1000);
                                Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
                                if (ChancePresidentDied < 50)
                                    presidentShotKiller = true;
                            }
                        }
                    }
                }
                if (m_cursorDB != null)
                    m_cursorDB.close();

                time = System.currentTimeMillis() - time;
                Log.e(TAG, "time9 = " + time);

                // Final copies so the anonymous Runnable can capture this tick's results.
                final boolean finalUser_win = user_win;
                final boolean finalUser_lose = user_lose;
                final boolean finalPresidentShotKiller = presidentShotKiller;
                final boolean finalTechnogen = technogen;
                final int finalID_City = ID_City;
                final int finalID_TechSituation = ID_TechSituation;
                final int finalPeopleDied = peopleDied;
                final int finalPeoplePovrezhdeno = peoplePovrezhdeno;
                final int finalCostTK = costTK;
                final int finalChance_Win = chance_Win;
                final String finalNameCountryAttack = nameCountryAttack;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Income is applied here on the UI thread. At most one event per tick, in
                        // this order: win, impeachment, president shot, disaster.
                        m_MONEY = m_MONEY.add(income);
                        if (finalUser_win) {
                            UserWin();
                        } else if (finalUser_lose) {
                            UserLose();
                        } else if (finalPresidentShotKiller) {
                            UserPresidentDied();
                        } else if (finalTechnogen) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalID_City]);
                            builder.setMessage(MyApplication.m_TechSituation[finalID_TechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[finalID_City] + getResources().getString(R.string.zabralazhytya) + finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + finalCostTK);
                            builder.show();
                            // The damage is subtracted right after the disaster dialog opens, with
                            // no floor, so money can go below zero.
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
                        }
                        // Warning icons appear at 50% corruption or more and at 30% popularity or
                        // less, the same popularity bound the impeachment roll uses.
                        if (m_CORRUPTION >= 50.0f)
                            m_warningCorruption.setVisibility(View.VISIBLE);
                        else
                            m_warningCorruption.setVisibility(View.GONE);
                        if (m_POPULARITY <= 30.0f)
                            m_warningPopuplarity.setVisibility(View.VISIBLE);
                        else
                            m_warningPopuplarity.setVisibility(View.GONE);
                        m_TV_Money.setText(moneyShow);
                        m_TV_Corruption.setText(corruptionShow);
                        m_TV_Popularity.setText(popularityShow);
                        // PresidentLie cancels the timer, so this fires on one tick only.
                        if (m_StatusPlayer)
                            PresidentLie();
                        // This reads the field, not a captured copy. CountryAttack cancels
                        // the timer, so no further ticks run while the war dialogs are open.
                        if (underAttack)
                            CountryAttack(finalChance_Win, finalNameCountryAttack);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Writes the nine current m_Rating_ values: an insert the first time (m_FirstLaunch),
     * otherwise an update of row id 1. Called from onCreate on a first launch and from each commit
     * in onClickBottom.
     */
    private void initBD() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ohorona", m_Rating_Ohorona);
            values.put("criminal", m_Rating_Criminal);
            values.put("specnaz", m_Rating_Specnaz);
            values.put("kord", m_Rating_KORD);
            values.put("dosudove", m_Rating_Dosudove);
            values.put("kiber", m_Rating_Kiber);
            values.put("ekonomichna", m_Rating_Ekonomichna);
            values.put("narkotiky", m_Rating_Narkotiky);
            values.put("president", m_Rating_President);

            // m_FirstLaunch is cleared after the insert so every later save updates.
            if (m_FirstLaunch) {
                db.insert("police", null, values);
                m_FirstLaunch = false;
            } else
                db.update("police", values, "id = 1", null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only updates row id 1, which onCreate inserts when the table is empty, so it assumes
     * onCreate has already run.
     */
    private void RecodDataPolice() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("viddilok", m_AMOUNT_VIDDILOK_INT);
            values.put("academy", m_AMOUNT_ACADEMY_INT);
            values.put("nab", m_AMOUNT_NAB_INT);
            db.update("policesecondtab", values, "id = 1", null);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Three press-and-hold purchase areas. statusShowing is a one-element array so the anonymous
     * listeners can change it. It is shared by all three, so only one out-of-money dialog opens at
     * a time.
     */
    private void AddTopButton() {
        final boolean[] statusShowing = { false };
        final View m_VIDDILOK = findViewById(R.id.linearpolice1);
        m_VIDDILOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // button pressed
                        pressStartTime = System.currentTimeMillis();
                        // Tint while pressed; ACTION_UP clears it.
                        v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        // Money must stay strictly above zero after the purchase: with exactly
                        // 13000 the result is 0 and the purchase is refused.
                        BigDecimal MONEY = m_MONEY.subtract(m_COST_VIDDILOK_BigD);
                        if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                            m_MONEY = MONEY;
                            m_AMOUNT_VIDDILOK_INT++;
                            String AMOUNT = getResources().getString(R.string.viddilok) + "\n(x" + m_AMOUNT_VIDDILOK_INT + ")";
                            m_AMOUNT_VIDDILOK.setText(AMOUNT);
                            TopPoliceMenu();
                        } else {
                            // The flag is reset only in the cancel listener; the dialog has no
                            // buttons, so back or an outside touch closes it and re-enables the
                            // message.
                            if (!statusShowing[0]) {
                                statusShowing[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // button released
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // pressStartTime is not reset after a purchase, so once the hold passes
                        // 800 ms every further ACTION_MOVE event buys another unit, as long as
                        // money lasts.
                        if ((System.currentTimeMillis() - pressStartTime) > 800) {
                            BigDecimal MONEY = m_MONEY.subtract(m_COST_VIDDILOK_BigD);
                            if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                                m_MONEY = MONEY;
                                m_AMOUNT_VIDDILOK_INT++;
                                String AMOUNT = getResources().getString(R.string.viddilok) + "\n(x" + m_AMOUNT_VIDDILOK_INT + ")";
                                m_AMOUNT_VIDDILOK.setText(AMOUNT);
                                TopPoliceMenu();
                            } else {
                                if (!statusShowing[0]) {
                                    statusShowing[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                        break;
                }
                // Returning false passes every event on to the view's own touch handling instead
                // of consuming it.
                return false;
            }
        });
        // Same press-and-hold purchase for academies at 65000 each, updating m_AMOUNT_ACADEMY_INT
        // and its label.
        final View m_ACADEMY = findViewById(R.id.linearpolice2);
        m_ACADEMY.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        // As with the first area, the balance after paying must be above zero.
                        BigDecimal MONEY = m_MONEY.subtract(m_COST_ACADEMY_BigD);
                        if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                            m_MONEY = MONEY;
                            m_AMOUNT_ACADEMY_INT++;
                            String AMOUNT = getResources().getString(R.string.policeacademy) + "\n(x" + m_AMOUNT_ACADEMY_INT + ")";
                            m_AMOUNT_ACADEMY.setText(AMOUNT);
                            TopPoliceMenu();
                        } else {
                            if (!statusShowing[0]) {
                                statusShowing[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Held past 800 ms, each move event buys another academy.
                        if ((System.currentTimeMillis() - pressStartTime) > 800) {
                            BigDecimal MONEY = m_MONEY.subtract(m_COST_ACADEMY_BigD);
                            if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                                m_MONEY = MONEY;
                                m_AMOUNT_ACADEMY_INT++;
                                String AMOUNT = getResources().getString(R.string.policeacademy) + "\n(x" + m_AMOUNT_ACADEMY_INT + ")";
                                m_AMOUNT_ACADEMY.setText(AMOUNT);
                                TopPoliceMenu();
                            } else {
                                if (!statusShowing[0]) {
                                    statusShowing[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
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
        // Same press-and-hold purchase for m_AMOUNT_NAB_INT at 80000 each, the most costly unit
        // and the most heavily weighted one in TopPoliceMenu's priority score.
        final View m_NAB = findViewById(R.id.linearpolice3);
        m_NAB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        BigDecimal MONEY = m_MONEY.subtract(m_COST_NAB_BigD);
                        if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                            m_MONEY = MONEY;
                            m_AMOUNT_NAB_INT++;
                            String AMOUNT = getResources().getString(R.string.nab) + "\n(x" + m_AMOUNT_NAB_INT + ")";
                            m_AMOUNT_NAB.setText(AMOUNT);
                            TopPoliceMenu();
                        } else {
                            if (!statusShowing[0]) {
                                statusShowing[0] = true;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Held past 800 ms, each move event buys another unit of this kind.
                        if ((System.currentTimeMillis() - pressStartTime) > (long)800) {
                            BigDecimal MONEY = m_MONEY.subtract(m_COST_NAB_BigD);
                            if (MONEY.compareTo(new BigDecimal("0")) > 0) {
                                m_MONEY = MONEY;
                                m_AMOUNT_NAB_INT++;
                                String AMOUNT = getResources().getString(R.string.nab) + "\n(x" + m_AMOUNT_NAB_INT + ")";
                                m_AMOUNT_NAB.setText(AMOUNT);
                                TopPoliceMenu();
                            } else {
                                if (!statusShowing[0]) {
                                    statusShowing[0] = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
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
     * Handles taps by view id: the two warning icons, the anti-corruption action, and the three
     * stat texts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView2:
                AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                builder.setMessage(getResources().getString(R.string.korruptionlevel));
                builder.setPositiveButton(getResources().getString(R.string.killkorruption),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the corruption warning starts a new Police activity
                                // on top of this one.
                                startActivity(new Intent(m_Context, Police.class));
                            }
                        });
                builder.show();
                break;
            case R.id.imageView4:
                AlertDialog.Builder Welcome = new AlertDialog.Builder(m_Context);
                // Popularity is joined to the text unformatted, so it shows the raw float with all
                // its digits.
                Welcome.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
                Welcome.show();
                break;
            case R.id.linearCorruption:
                m_KillCorruption.setVisibility(View.INVISIBLE);
                AlertDialog.Builder Corruption = new AlertDialog.Builder(m_Context);
                // Cut of 0.5 to 8.4 points ((5 + 0..79) / 10). If it would bring corruption to
                // zero or below, corruption is set to 0 and the win text is shown: 3.0 with a roll
                // of 4.0 ends at 0.
                float resultNumber = (float) ((5 + (rand.nextInt(80))) / 10.0f);

                Log.e(TAG, "resultNumber = " + resultNumber);

                if (m_CORRUPTION - resultNumber > 0.0f) {
                    m_CORRUPTION = m_CORRUPTION - resultNumber;
                    // Report figures are random, 1..1000, and affect only the message.
                    int report1 = rand.nextInt(1000) + 1;
                    int report2 = rand.nextInt(1000) + 1;
                    Corruption.setTitle(getResources().getString(R.string.corruptionzvit));
                    Corruption.setMessage(getResources().getString(R.string.corruptionzvit1) + getResources().getString(R.string.corruptionzvit2) + report1 + " \n" + getResources().getString(R.string.corruptionzvit3) + report2);
                } else {
                    m_CORRUPTION = 0.00f;
                    Corruption.setMessage(getResources().getString(R.string.corruptionwin1) + getResources().getString(R.string.corruptionwin2));
                }
                Corruption.show();
                // show() returns at once, so the action becomes visible again straight after the
                // dialog opens.
                m_KillCorruption.setVisibility(View.VISIBLE);
                break;
            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:
                AlertDialog.Builder helpBox = new AlertDialog.Builder(m_Context);
                // One HTML string with coloured money, income, corruption and popularity, rendered
                // by Html.fromHtml.
                String HelpText = "<font color=\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - " +
                        getResources().getString(R.string.newfaq1) + "<br><font color=\"#93CE93\">" +
                        String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) + "<br><font color=\"#DF8686\">" +
                        String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) + "<br><font color=\"#6EAAAA\">" +
                        String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3);
                helpBox.setMessage(Html.fromHtml(HelpText));
                helpBox.show();
                break;
        }
    }

    /**
     * true hides the commit/cancel controls and the draft cost; false shows them.
     */
    private void HideMenuLower(boolean status) {
        if (status) {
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
     * Restores every bar from the saved "police" row. The listeners ignore fromUser, so each
     * setRating that changes a value runs its listener and adds to the draft again. onClickBottom
     * clears the draft and hides the menu after calling this.
     */
    private void CancelChange() {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db.query("police", null, null,
                null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                m_Rating_Ohorona = cursor.getFloat(cursor.getColumnIndex("ohorona"));
                m_Ohorona.setRating(m_Rating_Ohorona);
                m_Rating_Criminal = cursor.getFloat(cursor.getColumnIndex("criminal"));
                m_Criminal.setRating(m_Rating_Criminal);
                m_Rating_Specnaz = cursor.getFloat(cursor.getColumnIndex("specnaz"));
                m_Specnaz.setRating(m_Rating_Specnaz);
                m_Rating_KORD = cursor.getFloat(cursor.getColumnIndex("kord"));
                m_KORD.setRating(m_Rating_KORD);
                m_Rating_Dosudove = cursor.getFloat(cursor.getColumnIndex("dosudove"));
                m_Dosudove.setRating(m_Rating_Dosudove);
                m_Rating_Kiber = cursor.getFloat(cursor.getColumnIndex("kiber"));
                m_Kiber.setRating(m_Rating_Kiber);
                m_Rating_Ekonomichna = cursor.getFloat(cursor.getColumnIndex("ekonomichna"));
                m_Ekonomichna.setRating(m_Rating_Ekonomichna);

                m_Rating_Narkotiky = cursor.getFloat(cursor.getColumnIndex("narkotiky"));
                m_Narkotiky.setRating(m_Rating_Narkotiky);
                m_Rating_President = cursor.getFloat(cursor.getColumnIndex("president"));
                m_President.setRating(m_Rating_President);
            }
        }
        if (cursor != null)
            cursor.close();
    }


    /**
     * Loads the saved state from "generalinfo" and applies the time away, measured from the saved
     * "second" timestamp to now.
     */
    private void initStartData() {
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db.query("generalinfo", null, null,
                null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int idColumnIndex = cursor.getColumnIndex("money");
                    // Money is stored as text and parsed here, so BigDecimal gets back the exact
                    // value that RecordMainData wrote.
                    m_MONEY = new BigDecimal(cursor.getString(idColumnIndex));
                    idColumnIndex = cursor.getColumnIndex("plusplus");
                    m_PLUSPLUS = cursor.getFloat(idColumnIndex);
                    idColumnIndex = cursor.getColumnIndex("corruption");
                    m_CORRUPTION = cursor.getFloat(idColumnIndex); //сохранённое значение коррупции
                    idColumnIndex = cursor.getColumnIndex("korrkoff");
                    m_CORRUPTIONKoff = (int) (cursor.getFloat(idColumnIndex)); //коэффициент роста коррупции
                    idColumnIndex = cursor.getColumnIndex("popularity");
                    m_POPULARITY = cursor.getFloat(idColumnIndex); //сохранённая популярность
                    idColumnIndex = cursor.getColumnIndex("second");
                    String lastEnterTime = cursor.getString(idColumnIndex); //время последнего сохранения
                    // Long.parseLong throws if the timestamp column does not hold a number.
                    long resultSecond = (long) ((System.currentTimeMillis() - Long.parseLong(lastEnterTime)) / 1000);
                    Log.e(TAG, "resultSecond = " + resultSecond);
                    if (resultSecond < 0|| resultSecond > 31536000)  //некорректное время отсутствия: меньше нуля или больше года
                        m_StatusPlayer = true;
                    //Способ с коэффициентом изменения
                    Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
                    // Offline growth is linear: m_CORRUPTIONKoff 200 over 3600 s adds 0.02 * 3600
                    // = 72 points, then the result is capped at 100.
                    m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff / 10000.0f) * resultSecond);
                    if (m_CORRUPTION > 100)
                        m_CORRUPTION = 100;
                    //*******************************************************************************
                    long incomeSeconds = (long) (resultSecond * (m_PLUSPLUS));
                    float MoneyWithKcorruption;
                    // Above 85% the factor uses 115 in place of 100, so at 100% corruption it is
                    // 0.15 rather than 0: 3600 s at m_PLUSPLUS 1.0 still yields 405.
                    if (m_CORRUPTION > 85)
                        MoneyWithKcorruption = (float) (((115 - m_CORRUPTION) / 100.0f) * (incomeSeconds * 0.75));
                    else
                        MoneyWithKcorruption = (float) (((100 - m_CORRUPTION) / 100.0f) * (incomeSeconds * 0.75));
                    Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKcorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
                    m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKcorruption)));
                }
            }
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Saves into row id 1 of "generalinfo", which this class never inserts. The "second" column
     * gets the current time in milliseconds, which initStartData subtracts on the next resume.
     */
    private void RecordMainData() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("money", m_MONEY.toString());
            values.put("plusplus", m_PLUSPLUS);
            values.put("corruption", m_CORRUPTION);
            values.put("korrkoff", m_CORRUPTIONKoff);
            // Skipped while popularity still holds the -1 never-loaded marker, so the stored value
            // is not overwritten with it.
            if (m_POPULARITY != -1)
                values.put("popularity", m_POPULARITY);

            values.put("second", System.currentTimeMillis());
            db.update("generalinfo", values, "id = 1", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void TopPoliceMenu() {
        // Random jitter of 0..2.99 points, so the trust figure changes slightly on every redraw.
        float lazyKoff = rand.nextInt(300) / 100.0f;
        Log.e(TAG, "lazyKoff = " + lazyKoff);
        // With the default ratings (sum 18.0) this is 18 / 36 * 100 = 50, shown as 50..52.99 after
        // the jitter, and clamped to 0..100.
        float DovuraPolice = lazyKoff + (((m_Rating_Ohorona + m_Rating_Criminal + m_Rating_Specnaz + m_Rating_KORD + m_Rating_Dosudove + m_Rating_Kiber + m_Rating_Ekonomichna + m_Rating_Narkotiky + m_Rating_President) / 36.0f) * 100.0f); //доверие к полиции
        if (DovuraPolice > 100.0f)
            DovuraPolice = 100.0f;
        else if (DovuraPolice < 0.0f)
            DovuraPolice = 0.0f;

        String Helpful = getResources().getString(R.string.dovirapolice) + "<font color=\"#6EAAAA\">" + String.format("%.01f", DovuraPolice) + "%</font>";
        m_DOVIRA_TV.setText(Html.fromHtml(Helpful));

        // Units above their start counts weigh 0.15, 0.5 and 1.5 points each, plus the rating sum
        // / 144 * 100. The defaults give 12.5%, one extra unit of the first kind makes it 12.65,
        // and only the upper bound of 100 is enforced.
        float PriorytetniZavdannya = ((m_AMOUNT_VIDDILOK_INT - 4830) * 0.15f) + ((m_AMOUNT_ACADEMY_INT - 23) * 0.50f) + ((m_AMOUNT_NAB_INT - 2) * 1.5f) +
                ((m_Rating_Ohorona + m_Rating_Criminal + m_Rating_Specnaz + m_Rating_KORD + m_Rating_Dosudove + m_Rating_Kiber + m_Rating_Ekonomichna + m_Rating_Narkotiky + m_Rating_President) / 144.0f) * 100.0f;
        if (PriorytetniZavdannya > 100.0f)
            PriorytetniZavdannya = 100.0f;
        Helpful = getResources().getString(R.string.priortask) + "<font color=\"#6EAAAA\">" + String.format("%.01f", PriorytetniZavdannya) + "%</font>";
        m_PRIORITAITE_TASK_TV.setText(Html.fromHtml(Helpful));
    }

    /**
     * Button handler: button2 commits the draft and button3 reverts it. Either way, the draft is
     * then cleared and the controls hidden.
     */
    public void onClickBottom(View v) {
        switch (v.getId()) {
            case R.id.button2:

                // The commit needs money plus the draft to stay above zero: money 1000 with a
                // draft of -28300 is refused, and the bars go back through CancelChange.
                if (m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(new BigDecimal("0")) > 0) {
                    float korval;
                    // A net refund (bars lowered) adds 0.5..4.99 corruption; a charge or a zero
                    // draft adds only 0.01..0.10. Either way it is capped at 100.
                    if (m_PRICE_CHANGES > 0)
                        korval = (float) ((50 + (rand.nextInt(450))) / 100.0f);
                    else
                        korval = (float) ((1 + (rand.nextInt(10))) / 100.0f);
                    if (m_CORRUPTION + korval < 100.0f)
                        m_CORRUPTION = m_CORRUPTION + korval;
                    else
                        m_CORRUPTION = 100.0f;
                    m_Rating_Ohorona = m_Ohorona.getRating();
                    m_Rating_Criminal = m_Criminal.getRating();
                    m_Rating_Specnaz = m_Specnaz.getRating();
                    m_Rating_KORD = m_KORD.getRating();
                    m_Rating_Dosudove = m_Dosudove.getRating();
                    m_Rating_Kiber = m_Kiber.getRating();
                    m_Rating_Ekonomichna = m_Ekonomichna.getRating();
                    m_Rating_Narkotiky = m_Narkotiky.getRating();
                    m_Rating_President = m_President.getRating();

                    Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);

                    // A refund doubles the popularity change. Lowering m_Ohorona by one star gives
                    // +28300 money but -0.45 popularity instead of -0.225.
                    if ((new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(new BigDecimal("0")) > 0)
                        m_POPULARITY = m_POPULARITY + (float) (m_POPULARITY_CHANGES * 2.0f);
                    else
                        m_POPULARITY = m_POPULARITY + (float) (m_POPULARITY_CHANGES);

                    // Saves the ratings just read from the bars. m_FirstLaunch is false by now, so
                    // this updates row id 1.
                    initBD();

                    m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                    // 12 per star of change in m_Ekonomichna since the last commit: raising it
                    // from 1.0 to 2.0 lowers m_CORRUPTIONKoff from 200 to 188, and lowering it
                    // raises the rate.
                    m_CORRUPTIONKoff = (int) (m_CORRUPTIONKoff + (m_StartRatingEkonomichna * 12.0f) - (m_Rating_Ekonomichna * 12.0f));
                    m_StartRatingEkonomichna = m_Rating_Ekonomichna;
                    TopPoliceMenu();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
                    // Refused commits also revert, so the bars never show values that were not
                    // paid for.
                    CancelChange();
                }
                break;
            case R.id.button3:
                CancelChange();
                break;
        }
        // Reset after both branches, which also discards anything the listeners added while
        // CancelChange was restoring the bars.
        m_PRICE_CHANGES = 0;
        m_POPULARITY_CHANGES = 0;
        HideMenuLower(true);
    }
}
