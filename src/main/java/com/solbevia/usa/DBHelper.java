/*
 * Creates the app's SQLite database file DBUSA at version 1 and defines its whole schema of
 * game-state tables. SQLiteOpenHelper calls onCreate only when the file does not exist yet, and it
 * runs every table statement there in one pass, inserting no rows. onUpgrade only writes a log
 * line, so raising DB_VERSION on a device that already has the file leaves the existing tables as
 * they are. getInstance lazily builds a single helper on the application context, and callers that
 * go through it share that one helper and its open database.
 */
package com.solbevia.usa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DBHelper extends SQLiteOpenHelper
{
    /**
     * Set on the first getInstance call and reused afterwards; reads and writes happen under the
     * class lock because getInstance is static synchronized.
     */
    private static DBHelper sInstance;

    // данные БД
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "DBUSA";

    // конструктор
    public DBHelper(Context context)
    {
        // A null cursor factory selects the default cursor. The file is not opened or created
        // here, only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    // создаем таблицы
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // Logged once per database file, since onCreate does not run again while the file exists.
        Log.e("LOG DATA_DB", "--- onCreate database ---");

        // SQLiteOpenHelper wraps onCreate in a transaction, so if any statement below throws, all
        // tables roll back and creation is retried on the next open. Every table declares id as an
        // integer primary key, which SQLite treats as an alias of the rowid.
        database.execSQL("create table generalinfo ("
                + "id integer primary key,"
                + "money text, plusplus real, corruption real, korrkoff real, second text, popularity real);");

        database.execSQL("create table polideology ("
                + "id integer primary key,"
                + "conservatism integer, nnationalism integer, liberalizm integer, kommunizm integer);");

        database.execSQL("create table sport ("
                + "id integer primary key,"
                + "football real, tenis real, hockey real, basketball real, biatlon real, karate real, legkaatletyka real, shahy real, gandball real, voleyball real, box real, plavaniye real);");

        database.execSQL("create table culture ("
                + "id integer primary key,"
                + "theater real, cinema real, tvorchiSpilky real, library real, museum real, zmi real, publicationBook real);");

        database.execSQL("create table energetyka ("
                + "id integer primary key,"
                + "aes real, ges real, tes real, ses real, ves real);");

        database.execSQL("create table femida ("
                + "id integer primary key,"
                + "sudy real, turmy real, notariat real, procuratura real, pgramotnist real, control real, zvitnist real);");

        database.execSQL("create table health ("
                + "id integer primary key,"
                + "liky real, polikliniky real, likarni real, sanatorii real, vakzyny real, rak real, tuberkuloz real, obladnannya real);");

        database.execSQL("create table infrastruktura ("
                + "id integer primary key,"
                + "auto real, zdkolii real, velo real, lep real, voda real, zvyazok real, parky real);");

        database.execSQL("create table osvita ("
                + "id integer primary key,"
                + "vnz real, serednyaosvita real, zagalnaosvita real, dnz real, stypendii real, pidruchnyky real, pozashkilne real);");

        database.execSQL("create table podatkova ("
                + "id integer primary key,"
                + "pdv real, akthyz real, ekologichnyi real, zemlya real, myto real, prybutok real, edynyi real, mayno real, turystychnyi real);");

        database.execSQL("create table police ("
                + "id integer primary key,"
                + "ohorona real, criminal real, specnaz real, kord real, dosudove real, kiber real, ekonomichna real, narkotiky real, president real);");

        database.execSQL("create table socpolityka ("
                + "id integer primary key,"
                + "pensii real, mrot real, subsydii real, zaynyatist real, education real, likuvannya real);");

        database.execSQL("create table army ("
                + "id integer primary key,"
                + "suhoputni real, aviation real, ppo real, sso real, vms real, kapelanstvo real, medytsyna real);");

        // Unlike most sibling tables, these columns are integer rather than real.
        database.execSQL("create table armybuild ("
                + "id integer primary key,"
                + "crimea integer, donbass integer);");

        // Columns come in cost and amount pairs, with costs stored as text and counts as integers;
        // the same layout repeats in services, factory and shachty. Callers must use the spellings
        // exactly as declared here, for example costtryity pairs with amounttruity and
        // costtechniqs with amounttechnicqs.
        database.execSQL("create table agrarians ("
                + "id integer primary key,"
                + "costzasiyaty text, amountzasiyaty integer, costzibraty text, amountzibraty integer, costudobryty text, amountudobryty integer, costtryity text, amounttruity integer, costteplyzya text, amountteplyzya integer, costtechniqs text, amounttechnicqs integer);");

        database.execSQL("create table services ("
                + "id integer primary key,"
                + "costlitaky text, amountlitaky integer, costhmarochos text, amounthmarochos integer, costdorogy text, amountdorogy integer, costreformy text, amountreformy integer, costzaliznyzya text, amountzaliznyzya integer, costturyzm text, amountturyzm integer);");

        database.execSQL("create table factory ("
                + "id integer primary key,"
                + "costodyag text, amountodyag integer, costeda text, amounteda integer, costchimiya text, amountchimiya integer, costauto text, amountauto integer, costlitaky text, amountlitaky integer, costchipy text, amountchipy integer);");

        database.execSQL("create table shachty ("
                + "id integer primary key,"
                + "costugol text, amountugol integer, costzalizo text, amountzalizo integer, costsil text, amountsil integer, costgas text, amountgas integer, costnafta text, amountnafta integer, costzoloto text, amountzoloto integer);");

        // Holds only a single integer column; restartGame and nuclearbomb below follow the same
        // one-column shape.
        database.execSQL("create table userWin ("
                + "id integer primary key,"
                + "win integer);");

        database.execSQL("create table restartGame ("
                + "id integer primary key,"
                + "restart integer);");

        database.execSQL("create table nachshtaba ("
                + "id integer primary key,"
                + "atack real, defense real);");

        // Holds the same six amount columns as generalstaff further down. That table adds a text
        // cost column for each unit and a pluspluskoff column.
        database.execSQL("create table armytech ("
                + "id integer primary key,"
                + "amounttank integer, amounthelicopter integer, amountistrebitel integer, amountkreyser integer, amountsubmarina integer, amountbalistychna integer);");

        database.execSQL("create table policesecondtab ("
                + "id integer primary key,"
                + "viddilok integer, academy integer, nab integer);");

        database.execSQL("create table osvitasecondtab ("
                + "id integer primary key,"
                + "sadok integer, school integer, licej integer, suvorov integer, vnz integer, perepidgotovka integer);");

        database.execSQL("create table healthsecondtab ("
                + "id integer primary key,"
                + "poliklinika integer, likarnya integer, sanatoriy integer);");

        database.execSQL("create table nuclearbomb ("
                + "id integer primary key,"
                + "status integer);");

        database.execSQL("create table sportsecondtab ("
                + "id integer primary key,"
                + "basein integer, icepalace integer, stadium integer);");

        database.execSQL("create table energysecondtab ("
                + "id integer primary key,"
                + "pluspluskoff integer, tes integer, ges integer, aes integer);");

        database.execSQL("create table nationalproj ("
                + "id integer primary key,"
                + "kosmodrom integer, moon integer, mars integer, termoreaktor integer, darkmatter integer, wormhole integer);");

        database.execSQL("create table infrastrtab ("
                + "id integer primary key,"
                + "park integer, autostation integer, aeroport integer);");

        database.execSQL("create table culturetab ("
                + "id integer primary key,"
                + "museum integer, theatr integer, book integer);");

        database.execSQL("create table socpoltab ("
                + "id integer primary key,"
                + "jytlo integer, zarplata integer, pensiya integer);");

        database.execSQL("create table femidatab ("
                + "id integer primary key,"
                + "sud integer, turma integer, centrperepid integer);");

        // Holds one integer column per territory, 26 in all. Each concatenated fragment ends with
        // a comma before the next begins, which keeps the column list valid SQL although there is
        // no space at the joins.
        database.execSQL("create table armyWARUpdate ("
                + "id integer primary key,"
                + "belize integer, haiti integer, guatemala integer, honduras integer, dominican integer," +
                "canada integer, costarica integer, cuba integer, mexico integer, nicaragua integer," +
                "panama integer, salvador integer, argentina integer, bolivia integer, brazil integer," +
                "venezuela integer, guyana integer, colombia integer, paraguay integer, peru integer," +
                "surinam integer, uruguay integer, chile integer, ecuador integer, guiana integer," +
                "greenland integer);");

        // Repeats the columns of energysecondtab and adds a text cost column for each of tes, ges
        // and aes.
        database.execSQL("create table newenergysecondtab ("
                + "id integer primary key,"
                + "pluspluskoff integer, costtes text, costges text, costaes text, tes integer, ges integer, aes integer);");

        database.execSQL("create table generalstaff ("
                + "id integer primary key,"
                + "pluspluskoff integer, costtank text, costhelicopter text, costistrebitel text, costkreyser text, costsubmarina text, costbalistychna text, amounttank integer, amounthelicopter integer, amountistrebitel integer, amountkreyser integer, amountsubmarina integer, amountbalistychna integer);");

        database.execSQL("create table sbu ("
                + "id integer primary key,"
                + "rozvidka real, kontrrozvidka real, terror real, kryptografia real, kadry real);");

        database.execSQL("create table sbutab ("
                + "id integer primary key,"
                + "agent integer, viddilenya integer, shtab integer);");

        // Holds three integer columns in the same shape as sbutab, the three-column layout shared
        // by most of the *tab tables.
        database.execSQL("create table sbuterror ("
                + "id integer primary key,"
                + "lnr integer, dnr integer, igil integer);");

        // Both columns are real, so values are stored as floating point rather than as the text
        // used for cost columns elsewhere.
        database.execSQL("create table nbu ("
                + "id integer primary key,"
                + "dollar real, euro real);");

    }

    /**
     * Receives the stored and requested versions, but only logs, so no table is altered, added or
     * dropped when DB_VERSION changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        Log.e("LOG DATA_DB", "--- onUpgrade database ---");
    }

    /**
     * synchronized stops two threads that both see null on the first call from building two
     * helpers. The application context is stored rather than the caller's, so the long-lived
     * static helper does not keep an Activity alive. Any later context argument is ignored once
     * the instance exists.
     */
    public static synchronized DBHelper getInstance(Context context)
    {
        if (null == sInstance) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
