/*
 * Turns each map of the recommended-apps list into a row with a label and an icon. getView reuses
 * a recycled row when one is given and tags the icon view with the row's icon value. It then
 * either sets a drawable resource at once or clears the image and starts an IconLoader. The loader
 * fetches and decodes the bitmap off the main thread and sets it only if the view's tag still
 * equals its URL.
 */
package com.talvino.signsofthezodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the recommended apps: "text" and "icon", a drawable id when "download" is false, else
 * an image URL that is loaded off the main thread.
 */
public class RecomentedListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<Map<String, Object>> data;

	public RecomentedListAdapter(Context context, ArrayList<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.recomented_list_item, parent, false);
		Map<String, Object> m = data.get(position);
		((TextView) view.findViewById(R.id.text)).setText(m.get("text").toString());
		ImageView icon = view.findViewById(R.id.icon);
		// The tag records which row the view shows now; IconLoader compares against it because
		// convertView can be reused for another position before a download ends.
		icon.setTag(m.get("icon"));
		if ((Boolean) m.get("download")) {
			// Clearing first keeps a reused row from showing the previous app's icon while the new
			// one loads.
			icon.setImageDrawable(null);
			new IconLoader(icon).execute(m.get("icon").toString());
		} else
			icon.setImageResource((Integer) m.get("icon"));
		return view;
	}

	private static class IconLoader extends AsyncTask<String, Void, Bitmap> {
		private final ImageView icon;
		private String url;

		IconLoader(ImageView icon) {
			this.icon = icon;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			url = urls[0];
			try {
				InputStream in = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (IOException e) {
				// A network error gives null, and onPostExecute skips null, so the row stays
				// without an image.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A recycled row may show another app by now.
			if (bitmap != null && url.equals(icon.getTag()))
				icon.setImageBitmap(bitmap);
		}
	}
}
