/*
 * Robolectric checks of the launcher menu screen, SignsOfTheZodiacActivity: its texts and font,
 * the one-time database copy, the buttons' target screens and the options menu. They also cover
 * the interstitial count kept across recreation and the back-press rule for the recommended-apps
 * dialog. Each test gets a freshly set-up activity from setUp with AsyncTasks run inline. tearDown
 * resets the static interstitial flag so a loaded ad does not leak into the next test.
 */
package com.talvino.signsofthezodiac;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private ActivityController<SignsOfTheZodiacActivity> controller;

	@Before
	public void setUp() {
		// Running AsyncTask work on the calling thread makes background loads finish inside setup,
		// so assertions see their results without waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(SignsOfTheZodiacActivity.class).setup();
	}

	@After
	public void tearDown() {
		// The flag is static state shared by tests, so it is cleared after each one.
		Appodeal.setInterstitialLoaded(false);
	}

	@Test
	public void launcherShowsMenuInItsFontAndCopiesDatabase() {
		SignsOfTheZodiacActivity activity = controller.get();
		int[] ids = { R.id.textView1, R.id.btn_basic1, R.id.btn_basic2, R.id.btn_basic3 };
		String[] texts = { "Знаки Зодиака", "Выбрать знак", "Знак по дате рождения", "Совместимость" };
		for (int i = 0; i < ids.length; i++) {
			TextView view = activity.findViewById(ids[i]);
			assertEquals(texts[i], view.getText().toString());
			ShadowLegacyTypeface font = (ShadowLegacyTypeface) shadowOf(view.getTypeface());
			assertEquals("fonts/MTCORSVA.TTF", font.getFontDescription().getFamilyName());
		}
		// setup alone must have copied data.db from the assets into the database folder.
		assertTrue(activity.getDatabasePath("data.db").exists());
	}

	@Test
	public void databaseIsCopiedOnlyOnce() {
		SQLiteDatabase db = new ExternalDbOpenHelper(controller.get(), "data.db", 1).openDataBase();
		// Emptying a table marks this copy: if launching the activity again recopied the asset,
		// the rows would come back and the count below would not be zero.
		db.execSQL("DELETE FROM date_znak");
		db.close();
		Robolectric.buildActivity(SignsOfTheZodiacActivity.class).setup();
		db = new ExternalDbOpenHelper(controller.get(), "data.db", 1).openDataBase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "date_znak"));
		db.close();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		assertOpens(R.id.btn_basic1, ChooseTheSignActivity.class);
		assertOpens(R.id.btn_basic2, SignByDate.class);
		assertOpens(R.id.btn_basic3, CompatibilityActivity.class);
	}

	@Test
	public void loadedInterstitialShowsOnFirstAndEveryTenthClickAcrossRecreation() {
		Appodeal.setInterstitialLoaded(true);
		assertOpens(R.id.btn_basic1, ChooseTheSignActivity.class);
		// One click with a loaded interstitial shows an ad, so the saved count is 1.
		assertEquals(1, savedState().getInt("countAdsShow"));
		// Clicks two to nine show no new ad, so the count stays at 1.
		for (int click = 2; click <= 9; click++)
			assertOpens(R.id.btn_basic2, SignByDate.class);
		assertEquals(1, savedState().getInt("countAdsShow"));
		// recreate saves and restores state, so the counter must come back from the Bundle for the
		// tenth click to show the second ad.
		controller.recreate();
		assertOpens(R.id.btn_basic3, CompatibilityActivity.class);
		assertEquals(2, savedState().getInt("countAdsShow"));
	}

	@Test
	public void optionsMenuShowsAboutOpensMarketAndMail() {
		SignsOfTheZodiacActivity activity = controller.get();
		shadowOf(activity).clickMenuItem(R.id.button_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("Знаки Зодиака v1.3.5", shadowOf(about).getTitle().toString());

		shadowOf(activity).clickMenuItem(R.id.button_market);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.talvino.signsofthezodiac", market.getDataString());

		shadowOf(activity).clickMenuItem(R.id.button_email);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
		// The started intent is replayed into a real EmailActivity so the mail intent it sends on
		// creation can be read from its shadow.
		EmailActivity emailActivity = Robolectric.buildActivity(EmailActivity.class, email).setup().get();
		Intent mail = shadowOf(emailActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:talvino@example.com", mail.getDataString());
		assertEquals("Знаки Зодиака", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(emailActivity.isFinishing());
	}

	@Test
	public void backPressShowsRecommendedAppsFirstThenEveryThirdTime() {
		// Expected dialog per press: the first press shows it and every third press after, at
		// presses 0, 3 and 6. Each later press uses a newly built activity, so the count is kept
		// outside any one activity instance.
		boolean[] dialog = { true, false, false, true, false, false, true };
		for (int press = 0; press < dialog.length; press++) {
			SignsOfTheZodiacActivity activity = press == 0 ? controller.get()
					: Robolectric.buildActivity(SignsOfTheZodiacActivity.class).setup().get();
			activity.onBackPressed();
			// Idling the main looper lets the fragment transaction commit before findFragmentByTag
			// looks for it.
			shadowOf(getMainLooper()).idle();
			assertEquals(dialog[press], activity.getSupportFragmentManager().findFragmentByTag("recomented_app") != null);
			// Without the dialog, back finishes the activity; with it, the activity stays.
			assertEquals(!dialog[press], activity.isFinishing());
		}
	}

	@Test
	public void backPressWithLoadedInterstitialShowsOneExitAdAndStays() {
		Appodeal.setInterstitialLoaded(true);
		SignsOfTheZodiacActivity activity = controller.get();
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		// With an ad loaded, the first back press shows the ad instead of the dialog, and neither
		// finishes nor starts another screen; Appodeal.show reports the ad shown and closed in one
		// call.
		assertFalse(activity.isFinishing());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("recomented_app"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		// The exit ad is shown only once, so the second press falls through to the dialog.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("recomented_app"));
	}

	private void assertOpens(int button, Class<?> screen) {
		SignsOfTheZodiacActivity activity = controller.get();
		((Button) activity.findViewById(button)).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// A second empty read proves the click started exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private Bundle savedState() {
		Bundle state = new Bundle();
		// saveInstanceState writes what the activity keeps across recreation, which exposes the ad
		// counter to the asserts.
		controller.saveInstanceState(state);
		return state;
	}
}
