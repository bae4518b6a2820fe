/*
 * Exercises the album screen through its real inputs. These are presses on the picture held for a
 * set time on a paused clock, the card menu those presses open, the options menu, the grid and
 * back. Each test opens the app through AppStart.openAlbum. Some add an own photo to page 1, which
 * has three album pictures.
 */
package com.milero.fungi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import yuku.androidsdk.com.android.internal.view.menu.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class FungiAlbumActivityTest {
	/** Holds a finger on the picture at (x, y) for the given time; returns the dialog shown last. */
	static AlertDialog press(FungiAlbumActivity a, float x, float y, long millis) {
		// Clears earlier dialogs, so null means this press opened none.
		ShadowAlertDialog.reset();
		long t=SystemClock.uptimeMillis();
		a.imgView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the paused looper by millis lets the gesture detector's delayed show-press and
		// long-press messages fire before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		a.imgView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
	static AlertDialog cardMenu(FungiAlbumActivity a) {
		// 1000 ms is long enough for a long press, which opens the card menu anywhere on the
		// picture.
		return press(a, a.imgView.getWidth()/2, a.imgView.getHeight()/2, 1000);
	}
	/** The position of the item with the given id in a card menu, or -1. */
	static int position(AlertDialog d, int id) {
		ListAdapter items=d.getListView().getAdapter();
		// The card menu's list holds MenuItems, so ids map to positions.
		for(int i=0; i<items.getCount(); i++) if(((MenuItem) items.getItem(i)).getItemId()==id) return i;
		return -1;
	}
	static void choose(AlertDialog d, int id) {
		int i=position(d, id);
		assertTrue("no menu item "+id, i>=0);
		shadowOf(d).clickOnItem(i);
	}
	static void card(FungiAlbumActivity a, int id) {
		choose(cardMenu(a), id);
	}
	/** Presses a button of the dialog shown last. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Runs what the click posted before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
	static boolean showsPage(FungiAlbumActivity a) {
		// The page view means the picture is shown and the grid l3 is gone.
		return a.imgView.getVisibility()==View.VISIBLE && a.l3.getVisibility()==View.GONE;
	}

	@Test
	public void pageViewShowsTheTitleTextAndThePictureThatTheImageModePicks() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		// The file need not exist: addOwnImage only records the path, and an unreadable photo
		// shows as no bitmap. It becomes picture 3 after the page's three.
		a.album.pages[1].addOwnImage(a.getFilesDir()+"/01001.jpg");
		int[] picked=new int[3];
		for(int mode=0; mode<3; mode++) {
			// Modes 0, 1 and 2 pick picture 0, the last album picture 2, and the own photo 3.
			FungiApplication.getInstance().mImages=mode;
			a.setCurrentPage(1);
			picked[mode]=a.Page.getCurrentImageNo();
		}
		assertEquals(0, picked[0]);
		assertEquals(2, picked[1]);
		assertEquals(3, picked[2]);
		assertEquals("Borowik szlachetny (Boletus edulis)", a.imgView.title);
		assertTrue(a.tx.getText().toString().startsWith("KAPELUSZ: średnicy 5-25 cm"));
		// Comes from the page's font_color.
		assertEquals(0xffeedd82, a.tx.getCurrentTextColor());
	}

	@Test
	public void speciesMenuListsEveryPageAndShowsTheChosenOneFromTheGridToo() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		Menu menu=new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		// Item 1 of the options menu holds one entry per page.
		SubMenu species=menu.getItem(1).getSubMenu();
		assertEquals(5, species.size());
		assertEquals("Czubajka kania (Macrolepiota procera)", species.getItem(3).getTitle());
		card(a, R.id.menu_grid);
		assertFalse(showsPage(a));
		// Choosing a species leaves the grid for the page view.
		a.onOptionsItemSelected(species.getItem(3));
		assertEquals(3, a.PageNo);
		assertTrue(showsPage(a));
	}

	@Test
	public void cardMenuOpensOnATopRightPressOrALongPressAndOffersDeleteForOwnPhotosOnly() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		// A short press at the top centre opens nothing; at the top right it opens the card menu.
		assertNull(press(a, a.imgView.getWidth()/2, 5, 200));
		AlertDialog d=press(a, a.imgView.getWidth()-5, 5, 200);
		assertTrue(position(d, R.id.next_im)>=0);
		// Page 0 has no own photo, so delete is not offered.
		assertEquals(-1, position(d, R.id.delete_im));
		a.album.pages[1].addOwnImage(a.getFilesDir()+"/01001.jpg");
		// Mode 2 shows the last picture, the own photo, which makes delete available.
		FungiApplication.getInstance().mImages=2;
		a.setCurrentPage(1);
		assertTrue(position(cardMenu(a), R.id.delete_im)>=0);
	}

	@Test
	public void indexListsThePagesAndShowsTheChosenOne() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		card(a, R.id.menu_idx);
		AlertDialog index=(AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, index.getListView().getAdapter().getCount());
		// The index item with id 1004 opens page 4.
		choose(index, 1004);
		assertEquals(4, a.PageNo);
		assertEquals("Pieprznik jadalny (Cantharellus cibarius)", a.imgView.title);
	}

	@Test
	public void nextAndPriorStepThroughThePicturesAndWrapAround() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		a.setCurrentPage(1);
		int[] steps={R.id.next_im, R.id.next_im, R.id.next_im, R.id.prior_im};
		int[] shown=new int[steps.length];
		for(int i=0; i<steps.length; i++) {
			card(a, steps[i]);
			shown[i]=a.Page.getCurrentImageNo();
		}
		// From picture 0, next wraps from 2 to 0 and prior from 0 to 2.
		assertArrayEquals(new int[] {1, 2, 0, 2}, shown);
	}

	@Test
	public void gridShowsPagesAfterTheCoverAndATapOrLongPressOpensOne() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		card(a, R.id.menu_grid);
		// Lets the grid lay out its children before they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid=(GridView) a.l3.getChildAt(0);
		// The cover, page 0, is left out, so position 2 opens page 3 and position 0 opens page 1.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(3, a.PageNo);
		assertTrue(showsPage(a));
		card(a, R.id.menu_grid);
		shadowOf(Looper.getMainLooper()).idle();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertEquals(1, a.PageNo);
		assertTrue(showsPage(a));
	}

	@Test
	public void backLeavesTheGridForThePageThenAsksBeforeExiting() throws Exception {
		FungiAlbumActivity a=AppStart.openAlbum().get();
		card(a, R.id.menu_grid);
		// The first back closes the grid; the second asks, and only the positive answer finishes.
		a.onBackPressed();
		assertTrue(showsPage(a));
		a.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void themesColourThePageAtCreationAndOnTheThemeResult() throws Exception {
		FungiApplication app=FungiApplication.getInstance();
		// Set before opening so the theme applies at creation: theme 2 gives a white background
		// and black text.
		app.mTheme=2;
		FungiAlbumActivity a=AppStart.openAlbum().get();
		assertEquals(0xffffffff, a.album.background_color);
		assertEquals(0xff000000, a.imgView.opisPaint.getColor());
		app.mTheme=1;
		// A result with request code 0xfffd and RESULT_OK re-applies mTheme; theme 1 gives a black
		// background and a white title.
		a.onActivityResult(0xfffd, Activity.RESULT_OK, null);
		assertEquals(0xff000000, a.album.background_color);
		assertEquals(0xffffffff, a.imgView.titlePaint.getColor());
	}

	@Test
	public void aNewScreenReadsTheAlbumFromAssetsAfterTheLastOneClearedIt() throws Exception {
		ActivityController<FungiAlbumActivity> first=AppStart.openAlbum();
		FungiApplication app=FungiApplication.getInstance();
		// Destroying the screen clears the shared album, so a screen started without an intent
		// must load the album itself.
		first.pause().stop().destroy();
		assertNull(app.album);
		FungiAlbumActivity a=Robolectric.buildActivity(FungiAlbumActivity.class).setup().get();
		assertEquals(5, app.album.pages.length);
		assertEquals(0, a.PageNo);
	}
}
