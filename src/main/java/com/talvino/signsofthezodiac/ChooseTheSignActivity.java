/*
 * Shows a full-screen grid of the twelve zodiac signs, with a banner ad and a back button above
 * it. Each cell is built from matching entries of three parallel arrays: name, date range and
 * drawable. Tapping a cell reads the sign name back from the cell's tvText view and starts
 * ZodiakListViewActivity with that name under the extra key "TitleName".
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseTheSignActivity extends Activity {
	/**
	 * img, texts and texts_1 are parallel arrays indexed by grid position, so all three must keep
	 * twelve entries in the same sign order. The loop in onCreate runs to texts.length and would
	 * throw if img or texts_1 were shorter.
	 */
	int[] img = { R.drawable.oven, R.drawable.telets, R.drawable.bliznetsi, R.drawable.rak, R.drawable.lev,
	R.drawable.deva, R.drawable.vesi, R.drawable.skorpion, R.drawable.strelets, R.drawable.rozerog,
	R.drawable.vodoley, R.drawable.ribi };
	GridView gvMain;
	ArrayAdapter<String> adapter;
	String[] texts = { "Овен", "Телец", "Близнецы", "Рак", "Лев", "Дева", "Весы", "Скорпион", "Стрелец",
	"Козерог", "Водолей", "Рыбы" };
	String[] texts_1 = { "21.03 - 20.04", "21.04 - 21.05", "22.05 - 21.06", "22.06 - 22.07",
	"23.07 - 23.08", "24.08 - 23.09", "24.09 -23.10", "24.10 - 22.11",
	"23.11 - 21.12", "22.12 - 20.01", "21.01 - 18.02", "19.02 - 20.03" };
	/**
	 * These keys are shared between the row maps built in onCreate and the from array given to
	 * SimpleAdapter. A key that differs between the two leaves its view unfilled.
	 */
	final String ATTRIBUTE_NAME_TEXT = "text";
	final String ATTRIBUTE_NAME_IMAGE = "image";
	final String ATTRIBUTE_NAME_TEXT1 = "text1";
	
	static final String DB_NAME = "themes.db";
	private SQLiteDatabase db;
	final String TABLE_NAME = "themes";
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	protected void onResume() {
	super.onResume();
	}


	@Override
	protected void onPause() {
	super.onPause();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window flags and requestWindowFeature must be applied before setContentView, because
		// requestWindowFeature throws once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// createFromAsset throws if the font file is not present in the assets folder.
		Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
		
		setContentView(R.layout.chose_the_sign1);
		
		final AdView adView = findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();

		adView.loadAd(adRequest);
		
		// The listener shows the banner only once an ad has loaded. It collapses the banner with
		// GONE on failure, so a failed request leaves no empty space in the layout.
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
				// Shutdown current activity
				ChooseTheSignActivity.this.finish();
			}
			});
	
		// Builds one map per sign. For example, i = 0 puts texts[0], "21.03 - 20.04" and
		// R.drawable.oven under the text, text1 and image keys.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(texts.length);
		Map<String, Object> m;
		for (int i = 0; i < texts.length; i++) {
			m = new HashMap<String, Object>();
			m.put(ATTRIBUTE_NAME_TEXT, texts[i]);
			m.put(ATTRIBUTE_NAME_TEXT1, texts_1[i]);
			m.put(ATTRIBUTE_NAME_IMAGE, img[i]);
			data.add(m);
		}
		
		// массив имен атрибутов, из которых будут читаться данные
		String[] from = { ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_TEXT1, ATTRIBUTE_NAME_IMAGE };
		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = { R.id.tvText, R.id.tvText1, R.id.tvImg };
		
		// создаем адаптер
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.grid_item, from,
				to);
		// определяем GridView
		gvMain = findViewById(R.id.gridView1);
		// устанавливаем адаптер
		gvMain.setAdapter(sAdapter);
		
		// The sign name is taken from the tapped cell's text view rather than from
		// texts[position]. Both give the same string as long as the adapter binds texts to tvText.
		gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			TextView tvtext;
			String title;
           public void onItemClick(AdapterView<?> parent, View v, int position,
                 long id) {
        	   	tvtext = v.findViewById(R.id.tvText);
        		title=tvtext.getText().toString();        		
      
        		// The "TitleName" key is the same one SignByDate uses when it starts the same
        		// activity.
        		Intent intent = new Intent();
				// Задаем с какого контекста, и какой класс з апускать
				intent.setClass(getApplicationContext(), ZodiakListViewActivity.class);
				Bundle b = new Bundle();
				//Передаем ему название знака
				b.putString("TitleName",title);
				// Упаковываем наш контейнер b, чтобы его можно 
				// было передавать на другую форму
				intent.putExtras(b);
				startActivity(intent);
           }
        });
		
	}
	
}
