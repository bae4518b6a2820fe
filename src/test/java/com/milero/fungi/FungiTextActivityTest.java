/*
 * Opens the text and picture screens the way the card menu does, from picture 1 of page 1, and
 * checks what they show and how they close.
 */
package com.milero.fungi;

import static com.milero.fungi.FungiAlbumActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FungiTextActivityTest {
	/**
	 * Moves to picture 1 of page 1, then picks the card item id and returns the intent that this
	 * started.
	 */
	private static Intent openFromCard(int id) throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		a.setCurrentPage(1);
		card(a, R.id.next_im);
		card(a, id);
		return shadowOf(a).getNextStartedActivity();
	}
	/**
	 * At xxhdpi 18 sp is not 18 px, so the check shows the size is given in sp.
	 */
	@Test
	@Config(qualifiers="xxhdpi")
	public void textScreenShowsTheDescriptionAndClosesOnADoubleTapOrItsMenu() throws Exception {
		Intent intent=openFromCard(R.id.view_txt);
		FungiTextActivity t=Robolectric.buildActivity(FungiTextActivity.class, intent).setup().get();
		assertEquals("Borowik szlachetny (Boletus edulis)", t.getTitle());
		ScrollView scroll=(ScrollView) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
		TextView txt=(TextView) scroll.getChildAt(0);
		assertTrue(txt.getText().toString().startsWith("KAPELUSZ: średnicy 5-25 cm"));
		assertEquals(18*t.getResources().getDisplayMetrics().scaledDensity, txt.getTextSize(), 0.1f);
		long now=SystemClock.uptimeMillis();
		// Taps at 0 and 100 ms, each lifted 10 ms later: at%100==0 picks DOWN for 0 and 100. The
		// two taps are close enough for a double tap.
		for(long at: new long[] {0, 10, 100, 110})
			txt.dispatchTouchEvent(MotionEvent.obtain(now+at, now+at, at%100==0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(t.isFinishing());
		// A fresh screen is needed, since the first is finishing.
		FungiTextActivity closed=Robolectric.buildActivity(FungiTextActivity.class, intent).setup().get();
		shadowOf(closed).clickMenuItem(R.id.menu_close);
		assertTrue(closed.isFinishing());
	}

	@Test
	public void pictureScreenShowsTheShownPictureAndClosesWithoutAnAlbum() throws Exception {
		Intent intent=openFromCard(R.id.view_im);
		assertEquals(1, intent.getIntExtra("PAGE", -1));
		// PAGE and IMAGE carry the shown page and picture.
		assertEquals(1, intent.getIntExtra("IMAGE", -1));
		FungiBitmapActivity b=Robolectric.buildActivity(FungiBitmapActivity.class, intent).setup().get();
		ImageView v=(ImageView) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(v.getDrawable());
		// A width of 400 is wider than any 300x400 fit, so the picture screen shows the unscaled
		// decode.
		assertEquals(400, v.getDrawable().getIntrinsicWidth());
		FungiApplication.getInstance().album=null;
		// With no album the screen finishes at once.
		assertTrue(Robolectric.buildActivity(FungiBitmapActivity.class, intent).setup().get().isFinishing());
	}
}
