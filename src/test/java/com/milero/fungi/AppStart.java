/*
 * Drives the real start path under Robolectric. The launcher activity from the manifest is
 * created, and the main looper runs until it starts another activity; that intent opens
 * FungiAlbumActivity. The start test then logs the page and renders the window, which GraphicsMode
 * NATIVE turns into real pixels.
 */
package com.milero.fungi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would: mvn -q test -Dtest=AppStart. It prints what
 * the album screen shows and writes it to target/app-start.png. The tests open the album the same
 * way, through openAlbum().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** Starts the launcher activity, waits for the album and opens the screen it starts. */
	static ActivityController<FungiAlbumActivity> openAlbum() throws Exception {
		Context context=RuntimeEnvironment.getApplication();
		// Asking the package manager keeps the test on whatever activity the manifest marks as
		// launcher.
		Intent launch=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity start=Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next=null;
		// Polls for up to about 5 s, 500 rounds of 10 ms, since the next activity is not started
		// during setup.
		for(int i=0; i<500 && next==null; i++) {
			// Runs the main-thread tasks posted so far, which may include the start of the next
			// activity.
			shadowOf(Looper.getMainLooper()).idle();
			next=shadowOf(start).getNextStartedActivity();
			if(next==null) Thread.sleep(10);
		}
		assertNotNull("the launcher started nothing", next);
		// setup runs create, start and resume, so the page is laid out and shown.
		return Robolectric.buildActivity(FungiAlbumActivity.class, next).setup();
	}

	@Test
	public void start() throws Exception {
		FungiAlbumActivity a=openAlbum().get();
		System.out.println("Screen: "+a.getClass().getSimpleName()+", page "+a.PageNo+" of "+a.album.pages.length);
		System.out.println("Title: "+a.imgView.title);
		System.out.println("Description: "+a.tx.getText());
		View root=a.getWindow().getDecorView();
		Bitmap b=Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Fails if the target directory does not exist.
		FileOutputStream out=new FileOutputStream("target/app-start.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/app-start.png");
	}
}
