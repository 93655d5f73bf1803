/*
 * Shows one article. The title and URL come from the launching intent as the TitleName and UrlName
 * extras, the page loads in a WebView, and two buttons change its default font size. The size is
 * minFontSize plus an offset kept in shared preferences, so a change made here also applies to
 * every article opened later; the back button closes the screen.
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

public class ViewActivity extends Activity implements TextWatcher{
	static final String DB_NAME = "themes.db";
	final String TABLE_NAME = "themes";
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";
	/**
	 * Static, so the last opened title is shared by every instance of this activity.
	 */
	private static String TitleName;
	private WebView myWebView;
	private SQLiteDatabase db;

	private SharedPreferences mSettings;
	/**
	 * Name of the preference file that holds the font offset under DEF_TEXT_SIZE_WEB_KEY.
	 */
	String SETTINGS_TEXT_KEY = "settings_text";
	String DEF_TEXT_SIZE_WEB_KEY = "def_text_size_web_key";
	private int minFontSize = 10;
	/**
	 * Offset used until the user changes it, which gives 10 + 6 = 16 as the first default font
	 * size.
	 */
	private int defaultFontSizeWeb = 6;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(    WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called before setContentView, because window features must be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view);

		Appodeal.show(this, 8);

		mSettings = getSharedPreferences(SETTINGS_TEXT_KEY, MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the launching screen must
		// supply TitleName and UrlName.
		TitleName = extras.getString("TitleName");

		Button tvName1 = findViewById(R.id.button1);

		Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
		tvName1.setTypeface(digitalFont);

		TextView tvName = findViewById(R.id.textView1);
		tvName.setTypeface(digitalFont);
		tvName.setText(TitleName);
		tvName1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		final TextView fontPlus = findViewById(R.id.button);
		final TextView fontMinus = findViewById(R.id.button2);

		myWebView = findViewById(R.id.webview);
		// Each time the screen opens it starts at the saved size rather than the default.
		myWebView.getSettings().setDefaultFontSize(minFontSize+mSettings.getInt(DEF_TEXT_SIZE_WEB_KEY, defaultFontSizeWeb));

		fontPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor e1 = mSettings.edit();
				// Each tap adds 2 to the stored offset (6 becomes 8, size 18). The minus button
				// subtracts 2 down to 0, so the size stays at least minFontSize.
				e1.putInt(DEF_TEXT_SIZE_WEB_KEY, mSettings.getInt(DEF_TEXT_SIZE_WEB_KEY, defaultFontSizeWeb)+2);
				e1.commit();
				// The value is read again after commit, so the WebView gets the offset that was
				// just stored.
				myWebView.getSettings().setDefaultFontSize(minFontSize+mSettings.getInt(DEF_TEXT_SIZE_WEB_KEY, defaultFontSizeWeb));
			}
		});

		fontMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor e1 = mSettings.edit();
				e1.putInt(DEF_TEXT_SIZE_WEB_KEY, Math.max(0, mSettings.getInt(DEF_TEXT_SIZE_WEB_KEY, defaultFontSizeWeb)-2));
				e1.commit();
				myWebView.getSettings().setDefaultFontSize(minFontSize+mSettings.getInt(DEF_TEXT_SIZE_WEB_KEY, defaultFontSizeWeb));
			}
		});

		String UrlName = extras.getString("UrlName");
		// A plain WebViewClient keeps links opened from the page inside this WebView instead of
		// passing them to another app.
		myWebView.setWebViewClient(new WebViewClient());
		// UrlName is empty when the list screen found no file for the chosen item.
		myWebView.loadUrl(UrlName);
		// Made transparent so that the layout's background shows behind the page.
		myWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}	
}
