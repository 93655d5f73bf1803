/*
 * Drives the recommended-apps dialog that back press opens, against a local HttpServer serving the
 * app list JSON and an icon. setUp points the root URL system property at that server, and
 * tearDown restores the value it had before. The tests cover the list's sources in order: the
 * server, then the stored copy of an earlier download, then the assets. They also check the exit
 * button and dismissal while the list is still loading.
 */
package com.talvino.signsofthezodiac;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecomendetAppFragmentTest {
	private static final String ROOT_URL = "signsofthezodiac.root_url";
	private static final String SERVER_JSON = "{\"market_url\":\"market://details?id=\",\"isAssets\":false,\"list_apps\":["
			+ "{\"app_id\":\"com.talvino.signsofthezodiac\",\"app_name\":\"Знаки Зодиака\",\"app_icon\":\"icon.png\"},"
			+ "{\"app_id\":\"com.example.tarot\",\"app_name\":\"Таро\",\"app_icon\":\"icon.png\"}]}";

	private HttpServer server;
	private String rootUrl;
	private SignsOfTheZodiacActivity activity;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		rootUrl = System.getProperty(ROOT_URL);
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/list_apps_all/list_apps_all.json", SERVER_JSON.getBytes("UTF-8"));
		// Any real PNG serves as the icon; the row test only checks that a bitmap was decoded.
		serve("/list_apps_all/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/lev.png")));
		server.start();
		System.setProperty(ROOT_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/list_apps_all/");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.setProperty(ROOT_URL, rootUrl);
	}

	@Test
	public void listsServerAppsStoresJsonAndOpensMarket() throws Exception {
		ListView list = openDialog();
		ListAdapter adapter = list.getAdapter();
		// The server lists two apps but one row shows: the entry whose app_id is this app's own
		// package is left out.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		// The icon download runs inline, but its result is posted to the main looper, so idle
		// before checking the drawable.
		shadowOf(getMainLooper()).idle();
		assertEquals("Таро", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
		// The downloaded JSON must also be saved, unchanged, as list_apps_all.json in internal
		// storage.
		assertEquals(SERVER_JSON, new String(Files.readAllBytes(activity.getFileStreamPath("list_apps_all.json").toPath()), "UTF-8"));

		list.performItemClick(row, 0, 0);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// market_url followed by the row's app_id forms the market link.
		assertEquals("market://details?id=com.example.tarot", market.getDataString());
	}

	@Test
	public void exitButtonFinishesActivity() {
		openDialog();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("recomented_app");
		((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverDownListsStoredCopy() throws Exception {
		// With the server down, the file written below is the only source; renaming the second app
		// proves the list came from that stored copy.
		server.stop(0);
		OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("list_apps_all.json", Context.MODE_PRIVATE);
		out.write(SERVER_JSON.replace("Таро", "Руны").getBytes("UTF-8"));
		out.close();
		ListAdapter adapter = openDialog().getAdapter();
		assertEquals(1, adapter.getCount());
		assertEquals("Руны", ((Map<?, ?>) adapter.getItem(0)).get("text"));
	}

	@Test
	public void noServerAndNoCopyListsAssetsWithDrawables() {
		server.stop(0);
		ListView list = openDialog();
		ListAdapter adapter = list.getAdapter();
		// With neither server nor stored file, the list comes from the assets, whose rows use
		// drawable resource ids instead of URLs.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("Лунный календарь", ((TextView) row.findViewById(R.id.text)).getText().toString());
		ImageView icon = row.findViewById(R.id.icon);
		assertEquals(R.drawable.rak, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dismissedWhileLoadingThenLoadEnds() {
		List<Runnable> loading = new ArrayList<>();
		// Queued instead of run, the list load stays pending while the dialog is dismissed, then
		// runs afterwards; finishing the load for a gone fragment must neither crash nor bring the
		// dialog back.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		openDialog();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("recomented_app");
		fragment.dismiss();
		shadowOf(getMainLooper()).idle();
		loading.get(0).run();
		shadowOf(getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("recomented_app"));
	}

	private ListView openDialog() {
		// Each call builds a fresh activity and presses back once; with no ad loaded, that first
		// press opens the dialog.
		activity = Robolectric.buildActivity(SignsOfTheZodiacActivity.class).setup().get();
		activity.onBackPressed();
		shadowOf(getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("recomented_app");
		return fragment.getDialog().findViewById(R.id.recomentedList);
	}

	private void serve(String path, byte[] body) {
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
