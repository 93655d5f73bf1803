/*
 * Runs the app's start screen, where three buttons lead to the sign selection, sign-by-date and
 * compatibility screens, with an Appodeal interstitial sometimes shown in between and an AdMob
 * banner at the bottom. Each button tap goes through showAds. When it shows an ad, it records the
 * target in mActivityId and returns true, and the interstitial's close callback then starts that
 * screen instead of the click handler. The tap and ad counters and the first-ad flag survive
 * recreation through onSaveInstanceState. Back presses also pass through showAds, then through a
 * counter in shared preferences that decides when to show the recommended-app dialog instead of
 * leaving.
 */
package com.talvino.signsofthezodiac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SignsOfTheZodiacActivity extends AppCompatActivity {
	static final String DB_NAME = "themes.db";
	final String TABLE_NAME = "themes";
	/**
	 * Database file name and version that ZodiakListViewActivity also uses to open the same file,
	 * so both screens stay in step with the helper created in onCreate.
	 */
	static final String DB_NAME_CREATE = "data.db";
	static final int DB_VERSION = 1;
	final String SEARCH_TITLE1 = "themes";
	final String SEARCH_TITLE2 = "active";

	private static final String MY_SETTINGS = "my_settings";
	/**
	 * Preference key for the back-press counter that onBackPressed reads and advances; a missing
	 * value reads as 0.
	 */
	private static final String MY_SETTINGS_MESSEGE_ID = "messege_id";

	private AdView admobAdView;
	private SharedPreferences mSettings;
	private SQLiteDatabase db;

	/**
	 * Counts button taps made while an interstitial is loaded; taps with nothing loaded are not
	 * counted, so the every-tenth rule in showAds sees only these.
	 */
	private int countListClick;
	/**
	 * Number of interstitials shown; showAds lets an exit-time ad through only while this is below
	 * 2.
	 */
	private int countAdsShow;

	private InterstitialAd interstitial;


	private ExternalDbOpenHelper dbOpenHelper;

	/**
	 * Target screen of the tap that triggered the current interstitial: 1, 2 or 3 as passed to
	 * showAds, or 0 for a back press, which opens nothing when the ad closes.
	 */
	int mActivityId;
	/**
	 * Set once an interstitial has been shown; while it is false, the first counted tap shows an
	 * ad.
	 */
	private boolean onInterstitialLoadedAndFirstShowing = false;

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);

		menu.findItem(R.id.button_about);
		menu.findItem(R.id.button_market);
		menu.findItem(R.id.button_email);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.button_about:
				// Id 1 is the about dialog built in onCreateDialog.
				showDialog(1);
				return true;

			case R.id.button_market:
				Uri address = Uri.parse("market://details?id=com.talvino.signsofthezodiac");
				Intent surf = new Intent(Intent.ACTION_VIEW, address);
				startActivity(surf);
				return true;

			case R.id.button_email:
				startActivity(new Intent(getApplicationContext(), EmailActivity.class));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true)
						.setTitle("Знаки Зодиака v1.3.5")
						.setMessage("В этом приложении увлекательно и метко описаны люди разных знаков. Здесь говорится об особенностях характера, психологической совместимости и стратегии поведения на самых неожиданных поворотах судьбы. В приложении приводятся советы, как следует вести себя в той или иной жизненной ситуации. ")
						.setNeutralButton("ОК",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				return builder.create();
		}

		// Any other id gets no dialog.
		return null;

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main1);

		// Restores the ad counters so that a rotation does not reset the first-tap or
		// every-tenth-tap schedule.
		if (savedInstanceState != null) {
			onInterstitialLoadedAndFirstShowing = savedInstanceState.getBoolean("onInterstitialLoadedAndFirstShowing");
			countAdsShow = savedInstanceState.getInt("countAdsShow");
			countListClick = savedInstanceState.getInt("countListClick");
		}
		// Appodeal is set up before any button can be tapped, because the click handlers ask it
		// whether an interstitial is loaded.
		initAppodeal();

		AdRequest adbanerRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		admobAdView = findViewById(R.id.adView);
		admobAdView.loadAd(adbanerRequest);

		// Установка слушателя рекламы
		admobAdView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded(){
				admobAdView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode){
				// After a failure the banner stays hidden and is reloaded only when a network is
				// up; a later onAdLoaded makes it visible again.
				if ( isOnline() )
					admobAdView.loadAd(adbanerRequest);
				admobAdView.setVisibility(View.GONE);
			}
		});

		Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");

		Button tvName1 = findViewById(R.id.btn_basic1);
		tvName1.setTypeface(digitalFont);
		Button tvName2 = findViewById(R.id.btn_basic2);
		tvName2.setTypeface(digitalFont);
		Button tvName3 = findViewById(R.id.btn_basic3);
		tvName3.setTypeface(digitalFont);
		TextView Name = findViewById(R.id.textView1);
		Name.setTypeface(digitalFont);

		// clickListener
		tvName1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// showAds returns true when it has started an interstitial; the screen is then
				// opened from onInterstitialClosed, so it is not started here as well.
				if (!showAds(false, 1))
					startActivity(new Intent(getApplicationContext(), ChooseTheSignActivity.class));
			}
		});

		tvName2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!showAds(false, 2))
					startActivity(new Intent(getApplicationContext(), SignByDate.class));
			}
		});

		tvName3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!showAds(false, 3))
					startActivity(new Intent(getApplicationContext(), CompatibilityActivity.class));
			}
		});

		// Kept in a field so that onDestroy can close it.
		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME_CREATE, DB_VERSION);
		// создаем базу данных
		dbOpenHelper.createDataBase();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("countAdsShow", countAdsShow);
		outState.putInt("countListClick", countListClick);
		outState.putBoolean("onInterstitialLoadedAndFirstShowing",
				onInterstitialLoadedAndFirstShowing);
	}



	/**
	 * Определяет показывать ли рекламу с динамическим интервалом
	 * @param isExit Если выходим из меню, то не учиываем динамический интервал
	 */
	private boolean showAds(boolean isExit, int activityId) {
		boolean result = false;

		// Nothing is counted or shown unless Appodeal already holds a loaded interstitial.
		if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
			countListClick++;
			// An ad is shown on the first counted tap if none has been shown yet, on every tenth
			// counted tap (10, 20, ...), or on exit while fewer than two ads have been shown.
			// Example: once an ad has been shown, counted taps 2 to 9 open their screens directly
			// and tap 10 shows an ad.
			if ( (countListClick == 1 && !onInterstitialLoadedAndFirstShowing)
					|| (countListClick != 0 && countListClick % 10 == 0)
					|| (isExit && countAdsShow < 2)) {
				countAdsShow++;
				onInterstitialLoadedAndFirstShowing = true;
				// Remembered so that the close callback can open the screen this tap asked for.
				mActivityId = activityId;
				Appodeal.show(this, Appodeal.INTERSTITIAL);
				result = true;
			}
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		if (showAds(true, 0)) {
			// showAds has already added one, so an exit ad raises countAdsShow by two; starting
			// from 0 it reaches 2, and no further exit ad passes the below-2 test.
			countAdsShow++;
		} else {
			mSettings = getSharedPreferences(MY_SETTINGS, MODE_PRIVATE);
			int messegeID = mSettings.getInt(MY_SETTINGS_MESSEGE_ID, 0);

			// The stored counter cycles 0, 1, 2, 3, 1, 2, 3 and so on. At 0 and 3 the dialog
			// appears and the back press is used up (3 / 3 resets it to 1); at 1 or 2 the counter
			// is advanced and the activity closes. After the first time, the dialog therefore
			// comes on every third back press that reaches this point.
			if (messegeID == 0 || messegeID == 3) {
				FragmentManager fm = getSupportFragmentManager();
				RecomendetAppFragment.newInstance().show(fm, "recomented_app");
				if (messegeID == 0)
					messegeID++;
				else messegeID /= 3;

				SharedPreferences.Editor e1 = mSettings.edit();
				e1.putInt(MY_SETTINGS_MESSEGE_ID, messegeID);
				// commit writes synchronously, so the new count is stored before the dialog is
				// shown.
				e1.commit();
			} else {
				SharedPreferences.Editor e1 = mSettings.edit();
				e1.putInt(MY_SETTINGS_MESSEGE_ID, messegeID + 1);
				e1.commit();
				super.onBackPressed();
			}
		}
	}

	private void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitial.loadAd(adRequest);

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		if ( cm.getActiveNetworkInfo() == null )
			return false;
		else return (cm.getActiveNetworkInfo().isConnectedOrConnecting());

	}


	public void initAppodeal() {
		String appKey = "YOUR_APPODEAL_APP_KEY";
		Appodeal.disableNetwork(this, "cheetah");
		Appodeal.disableLocationPermissionCheck();
		// Only interstitials are requested from Appodeal, matching the INTERSTITIAL checks in
		// showAds.
		Appodeal.initialize(this, appKey, Appodeal.INTERSTITIAL);


		Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
			@Override
			public void onInterstitialLoaded(boolean isPrecache) {
				if (!onInterstitialLoadedAndFirstShowing) {
				}
			}

			@Override
			public void onInterstitialFailedToLoad() {

			}

			@Override
			public void onInterstitialShown() {
				// Sets the first-ad flag from Appodeal's side as well, so the flag is true once an
				// interstitial actually appears.
				onInterstitialLoadedAndFirstShowing = true;

			}

			@Override
			public void onInterstitialClicked() {

			}

			@Override
			public void onInterstitialClosed() {

				// Opens the screen stored by showAds; for 0 (a back press) nothing is started and
				// the user stays on this screen.
				if (mActivityId == 1)
					startActivity(new Intent(getApplicationContext(), ChooseTheSignActivity.class));
				else if (mActivityId == 2)
					startActivity(new Intent(getApplicationContext(), SignByDate.class));
				else if (mActivityId == 3)
					startActivity(new Intent(getApplicationContext(), CompatibilityActivity.class));

			}
		});
	}

}
