/*
 * Shows one president's record, chosen by Constants.CurrentPresidentID, from the database held
 * open in Constants.DB. onCreate binds the text views, loads a banner ad and sets the portrait
 * from a drawable named "p" plus the id. It then wires the back and text-size buttons and fills
 * the views through getData. The Life text also becomes the body of the share intent sent from the
 * options menu.
 */
package en.mokan.uspresidents;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Detail extends TrackedActivity {

	private TextView txtname;
	private TextView txtyear;
	private TextView txtfirstlady;
	private TextView txtprevious;
	private TextView txtdetail;
	private String sharestr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		this.txtname = (TextView) findViewById(R.id.txtname);
		this.txtyear = (TextView) findViewById(R.id.txtyear);
		this.txtfirstlady = (TextView) findViewById(R.id.txtfirstlady);
		this.txtprevious = (TextView) findViewById(R.id.txtprevious);
		this.txtdetail = (TextView) findViewById(R.id.txtdetail);
		
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		
		// getIdentifier returns 0 when no drawable such as "p12" exists, and the image view then
		// keeps its layout default.
		int resID = getResources().getIdentifier("p" + Constants.CurrentPresidentID, "drawable", getPackageName());
		
		if (resID != 0) {
			ImageView image = (ImageView) findViewById(R.id.img);
			image.setImageResource(resID);
		}
		
		ImageView imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		ImageView imgzoomin = (ImageView) findViewById(R.id.imgzoomin);
		imgzoomin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				float factor = v.getContext().getResources().getDisplayMetrics().density;
				// getTextSize is in pixels, so it is divided by density before adding 2: 32px at
				// density 2 gives 16, and the new size is 18.
				float newsize = (txtdetail.getTextSize() / factor) + 2;
				// Growing stops below 40, and shrinking below stops above 6.
				if (newsize < 40)
					txtdetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, newsize);
			}
		});
		
		ImageView imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
		imgzoomout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				float factor = v.getContext().getResources().getDisplayMetrics().density;
				float newsize = (txtdetail.getTextSize() / factor) - 2;
				if (newsize > 6)
					txtdetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, newsize);
			}
		});
		
		getData();
		
	}
	/**
	 * Only one item is added, and onOptionsItemSelected treats any selection as Share.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Adding the share button
	    menu.add("Share");
	    menu.getItem(0).setIcon(R.drawable.share);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    // sharestr stays null until getData has read a row.
	    sendIntent.putExtra(Intent.EXTRA_TEXT, sharestr);
	    startActivity(Intent.createChooser(sendIntent, "Share"));
	    return(true);
	}
	
	private void getData() {
		String sql = "SELECT * From President WHERE _id = ?";
		Log.d(this.toString(), sql);
		// Needs Constants.DB.mydatabase to be open; the _id is the one Main stored before starting
		// this activity.
		Cursor c = Constants.DB.mydatabase.rawQuery(sql, new String[] {Constants.CurrentPresidentID });
		// Lets the activity manage the cursor along with its own lifecycle.
		this.startManagingCursor(c);
		// If several rows matched, the last row's values remain; if none matched, the views keep
		// their layout text.
		while (c.moveToNext()) {
			String to = c.getString(c.getColumnIndex("To"));
			if (to == null) {
				// A null To is shown as "From - ...".
				to = "...";
			}
			this.txtname.setText(c.getString(c.getColumnIndex("Name")));
			this.txtyear.setText(String.format("%s - %s", c.getString(c.getColumnIndex("From")), to));
			this.txtfirstlady.setText(c.getString(c.getColumnIndex("FirstLady")));
			this.txtprevious.setText(c.getString(c.getColumnIndex("Previous")));
			this.txtdetail.setText(c.getString(c.getColumnIndex("Life")));
			this.sharestr = c.getString(c.getColumnIndex("Life"));
		}
	}

}
