/*
 * Reads PAGE and IMAGE from the intent extras and shows that picture unscaled, on the album's
 * background, in a plain ImageView.
 */
package com.milero.fungi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows picture IMAGE of album page PAGE full screen.
 */
public class FungiBitmapActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FungiApplication app=FungiApplication.getInstance();
		// Without a loaded album there is no picture to show, so the activity closes.
		if (app==null || app.album==null) finish();
		else {
			Bundle p=getIntent().getExtras();
			ImageView v=new ImageView(this);
			v.setBackgroundColor(app.album.background_color);
			// ebook true skips the 300x400 grid scaling; a picture that cannot be read leaves the
			// view empty.
			v.setImageBitmap(app.album.pages[p.getInt("PAGE")].img[p.getInt("IMAGE")].bmp.getScaledBitmap(true));
			setContentView(v);
		}
	}
}
