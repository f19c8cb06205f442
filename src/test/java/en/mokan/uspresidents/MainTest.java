/*
 * Robolectric tests that launch Main, filter and tap its list, follow the Intent it starts into
 * Detail, and check the database version rule, ad timing, zoom, sharing and the exit dialog.
 * Before each test, reset closes and drops the static database, zeroes the ad counters and deletes
 * the database file. The next launch must therefore open the database again through
 * TrackedActivity. Helpers lay out views, read text and portrait resource ids, and press buttons
 * on the latest dialog. Ad behaviour is seen only through the log lines the stubbed SDKs write.
 */
package en.mokan.uspresidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Drives Main, and Detail from the Intent that Main builds, as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	// CommonDB writes this path on the machine itself, and Constants outlives one test.
	private static final File DB_FILE = new File("/data/data/en.mokan.uspresidents/databases/app.db");

	/**
	 * Closing before nulling keeps one test's connection from leaking into the next; deleting the
	 * file makes the next launch build a fresh database.
	 */
	@Before
	public void reset() {
		if (Constants.DB != null)
			Constants.DB.close();
		Constants.DB = null;
		Constants.AdsDisplayed = false;
		// Zeroed so the interstitial test counts its fifth tap from the first one.
		Constants.IntersistalCount = 0;
		DB_FILE.delete();
	}

	private static Main launch() {
		// setup() takes the activity through create, start, resume and visible, so the database is
		// open and the list is filled on return.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static ListView list(Main main) {
		return (ListView) main.findViewById(R.id.listView1);
	}

	/**
	 * Setting the text alone refilters; the filter test reads the adapter straight after, with no
	 * looper idle.
	 */
	private static void type(Main main, String text) {
		((EditText) main.findViewById(R.id.editText1)).setText(text);
	}

	// Rows exist only once the list is measured and laid out.
	private static void tap(Main main, int position) {
		View root = main.getWindow().getDecorView();
		// A fixed 480 by 800 pixel screen gives rows and the banner real sizes.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ListView list = list(main);
		// getChildAt counts laid-out rows only, so position must be a row that fits on screen; the
		// tests tap only 0 or 1.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static Detail openDetail(Main main, String filter, int position) {
		type(main, filter);
		tap(main, position);
		// getNextStartedActivity removes the Intent it returns, so each openDetail consumes
		// exactly one tap's Intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Building Detail from Main's own Intent shows that the extras Main sets are enough for
		// Detail.
		return Robolectric.buildActivity(Detail.class, intent).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int portrait(View image) {
		// Compares by the resource id the drawable was loaded from, such as R.drawable.p1.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static int logs(String tag) {
		return ShadowLog.getLogsForTag(tag).size();
	}

	private static void click(int button) {
		// The title check keeps the test from pressing a button on some other dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Runs whatever the click posted before the caller checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void stampDatabase(int version) {
		// setVersion writes SQLite's user_version, the number a launch compares with
		// Constants.DBVersion.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FILE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(version);
		db.close();
	}

	@Test
	public void startKeepsDatabaseAtDBVersionAndReplacesOneAtAnother() {
		DB_FILE.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
		// A one-row table makes a kept file tell itself apart from a replaced one by its row
		// count.
		db.execSQL("CREATE TABLE President(_id INTEGER PRIMARY KEY, Name, [From], [To])");
		db.execSQL("INSERT INTO President VALUES (1, 'Nobody', 1, NULL)");
		db.close();
		stampDatabase(Constants.DBVersion);
		// One row means a file already at DBVersion is left as it is.
		assertEquals(1, list(launch()).getCount());

		// Does what reset does but keeps the file, so the next launch meets the restamped file.
		Constants.DB.close();
		Constants.DB = null;
		stampDatabase(Constants.DBVersion - 1);
		// With the file one version behind, 47 rows and the restamped version show it was
		// replaced.
		assertEquals(47, list(launch()).getCount());
		assertEquals(Constants.DBVersion, Constants.DB.mydatabase.getVersion());
	}

	@Test
	public void launchListsEveryPresidentInIdOrder() {
		ListView list = list(launch());
		ListAdapter adapter = list.getAdapter();
		assertEquals(47, adapter.getCount());
		// Ids run 1 to 47 with no gap, so row i carries id i + 1.
		for (int i = 0; i < 47; i++)
			assertEquals(i + 1, adapter.getItemId(i));
		View first = adapter.getView(0, null, list);
		assertEquals(R.drawable.p1, portrait(first.findViewById(R.id.imgsultan)));
		assertEquals("George Washington", text(first.findViewById(R.id.txtcaption)));
		assertEquals("1789-1797", text(first.findViewById(R.id.txtdate)));
		View last = adapter.getView(46, null, list);
		assertEquals(R.drawable.p47, portrait(last.findViewById(R.id.imgsultan)));
		// An open term ends in "..." instead of a year.
		assertEquals("2025-...", text(last.findViewById(R.id.txtdate)));
	}

	@Test
	public void typingFiltersByNameInAnyCase() {
		Main main = launch();
		type(main, "aDaMs");
		ListAdapter adapter = list(main).getAdapter();
		// "aDaMs" matches ids 2 and 6 only, so case is ignored.
		assertEquals(2, adapter.getCount());
		assertEquals(2, adapter.getItemId(0));
		assertEquals(6, adapter.getItemId(1));
		type(main, "zzz");
		assertEquals(0, list(main).getAdapter().getCount());
		// An empty filter brings back all 47 rows.
		type(main, "");
		assertEquals(47, list(main).getAdapter().getCount());
	}

	@Test
	public void tappedRowOpensItsDetail() {
		Main main = launch();
		// "lincoln" leaves a single row, so position 0 is the only tap.
		Detail detail = openDetail(main, "lincoln", 0);
		assertEquals(R.drawable.p16, portrait(detail.findViewById(R.id.img)));
		assertEquals("Abraham Lincoln", text(detail.findViewById(R.id.txtname)));
		assertEquals("1861 - 1865", text(detail.findViewById(R.id.txtyear)));
		assertEquals("Mary Todd Lincoln", text(detail.findViewById(R.id.txtfirstlady)));
		assertEquals("James Buchanan", text(detail.findViewById(R.id.txtprevious)));
		assertTrue(text(detail.findViewById(R.id.txtdetail)).contains("Emancipation Proclamation"));

		detail = openDetail(main, "trump", 1);
		// Detail writes spaced dashes, unlike the list's "1789-1797".
		assertEquals("2025 - ...", text(detail.findViewById(R.id.txtyear)));
		assertEquals("Joe Biden", text(detail.findViewById(R.id.txtprevious)));
	}

	@Test
	public void backImageClosesDetail() {
		Main main = launch();
		Detail detail = openDetail(main, "", 0);
		detail.findViewById(R.id.imgback).performClick();
		// Back finishes only Detail; Main stays under it.
		assertTrue(detail.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void zoomStepsLifeTextBy2spWithinBounds() {
		Detail detail = openDetail(launch(), "", 0);
		TextView life = (TextView) detail.findViewById(R.id.txtdetail);
		float density = detail.getResources().getDisplayMetrics().density;
		// Converts pixels back to sp by dividing by density.
		float start = life.getTextSize() / density;
		detail.findViewById(R.id.imgzoomin).performClick();
		assertEquals(start + 2, life.getTextSize() / density, 0.01);
		for (int i = 0; i < 20; i++)
			detail.findViewById(R.id.imgzoomin).performClick();
		float largest = life.getTextSize() / density;
		// Twenty more steps overshoot any start, so growth stops at the last size under 40: from
		// 14 it ends at 38, since 40 is refused.
		assertTrue(largest < 40 && largest + 2 >= 40);
		for (int i = 0; i < 20; i++)
			detail.findViewById(R.id.imgzoomout).performClick();
		float smallest = life.getTextSize() / density;
		// The same bound below: from 14, shrinking stops at 8, since 6 is refused.
		assertTrue(smallest > 6 && smallest - 2 <= 6);
	}

	@Test
	public void shareSendsLifeText() {
		Detail detail = openDetail(launch(), "", 0);
		RoboMenu menu = new RoboMenu(detail);
		// Builds the menu by hand, as no action bar is drawn in the test.
		detail.onCreateOptionsMenu(menu);
		MenuItem share = menu.getItem(0);
		assertEquals("Share", share.getTitle().toString());
		detail.onOptionsItemSelected(share);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send Intent as an extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(text(detail.findViewById(R.id.txtdetail)), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void everyFifthTapShowsLoadedInterstitial() {
		Main main = launch();
		for (int i = 0; i < 4; i++)
			tap(main, 0);
		assertEquals(0, logs("InterstitialAd"));
		// The fifth tap shows the ad whose onAdLoaded ran during launch.
		tap(main, 0);
		assertEquals(1, logs("InterstitialAd"));
		// The next ad has not reported onAdLoaded yet, so the 10th tap shows nothing.
		for (int i = 0; i < 5; i++)
			tap(main, 0);
		assertEquals(1, logs("InterstitialAd"));
		// Delivers the posted onAdLoaded of the ad requested after the first show, so the
		// fifteenth tap can show it.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 5; i++)
			tap(main, 0);
		assertEquals(2, logs("InterstitialAd"));
	}

	@Test
	public void backOnListOffersExitVideoOnce() {
		Main main = launch();
		main.onBackPressed();
		// Neutral dismisses the dialog and leaves Main open.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());

		// A fresh Main, so the video offer is not marked as already used.
		main = launch();
		main.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, logs("VunglePub"));
		main.onBackPressed();
		// After the video, a second back finishes at once, with no dialog.
		assertTrue(main.isFinishing());
	}

	@Test
	public void bothScreensOpenWithBanner() {
		Main main = launch();
		Detail detail = openDetail(main, "", 0);
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		// Heights are nonzero only because openDetail's tap laid Main out at 480 by 800.
		assertTrue(list(main).getHeight() > 0 && main.findViewById(R.id.adView).getHeight() > 0);
		assertTrue(detail.findViewById(R.id.adView) instanceof AdView);
	}
}
