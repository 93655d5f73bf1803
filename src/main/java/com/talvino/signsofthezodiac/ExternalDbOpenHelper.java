/*
 * Gives the app a SQLite database that is copied from the assets instead of being built with SQL.
 * createDataBase must run before openDataBase. It copies the asset byte for byte into the database
 * path, and getReadableDatabase then opens that copy. onCreate and onUpgrade leave its tables as
 * they are.
 */
package com.talvino.signsofthezodiac;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database that ships in the assets under the same name. createDataBase copies
 * it into the app's database folder once; openDataBase opens that copy.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {
	private final Context context;
	private final String name;

	public ExternalDbOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
		this.name = name;
	}

	public void createDataBase() {
		File file = context.getDatabasePath(name);
		// An existing copy is kept, so data changed in it survives later launches instead of being
		// overwritten by the asset.
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(name);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);
			out.close();
			in.close();
		} catch (IOException e) {
			// A half-written file would pass the exists check on the next call, so it is removed
			// before failing.
			file.delete();
			throw new RuntimeException("Error copying database " + name, e);
		}
	}

	public SQLiteDatabase openDataBase() {
		return getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
