// Stand-in for the icon context menu library's copy of Android's MenuBuilder: Android's own does
// the work.
package yuku.androidsdk.com.android.internal.view.menu;

import android.content.Context;

public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {
	public MenuBuilder(Context context) {
		super(context);
	}
}
