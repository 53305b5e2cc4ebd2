/*
 * Runs a social-policy screen of a country-management game: six rating bars set spending levels,
 * three touch rows buy upgrades, and a one-second Timer drives income, corruption, popularity and
 * random events. Game state sits in fields loaded from SQLite through DBHelper (socpolityka and
 * socpoltab in onCreate, generalinfo in onResume) and saved in onPause. Rating edits build a
 * pending money and popularity change that onClickBottom applies or discards. Each tick works on
 * the Timer's thread, then posts view updates and any ending, disaster or invasion dialog to
 * uiHandler. Ending dialogs delete the DBUSA database and relaunch the app.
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

/**
 * Its fields hold the whole running game state for this screen; the timer thread and the UI thread
 * both read and write them, and every view change a tick makes goes through a runnable posted to
 * uiHandler.
 */
public class SocPolityka extends Activity {
    private Context m_Context;
    private TextView m_TV_Money;
    private TextView m_TV_Corruption;
    private TextView m_TV_Popularity;
    private TextView m_TOP_TV;
    private TextView m_TV_Result;
    private RatingBar m_Pensii;
    private RatingBar m_MROT;
    private RatingBar m_Subsydii;
    private RatingBar m_Zaynyatist;
    private RatingBar m_Education;
    private RatingBar m_Likuvannya;
    private Button m_Okay;
    private Button m_Cancel;
    private ImageView m_warningCorruption;
    private ImageView m_warningPopuplarity;
    /**
     * Set to null whenever the timer is cancelled; a cancelled java.util.Timer rejects new tasks,
     * so each restart in this class creates a fresh Timer before RecoverTimer schedules on it.
     */
    private Timer myTimer;
    /**
     * Set by initStartData when the saved timestamp lies in the future or more than a year back;
     * the next tick then ends the game through PresidentLie.
     */
    private boolean m_StatusPlayer = false;
    private final String TAG = "SocPolityka";
    /**
     * Both invasion dialogs are kept so onPause can tell whether one is still open, charge its
     * cost and dismiss it.
     */
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;
    /**
     * Raised on the timer thread when a tick rolls an invasion and mars.isCountryOnMap() returns
     * true; read in the posted runnable to open CountryAttack, and lowered by every way out of the
     * invasion dialogs and by onPause.
     */
    private boolean underAttack = false;
    private TextView m_AMOUNT_JYTLO;
    private TextView m_AMOUNT_ZARPLATA;
    private TextView m_AMOUNT_PENSII;
    /**
     * Money per whole rating unit for each bar: a listener charges (old rating - new rating) times
     * this cost, so raising the first bar by 0.5 adds -19000 to the pending total.
     */
    private final float m_Cost_Pensii = 38000;
    private final float m_Cost_MROT = 33500;
    private final float m_Cost_Subsydii = 8900;
    private final float m_Cost_Zaynyatist = 18300;
    private final float m_Cost_Education = 17500;
    private final float m_Cost_Likuvannya = 23500;
    /**
     * Baselines the rating listeners measure against; each listener moves its baseline to the
     * bar's new value after adding the difference, so successive drags add up without counting the
     * same move twice.
     */
    private float m_Rating_Pensii = 2.5f;
    private float m_Rating_MROT = 2.5f;
    private float m_Rating_Subsydii = 0.5f;
    private float m_Rating_Zaynyatist = 2.0f;
    private float m_Rating_Education = 2.5f;
    private float m_Rating_Likuvannya = 2.0f;
    /**
     * Tells initBD to insert the first socpolityka row instead of updating the row whose id is 1.
     */
    private boolean m_FirstLaunch = false;
    /**
     * Pending money change from rating edits since the last apply or cancel; positive means the
     * edits free money. It is an int, so the compound assignment in each listener truncates the
     * float product.
     */
    private int m_PRICE_CHANGES = 0;
    /**
     * Treasury kept as BigDecimal so the many small per-second additions add exactly; it is stored
     * as its string form in generalinfo.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");
    /**
     * Income per tick before corruption; it also scales invasion and disaster costs, so (int)(60 *
     * m_PLUSPLUS) and (int)(30 * m_PLUSPLUS) must be at least 1 where they are used as
     * Random.nextInt bounds, which reject zero or less.
     */
    private float m_PLUSPLUS = 1.0f;
    /**
     * Percentage from 0 to 100; each tick adds a small random amount, and the tick, initStartData
     * and onClickBottom all cap it at 100.
     */
    private float m_CORRUPTION = 0;
    /**
     * Bound for the per-tick random corruption draw and the per-second rate of offline catch-up;
     * at 200 a tick adds between 0.0035 and 0.0234 points.
     */
    private int m_CORRUPTIONKoff = 200;
    /**
     * -1 is the value before initStartData loads a saved popularity; RecordMainData leaves the
     * stored column alone while it is still -1.
     */
    private float m_POPULARITY = -1.0f;
    /**
     * Popularity gained per rating unit raised, or lost per unit lowered, collected in
     * m_POPULARITY_CHANGES until the edits are applied.
     */
    private float m_POPULARITY_FOR_RATING = 0.3375f;
    private float m_POPULARITY_CHANGES = 0;
    private static final Random rand = new Random();
    private AdView mAdView = null;

    /**
     * Builds the screen and loads stored ratings and purchase counts before the rating listeners
     * are attached, so the setRating calls on loaded values never count as pending changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the platform throws if they
        // come after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.soc_polityka);

        m_Context = this;

        mAdView = (AdView) findViewById(R.id.adView);
        // The banner is requested only when Connectivity reports a connection; otherwise GONE
        // removes it so it takes no layout space.
        if (Connectivity.isConnected(m_Context)) {
            // Elapsed-time logs around building and loading the ad request, written at error
            // level.
            long start1 = System.currentTimeMillis();
            AdRequest adRequest = new AdRequest.Builder().build();
            long finish1 = System.currentTimeMillis();
            Log.e(TAG, "time1 = " + (finish1 - start1));

            long start12 = System.currentTimeMillis();
            mAdView.loadAd(adRequest);
            long finish12 = System.currentTimeMillis();
            Log.e(TAG, "time12 = " + (finish12 - start12));
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Two tabs over the linearLayout and linearLayout2 containers; setup() has to run before
        // addTab for a TabHost inflated from a layout.
        TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabs.setup();
        TabHost.TabSpec tabSpec = tabs.newTabSpec("tag1");
        tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
        tabSpec.setContent(R.id.linearLayout);
        tabs.addTab(tabSpec);

        tabSpec = tabs.newTabSpec("tag2");
        tabSpec.setIndicator(getResources().getString(R.string.byd));
        tabSpec.setContent(R.id.linearLayout2);
        tabs.addTab(tabSpec);

        tabs.setCurrentTabByTag("tag1");

        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);

        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);

        // Both warning icons start hidden; the first tick decides whether they show.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);

        // Apply button, cancel button and the pending-total label; HideMenuLower toggles these
        // three together.
        m_TV_Result = (TextView) findViewById(R.id.textView34);
        m_Okay = (Button) findViewById(R.id.button2);
        m_Cancel = (Button) findViewById(R.id.button3);

        m_Pensii = (RatingBar) findViewById(R.id.rating);
        m_MROT = (RatingBar) findViewById(R.id.ratingBar6);
        m_Subsydii = (RatingBar) findViewById(R.id.ratingBar5);
        m_Zaynyatist = (RatingBar) findViewById(R.id.ratingBar4);
        m_Education = (RatingBar) findViewById(R.id.ratingBar1);
        m_Likuvannya = (RatingBar) findViewById(R.id.ratingBar67);

        m_AMOUNT_JYTLO = (TextView) findViewById(R.id.bagatopoverhivka);
        m_AMOUNT_ZARPLATA = (TextView) findViewById(R.id.zarplata);
        m_AMOUNT_PENSII = (TextView) findViewById(R.id.pensiya);

        m_TOP_TV = (TextView) findViewById(R.id.textView166);

        // The touch listeners read money and counts at touch time, so wiring them before the
        // database load below changes nothing.
        AddTopButton();

        // Stored rating row: when present it replaces each default baseline and bar position; when
        // absent, initBD writes the defaults as the first row.
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor m_cursorDB = db.query("socpolityka", null, null, null, null, null, null);

        // ставим позицию курсора на первую строку выборки если в выборке нет строк, вернется false
        if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()) {
            Log.e(TAG, "CURSOR");
            m_Rating_Pensii = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("pensii"));
            m_Pensii.setRating(m_Rating_Pensii);
            m_Rating_MROT = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("mrot"));
            m_MROT.setRating(m_Rating_MROT);
            m_Rating_Subsydii = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("subsydii"));
            m_Subsydii.setRating(m_Rating_Subsydii);
            m_Rating_Zaynyatist = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("zaynyatist"));
            m_Zaynyatist.setRating(m_Rating_Zaynyatist);
            m_Rating_Education = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("education"));
            m_Education.setRating(m_Rating_Education);
            m_Rating_Likuvannya = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("likuvannya"));
            m_Likuvannya.setRating(m_Rating_Likuvannya);
        } else {
            // Must be set before initBD so that call inserts rather than updates.
            m_FirstLaunch = true;
            initBD(); // если нет данных в таблице
        }

        if (m_cursorDB != null) {
            m_cursorDB.close();
        }

        // Purchase counters: an empty socpoltab gets one row of the defaults and the labels are
        // left as they are; otherwise the stored counts replace the defaults and the three labels
        // are rebuilt from them.
        db = DBHelper.getInstance(m_Context).getWritableDatabase();
        m_cursorDB = db.query("socpoltab", null, null, null, null, null, null);
        // getCount() below 1 already means moveToFirst() returns false, so this branch is exactly
        // the empty-table case.
        if (m_cursorDB != null && m_cursorDB.getCount() < 1
                && !m_cursorDB.moveToFirst()) {
            Log.e(TAG, "CREATE DB BUILD");
            db.beginTransaction(); // начинаем транзакцию
            try {
                ContentValues cv = new ContentValues();
                cv.put("jytlo", m_AMOUNT_JYTLO_INT);
                cv.put("zarplata", m_AMOUNT_ZARPLATA_INT);
                cv.put("pensiya", m_AMOUNT_PENSII_INT);

                db.insert("socpoltab", null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction(); // завершаем транзакцию
            }
        } else if (m_cursorDB != null && m_cursorDB.moveToFirst()) {
            Log.e(TAG, "DB NOT EMPTY");
            m_AMOUNT_JYTLO_INT = (int) m_cursorDB.getInt(m_cursorDB
                    .getColumnIndex("jytlo"));
            m_AMOUNT_ZARPLATA_INT = (int) m_cursorDB.getInt(m_cursorDB
                    .getColumnIndex("zarplata"));
            m_AMOUNT_PENSII_INT = (int) m_cursorDB.getInt(m_cursorDB
                    .getColumnIndex("pensiya"));

            // Housing shows as its label plus "(xN)", the two money amounts as their label plus
            // the number and the R.string.hryvnaduble text.
            String strJytlo = getResources().getString(R.string.jytlotab) + "\n(x" + m_AMOUNT_JYTLO_INT + ")";
            m_AMOUNT_JYTLO.setText(strJytlo);
            String strZarplata = getResources().getString(R.string.salarytab) + "\n(" + m_AMOUNT_ZARPLATA_INT +
                    getResources().getString(R.string.hryvnaduble);
            m_AMOUNT_ZARPLATA.setText(strZarplata);
            String strPensia = getResources().getString(R.string.pensiyatab) + "\n(" + m_AMOUNT_PENSII_INT +
                    getResources().getString(R.string.hryvnaduble);
            m_AMOUNT_PENSII.setText(strPensia);
        }
        if (m_cursorDB != null) {
            m_cursorDB.close();
        }

        // Nothing is pending yet, so the apply and cancel controls start hidden.
        HideMenuLower(true);

        // Computed after the counts are loaded, since the rank reads them.
        TopSportMenu();

        // Each bar's listener adds the cost of the move to m_PRICE_CHANGES and its popularity
        // effect to m_POPULARITY_CHANGES, then colours and shows the running total. Example: 2.5
        // to 3.0 gives (2.5 - 3.0) * 38000 = -19000 and 0.5 * 0.3375 = 0.16875, shown in red as
        // -19,000 in an English grouping locale.
        m_Pensii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Pensii - rating) * m_Cost_Pensii;
                m_POPULARITY_CHANGES += (rating - m_Rating_Pensii) * m_POPULARITY_FOR_RATING;

                // Green for zero or a saving, red for a net cost.
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                // The baseline moves to the new value so the next change is measured from here;
                // without it a second drag would charge the first one again.
                m_Rating_Pensii = m_Pensii.getRating();

                // A change is now pending, so apply and cancel appear.
                HideMenuLower(false);
            }
        });

        // Same accounting at 33500 per unit: lowering 2.5 to 2.0 frees (2.5 - 2.0) * 33500 = 16750
        // and costs 0.16875 popularity.
        m_MROT.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_MROT - rating) * m_Cost_MROT;
                m_POPULARITY_CHANGES += (rating - m_Rating_MROT) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                m_Rating_MROT = m_MROT.getRating();

                HideMenuLower(false);
            }
        });

        // 8900 per unit: raising the default 0.5 to 1.5 adds -8900 and 0.3375 popularity.
        m_Subsydii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Subsydii - rating) * m_Cost_Subsydii;
                m_POPULARITY_CHANGES += (rating - m_Rating_Subsydii) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                m_Rating_Subsydii = m_Subsydii.getRating();

                HideMenuLower(false);
            }
        });

        // 18300 per unit: raising 2.0 to 2.5 adds -9150 to the pending total.
        m_Zaynyatist.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Zaynyatist - rating) * m_Cost_Zaynyatist;
                m_POPULARITY_CHANGES += (rating - m_Rating_Zaynyatist) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                m_Rating_Zaynyatist = m_Zaynyatist.getRating();

                HideMenuLower(false);
            }
        });

        // 17500 per unit: lowering 2.5 to 1.5 frees 17500 and costs 0.3375 popularity.
        m_Education.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                m_PRICE_CHANGES += (m_Rating_Education - rating) * m_Cost_Education;
                m_POPULARITY_CHANGES += (rating - m_Rating_Education) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                m_Rating_Education = m_Education.getRating();

                HideMenuLower(false);
            }
        });

        // 23500 per unit: raising 2.0 to 3.0 adds -23500 and 0.3375 popularity.
        m_Likuvannya.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {


                m_PRICE_CHANGES += (m_Rating_Likuvannya - rating) * m_Cost_Likuvannya;
                m_POPULARITY_CHANGES += (rating - m_Rating_Likuvannya) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result
                            .setTextColor(Color.parseColor("#DF8686"));
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String returnString = myFormatter.format(m_PRICE_CHANGES);
                m_TV_Result.setText(returnString);

                m_Rating_Likuvannya = m_Likuvannya.getRating();

                HideMenuLower(false);
            }
        });
    }

    /**
     * Win dialog. Restarting stops the timer, closes DBHelper's connection, deletes the DBUSA file
     * and relaunches the app; continuing leaves the timer running. It comes once per database,
     * because the tick checks for a win only while userWin is empty and inserts a row when it
     * finds one.
     */
    private void UserWin() {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(getResources().getString(R.string.PEREMOHA));
        ad.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                // The shared helper is closed before the file it opened is deleted.
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUSA");

                // getLaunchIntentForPackage gives the package's launcher intent; CLEAR_TOP
                // finishes activities above that activity if it is already in the task.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // Continue: the dialog closes and play goes on with the current state.
        ad.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        ad.show();
    }

    /**
     * Loss by low popularity. Unlike UserWin, the timer stops, the database is deleted and the
     * fields reset before the dialog shows, so the game is over whichever way it closes; the
     * button and a cancel both relaunch the app.
     */
    private void UserLose() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUSA");

        // Starting values; popularity resets to 50 here, not to the -1 the field starts with.
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.0f;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(getResources().getString(R.string.PROGRASH));
        ad.setMessage(getResources().getString(R.string.MsgPROGRASH));

        ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        ad.show();
    }

    /**
     * Same ending as UserLose with the VBYLY message; raised by the tick's roll on the police
     * table.
     */
    private void UserPresidentDied() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUSA");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.0f;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(getResources().getString(R.string.PROGRASH));
        ad.setMessage(getResources().getString(R.string.VBYLY));

        ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        ad.show();
    }

    /**
     * Same ending with the presidentlie message; raised on the first tick after initStartData
     * flags an out-of-range saved timestamp.
     */
    private void PresidentLie() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUSA");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.0f;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(getResources().getString(R.string.PROGRASH));
        ad.setMessage(getResources().getString(R.string.presidentlie));

        ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        ad.show();
    }

    /**
     * Same ending with the warlose message; reached when the fight roll in CountryAttack fails.
     */
    private void UserLoseWAR() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUSA");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1.0f;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50.0f;

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(getResources().getString(R.string.PROGRASH));
        ad.setMessage(getResources().getString(R.string.warlose));

        ad.setPositiveButton(getResources().getString(R.string.ZANOVO),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        ad.show();
    }

    /**
     * Price of avoiding the current invasion, drawn in CountryAttack and charged by whichever path
     * pays, including onPause when a prompt is still open.
     */
    private int costOurWin;

    /**
     * Invasion prompt. The timer stops while it is open; the player pays costOurWin at once, or
     * goes to a confirm dialog that either pays or fights. Every path clears underAttack, and
     * every path except a lost fight restarts the timer on a new Timer.
     */
    private void CountryAttack(final int chance, final String nameCountry) {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(m_Context);
        ad.setTitle(nameCountry);
        ad.setMessage(getResources().getString(R.string.panprezident) + nameCountry + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));

        // Drawn as nextInt((int)(60 * m_PLUSPLUS)) plus 20 * m_PLUSPLUS, truncated to int: at
        // m_PLUSPLUS 1.0 it is 20 to 79, at 1.5 it is 30 to 119.
        costOurWin = (int) (rand.nextInt((int) (60 * m_PLUSPLUS)) + 20 * m_PLUSPLUS);
        String exit = getResources().getString(R.string.zaplatyty) + costOurWin;

        ad.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // The attack dialog closes by itself after a button press; clearing the reference
                // leaves only the confirm dialog for onPause to look at.
                if (m_newWar != null) {
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                AlertDialog.Builder ad;
                ad = new AlertDialog.Builder(m_Context);
                ad.setTitle(getResources().getString(R.string.vyvpevneni));
                ad.setMessage(getResources().getString(R.string.risk1));

                // The button labelled with the cost pays: it takes costOurWin and 0.00 to 0.99
                // popularity, floored at 0.
                ad.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float randPopularity = rand.nextInt(100) / 100.0f;

                        if (m_POPULARITY - randPopularity < 0) {
                            m_POPULARITY = 0;
                        } else {
                            m_POPULARITY -= randPopularity;
                        }

                        underAttack = false;
                        if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();
                    }
                });
                // Fight: nextInt(100) gives 0 to 99 and wins when it is at most chance, so a
                // chance of 30 wins on 31 of 100 outcomes. A win adds 0 to 1.99 popularity capped
                // at 100; a loss takes 0 to 2 whole points and ends the game.
                ad.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        int chancePercent = rand.nextInt(100);
                        if (chancePercent <= chance) {
                            m_POPULARITY += rand.nextInt(200) / 100.0f;
                            if (m_POPULARITY > 100) {
                                m_POPULARITY = 100;
                            }
                            AlertDialog.Builder ad;
                            ad = new AlertDialog.Builder(m_Context);
                            ad.setTitle(getResources().getString(R.string.win));
                            ad.setMessage(getResources().getString(R.string.youwin));
                            underAttack = false;
                            if (myTimer == null) {
                                myTimer = new Timer();
                            }
                            ad.show();
                            RecoverTimer();
                        } else {
                            int randint = rand.nextInt(3);
                            if (m_POPULARITY - randint < 0) {
                                m_POPULARITY = 0;
                            } else {
                                m_POPULARITY -= randint;
                            }

                            underAttack = false;
                            UserLoseWAR();
                        }
                    }
                });

                // Backing out of the confirm dialog counts as paying, with the same charge and
                // popularity loss.
                ad.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float randPopularity = rand.nextInt(100) / 100.0f;

                        if (m_POPULARITY - randPopularity < 0) {
                            m_POPULARITY = 0;
                        } else {
                            m_POPULARITY -= randPopularity;
                        }

                        underAttack = false;
                        if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();
                    }
                });

                // Kept so onPause can see that the confirm dialog is open.
                m_confirmDialog = ad.show();
            }
        });
        // Pay at once; same charge and popularity loss as paying from the confirm dialog.
        ad.setNegativeButton(exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float randPopularity = rand.nextInt(100) / 100.0f;

                if (m_POPULARITY - randPopularity < 0) {
                    m_POPULARITY = 0;
                } else {
                    m_POPULARITY -= randPopularity;
                }

                underAttack = false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });
        // Cancelling the first dialog also pays.
        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float randPopularity = rand.nextInt(100) / 100.0f;

                if (m_POPULARITY - randPopularity < 0) {
                    m_POPULARITY = 0;
                } else {
                    m_POPULARITY -= randPopularity;
                }

                underAttack = false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });

        // Kept so onPause can detect and dismiss the open prompt.
        m_newWar = ad.show();
    }

    /**
     * super finishes this activity, then MainActivity is started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent menu = new Intent(m_Context, MainActivity.class);
        startActivity(menu);
    }

    /**
     * Each resume makes a new Timer, credits the time spent away through initStartData, and
     * restarts the ticks; onPause cancels the timer and saves what these ticks changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        myTimer = new Timer();

        initStartData();

        RecoverTimer();
    }

    /**
     * Schedules the game tick on myTimer with no delay and a 1000 ms period, so myTimer must be a
     * live, uncancelled Timer. The tick updates corruption and popularity, rolls disasters,
     * invasions, win, loss and assassination, reads and writes SQLite, then posts one runnable
     * that shows the results.
     */
    private void RecoverTimer() {
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long starttime5 = System.currentTimeMillis();
                // nextInt(m_CORRUPTIONKoff) + 35 over 10000: at 200 this is 35 to 234, so 0.0035
                // to 0.0234 points.
                float randCorruption = (rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000.0f;
                Log.e(TAG, "m_CORRUPTIONKoff = " + m_CORRUPTIONKoff);

                // Corruption stops at 100.
                if ((m_CORRUPTION + randCorruption) <= 100) {
                    m_CORRUPTION += randCorruption;
                } else {
                    m_CORRUPTION = 100;
                }

                // Income for this tick is the share not lost to corruption times m_PLUSPLUS:
                // corruption 20 and m_PLUSPLUS 1.5 give 0.8 * 1.5 = 1.2.
                final float moneyWithKCorruption = (100 - m_CORRUPTION) / 100 * m_PLUSPLUS;

                // The addition to m_MONEY runs on the UI thread, the same thread where purchases
                // and applies change it.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyWithKCorruption)));
                    }
                });

                // Steady loss of 0.0015 points a tick, then clamped to 0..100; the -1 starting
                // value becomes 0 on the first tick.
                m_POPULARITY -= 0.0015f;
                Log.e(TAG, "m_POPULARITY = " + m_POPULARITY);

                if (m_POPULARITY > 100) {
                    m_POPULARITY = 100;
                } else if (m_POPULARITY < 0) {
                    m_POPULARITY = 0;
                }

                DecimalFormat myFormatter = new DecimalFormat("#,###.00");

                // The money text adds this tick's income itself, because the posted addition may
                // not have run yet when the string is built; the "(+m_PLUSPLUS)" suffix shows the
                // rate.
                final String Money = myFormatter.format(m_MONEY.add(new BigDecimal(Float.toString(moneyWithKCorruption)))) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
                final String Corruption = String.format("%.01f", m_CORRUPTION) + "%";
                final String Popularity = String.format("%.01f", m_POPULARITY) + "%";

                long finishTime5 = System.currentTimeMillis();
                Log.e(TAG, "time5 = " + (finishTime5 - starttime5));

                long starttime6 = System.currentTimeMillis();
                final boolean technogen;
                final int IDCity, IDTechSituation;
                // Disaster roll: values 0 to 5 of 1000, so 0.6% a tick. City, event, casualties
                // and cost are fixed now and held in finals for the posted runnable.
                int chanceTechnogenKatastroph = rand.nextInt(1000);
                Log.e(TAG, "ChanceTechnogenKatastroph = " + chanceTechnogenKatastroph);
                final int peopleDied, peoplePovrezhdeno, costTK;

                if (chanceTechnogenKatastroph < 6) { //Техногенні катастрофи
                    IDCity = rand.nextInt(MyApplication.m_City.length);
                    IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                    peopleDied = rand.nextInt(100);
                    peoplePovrezhdeno = rand.nextInt(500);

                    technogen = true;
                    int tCostMultiplier = 30;
                    // Cost is 0 to (int)(30 * m_PLUSPLUS) - 1; at m_PLUSPLUS 2 that is 0 to 59.
                    costTK = rand.nextInt((int) (tCostMultiplier * m_PLUSPLUS));
                } else {
                    // The finals must be assigned on both branches for the runnable to capture
                    // them.
                    IDCity = 0;
                    IDTechSituation = 0;
                    peopleDied = 0;
                    peoplePovrezhdeno = 0;
                    costTK = 0;
                    technogen = false;
                }
                long finishTime6 = System.currentTimeMillis();
                Log.e(TAG, "time6 = " + (finishTime6 - starttime6));

                long starttime7 = System.currentTimeMillis();
                boolean win = false;
                int chanceWin = 0;
                String countryName = "";
                // Invasion roll: 9 of 5000 outcomes, 0.18% a tick; underAttack is set only when
                // mars.isCountryOnMap() returns true.
                int chanceWar = rand.nextInt(5000);
                Log.e(TAG, "ChanceWAR = " + chanceWar + " underAttack = " + underAttack);
                if (chanceWar < 9) { // вторжение війська іншої країни
                    WAR mars = new WAR(m_Context);
                    boolean statusCountry = mars.isCountryOnMap();
                    Log.e(TAG, "statusCountry = " + statusCountry);
                    if (statusCountry) {
                        chanceWin = mars.getChanceWin();
                        countryName = mars.returnCountryName();
                        underAttack = true;
                    }
                }

                SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

                Cursor m_cursorDB = db.query("userWin", null /* все поля */,
                        null, null, null, null, null);

                // The win check runs only while userWin is empty, and the row inserted on a win
                // stops it from running again.
                if (m_cursorDB != null && m_cursorDB.getCount() < 1
                        && !m_cursorDB.moveToFirst()) {
                    // Popularity above 99 wins.
                    if (m_POPULARITY > 99) {
                        win = true;
                    }
                    if (win) { // если пользователь стал Президентом
                        db.beginTransaction(); // начинаем транзакцию
                        try {
                        ContentValues cv = new ContentValues();
                        cv.put("win", 0);
                        db.insert("userWin", null, cv);
                        db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction(); // завершаем транзакцию
                        }
                    }
                }
                if (m_cursorDB != null) {
                    m_cursorDB.close();
                }

                long finishTime7 = System.currentTimeMillis();
                Log.e(TAG, "time7 = " + (finishTime7 - starttime7));

                long starttime8 = System.currentTimeMillis();
                boolean lose = false;
                // Loss roll at popularity 30 or below: nextInt(1000) below 40 - popularity, so 10
                // in 1000 at 30 and 40 in 1000 at 0.
                if (m_POPULARITY <= 30) {
                    int LosePopularity = rand.nextInt(1000);
                    if (LosePopularity < 40 - m_POPULARITY) {
                        lose = true;
                    }
                }
                long finishTime8 = System.currentTimeMillis();
                Log.e(TAG, "time8 = " + (finishTime8 - starttime8));

                boolean presidentDied = false;

                long starttime9 = System.currentTimeMillis();
                // When the police row's president value is below 0.5, each tick has a 50 in 1000
                // chance of ending the game this way; with no police row there is no roll.
                db = DBHelper.getInstance(m_Context).getWritableDatabase();
                m_cursorDB = db.query("police", null, null, null,
                        null, null, null);

                if (m_cursorDB != null && m_cursorDB.getCount() > 0
                        && m_cursorDB.moveToFirst()) {
                    Log.e(TAG, "m_cursorDB.getFloatPresident = " + m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")));

                    if (m_cursorDB.getFloat(m_cursorDB.getColumnIndex("president")) < 0.5) {
                        int ChancePresidentDied = rand.nextInt(1000);
                        Log.e(TAG, "ChancePresidentDied = " + ChancePresidentDied);
                        if (ChancePresidentDied < 50) {
                            presidentDied = true;
                        }
                    }
                }
                if (m_cursorDB != null) {
                    m_cursorDB.close();
                }
                long finishTime9 = System.currentTimeMillis();
                Log.e(TAG, "time9 = " + (finishTime9 - starttime9));

                // Copies into finals so the anonymous runnable can capture them.
                final boolean finalWin = win;
                final boolean finalLose = lose;
                final boolean finalPresidentDied = presidentDied;
                final int finalChance = chanceWin;
                final String finalCountryName = countryName;

                // Precedence is win, then low-popularity loss, then assassination, then disaster,
                // so at most one of these four shows per tick. The views update either way, and
                // the PresidentLie and invasion checks run apart from that chain.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWin) {
                            UserWin();
                        } else if (finalLose) {
                            UserLose();
                        } else if (finalPresidentDied) {
                            UserPresidentDied();
                        } else if (technogen) {
                            AlertDialog.Builder ad;
                            ad = new AlertDialog.Builder(m_Context);
                            ad.setTitle("" + getResources().getString(R.string.katastrofa) + MyApplication.m_City[IDCity]);
                            String finishmessage = (MyApplication.m_TechSituation[IDTechSituation] + getResources().getString(R.string.inthe) + MyApplication.m_City[IDCity] +
                                    getResources().getString(R.string.zabralazhytya) + peopleDied + getResources().getString(R.string.cholovikpostrazdalo) +
                                    peoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + costTK);

                            ad.setMessage(finishmessage);
                            ad.show();
                            // The disaster cost is taken only when its dialog shows, and matches
                            // the number in the message.
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costTK)));
                        }

                        // Warnings at corruption 50 or more and popularity 30 or less; the second
                        // is the range where the loss roll is active.
                        if (m_CORRUPTION >= 50) {
                            m_warningCorruption.setVisibility(View.VISIBLE);
                        } else {
                            m_warningCorruption.setVisibility(View.GONE);
                        }

                        if (m_POPULARITY <= 30) {
                            m_warningPopuplarity.setVisibility(View.VISIBLE);
                        } else {
                            m_warningPopuplarity.setVisibility(View.GONE);
                        }

                        m_TV_Money.setText(Money);
                        m_TV_Corruption.setText(Corruption);
                        m_TV_Popularity.setText(Popularity);

                        if (m_StatusPlayer) {
                            PresidentLie();
                        }
                        // CountryAttack cancels the timer, so no further tick runs until the
                        // prompt is resolved.
                        if (underAttack) {
                            CountryAttack(finalChance, finalCountryName);
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Drops runnables the tick already posted, so none runs against the views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Stops ticking, settles an open invasion and saves state; onResume later measures the time
     * away from the timestamp RecordMainData writes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        if (mAdView != null) {
            mAdView.pause();
        }

        // An invasion still on screen is paid for: costOurWin is taken, without the popularity
        // loss the pay buttons apply. dismiss() does not call the cancel listeners, so the cost is
        // charged once.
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

        RecordMainData();
        RecodDataSocPol();
        Log.e(TAG, "ONPAUSE");
    }

    /**
     * Writes the six current baselines to socpolityka inside a transaction; it commits only if
     * setTransactionSuccessful is reached, and endTransaction in finally always closes it.
     */
    private void initBD() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("pensii", m_Rating_Pensii);
            cv.put("mrot", m_Rating_MROT);
            cv.put("subsydii", m_Rating_Subsydii);
            cv.put("zaynyatist", m_Rating_Zaynyatist);
            cv.put("education", m_Rating_Education);
            cv.put("likuvannya", m_Rating_Likuvannya);

            if (m_FirstLaunch) {
                db.insert("socpolityka", null, cv);
                // Cleared so later calls update the row instead of inserting another.
                m_FirstLaunch = false;
            } else {
                db.update("socpolityka", cv, "id = " + 1, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // завершаем транзакцию
        }

    }

    /**
     * Saves the three purchase counters to the socpoltab row whose id is 1; onCreate inserted that
     * table's row if it was empty.
     */
    private void RecodDataSocPol() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            cv.put("jytlo", m_AMOUNT_JYTLO_INT);
            cv.put("zarplata", m_AMOUNT_ZARPLATA_INT);
            cv.put("pensiya", m_AMOUNT_PENSII_INT);

            // обновляем запись
            db.update("socpoltab", cv, "id = " + 1, null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // завершаем транзакцию
        }

    }

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread's
     * Looper.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Starting counts and amounts; TopSportMenu subtracts these same numbers, so its scores start
     * at 0 with no purchases.
     */
    private int m_AMOUNT_JYTLO_INT = 5769;
    private int m_AMOUNT_ZARPLATA_INT = 4300;
    private int m_AMOUNT_PENSII_INT = 5200;

    /**
     * Price of one purchase on each of the three rows.
     */
    private BigDecimal m_COST_JYTLO_BigD = new BigDecimal("400000");
    private BigDecimal m_COST_ZARPLATA_BigD = new BigDecimal("600000");
    private BigDecimal m_COST_PENSII_BigD = new BigDecimal("900000");

    /**
     * Wires the three purchase rows. A press buys once if money stays above zero after the price;
     * holding longer than 800 ms buys again on each move event. The one-element status array is
     * shared by all three listeners, so they open at most one out-of-money dialog at a time, and
     * only cancelling that dialog clears the flag.
     */
    private void AddTopButton() {
        final boolean[] status = {false};
        View hLayout = findViewById(R.id.linearsocpol1);
        hLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        // compareTo above zero needs money strictly above the price: exactly
                        // 400000 left is refused.
                        BigDecimal comparison1 = m_MONEY.subtract(m_COST_JYTLO_BigD);

                        if (comparison1.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = comparison1;

                            // One more housing unit; TopSportMenu caps this part of the score at
                            // 20, reached 134 units past 5769 since 134 * 0.15 = 20.1.
                            m_AMOUNT_JYTLO_INT++;
                            String strJytlo = getResources().getString(R.string.jytlotab) +
                                    "\n(x" + m_AMOUNT_JYTLO_INT + ")";
                            m_AMOUNT_JYTLO.setText(strJytlo);
                            // The rank is recomputed after each purchase.
                            TopSportMenu();
                        } else if (!status[0]) {
                            status[0] = true;
                            AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                            ad.setMessage(getResources().getString(R.string.moneyranout));
                            ad.setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    status[0] = false;
                                }
                            });
                            ad.show();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Clears any colour filter on the row's background on release.
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // покупка повторяется при удержании дольше 800 мс
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal comparison2 = m_MONEY.subtract(m_COST_JYTLO_BigD);

                            if (comparison2.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = comparison2;

                                m_AMOUNT_JYTLO_INT++;
                                String strJytlo = getResources().getString(R.string.jytlotab) +
                                        "\n(x" + m_AMOUNT_JYTLO_INT + ")";
                                m_AMOUNT_JYTLO.setText(strJytlo);
                                TopSportMenu();
                            } else if (!status[0]) {
                                status[0] = true;
                                AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                                ad.setMessage(getResources().getString(R.string.moneyranout));
                                ad.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        status[0] = false;
                                    }
                                });
                                ad.show();
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so it goes on to the view's own
                // touch handling.
                return false;
            }
        });

        hLayout = findViewById(R.id.linearsocpol2);
        hLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        BigDecimal comparison1 = m_MONEY.subtract(m_COST_ZARPLATA_BigD);

                        if (comparison1.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = comparison1;
                            // +50 per purchase; TopSportMenu counts 0.004 points per unit, capping
                            // at 25 after 6250 units, which is 125 purchases.
                            m_AMOUNT_ZARPLATA_INT += 50;
                            String strZarplata = getResources().getString(R.string.salarytab) +
                                    "\n(" + m_AMOUNT_ZARPLATA_INT + getResources().getString(R.string.hryvnaduble);
                            m_AMOUNT_ZARPLATA.setText(strZarplata);
                            TopSportMenu();
                        } else if (!status[0]) {
                            status[0] = true;
                            AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                            ad.setMessage(getResources().getString(R.string.moneyranout));
                            ad.setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    status[0] = false;
                                }
                            });
                            ad.show();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal comparison2 = m_MONEY.subtract(m_COST_ZARPLATA_BigD);

                            if (comparison2.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = comparison2;
                                m_AMOUNT_ZARPLATA_INT += 50;
                                String strZarplata = getResources().getString(R.string.salarytab) +
                                        "\n(" + m_AMOUNT_ZARPLATA_INT + getResources().getString(R.string.hryvnaduble);
                                m_AMOUNT_ZARPLATA.setText(strZarplata);
                                TopSportMenu();
                            } else if (!status[0]) {
                                status[0] = true;
                                AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                                ad.setMessage(getResources().getString(R.string.moneyranout));
                                ad.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        status[0] = false;
                                    }
                                });
                                ad.show();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        hLayout = findViewById(R.id.linearsocpol3);
        hLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        BigDecimal comparison1 = m_MONEY.subtract(m_COST_PENSII_BigD);

                        if (comparison1.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = comparison1;
                            // +50 per purchase; TopSportMenu counts 0.005 points per unit, capping
                            // at 25 after 5000 units, which is 100 purchases.
                            m_AMOUNT_PENSII_INT += 50;
                            String strPensia = getResources().getString(R.string.pensiyatab) +
                                    "\n(" + m_AMOUNT_PENSII_INT + getResources().getString(R.string.hryvnaduble);
                            m_AMOUNT_PENSII.setText(strPensia);
                            TopSportMenu();
                        } else if (!status[0]) {
                            status[0] = true;
                            AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                            ad.setMessage(getResources().getString(R.string.moneyranout));
                            ad.setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    status[0] = false;
                                }
                            });
                            ad.show();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                            BigDecimal comparison2 = m_MONEY.subtract(m_COST_PENSII_BigD);

                            if (comparison2.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = comparison2;
                                m_AMOUNT_PENSII_INT += 50;
                                String strPensia = getResources().getString(R.string.pensiyatab) +
                                        "\n(" + m_AMOUNT_PENSII_INT + getResources().getString(R.string.hryvnaduble);
                                m_AMOUNT_PENSII.setText(strPensia);
                                TopSportMenu();
                            } else if (!status[0]) {
                                status[0] = true;
                                AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                                ad.setMessage(getResources().getString(R.string.moneyranout));
                                ad.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        status[0] = false;
                                    }
                                });
                                ad.show();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shared by the three rows: set on ACTION_DOWN and read for the 800 ms hold threshold.
     */
    private long pressStartTime;

    /**
     * Dispatches on the clicked view's id: the two warning icons, three paid actions and three
     * status texts.
     */
    public void onClick(View view) {
        AlertDialog.Builder ad;
        switch (view.getId()) {
            case R.id.imageView2:
                ad = new AlertDialog.Builder(m_Context);
                ad.setMessage(getResources().getString(
                        R.string.korruptionlevel));
                ad.setPositiveButton(
                        getResources().getString(R.string.killkorruption),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int arg1) {
                                // Opens the Police activity.
                                Intent police = new Intent(m_Context, Police.class);
                                startActivity(police);
                            }
                        });
                ad.show();
                break;
            case R.id.imageView4:
                ad = new AlertDialog.Builder(m_Context);
                ad.setMessage(getResources().getString(R.string.popularityleft)
                        + m_POPULARITY
                        + getResources().getString(R.string.popularityright));
                ad.show();
                break;

            case R.id.linearsocpol4:
                // Costs 1,000,000 and goes through only if money stays above zero; popularity
                // rises by a fixed 0.1, unclamped until the next tick clamps it. The number in the
                // message is a separate draw from 0.10 to 10.09 and does not change popularity.
                BigDecimal decrease4 = m_MONEY.subtract(new BigDecimal("1000000"));

                if (decrease4.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = decrease4;
                    m_POPULARITY += 0.1;

                    float randPopularity = (rand.nextInt(1000) + 10) / 100.0f;
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.socpol1) + randPopularity + getResources().getString(R.string.socpol2));
                    ad.show();
                } else {
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.moneyranout));
                    ad.show();
                }
                break;

            case R.id.linearsocpol5:
                // Costs 10,000,000 for a fixed 1.0 popularity; the message shows a separate draw
                // from 0.10 to 50.09.
                BigDecimal decrease5 = m_MONEY.subtract(new BigDecimal("10000000"));

                if (decrease5.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = decrease5;
                    m_POPULARITY += 1.0f;

                    float randPopularity = (rand.nextInt(5000) + 10) / 100.0f;
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.socpol3) + randPopularity + getResources().getString(R.string.socpol4));
                    ad.show();
                } else {
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.moneyranout));
                    ad.show();
                }
                break;
            case R.id.linearsocpol6:
                // Costs 35,000,000 for a fixed 3.5 popularity; the message shows a separate draw
                // from 0.10 to 50.09.
                BigDecimal decrease6 = m_MONEY.subtract(new BigDecimal("35000000"));

                if (decrease6.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = decrease6;
                    m_POPULARITY += 3.5;
                    float randPopularity = (rand.nextInt(5000) + 10) / 100.0f;
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.socpol5) + randPopularity + getResources().getString(R.string.socpol6));
                    ad.show();
                } else {
                    ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.moneyranout));
                    ad.show();
                }
                break;
            // Any of the three status texts opens one HTML summary of money, income rate,
            // corruption and popularity.
            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:
                ad = new AlertDialog.Builder(m_Context);
                DecimalFormat myFormatter = new DecimalFormat("#,###.00");
                String YourNewText = myFormatter.format(m_MONEY);
                ad.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + YourNewText + "</font> - " +
                        getResources().getString(R.string.newfaq1) + "<br>" +
                        "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) +
                        "</font> " + getResources().getString(R.string.faq2) + "<br>" +
                        "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) + "<br>" +
                        "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
                ad.show();
                break;
            default:
                break;
        }
    }

    /**
     * true hides and false shows the apply button, cancel button and pending total together.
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
     * Restores each baseline and bar from the stored socpolityka row. Each field is set before its
     * bar, so if setRating fires that bar's listener, the difference it sees is zero.
     */
    private void CancelChange() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor m_cursorDB = db.query("socpolityka", null, null, null, null, null, null);

        // ставим позицию курсора на первую строку выборки если в выборке нет строк, вернется false
        if (m_cursorDB != null && m_cursorDB.moveToFirst()) {
            m_Rating_Pensii = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("pensii"));
            m_Pensii.setRating(m_Rating_Pensii);
            m_Rating_MROT = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("mrot"));
            m_MROT.setRating(m_Rating_MROT);
            m_Rating_Subsydii = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("subsydii"));
            m_Subsydii.setRating(m_Rating_Subsydii);
            m_Rating_Zaynyatist = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("zaynyatist"));
            m_Zaynyatist.setRating(m_Rating_Zaynyatist);
            m_Rating_Education = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("education"));
            m_Education.setRating(m_Rating_Education);
            m_Rating_Likuvannya = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("likuvannya"));
            m_Likuvannya.setRating(m_Rating_Likuvannya);
        }
        if (m_cursorDB != null) {
            m_cursorDB.close();
        }
    }

    /**
     * Loads the saved economy from generalinfo and credits the time since the last save, measured
     * from the stored millisecond timestamp; with no row the field defaults stay.
     */
    private void initStartData() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor m_cursorDB = db.query("generalinfo", null, null, null, null, null,
                null);

        // ставим позицию курсора на первую строку выборки если в выборке нет строк, вернется false
        if (m_cursorDB != null && m_cursorDB.getCount() > 0 && m_cursorDB.moveToFirst()) {

            String OLD_MONEY = m_cursorDB
                    .getString(m_cursorDB.getColumnIndex("money"));
            // Money is stored as text and rebuilt as BigDecimal, matching the toString that
            // RecordMainData writes.
            m_MONEY = new BigDecimal(OLD_MONEY);

            m_PLUSPLUS = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("plusplus"));

            m_CORRUPTION = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("corruption"));
            m_CORRUPTIONKoff = (int) m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("korrkoff"));
            m_POPULARITY = m_cursorDB.getFloat(m_cursorDB
                    .getColumnIndex("popularity"));

            String OldSecond = m_cursorDB
                    .getString(m_cursorDB.getColumnIndex("second"));

            long resultSecond = (System.currentTimeMillis() - Long
                    .parseLong(OldSecond)) / 1000;
            Log.e(TAG, "resultSecond = " + resultSecond);
            // A negative gap or one above 365 * 24 * 60 * 60 = 31,536,000 seconds sets
            // m_StatusPlayer, which ends the game on the next tick.
            if (resultSecond < 0 || resultSecond > (365 * 24 * 60 * 60)) {
                m_StatusPlayer = true;
            }

            Log.e(TAG, "OLD_CORRUPTION = " + m_CORRUPTION);
            // Offline corruption grows by m_CORRUPTIONKoff / 10000 per second: at 200 for an hour
            // that is 0.02 * 3600 = 72 points, then capped at 100.
            m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff / 10000.0f) * resultSecond);
            if (m_CORRUPTION > 100) {
                m_CORRUPTION = 100;
            }
            // Offline income is m_PLUSPLUS per second truncated to whole units, then 75% of it: an
            // hour at 1.0 gives 3600 * 0.75 = 2700.
            double MoneyWithoutKCorruption = (long) (m_PLUSPLUS * resultSecond) * 0.75; // минус 25%
            float MoneyWithKCorruption = 0;
            // Above 85% corruption the share kept is (115 - corruption)%, from 30% just above 85
            // down to 15% at 100; otherwise (100 - corruption)%. With corruption 72 the hour above
            // yields 0.28 * 2700 = 756.
            if (m_CORRUPTION > 85) { // при сильной коррупции доход считается от 115%
                MoneyWithKCorruption = (float) (((115 - m_CORRUPTION) / 100) * MoneyWithoutKCorruption);
            } else {
                MoneyWithKCorruption = (float) (((100 - m_CORRUPTION) / 100) * MoneyWithoutKCorruption);
            }

            Log.e(TAG, "MoneyWithKcorruption = " + MoneyWithKCorruption + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);

            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyWithKCorruption)));

        }

        if (m_cursorDB != null) {
            m_cursorDB.close();
        }
    }

    /**
     * Saves the economy to the generalinfo row whose id is 1 with the current time in
     * milliseconds, which initStartData uses to measure the gap.
     */
    private void RecordMainData() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            cv.put("money", m_MONEY.toString());
            cv.put("plusplus", m_PLUSPLUS);
            cv.put("corruption", m_CORRUPTION);
            cv.put("korrkoff", m_CORRUPTIONKoff);
            if (m_POPULARITY != -1) {
                cv.put("popularity", m_POPULARITY);
            }
            // Wall-clock milliseconds; initStartData subtracts this from the time on the next
            // resume.
            cv.put("second", System.currentTimeMillis());

            // обновляем запись
            db.update("generalinfo", cv, "id = " + 1, null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // завершаем транзакцию
        }

    }

    /**
     * Shows the social rank: 90 minus the rating score, the capped purchase scores and a random 0
     * to 4, floored at 1. The six default ratings sum to 12, giving 12 * 30 / 24 = 15, so with no
     * purchases the rank is 71 to 75.
     */
    private void TopSportMenu() {
        float rating = m_Rating_Pensii + m_Rating_MROT + m_Rating_Subsydii +
                m_Rating_Zaynyatist + m_Rating_Education + m_Rating_Likuvannya;

        rating = (rating * 30) / 24;

        float pensii = (m_AMOUNT_PENSII_INT - 5200) * 0.005f;
        if (pensii > 25) {
            pensii = 25;
        }

        float zarplata = (m_AMOUNT_ZARPLATA_INT - 4300) * 0.004f;
        if (zarplata > 25) {
            zarplata = 25;
        }

        float jytlo = (m_AMOUNT_JYTLO_INT - 5769) * 0.15f;
        if (jytlo > 20) {
            jytlo = 20;
        }

        // Each part is measured from its starting value and capped before the int cast, e.g.
        // pensii of 5700 gives 500 * 0.005 = 2.5.
        int TOP = (int) (pensii + zarplata + jytlo);

        Integer intRez = 90 - (TOP + (int) rating + rand.nextInt(5));

        if (intRez < 1) {
            intRez = 1;
        }

        Log.e(TAG, "pensii = " + pensii + " salary = " + zarplata + " jytlo = " + jytlo + " rating = " + rating);

        m_TOP_TV.setText(Html.fromHtml(getResources().getString(R.string.socrating) + "<font color=\"#6EAAAA\">" + intRez + "</font>"));
    }

    /**
     * Applies (button2) or discards (button3) the pending rating edits; for any view the pending
     * totals are cleared and the controls hidden afterwards.
     */
    public void onClickBottom(View view) {
        switch (view.getId()) {
            case R.id.button2:
                // Applies only if money plus the pending change stays above zero; otherwise an
                // out-of-money dialog shows and the bars revert.
                BigDecimal comparison = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                if (comparison.compareTo(BigDecimal.ZERO) > 0) {
                    float corruptionValue;
                    // прирост коррупции после изменений
                    if (m_PRICE_CHANGES > 0) {
                        corruptionValue = (rand.nextInt(450) + 50) / 100.0f; //0,5-5% развитие корупции
                    } else {
                        corruptionValue = (rand.nextInt(10) + 1) / 100.0f;
                    }

                    if ((m_CORRUPTION + corruptionValue) < 100) {
                        m_CORRUPTION += corruptionValue;
                    } else {
                        m_CORRUPTION = 100;
                    }

                    // Baselines are re-read from the bars before initBD stores them.
                    m_Rating_Pensii = m_Pensii.getRating();
                    m_Rating_MROT = m_MROT.getRating();
                    m_Rating_Subsydii = m_Subsydii.getRating();
                    m_Rating_Zaynyatist = m_Zaynyatist.getRating();
                    m_Rating_Education = m_Education.getRating();
                    m_Rating_Likuvannya = m_Likuvannya.getRating();

                    Log.e(TAG, "m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
                    // When the edits free money, their popularity effect counts double: lowering
                    // the second bar from 2.5 to 2.0 frees 16750 and costs 2 * 0.16875 = 0.3375
                    // popularity.
                    if (new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0) {
                        m_POPULARITY += m_POPULARITY_CHANGES * 2;
                    } else {
                        m_POPULARITY += m_POPULARITY_CHANGES;
                    }

                    // Stores the applied ratings, so a later cancel reverts to these rather than
                    // the older ones.
                    initBD();
                    m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                    TopSportMenu();
                } else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                    ad.setMessage(getResources().getString(R.string.moneyranout));
                    ad.show();
                    CancelChange();
                }
                break;
            case R.id.button3:
                CancelChange();
                break;
            default:
                break;
        }

        // Cleared after CancelChange, because a listener fired by its setRating calls could
        // otherwise leave a pending total and show the controls again.
        m_PRICE_CHANGES = 0;
        m_POPULARITY_CHANGES = 0;
        HideMenuLower(true);
    }
}
