/*
 * Robolectric walk through the content screens: the sign grid, the sign-by-birth-date dialog, a
 * sign's category list, the HTML page viewer with its font size buttons and the compatibility
 * picker. It also checks data.db against the assets and the calendar. Screens are started through
 * start with TitleName and UrlName extras, and each navigation is checked by reading the next
 * started intent. prepareDatabase launches the main menu first because that launch copies data.db,
 * which the other screens query.
 */
package com.talvino.signsofthezodiac;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignsTest {
	private Context context;

	@Before
	public void prepareDatabase() {
		Robolectric.buildActivity(SignsOfTheZodiacActivity.class).setup();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void gridShowsSignsAndOpensChosenOne() {
		ChooseTheSignActivity activity = start(ChooseTheSignActivity.class, null, null);
		AdapterView<?> grid = activity.findViewById(R.id.gridView1);
		assertEquals(12, grid.getAdapter().getCount());
		View libra = grid.getAdapter().getView(6, null, grid);
		assertEquals("24.09 -23.10", text(libra, R.id.tvText1));
		assertEquals(R.drawable.vesi, icon(libra, R.id.tvImg));
		grid.performItemClick(libra, 6, 6);
		assertOpened(activity, ZodiakListViewActivity.class, "Весы", null);
		assertBackCloses(activity);
	}

	@Test
	public void birthDateGivesSignAndYesOpensIt() {
		SignByDate activity = start(SignByDate.class, null, null);
		// pickDate takes the day before the month, so this picks 5 August.
		AlertDialog dialog = pickDate(activity, 5, 8);
		assertEquals("Ваш знак Лев", shadowOf(dialog).getTitle().toString());
		// Idle so the click handler and the dialog dismissal run before the next started intent is
		// read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertOpened(activity, ZodiakListViewActivity.class, "Лев", null);
		assertBackCloses(activity);
	}

	@Test
	public void birthDatesAtRangeEdgesAndTurnOfYear() {
		// Robolectric calls onPrepareDialog only when a dialog is created, so each date gets its own screen.
		assertEquals("Ваш знак Козерог", shadowOf(pickDate(start(SignByDate.class, null, null), 20, 1)).getTitle().toString());
		// 20 and 21 January sit on either side of a sign boundary, and 31 December checks the
		// range that wraps past the end of the year.
		assertEquals("Ваш знак Водолей", shadowOf(pickDate(start(SignByDate.class, null, null), 21, 1)).getTitle().toString());
		SignByDate activity = start(SignByDate.class, null, null);
		AlertDialog dialog = pickDate(activity, 31, 12);
		assertEquals("Ваш знак Козерог", shadowOf(dialog).getTitle().toString());
		// The negative button only closes the dialog and starts nothing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void categoriesInOrderOpenTheirPage() {
		ZodiakListViewActivity activity = start(ZodiakListViewActivity.class, "Лев", null);
		assertEquals("Лев", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		AdapterView<?> list = activity.findViewById(R.id.ListView1);
		// The sign has exactly two categories, and they must be listed in the data's order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Лев: характер", text(list.getAdapter().getView(0, null, list), R.id.tvText));
		View love = list.getAdapter().getView(1, null, list);
		assertEquals("Лев: любовь", text(love, R.id.tvText));
		assertEquals(R.drawable.lev, icon(love, R.id.tvImg));
		list.performItemClick(love, 1, 1);
		// A category opens the viewer with its own title and the asset page for that sign and
		// category.
		assertOpened(activity, ViewActivity.class, "Лев: любовь", "file:///android_asset/znaki/lev_2.html");
		assertBackCloses(activity);
	}

	@Test
	public void pageShowsTitleAndUrlAndKeepsFontSize() {
		String url = "file:///android_asset/znaki/lev_1.html";
		ViewActivity activity = start(ViewActivity.class, "Лев: характер", url);
		assertEquals("Лев: характер", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		WebView web = activity.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(16, web.getSettings().getDefaultFontSize());
		activity.findViewById(R.id.button).performClick();
		assertEquals(18, web.getSettings().getDefaultFontSize());
		assertEquals(8, context.getSharedPreferences("settings_text", 0).getInt("def_text_size_web_key", 0));

		// The size lives in shared preferences, so the next viewer starts at 18; two presses of
		// button2 then lower it by 2 each, to 14.
		ViewActivity next = start(ViewActivity.class, "Лев: любовь", url);
		WebView nextWeb = next.findViewById(R.id.webview);
		assertEquals(18, nextWeb.getSettings().getDefaultFontSize());
		next.findViewById(R.id.button2).performClick();
		next.findViewById(R.id.button2).performClick();
		assertEquals(14, nextWeb.getSettings().getDefaultFontSize());
		assertBackCloses(next);
	}

	@Test
	public void compatibilityOpensPageOfWomanAndMan() {
		CompatibilityActivity activity = start(CompatibilityActivity.class, null, null);
		// Spinner positions 0 and 4 pick the woman's and the man's signs; the URL is the woman's
		// page with an anchor for the man.
		String ariesLeo = compatibility(activity, 0, 4);
		assertEquals("file:///android_asset/compatibility/oven.html#lev", ariesLeo);
		// Swapping woman and man, or changing the man, must give a different URL, so the order of
		// the two choices matters.
		assertNotEquals(ariesLeo, compatibility(activity, 4, 0));
		assertNotEquals(ariesLeo, compatibility(activity, 0, 5));
		assertBackCloses(activity);
	}

	@Test
	public void databaseNamesExistingPagesAndIcons() throws Exception {
		SQLiteDatabase db = new ExternalDbOpenHelper(context, "data.db", 1).openDataBase();
		Cursor cursor = db.rawQuery("SELECT file FROM znaki_zodiaka UNION ALL SELECT files FROM compatibility", null);
		// 24 sign pages plus 144 ordered pairs of twelve signs; each file must exist in the
		// assets, and any #anchor must match an id in that page.
		assertEquals(24 + 144, cursor.getCount());
		while (cursor.moveToNext()) {
			String[] url = cursor.getString(0).replace("file:///android_asset/", "").split("#");
			InputStream in = context.getAssets().open(url[0]);
			// The \A delimiter makes Scanner return the whole stream as one token.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			assertTrue(url.length == 1 || page.contains("id=\"" + url[1] + "\""));
		}
		cursor.close();
		cursor = db.rawQuery("SELECT icon FROM znaki_zodiaka", null);
		while (cursor.moveToNext())
			assertTrue(context.getResources().getIdentifier(cursor.getString(0), "drawable", context.getPackageName()) != 0);
		cursor.close();
		// 366 days from 1 January 2000, a leap year, reach every day of every month including 29
		// February.
		for (int day = 0; day < 366; day++) {
			Calendar date = new GregorianCalendar(2000, 0, 1);
			date.add(Calendar.DAY_OF_YEAR, day);
			int d = date.get(Calendar.DAY_OF_MONTH), m = date.get(Calendar.MONTH) + 1;
			// A day belongs to a sign when it is on or after the start day in the start month, or
			// on or before the end day in the end month. Exactly one row must match, so the ranges
			// neither overlap nor leave gaps.
			cursor = db.rawQuery("SELECT znak FROM date_znak WHERE (dd_start <= ? AND mm_start = ?) OR (dd_end >= ? AND mm_end = ?)",
					new String[] { "" + d, "" + m, "" + d, "" + m });
			assertEquals(d + "." + m, 1, cursor.getCount());
			cursor.close();
		}
		db.close();
	}

	private <T extends Activity> T start(Class<T> screen, String title, String url) {
		Intent intent = new Intent(context, screen).putExtra("TitleName", title).putExtra("UrlName", url);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private AlertDialog pickDate(SignByDate activity, int day, int month) {
		((DatePicker) activity.findViewById(R.id.dpResult)).updateDate(2001, month - 1, day);
		activity.findViewById(R.id.select_sign).performClick();
		// Returns the dialog shown last, which is the one the click just opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String compatibility(CompatibilityActivity activity, int woman, int man) {
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(woman);
		((Spinner) activity.findViewById(R.id.spinner2)).setSelection(man);
		activity.findViewById(R.id.select_compatibility).performClick();
		Intent intent = assertOpened(activity, ViewActivity.class, "Совместимость", null);
		// All compatibility pairs share one title, so the URL is what tells them apart.
		return intent.getStringExtra("UrlName");
	}

	private Intent assertOpened(Activity activity, Class<?> screen, String title, String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("TitleName"));
		if (url != null)
			assertEquals(url, intent.getStringExtra("UrlName"));
		return intent;
	}

	private void assertBackCloses(Activity activity) {
		// Each screen tested here must finish when its button1 is clicked.
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// Compares the resource id that the drawable was created from, as Robolectric's shadow
		// records it.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
