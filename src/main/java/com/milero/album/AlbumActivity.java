/*
 * Builds the album screen and shows one page of an Xalbum at a time. onCreate makes the views
 * once. setCurrentPage then picks a picture on the page, decodes it through Xbitmap, and hands it
 * to the ZoomImageView with its placement and the page's title. The page's text and colours go to
 * the TextView below the picture. album must be set before setCurrentPage. Gestures reach a
 * listener only after setOnShowPressListener, which needs onCreate to have made imgView.
 */
package com.milero.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milero.zoomimage.ShowPressListener;
import com.milero.zoomimage.ZoomImageView;

/**
 * Shows an album page by page: l1 holds the picture (imgView) above its description (tx), l3 the
 * grid (hidden at first) and l2 the strip at the bottom.
 */
public class AlbumActivity extends Activity {
	public Xalbum album;
	public Xpage Page;
	public int PageNo;
	/** 0 shows a page's first picture, -1 its last that is not an own photo, -2 its last. */
	public int default_1_image;
	public boolean ebook;
	public Intent intentBitmapActivity;
	public Intent intentTextActivity;
	public ZoomImageView imgView;
	public TextView tx;
	public LinearLayout l1, l2, l3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root=new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		l1=new LinearLayout(this);
		l1.setOrientation(LinearLayout.VERTICAL);
		imgView=new ZoomImageView(this);
		tx=new TextView(this);
		// The link lets imgView.refresh resize the description along with its own text.
		imgView.txtView=tx;
		ScrollView sc=new ScrollView(this);
		sc.setFillViewport(true);
		sc.addView(tx);
		// The picture takes 3/5 of l1's height and the text 2/5: with 1000 px, that is 600 and
		// 400.
		l1.addView(imgView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));
		l1.addView(sc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
		l3=new LinearLayout(this);
		// While l3 is gone, l1 gets all the height that the strip l2 leaves.
		l3.setVisibility(LinearLayout.GONE);
		l2=new LinearLayout(this);
		root.addView(l1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(l3, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(l2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
	/**
	 * Only valid after onCreate, since imgView is made there.
	 */
	public void setOnShowPressListener(ShowPressListener l) {
		imgView.setOnShowPressListener(l);
	}
	/** Shows page n with the picture that default_1_image picks. */
	public void setCurrentPage(int n) {
		PageNo=n;
		// n must be a valid index into album.pages.
		Page=album.pages[n];
		// getFirstImage and getLastImage move the page's current picture; the value they return is
		// not needed.
		if(default_1_image==0) Page.getFirstImage();
		else {
			Page.getLastImage();
			// With -1 it steps back from the last picture while that picture is an own photo,
			// stopping at picture 0 even if that one is own too. Pictures asset, asset, asset, own
			// give 2.
			if(default_1_image==-1)
				while(Page.getCurrentImage().bmp.isOwnerImage() && Page.getPriorImageNo()>=0);
		}
		Xbitmap image=Page.getCurrentImage().bmp;
		imgView.title=Page.getTytul(true);
		// ebook decides whether the picture is fitted to the grid cell or kept at its decoded
		// size.
		imgView.setImageBitmap(image.getScaledBitmap(ebook),
				image.getShiftX(), image.getShiftY(), image.getAlign(), image.getVAlign(),
				Page.getCurrentImageNo(), Page.getImagesCount());
		tx.setText(Page.getOpis());
		tx.setTextColor(Page.font_color);
		imgView.setBackgroundColor(album.background_color);
		tx.setBackgroundColor(album.background_color);
		// Re-sizes the text for the view's width before drawing.
		imgView.refresh();
	}
}
