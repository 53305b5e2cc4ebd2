/*
 * Loads the player's army ratings, equipment counts, attack and defence values and equipment
 * levels from four SQLite tables once, in the constructor, then picks a target country that is not
 * yet captured and scores a chance of winning against it. Any table with no rows leaves the field
 * defaults in place. The three public methods share countCountry: isCountryOnMap must be called
 * first, because getChanceWin and returnCountryName both index their arrays with it, and it starts
 * at 0.
 */
package com.solbevia.usa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WAR {

	/**
	 * Column names in table armyWARUpdate, indexed 0 to 25. The same index into this array is also
	 * used for m_CountryForce and m_CountryName.
	 */
	private String [] m_NameCountryForWar = {"belize", "haiti", "guatemala", "honduras", "dominican", "canada", "costarica", "cuba", "mexico", "nicaragua", "panama", "salvador", "argentina","bolivia", "brazil", "venezuela", "guyana", "colombia", "paraguay", "peru", "surinam", "uruguay", "chile", "ecuador", "guiana", "greenland"};
	private String [] m_CountryName;
	/**
	 * Opponent strength per country index. getChanceWin divides by this value times 4, so a larger
	 * value lowers the chance.
	 */
	private int [] m_CountryForce = new int [26];
	/**
	 * Index of the current target country, set by isCountryOnMap.
	 */
	int countCountry;
	private Context m_Context;

	private float m_Rating_Suhoputni = 2.5f; // оценка сухопутных сил
	private float m_Rating_Aviation = 2.5f; // авиационные силы
	private float m_Rating_PPO = 1.5f;	//пво
	private float m_Rating_SSO = 1.5f;	//ссо
	private float m_Rating_VMS = 2.5f;	//вмс
	private float m_Rating_Kapelanstvo = 0.5f;	//капеланство - вера и духовность
	private float m_Rating_Medytsyna = 3.0f;	//медицина - здоровье людей
	private int m_AMOUNT_TANKY_INT = 3835;			//колличество танков
	private int m_AMOUNT_HELICOPTER_INT = 296;		//колличество вертолетов
	private int m_AMOUNT_ISTREBITEL_INT = 476;		//колличество истрибитилей
	private int m_AMOUNT_KREISER_INT = 23;			//колличество крейсеров
	private int m_AMOUNT_SUBMARYNA_INT = 8;			//колличество подводных лодок
	private int m_AMOUNT_RAKETA_INT = 0;			//колличество ракет
	private float m_ATACK = 5;			//атака (таблица nachshtaba)
	private float m_DEFENSE = 8;			//защита (таблица nachshtaba)
	private int m_AMOUNT_LEVEL_TANK_INT = 1;		// уровень новых танков
	
	private int m_AMOUNT_LEVEL_HELICOPTER_INT = 1;		// уровень новых вертолетов
	
	private int m_AMOUNT_LEVEL_ISTREBITEL_INT = 1;		// уровень новых истребителей
	
	private int m_AMOUNT_LEVEL_KREISER_INT = 1;		// уровень новых крейсеров
	
	private int m_AMOUNT_LEVEL_SUBMARYNA_INT = 1;		// уровень новых подводных
	
	private int m_AMOUNT_LEVEL_RAKETA_INT = 1;
	
	private static final Random rand = new Random();
	
	public WAR(Context context){
		m_Context = context;
		
		m_CountryForce[0] = 43; m_CountryForce[1] = 15; m_CountryForce[2] = 114; m_CountryForce[3] = 71; m_CountryForce[4] = 107; m_CountryForce[5] = 153; m_CountryForce[6] = 53; m_CountryForce[7] = 127; m_CountryForce[8] = 174; m_CountryForce[9] = 95; 
		m_CountryForce[10] = 93; m_CountryForce[11] = 98; m_CountryForce[12] = 146; m_CountryForce[13] = 115; m_CountryForce[14] = 182; m_CountryForce[15] = 151; m_CountryForce[16] = 48; m_CountryForce[17] = 178; m_CountryForce[18] = 100; m_CountryForce[19] = 160; 
		m_CountryForce[20] = 49; m_CountryForce[21] = 105; m_CountryForce[22] = 150; m_CountryForce[23] = 136; m_CountryForce[24] = 38; m_CountryForce[25] = 46;
		
		// Display names for the countries, read with the same index as m_CountryForce.
		m_CountryName = context.getResources().getStringArray(R.array.countryForAttack);
		
		//таблица army
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		// Only the first row is read. If the table is empty, the rating defaults above stay.
		Cursor cEntries = db.query("army", null, null, null, null, null, null);
		
		if(cEntries != null && cEntries.getCount() > 0)
		{
			if(cEntries.moveToFirst())
			{
				m_Rating_Suhoputni = cEntries.getFloat(cEntries.getColumnIndex("suhoputni"));
				m_Rating_Aviation = cEntries.getFloat(cEntries.getColumnIndex("aviation"));
				m_Rating_PPO = cEntries.getFloat(cEntries.getColumnIndex("ppo"));
				m_Rating_SSO = cEntries.getFloat(cEntries.getColumnIndex("sso"));
				m_Rating_VMS = cEntries.getFloat(cEntries.getColumnIndex("vms"));
				m_Rating_Kapelanstvo = cEntries.getFloat(cEntries.getColumnIndex("kapelanstvo"));
				m_Rating_Medytsyna = cEntries.getFloat(cEntries.getColumnIndex("medytsyna"));
			}
		}
		if (cEntries != null) {
			cEntries.close();
	    }
		
		//таблица armytech
		SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
		// Equipment counts, read the same way from the first row of armytech.
		Cursor cEntries2 = db2.query("armytech", null, null, null, null, null, null);
		
		if(cEntries2 != null && cEntries2.getCount() > 0)
		{
			if(cEntries2.moveToFirst())
			{
				m_AMOUNT_TANKY_INT = cEntries2.getInt(cEntries2.getColumnIndex("amounttank"));
				m_AMOUNT_HELICOPTER_INT = cEntries2.getInt(cEntries2.getColumnIndex("amounthelicopter"));
				m_AMOUNT_ISTREBITEL_INT = cEntries2.getInt(cEntries2.getColumnIndex("amountistrebitel"));
				m_AMOUNT_KREISER_INT = cEntries2.getInt(cEntries2.getColumnIndex("amountkreyser"));
				m_AMOUNT_SUBMARYNA_INT = cEntries2.getInt(cEntries2.getColumnIndex("amountsubmarina"));
				m_AMOUNT_RAKETA_INT = cEntries2.getInt(cEntries2.getColumnIndex("amountbalistychna"));
			}
		}
		if (cEntries2 != null) {
			cEntries2.close();
	    }
		
		//таблица nachshtaba
		SQLiteDatabase db3 = DBHelper.getInstance(m_Context).getWritableDatabase();
		// Attack and defence values, read from the first row of nachshtaba.
		Cursor cEntries3 = db3.query("nachshtaba", null, null, null, null, null, null);
		
		if(cEntries3 != null && cEntries3.getCount() > 0)
		{
			if(cEntries3.moveToFirst())
			{
				m_ATACK = cEntries3.getFloat(cEntries3.getColumnIndex("atack"));
				m_DEFENSE = cEntries3.getFloat(cEntries3.getColumnIndex("defense"));
			}
		}
		if (cEntries3 != null) {
			cEntries3.close();
	    }
		
		//таблица generalstaff
		SQLiteDatabase db4 = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cEntries4 = db4.query("generalstaff", null, null, null, null, null, null);
		
		// This check has no getCount test, but moveToFirst returns false on an empty cursor, so
		// the level defaults of 1 still stay.
		if(cEntries4 != null)
		{
			if(cEntries4.moveToFirst())
			{
				m_AMOUNT_LEVEL_TANK_INT = cEntries4.getInt(cEntries4.getColumnIndex("amounttank"));
				m_AMOUNT_LEVEL_HELICOPTER_INT = cEntries4.getInt(cEntries4.getColumnIndex("amounthelicopter"));
				m_AMOUNT_LEVEL_ISTREBITEL_INT = cEntries4.getInt(cEntries4.getColumnIndex("amountistrebitel"));
				m_AMOUNT_LEVEL_KREISER_INT = cEntries4.getInt(cEntries4.getColumnIndex("amountkreyser"));
				m_AMOUNT_LEVEL_SUBMARYNA_INT = cEntries4.getInt(cEntries4.getColumnIndex("amountsubmarina"));
				m_AMOUNT_LEVEL_RAKETA_INT = cEntries4.getInt(cEntries4.getColumnIndex("amountbalistychna"));
			}
		}
		if (cEntries4 != null) {
			cEntries4.close();
	    }
	}
	
	public boolean isCountryOnMap()
	{
		int count = 0;
		//заполняем страны, которые еще не захвачены
		List<Integer> countryList = new ArrayList<Integer>();
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		// Expected to hold a single row with one column per country name.
		Cursor cEntries = db.query("armyWARUpdate", null, null, null, null, null, null);
		if(cEntries != null && cEntries.getCount() > 0 && cEntries.moveToFirst())
		{
			for(int i = 0; i < m_NameCountryForWar.length; i++)
			{
				// A stored value of 1 marks a captured country. Any other value, including 0,
				// counts the country as still free and records its index.
				int nn = cEntries.getInt(cEntries.getColumnIndex(m_NameCountryForWar[i]));
				
				if(nn != 1)
				{
					count++;
					countryList.add(i);
				}
			}
		}
		else
		{
			// With no row, every country is treated as free.
			count = 26;
		}
		
		if (cEntries != null) {
			cEntries.close();
	    }
		
		// When all 26 countries are free, the random value is already a country index, so no
		// mapping is needed. The list is empty in the no-row case anyway.
		if(count == 26)
		{
			countCountry = rand.nextInt(count);
			return true;
		}
		else if(count > 0)
		{
			// The random position is mapped to a free country's index. Example: free indices [3,
			// 7, 20] give count 3, and nextInt(3) = 1 gives countCountry = 7.
			countCountry = rand.nextInt(count);
			countCountry = countryList.get(countCountry);
			
			return true;
		}
		
		// Every country is captured. countCountry keeps its previous value.
		return false;
	}
	
	/**
	 * Adds twice the rating sum, each unit count weighted by (level/4 + 1) and a per-type factor,
	 * and ATACK/2 + 30 + DEFENSE/2. It then halves the total, divides by 4 × the target's force,
	 * and converts to percent, truncating toward zero. Example with every default: 28 + 58.48 +
	 * 78.51 + 162.38 + 17.25 + 9 + 0 + 36.5 = 390.12, and half of that is 195.06. Against force
	 * 174 (index 8), 195.06 / 696 × 100 = 28.03, which gives 28.
	 */
	public int getChanceWin()
	{
		Log.e("WAR", "m_Rating_Suhoputni = " + m_Rating_Suhoputni + " m_Rating_Aviation = " + m_Rating_Aviation + " m_Rating_PPO = " + m_Rating_PPO + " m_Rating_SSO = " + m_Rating_SSO + " m_Rating_VMS = " + m_Rating_VMS + " m_Rating_Kapelanstvo = " + m_Rating_Kapelanstvo + " m_Rating_Medytsyna = " + m_Rating_Medytsyna);
		Log.e("WAR", " m_AMOUNT_TANKY_INT = " + m_AMOUNT_TANKY_INT + " m_AMOUNT_HELICOPTER_INT = " + m_AMOUNT_HELICOPTER_INT + " m_AMOUNT_ISTREBITEL_INT = " +m_AMOUNT_ISTREBITEL_INT + " m_AMOUNT_KREISER_INT = " + m_AMOUNT_KREISER_INT + " m_AMOUNT_SUBMARYNA_INT = " +m_AMOUNT_SUBMARYNA_INT + " m_AMOUNT_RAKETA_INT = " + m_AMOUNT_RAKETA_INT);
		Log.e("WAR", "m_ATACK = " + m_ATACK + " m_DEFENSE = " + m_DEFENSE);
		Log.e("WAR", "m_CountryForce[countCountry] = " + m_CountryForce[countCountry] );
		
		//результат ограничиваем значением 99
		int kane = (int) (((float)((float)((float)(m_Rating_Suhoputni+m_Rating_Aviation+m_Rating_PPO+m_Rating_SSO+m_Rating_VMS+m_Rating_Kapelanstvo+m_Rating_Medytsyna)*2 +(
				//сухопутные
				(float)m_AMOUNT_TANKY_INT * ((float)m_AMOUNT_LEVEL_TANK_INT/4.0f + 1) * 0.0122 + 
				//вертолеты
				(float)m_AMOUNT_HELICOPTER_INT * ((float)m_AMOUNT_LEVEL_HELICOPTER_INT/4.0f + 1) * 0.2122 + 
				//истребители
				(float)m_AMOUNT_ISTREBITEL_INT * ((float)m_AMOUNT_LEVEL_ISTREBITEL_INT/4.0f + 1) * 0.2729))
				
				+(//крейсера
				(float)m_AMOUNT_KREISER_INT * ((float)m_AMOUNT_LEVEL_KREISER_INT/4.0f + 1) * 0.6 + 
				//субмарыны
				(float)m_AMOUNT_SUBMARYNA_INT * ((float)m_AMOUNT_LEVEL_SUBMARYNA_INT/4.0f + 1) * 0.9 + 
				//ракеты
				(float)m_AMOUNT_RAKETA_INT * ((float)m_AMOUNT_LEVEL_RAKETA_INT/4.0f + 1) * 2.9))
				
				+((float)(m_ATACK/2) + (float)(30) + (float)(m_DEFENSE/2))
				)/2/(m_CountryForce[countCountry]*4)*100);
		// Strong players against weak targets easily exceed 100. For example, the defaults against
		// force 15 give 195.06 / 60 × 100 = 325, which is capped to 99.
		if(kane >= 100)
			kane = 99;
		return kane;
	}
	
	/**
	 * Returns the name of the target chosen by the last isCountryOnMap call, or index 0 if it has
	 * not run yet.
	 */
	public String returnCountryName()
	{
		return m_CountryName[countCountry];
	}
}
