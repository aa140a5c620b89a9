package lt.ixsadex.orai.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocationsDatabaseHelper extends SQLiteOpenHelper {

	// duombazes pavadinimas
	private static final String DB_NAME = "meteoDB.sqlite";

	private final Context mycontext;
	private static final String TAG = "LocationsDatabaseHelper";
	private static final String SP_KEY_DB_VER = "db_ver";
	private static final int DATABASE_VERSION = 2;

	public LocationsDatabaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mycontext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// uzkrauna duombaze
	public void initialize() throws IOException {
		// The stored version defaults to 1 when unset, so a copy with no recorded version is
		// treated as outdated and deleted.
		if (databaseExists()) {
			int dbVer = PreferenceManager.getDefaultSharedPreferences(mycontext)
					.getInt(SP_KEY_DB_VER, 1);
			if (DATABASE_VERSION != dbVer) {
				// Delete the old database
				if (!mycontext.getDatabasePath(DB_NAME).delete()) {
					Log.w(TAG, "Unable to update database");
				}
			}
		}

		// patikrinam ar uzkrauta duombaze esama direktorijoje
		if (!databaseExists()) {
			// Both calls copy the asset over the same path, so the file is written twice. Only
			// createDatabase records the version.
			this.createDatabase();
			this.copydatabase();
		}
	}

	// patikrina ar duombaze yra aktyvo direktorijoje
	private boolean databaseExists() {
		File dbFile = mycontext.getDatabasePath(DB_NAME);
		return dbFile.exists();
	}

	// Kopijuoja duombaze is aplicolio direktorija i sistemine
	// direktorija databases
	private void copydatabase() throws IOException {
		// atidaryti failo reader'i is assets folerio
		InputStream externalDbStream = mycontext.getAssets().open(DB_NAME);
		// sukuti kita duombaze i apl direktorija
		String outFileName = getDataBasePath(mycontext);
		// atidaryti failo outputStrima
		OutputStream localDbStream = new FileOutputStream(outFileName);
		// buferis
		byte[] buffer = new byte[1024];
		int bytesRead;
		// kol turi kka kraut
		while ((bytesRead = externalDbStream.read(buffer)) > 0) {
			// rasyt i faila
			localDbStream.write(buffer, 0, bytesRead);
		}
		// apiflushint
		localDbStream.flush();
		// isuaryt
		localDbStream.close();
		externalDbStream.close();
	}

	/* gauti kur sistemiskai tu saugoti direktorija */
	private static String getDataBasePath(Context myContext) {
		String databasesPath = new ContextWrapper(myContext)
				.getApplicationInfo().dataDir + "/databases/";
		File f = new File(databasesPath);
		if (!f.exists()) {
			f.mkdir();
		}
		return f.getAbsolutePath() + "/" + DB_NAME;
	}

	private void createDatabase() {
		// atidaryti failo reader'i is assets folerio
		InputStream externalDbStream = null;
		OutputStream localDbStream = null;

		File path = mycontext.getDatabasePath(DB_NAME);
		String parent = path.getParent();
		// sukuti kita duombaze i apl direktorija
		String outFileName = mycontext.getDatabasePath(DB_NAME).getPath();

		try {
			// isidet ijo parenta
			File f = new File(parent);
			// jei nera, tai sukuti
			if (!f.exists()) {
				// mkdir creates only the last directory level, so a missing grandparent makes this
				// give up without copying.
				if (!f.mkdir()) {
					Log.w(TAG, "Unable to create database directory");
					return;
				}
			}

			// atidaryti failo reader'i is assets folerio
			externalDbStream = mycontext.getAssets().open(DB_NAME);
			// atidaryti failo outputStrima
			localDbStream = new FileOutputStream(outFileName);
			// buferis
			byte[] buffer = new byte[1024];
			int bytesRead;
			// kol turi kka kraut
			while ((bytesRead = externalDbStream.read(buffer)) > 0) {
				// rasyt i faila
				localDbStream.write(buffer, 0, bytesRead);
			}
			// apiflushint
			localDbStream.flush();
			// The version is saved only after a complete copy. An IOException skips it, and the
			// next start deletes and copies again.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mycontext);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// isuaryt
			if (externalDbStream != null) {
				try {
					externalDbStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (localDbStream != null) {
				try {
					localDbStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
