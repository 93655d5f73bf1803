package com.talvino.signsofthezodiac;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads a JSON text from a URL, the app's internal storage or the assets. "" means none. */
public class JSONParser {

	/** Reads the URL's body and, when save is true, stores it in the internal file fileName. */
	public String getAndSaveJSONFromUrl(Context context, String url, boolean save, String fileName) {
		String json;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				json = read(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
			if (save) {
				OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
		} catch (IOException e) {
			return "";
		}
		return json;
	}

	public String getJSONFromStorage(Context context, String fileName, boolean fromAssets) {
		try {
			if (fromAssets)
				return read(context.getAssets().open(fileName));
			return read(context.openFileInput(fileName));
		} catch (IOException e) {
			return "";
		}
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0)
			out.write(buffer, 0, length);
		in.close();
		return out.toString("UTF-8");
	}
}
