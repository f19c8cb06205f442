/*
 * Lists presidents from the shared database, filtered by the search box as the user types, and
 * opens Detail for a tapped row after storing its id in Constants.CurrentPresidentID. Search
 * rebuilds the cursor adapter on each text change and closes the previous cursor. Ads are added on
 * top: a banner, an interstitial shown on every AdsDialogLimit-th tap when one is loaded, and a
 * video-ad offer on Back until one has been played.
 */
package en.mokan.uspresidents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantanor.ads.ProcessAds;
import com.vungle.publisher.VunglePub;

public class Main extends TrackedActivity {

	VunglePub vunglePub;
	/**
	 * Set by the onAdLoaded listener and cleared after a show, so an interstitial is shown only
	 * once a new one has loaded.
	 */
	private boolean displayIntersistial = false;

	private InterstitialAd mInterstitial;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		new ProcessAds(this);

		vunglePub = VunglePub.getInstance();
		vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		LoadIntersistal();

		EditText edit = (EditText) findViewById(R.id.editText1);
		edit.addTextChangedListener(new TextWatcher() {
			// Every keystroke runs a new query.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Search();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showIntersistal();
				// The id passed by the cursor adapter is the row's _id column.
				Constants.CurrentPresidentID = String.valueOf(id);
				Intent myIntent = new Intent(view.getContext(), Detail.class);
				startActivityForResult(myIntent, 0);
			}
		});
		Search();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// AdsDisplayed is static, so once an ad is played the offer is not made again while the
		// process lives.
		if(vunglePub.isAdPlayable() && !Constants.AdsDisplayed) {
			exitAds();
		} else {
	        super.onBackPressed();
		}
	}

	private void Search() {
		EditText edit = (EditText) findViewById(R.id.editText1);
		// Typing "lin" gives "%lin%", a substring match; empty text gives "%%", which matches
		// every non-null Name.
		String filter = "%" + edit.getText().toString() + "%";
		// img builds a drawable name such as "p12"; Date joins From and To, with a null To giving
		// for example "1861-...".
		String sql = "SELECT _id,'p'||_id img, Name,[From] ||'-'|| ifnull([To],'...')  Date FROM President WHERE Name LIKE ?";
		Log.d(this.toString(), sql + filter);
		Cursor c = Constants.DB.mydatabase.rawQuery(sql, new String[] { filter });
		this.startManagingCursor(c);
		String[] colums = new String[] { "img", "Name", "Date" };
		SimpleCursorAdapter nadapter = new SimpleCursorAdapter(this, R.layout.item_list, c, colums, new int[] { R.id.imgsultan, R.id.txtcaption, R.id.txtdate });
		nadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				Boolean result = false;
				// Only the image view is handled here; returning false for the text views lets the
				// adapter's default text binding fill them. cursor.getString(1) is the img column,
				// by its place in the SELECT.
				if (view.getId() == R.id.imgsultan) {
					int resID = getResources().getIdentifier(cursor.getString(1), "drawable", getPackageName());
					ImageView img = (ImageView) view.findViewById(R.id.imgsultan);
					img.setImageResource(resID);
					result = true;
				}
				return result;
			}
		});
		ListView lst = (ListView) findViewById(R.id.listView1);
		// The new adapter is set before the old cursor is closed, so the list never holds a closed
		// cursor; stopManagingCursor keeps the activity from handling that cursor again.
		SimpleCursorAdapter old = (SimpleCursorAdapter) lst.getAdapter();
		lst.setAdapter(nadapter);
		if (old != null) {
			this.stopManagingCursor(old.getCursor());
			old.getCursor().close();
		}
	}
	
	private void exitAds()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Exit");
		alertDialog.setMessage("Do you want to watch ads before quit?");
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				vunglePub.playAd();
				Constants.AdsDisplayed = true;
			}
		});
		alertDialog.show();
	}

	public void showIntersistal() {
		Constants.IntersistalCount++;
		// With AdsDialogLimit 5, taps 5, 10 and 15 can show an ad. The counter grows on every tap,
		// so if no ad is loaded on tap 5, the next chance is tap 10.
		if (Constants.IntersistalCount % Constants.AdsDialogLimit == 0 && mInterstitial != null && displayIntersistial) {
			mInterstitial.show();
			// Starts loading the next ad right away; the flag is cleared here and set again by
			// onAdLoaded once that ad arrives.
			LoadIntersistal();
			displayIntersistial = false;
		}
	}

	private void LoadIntersistal() {
		// Create the interstitial.
		mInterstitial = new InterstitialAd(getApplicationContext());

		mInterstitial.setAdUnitId(this.getResources().getString(R.string.admob_intertestial_id));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitial.loadAd(adRequest);

		mInterstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				displayIntersistial = true;
			}
		});
	}
}
