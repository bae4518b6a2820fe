/*
 * Shows the description text of one album page in a scrolling TextView, choosing the page by the
 * PAGE extra from the album held in FungiApplication. onCreate builds the views in code and sends
 * touches on the text through a ShowPressDetector, so a double tap closes the screen. It also
 * applies the theme colors. Non-premium users get a banner laid over the bottom edge, which
 * onDestroy releases.
 */
package com.milero.fungi;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.milero.zoomimage.ShowPressDetector;
import com.milero.zoomimage.ShowPressListener;

public class FungiTextActivity extends Activity {
	private TextView txtView;
    private TextView titView;
	private int page;
    private String title;
    private int image;
	private ScrollView scView;
    private LinearLayout adLayout;
    private AdView adView;
    
    private FungiApplication app;
	
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";	
	
	/**
	 * Only a double tap is acted on; the other callbacks return false, so those presses are left
	 * unconsumed.
	 */
	ShowPressListener onShowPressListener=new ShowPressListener() {

		@Override
		public void onFlingPress(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
		}

		@Override
		public boolean onShowPress(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
		    FungiTextActivity.this.finish();
			return true;
		}

		@Override
		public boolean onLongPress(MotionEvent e) {
			return false;
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Bundle p = getIntent().getExtras();
        
        app = FungiApplication.getInstance();
        
        // Without the application or its loaded album there is no page to show; the else branch
        // keeps onCreate from building views after finish().
        if (app==null || app.album==null)
			finish();
        else {
        
        // PAGE indexes app.album.pages, so it must lie within that array or the lookups here and
        // in onResume throw.
        page=p.getInt("PAGE");
        title=p.getString("TITLE");

        setTitle(title);
        adLayout = new LinearLayout(this);
        
        scView = new ScrollView(this);
        setContentView(scView);
        
        txtView = new TextView(this);
        scView.addView(txtView);
        final GestureDetector detector = new ShowPressDetector(this, onShowPressListener);
        txtView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return detector.onTouchEvent(e);
            }
        });
        
        // Theme 0 keeps the TextView's default colors; any other value goes through setupTheme.
        if (app.mTheme!=0) setupTheme();
        
        txtView.setText(app.album.pages[page].getOpis());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 18 sp in pixels, so with scaledDensity 2.0 this requests 36 px.
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18*metrics.scaledDensity);
        
	    // mIsPremium decides whether adView is created at all.
	    if (!app.mIsPremium) {	//If not premium - show ads
        
	    // Create an ad view
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(MY_AD_UNIT_ID);

        
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        addContentView(adLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The ad layout fills the whole window and pushes its child to the bottom, so the banner
        // floats over the lower edge of the scrolling text instead of taking space from it.
        adLayout.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams adsparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adView.setLayoutParams(adsparams);
        adLayout.addView(adView);
        
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
	    }
        }
	}
	
    /**
     * Theme values 0 and 1 give white text on black; every other value gives black text on white.
     */
    private void setupTheme() {
    	if (app.mTheme==0 || app.mTheme==1) { //0,1
	        txtView.setBackgroundColor( 0xFF000000);
	        txtView.setTextColor(0xFFFFFFFF);
    	} else {
    		txtView.setBackgroundColor(0xFFFFFFFF);
    		txtView.setTextColor(0xFF000000);
    	}
	}
    
    

	@Override
	public void onDestroy() {
        // adView stays null for premium users, so the banner is destroyed only when one was
        // created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs after onCreate and again on each return to the screen, replacing the text set there
		// with the same description followed by four empty lines.
		txtView.setText(app.album.pages[page].getOpis()+"\n\n\n\n");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_close, menu);
		return true;
	}

	/**
	 * Only menu_close is handled, by closing the screen; any other item returns false so default
	 * handling applies.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		/* Handle item selection */
		switch (item.getItemId()) {
		case R.id.menu_close:
			finish();
			break;

		default:
			retval = false;
			break;
		}
		return retval;
	}
}
