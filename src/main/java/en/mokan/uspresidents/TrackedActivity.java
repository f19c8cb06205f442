/*
 * Creates the database only in the first screen's onCreate; while Constants.DB stays set, every
 * later screen skips this block and shares that open instance.
 */
package en.mokan.uspresidents;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of Main and Detail: opens the shared database into Constants.DB before either screen
 * queries it.
 */
public class TrackedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.DB == null) {
			CommonDB.SCHEMA_VER = Constants.DBVersion;
			CommonDB db = new CommonDB(this);
			db.setIsFile(true);
			db.CreateDatabase();
			db.openDatabase();
			Constants.DB = db;
		}
	}
}
