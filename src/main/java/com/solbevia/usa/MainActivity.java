package com.solbevia.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

public class MainActivity extends Activity {
	/**
	 * контекст активити
	 */
	private Context m_Context;

	/**
	 * Columns of the polideology table, in the order of the choices in the ideology dialog.
	 */
	private final String [] m_IdeologyColumn = {"conservatism", "nnationalism", "liberalizm", "kommunizm"};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		m_Context = this;

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.keruvannyatab));
		tabSpec.setContent(R.id.linearLayout);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getResources().getString(R.string.vyrobnytstvo));
		tabSpec.setContent(R.id.linearLayout2);
		tabHost.addTab(tabSpec);

		// Agrarians, Industries and Services come back with returnpage 1, the economy tab.
		tabHost.setCurrentTab(getIntent().getIntExtra("returnpage", 0));

		newGame();
	}

	/**
	 * The menu is singleTask: a screen's Back and a restart after a game over come here, and the
	 * screens above the menu are cleared.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		((TabHost) findViewById(android.R.id.tabhost)).setCurrentTab(intent.getIntExtra("returnpage", 0));

		newGame();
	}

	/**
	 * The first start, and the first after a game over deleted DBUSA, find no generalinfo row:
	 * the start values of a new game are written, and the player picks an ideology.
	 */
	private void newGame() {
		SQLiteDatabase mDB = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = mDB.query("generalinfo", null, null, null, null, null, null);
		boolean empty = cursor == null || !cursor.moveToFirst();
		if(cursor != null){
			cursor.close();
		}
		if(empty){
			ContentValues values = new ContentValues();
			values.put("id", 1);
			values.put("money", "1000");
			values.put("plusplus", 1);
			values.put("corruption", 0);
			values.put("korrkoff", 200);
			values.put("popularity", 50);
			// initStartData reads the time of the last save with Long.parseLong.
			values.put("second", String.valueOf(System.currentTimeMillis()));
			mDB.insert("generalinfo", null, values);
		}

		Cursor ideology = mDB.query("polideology", null, null, null, null, null, null);
		boolean noIdeology = ideology == null || !ideology.moveToFirst();
		if(ideology != null){
			ideology.close();
		}
		if(noIdeology){
			chooseIdeology();
		}
	}

	//игрок выбирает идеологию, которая меняет доход экономики
	private void chooseIdeology() {
		String [] names = {getResources().getString(R.string.conservatism), getResources().getString(R.string.nationalism),
				getResources().getString(R.string.liberalism), getResources().getString(R.string.communism)};
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.ideology));
		builder.setCancelable(false);
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ContentValues values = new ContentValues();
				values.put("id", 1);
				for(int i = 0; i < m_IdeologyColumn.length; i++){
					values.put(m_IdeologyColumn[i], i == which ? 1 : 0);
				}
				DBHelper.getInstance(m_Context).getWritableDatabase().insert("polideology", null, values);
			}
		});
		builder.show();
	}

	public void onClick(View v) {
		Class<?> screen = null;
		switch (v.getId()) {
			case R.id.buttonArmy:
				screen = Army.class;
				break;
			case R.id.buttonGeneralStaff:
				screen = GeneralStaff.class;
				break;
			case R.id.buttonPolice:
				screen = Police.class;
				break;
			case R.id.buttonSBU:
				screen = SBU.class;
				break;
			case R.id.buttonFemida:
				screen = Femida.class;
				break;
			case R.id.buttonHealth:
				screen = Health.class;
				break;
			case R.id.buttonOsvita:
				screen = Osvita.class;
				break;
			case R.id.buttonSocPolityka:
				screen = SocPolityka.class;
				break;
			case R.id.buttonCulture:
				screen = Culture.class;
				break;
			case R.id.buttonSport:
				screen = Sport.class;
				break;
			case R.id.buttonInfrastruktura:
				screen = Infrastruktura.class;
				break;
			case R.id.buttonEnergetyka:
				screen = Energetyka.class;
				break;
			case R.id.buttonNationalProject:
				screen = NationalProject.class;
				break;
			case R.id.buttonPodatkova:
				screen = Podatkova.class;
				break;
			case R.id.buttonNBU:
				screen = NBU.class;
				break;
			case R.id.buttonShop:
				screen = Shop.class;
				break;
			case R.id.buttonFAQ:
				screen = FAQ.class;
				break;
			case R.id.buttonAgrarians:
				screen = Agrarians.class;
				break;
			case R.id.buttonIndustries:
				screen = Industries.class;
				break;
			case R.id.buttonServices:
				screen = Services.class;
				break;
		}
		if(screen != null){
			startActivity(new Intent(m_Context, screen));
		}
	}
}
