/*
 * Lets the user pick a woman's sign and a man's sign from two spinners that share one adapter. It
 * looks up that pairing in the compatibility table of data.db, then opens ViewActivity with a
 * fixed title and the found file value under "UrlName". The database is opened through
 * ExternalDbOpenHelper in onCreate, and the helper is closed in onDestroy. The button listener
 * reads spinner1 and spinner2; these are assigned later in onCreate, but before any click can be
 * delivered.
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CompatibilityActivity extends Activity {
	int DIALOG_DATE = 1;
	private SQLiteDatabase database;
	private Spinner spinner1, spinner2;
	private ExternalDbOpenHelper dbOpenHelper;
	static final String DB_NAME = "themes.db";
	private SQLiteDatabase db;
	final String TABLE_NAME = "themes";
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";
	String[] pol = { "Мужской", "Женский" };
	/**
	 * signs feeds both spinners, and the selected string is passed to the query unchanged. Each
	 * entry must therefore match the znak_1 and znak_2 values stored in the compatibility table.
	 */
	String[] signs = { "Овен", "Телец","Близнецы", "Рак", "Лев", "Дева", "Весы", "Скорпион", "Стрелец",
	"Козерог", "Водолей", "Рыбы"};
	
	static final int DB_VERSION = 1;
	static final String DB_NAME_CREATE = "data.db";

	/**
	 * Releases the connection opened in onCreate. The null check covers an onCreate that stopped
	 * before the helper was created.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// закрываем подключение при выходе
		if (dbOpenHelper != null) {
			  dbOpenHelper.close();
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
	   public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
	        setContentView(R.layout.compatibility_copy);
	        
	        final AdView adView = findViewById(R.id.adView);
	  		final AdRequest adRequest = new AdRequest.Builder()
	  		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	  		        .build();

	  		adView.loadAd(adRequest);
	  		
	  		adView.setAdListener(new AdListener() 
	  		{
	  		    @Override
	  		    public void onAdLoaded() 
	  		    {
	  		    adView.setVisibility(View.VISIBLE);
	  		    }

	  		    @Override
	  		    public void onAdFailedToLoad(int errorCode) 
	  		    {
	  		    adView.setVisibility(View.GONE);
	  		    }
	  		});
	  	
			final TextView Header = findViewById(R.id.textView1);
			final Button BtBack=findViewById(R.id.button1);
			BtBack.setTypeface(digitalFont);
			Header.setTypeface(digitalFont);
	
        	BtBack.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View arg0) {
        			// закрываем текущую активность
        			CompatibilityActivity.this.finish();
        		}
        	});
        	
        	Button SelectCompatibility = findViewById(R.id.select_compatibility);
        	SelectCompatibility.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View arg0) {
        		  
        	        // spinner1 supplies the woman's sign and spinner2 the man's. This matches the
        	        // argument order of SearchCompatibility and the gender filters in its query.
        	        String WomenSign = spinner1.getSelectedItem().toString();
        	        String MenSign = spinner2.getSelectedItem().toString();
        			  
        			 // URL is null when no row matches, and it is passed on to ViewActivity
        			 // unchanged.
        			 String URL = SearchCompatibility(WomenSign, MenSign);
        			 
        			 Intent intent = new Intent();
     				// Задаем с какого контекста, и какой класс з апускать
     				intent.setClass(getApplicationContext(), ViewActivity.class);
     				Bundle b = new Bundle();
     				//Передаем информацию
     				b.putString("TitleName","Совместимость");
     				b.putString("UrlName",URL);
     				// Упаковываем наш контейнер b, чтобы его можно 
     				// было передавать на другую форму
     				intent.putExtras(b);
     				startActivity(intent);
        			
        		}
        	});
        	
        // The database must be open before the first click, because SearchCompatibility reads the
        // database field.
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME_CREATE, DB_VERSION);
        database = dbOpenHelper.openDataBase();
		  
	      // One adapter serves both spinners, and both start at index 0, the first sign in signs.
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	      android.R.layout.simple_spinner_item, signs);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      spinner1 = findViewById(R.id.spinner1);
	      spinner1.setAdapter(adapter);
	      spinner1.setPrompt("Выберите знак Зодиака");
	      spinner1.setSelection(0);
	      
	      spinner2 = findViewById(R.id.spinner2);
	      spinner2.setAdapter(adapter);
	      spinner2.setPrompt("Выберите знак Зодиака");
	      spinner2.setSelection(0);
	   }	
	   
		/**
		 * Selects rows whose znak_1 is the woman's sign with pol_znak_1 fixed to the women's
		 * value, and whose znak_2 is the man's sign with pol_znak_2 fixed to the men's value. The
		 * sign names are bound as LIKE arguments without wildcards, so they match whole values. It
		 * returns the files column of the matching row, or null when none match.
		 */
		private String SearchCompatibility(String WomenSign, String MenSign) {
		 	String URL = null;
		 	
		 	Cursor friendCursor;
		 	friendCursor = database.query("compatibility", new String[] { "_id" , "files"  }, "(znak_1 LIKE ? AND pol_znak_1 = 'Женский') AND (znak_2 LIKE ? AND pol_znak_2 = 'Мужской')",
     		    new String[] { WomenSign, MenSign }, null, null, null);

     		// On an empty cursor, moveToFirst leaves it after the last row, so the isAfterLast
     		// check skips the loop. Each pass overwrites URL, so when several rows match, the last
     		// one wins.
     		friendCursor.moveToFirst();
     		if (!friendCursor.isAfterLast()) {
     		  do {
     			 URL = friendCursor.getString(1);
     		  } while (friendCursor.moveToNext());
     		}
     		friendCursor.close();
     		return URL;
  }
}
