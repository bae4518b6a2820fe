// Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt here. It shows a plain
// banner strip with a word on it and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("Reklama");
		setGravity(Gravity.CENTER);
		setTextColor(0xff000000);
		setBackgroundColor(0xffd0d0d0);
		setPadding(40, 10, 40, 10);
	}
	public void setAdSize(AdSize size) {
	}
	public void setAdUnitId(String id) {
	}
	public void loadAd(AdRequest request) {
	}
	public void destroy() {
	}
}
