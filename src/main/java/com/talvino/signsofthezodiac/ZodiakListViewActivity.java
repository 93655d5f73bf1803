/*
 * Lists the topics for one zodiac sign and opens the chosen one. The sign name arrives as the
 * TitleName extra. SearchName reads the matching rows of the znaki_zodiaka table, in poriadok
 * order, into two parallel lists of topic names and icon names, which onCreate then turns into
 * maps for a SimpleAdapter. A tap looks up the file for the tapped topic name in the same table
 * and starts ViewActivity with the topic and that file as extras. The database is opened through
 * ExternalDbOpenHelper with the name and version set in SignsOfTheZodiacActivity and is closed in
 * onDestroy.
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZodiakListViewActivity extends Activity{
	static final String DB_NAME = "themes.db";
	final String TABLE_NAME = "themes";
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";
	// имена атрибутов для Map
	final String ATTRIBUTE_NAME_TEXT = "text";
	final String ATTRIBUTE_NAME_IMAGE = "image";

	private SQLiteDatabase db;

	private SQLiteDatabase database;
	private ExternalDbOpenHelper dbOpenHelper;

	/**
	 * Parallel lists filled by SearchName: index i holds a topic name and the drawable name of its
	 * icon.
	 */
	private ArrayList<String> Text, Image;

	@Override
	protected void onDestroy() {
		if (dbOpenHelper != null) dbOpenHelper.close();
		super.onDestroy();
	}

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
		getWindow().setFlags(    WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
		// Setting view to main xml
		setContentView(R.layout.list_view_zodiak_1);

		final AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// Установка слушателя рекламы
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded(){
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode){
				// The banner is hidden on failure and is not retried on this screen.
				adView.setVisibility(View.GONE);
			}
		});

		TextView Header = findViewById(R.id.textView1);
		Button BtBack = findViewById(R.id.button1);
		BtBack.setTypeface(digitalFont);
		Header.setTypeface(digitalFont);

		// clickListener
		BtBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		// Used both as the header text and as the sign to search for.
		String TitleName = extras.getString("TitleName");
		Header.setText(TitleName);

		dbOpenHelper = new ExternalDbOpenHelper(this, SignsOfTheZodiacActivity.DB_NAME_CREATE, SignsOfTheZodiacActivity.DB_VERSION);
		// Opened before SearchName, which queries this handle.
		database = dbOpenHelper.openDataBase();

		// перекладываем поля в Map, чтобы потом это засунуть в SimpleAdapter
		SearchName(TitleName);
		// Sized to the number of topics found; when there are no rows the list is simply empty.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(Text.size());
		Map<String, Object> m;
		for (int i = 0; i < Text.size(); i++) {
			m = new HashMap<String, Object>();
			m.put(ATTRIBUTE_NAME_TEXT, Text.get(i));
			// Каким-то Методом при помощи файлов Название файла вытаскиваем ID ресурса и подставляем его в Image
			m.put(ATTRIBUTE_NAME_IMAGE, getResources().getIdentifier("drawable/"+Image.get(i), "png",  "com.talvino.signsofthezodiac"));
			data.add(m);
		}
		
		// массив имен атрибутов, из которых будут читаться данные
		String[] from = { ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_IMAGE };
		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = { R.id.tvText, R.id.tvImg };

		// создаем адаптер
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.list_item, from, to);
		// определяем список и присваиваем ему адаптер
		ListView lv = findViewById(R.id.ListView1);
		lv.setAdapter(sAdapter);


		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - номер позиции в списке
				// определяем выделенный пункт
				String title = ((TextView) view.findViewById(R.id.tvText)).getText().toString();

				// Matches on the topic name alone; when several rows match, only the first row the
				// cursor returns is used.
				Cursor filesCursor = database.query(
						"znaki_zodiaka", new String[] {"_id", "file" }, "categor_znaka LIKE ?",
						new String[] { title }, null, null, null);


				filesCursor.moveToFirst();
				// Stays empty when no row matches, and ViewActivity then receives an empty URL.
				String UrlName = "";
				if (!filesCursor.isAfterLast()) {
					UrlName = filesCursor.getString(1);
				}

				filesCursor.close();	

				Intent intent = new Intent();						
				intent.setClass(ZodiakListViewActivity.this, ViewActivity.class);		  
				Bundle b = new Bundle();
				// The topic name, not the sign, becomes the title that ViewActivity shows.
				b.putString("TitleName",title);
				b.putString("UrlName",UrlName);
				intent.putExtras(b);											
				startActivity(intent);
			}
		});
	}

	private void SearchName(String TitleName)
	{
		Text = new ArrayList<String>();
		Image = new ArrayList<String>();

		// LIKE with no wildcards matches the whole znak value, ignoring ASCII case, although a %
		// or _ in the title would act as a wildcard. The rows come back sorted by poriadok, which
		// sets the list order.
		Cursor friendCursor = database.query(
				"znaki_zodiaka", new String[] {"_id", "znak", "categor_znaka", "icon", "poriadok" }, "znak LIKE ?",
				new String[] { String.valueOf(TitleName) }, null, null, "poriadok");


		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and both lists stay empty.
		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {
				// Column 2 is categor_znaka and column 3 is icon, by their position in the
				// projection.
				String name = friendCursor.getString(2);
				String image = friendCursor.getString(3);
								
				Text.add(name);
				Image.add(image);
			} while (friendCursor.moveToNext());
		}

		friendCursor.close();			
	}

}
