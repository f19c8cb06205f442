/*
 * Prepares a prebuilt SQLite database in the app's private databases folder and keeps a handle to
 * it in the public mydatabase field. CreateDatabase first checks whether a file with the expected
 * schema version already exists. If it does not, the database can be copied out of the assets,
 * either as one file or rebuilt from numbered chunks, and its version is then stamped. setIsFile
 * and setChunkCount only take effect when called before CreateDatabase, and openDatabase must run
 * afterwards before callers query mydatabase.
 */
package en.mokan.uspresidents;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonDB extends SQLiteOpenHelper {

	/**
	 * The %s is filled with the package name in the constructor, giving for example
	 * "/data/data/en.mokan.uspresidents/databases/".
	 */
	private String DATABASE_PATH = "/data/data/%s/databases/";
	private static String DATABASE_NAME = "app.db";
	public static int SCHEMA_VER = 1;
	private boolean ISFILE = false;
	/**
	 * 0 means a single asset named app.db is copied; N means the assets "1app.db" through
	 * "Napp.db" are appended in that order into one file.
	 */
	private int CHUNKCOUNT = 0;
	/**
	 * DBExist, SetVersion and openDatabase all reassign this field, and the first two close it
	 * again, so it is only usable after openDatabase.
	 */
	public SQLiteDatabase mydatabase;
	private final Context mycontext;

	public CommonDB(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VER);
		DATABASE_PATH = String.format(DATABASE_PATH, context.getPackageName());
		this.mycontext = context;
	}

	/**
	 * Left empty because the tables come from the asset copy, and the version is checked by hand
	 * in DBExist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void setChunkCount(int _count) {
		this.CHUNKCOUNT = _count;
	};

	public void setIsFile(boolean _val) {
		this.ISFILE = _val;
	}

	public void CreateDatabase() {
		createDB();
	}

	private void createDB() {
		try {
			if (!DBExist()) {
				if (this.ISFILE)
					copyDBFromResource();
				SetVersion();
			}
			// Opens the file once through the helper, whose onCreate and onUpgrade hooks do
			// nothing here.
			getReadableDatabase();
		} catch (SQLException ex) {
			Log.e("CommonDB", "database exists", ex);
		}
	}

	public void SetVersion() {
		// openOrCreateDatabase makes an empty file when no copy was done; stamping SCHEMA_VER
		// makes the next DBExist accept it.
		mydatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + DATABASE_NAME, null);
		if (mydatabase != null) {
			mydatabase.setVersion(SCHEMA_VER);
			mydatabase.close();
		}
	}

	/**
	 * Returns true only when the file opens read-write and its version equals SCHEMA_VER; a
	 * missing file is logged and a version mismatch also returns false, so createDB copies again
	 * over it.
	 */
	public boolean DBExist() {
		boolean success = false;
		try {
			mydatabase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException ex) {
			Log.e("CommonDB", "database not found", ex);
		}
		if (mydatabase != null) {
			if (mydatabase.getVersion() != SCHEMA_VER) {
				mydatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
				mydatabase.close();
			} else {
				success = true;
				mydatabase.close();
			}
		}
		return success;
	}

	private void copyDBFromResource() {
		InputStream mInput = null;
		OutputStream mOutput = null;
		String outFileName = DATABASE_PATH + DATABASE_NAME;
		try {
			byte[] mBuffer = new byte[1024];
			int mLength;
			File f = new File(DATABASE_PATH);
			if (!f.exists()) {
				// The folder may not exist on first run, and FileOutputStream cannot create it.
				f.mkdirs();
			}
			if (this.CHUNKCOUNT == 0) {
				mInput = mycontext.getAssets().open(DATABASE_NAME);
				mOutput = new FileOutputStream(outFileName);
				while ((mLength = mInput.read(mBuffer)) > 0) {
					mOutput.write(mBuffer, 0, mLength);
				}
			} else {
				mOutput = new FileOutputStream(outFileName);
				// With CHUNKCOUNT 3 this reads 1app.db, 2app.db and 3app.db into one output
				// stream.
				for (int i = 1; i <= this.CHUNKCOUNT; i++) {
					mInput = mycontext.getAssets().open(String.valueOf(i) + DATABASE_NAME);
					while ((mLength = mInput.read(mBuffer)) > 0) {
						mOutput.write(mBuffer, 0, mLength);
					}
					mInput.close();
				}
			}
			mOutput.flush();
			mOutput.close();
			mInput.close();

		} catch (IOException e) {
			// createDB only catches SQLException, so an IOException here leaves CreateDatabase as
			// an unchecked Error.
			throw new Error(e.getMessage() + e.getStackTrace());
		}
	}

	public void openDatabase() throws SQLException {
		mydatabase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Closes the directly opened handle as well as the helper's own one.
	 */
	@Override
	public synchronized void close() {
		if (mydatabase != null)
			mydatabase.close();
		super.close();
	}
}
