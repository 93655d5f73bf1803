/*
 * Finds the zodiac sign for a day and month chosen in a DatePicker by querying the date_znak table
 * of data.db. It then shows a confirm dialog titled with the sign and, on Yes, opens
 * ZodiakListViewActivity with the sign under "TitleName". The result travels through the TitleName
 * field, so the click handler runs SearchSign before showDialog. The dialog is built once by
 * onCreateDialog and retitled on every showing in onPrepareDialog, because showDialog reuses the
 * managed dialog.
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class SignByDate extends Activity {
	/**
	 * Id of the managed dialog; onCreateDialog and onPrepareDialog act only for this value.
	 */
	final int DIALOG_DATE = 1;
	private SQLiteDatabase database;
	private ExternalDbOpenHelper dbOpenHelper;
	/**
	 * Set by SearchSign and read by both dialog callbacks and the Yes handler. It stays null until
	 * a search finds a row, and it keeps its old value when a later search finds none.
	 */
	private String TitleName;
	static final String DB_NAME = "themes.db";
	private SQLiteDatabase db;
	final String TABLE_NAME = "themes";
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";
	static final int DB_VERSION = 1;
	static final String DB_NAME_CREATE = "data.db";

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

	// Код диалога
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Id диалога
		case DIALOG_DATE:
			// Диалог
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// This title only covers the first showing; later showings get theirs from
			// onPrepareDialog.
			builder.setTitle("Ваш знак " + TitleName)
					.setMessage("Хотите ли Вы просмотреть характеристики знака ?")
					.setCancelable(false)
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									// Создаем переход
				        			Intent intent = new Intent();
				        			// Задаем с какого контекста, и какой класс з апускать
				        			intent.setClass(getApplicationContext(), ZodiakListViewActivity.class);
				        			Bundle b = new Bundle();
				        			//Передаем ему название знака
				        			b.putString("TitleName",TitleName);
				        			// Упаковываем наш контейнер b, чтобы его можно 
				        			// было передавать на другую форму
				        			intent.putExtras(b);
				        			startActivity(intent);
								}
							})
					.setNegativeButton("Нет",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Only closes the dialog; TitleName keeps its value until the
									// next search.
									dialog.cancel();
								}
							});
			return builder.create();
		}
		// Any other id produces no dialog.
		return null;
	}

	  @Override
	  protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	    if (id == DIALOG_DATE) {
	      // Получаем alertDialog
	      AlertDialog alertDialog = (AlertDialog) dialog;
	      // Needed because the dialog object is reused. Without this line, every showing would
	      // keep the title of the first sign found.
	      alertDialog.setTitle("Ваш знак " +  TitleName);
	    }
	  }
	  
	final Calendar c = Calendar.getInstance();
	
	   public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
	        setContentView(R.layout.signbydate);
	        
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
        			SignByDate.this.finish();
        		}
        	});
        	
        // The database is opened before the button can be clicked; the helper is closed in
        // onDestroy.
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME_CREATE, DB_VERSION);
        database = dbOpenHelper.openDataBase();
        
	            
        final DatePicker dpResult = findViewById(R.id.dpResult);
        Button SelectSign = findViewById(R.id.select_sign);
	    SelectSign.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	          int mDay = dpResult.getDayOfMonth();
	          // DatePicker months are zero-based (January is 0), so one is added to match the 1–12
	          // month values compared in the query.
	          int mMonth = dpResult.getMonth()+1;
	          
	          SearchSign(mDay, mMonth);

	          // Создаем диалоговое окно
	          showDialog(DIALOG_DATE);
           }
	    });        	
	   }	
	   
	   
	   /**
	    * Each sign's range spans two months. A row matches when the day is on or after dd_start in
	    * the start month, or on or before dd_end in the end month. For example, 25 March matches a
	    * row with mm_start 3 and dd_start 21, because 21 <= 25.
	    */
	   private void SearchSign(int mDay, int mMonth) 
	   {
		Cursor friendCursor;  

		// The day and month are ints, so they are concatenated directly into the selection, with
		// no argument array.
		friendCursor = database.query("date_znak", new String[] { "_id" , "znak"  }, "(dd_start <= " + mDay + " AND mm_start = " + mMonth + ") OR ( dd_end >= " + mDay + " AND mm_end = " + mMonth + ")",
 		    null, null, null, null);

 		// An empty cursor skips the loop. When several rows match, each overwrites TitleName, so
 		// the last one read wins.
 		friendCursor.moveToFirst();
 		if (!friendCursor.isAfterLast()) {
 		  do {
 			 TitleName = friendCursor.getString(1);
 		  } while (friendCursor.moveToNext());
 		}
 		friendCursor.close();
	   }
}
