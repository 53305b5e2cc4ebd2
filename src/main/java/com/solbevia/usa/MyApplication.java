/*
 * At process start, loads two string-array resources into static fields so any code can read them
 * without a Context afterwards.
 */
package com.solbevia.usa;

import android.app.Application;

public class MyApplication extends Application {

    public static String[] m_City;
    public static String[] m_TechSituation;


    @Override
    public final void onCreate() {
        super.onCreate();

        m_City = getResources().getStringArray(R.array.m_City);
        m_TechSituation = getResources().getStringArray(R.array.m_TechSituation);
    }
}
