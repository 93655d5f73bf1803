/*
 * Builds a mailto intent addressed to the email string resource, with the app name as subject. It
 * starts the mail app, then finishes so this screen never stays open.
 */
package com.talvino.signsofthezodiac;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Hands a message to the mail app and closes. */
public class EmailActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(intent);
		finish();
	}
}
