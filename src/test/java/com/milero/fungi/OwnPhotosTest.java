package com.milero.fungi;

import static com.milero.fungi.FungiAlbumActivityTest.answer;
import static com.milero.fungi.FungiAlbumActivityTest.card;
import static com.milero.fungi.FungiAlbumActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import yuku.androidsdk.com.android.internal.view.menu.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnPhotosTest {
	private ActivityController<FungiAlbumActivity> controller;
	private FungiAlbumActivity a;

	@Before
	public void openAlbumWithoutExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		controller=AppStart.openAlbum();
		a=controller.get();
	}
	static void writePhoto(OutputStream out, int width, int height) throws Exception {
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
	/** Runs the crop screen that the album asked for, hands its result back and resumes the album. */
	private void cropAndResume() {
		Intent crop=shadowOf(a).getNextStartedActivityForResult().intent;
		CropImage screen=Robolectric.buildActivity(CropImage.class, crop).setup().get();
		shadowOf(a).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controller.pause().resume();
	}
	private void assertSquarePhoto(String name) {
		Bitmap saved=BitmapFactory.decodeFile(new File(a.getFilesDir(), name).getPath());
		assertEquals(317, saved.getWidth());
		assertEquals(317, saved.getHeight());
	}

	@Test
	public void aCameraPhotoIsCroppedSavedAndAttachedToItsPageOnce() throws Exception {
		a.setCurrentPage(1);
		Menu menu=new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(0).getSubMenu().getItem(0));
		Intent camera=shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output=camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		writePhoto(a.getContentResolver().openOutputStream(output), 400, 200);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndResume();
		assertSquarePhoto("01001.jpg");
		assertEquals(4, a.Page.getImagesCount());
		assertTrue(a.Page.getImage(3).bmp.isOwnerImage());
		controller.pause().resume();
		assertEquals(4, a.Page.getImagesCount());
	}

	@Test
	public void aGalleryPictureIsCopiedCroppedAndSavedBesideAPhotoLeftAfterADeletion() throws Exception {
		File left=new File(a.getFilesDir(), "02002.jpg");
		writePhoto(new FileOutputStream(left), 100, 100);
		controller.pause().resume();
		a.setCurrentPage(2);
		card(a, R.id.add_im);
		choose((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 103);
		Intent pick=shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked=new File(a.getCacheDir(), "picked.jpg");
		writePhoto(new FileOutputStream(picked), 200, 500);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAndResume();
		assertSquarePhoto("02003.jpg");
		assertEquals(100, BitmapFactory.decodeFile(left.getPath()).getWidth());
		assertEquals(3, a.Page.getImagesCount());
	}

	@Test
	public void deleteRemovesAnOwnPhotoOnlyOnOk() throws Exception {
		File photo=new File(a.getFilesDir(), "01001.jpg");
		writePhoto(new FileOutputStream(photo), 100, 100);
		FungiApplication.getInstance().mImages=2;
		a.setCurrentPage(1);
		controller.pause().resume();
		card(a, R.id.delete_im);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(photo.exists());
		assertEquals(4, a.Page.getImagesCount());
		card(a, R.id.delete_im);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(photo.exists());
		assertEquals(3, a.Page.getImagesCount());
	}
}
