/*
 * Checks that the launcher shows a progress dialog while loading and opens the five-page album on
 * page 0, with the cover's title and text.
 */
package com.milero.fungi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FungiActivityTest {
	@Test
	public void launcherOpensTheAlbumOnItsFirstPage() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(5, a.album.pages.length);
		assertEquals(0, a.PageNo);
		// The full title, as setCurrentPage passes getTytul(true).
		assertEquals("Atlas grzybów", a.imgView.title);
		assertTrue(a.tx.getText().toString().startsWith("Atlas grzybów jadalnych"));
	}
}
