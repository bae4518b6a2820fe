// Stand-in for the icon context menu library: a dialog that lists the menu's visible items with
// their icons and titles, and hands the chosen item to the listener.
package yuku.iconcontextmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconContextMenu {
	public interface IconContextItemSelectedListener {
		void onIconContextItemSelected(MenuItem item, Object info);
	}

	private final AlertDialog dialog;
	private IconContextItemSelectedListener listener;

	public IconContextMenu(Context context, Menu menu) {
		final List<MenuItem> items=new ArrayList<MenuItem>();
		for(int i=0; i<menu.size(); i++) if(menu.getItem(i).isVisible()) items.add(menu.getItem(i));
		ArrayAdapter<MenuItem> adapter=new ArrayAdapter<MenuItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v=(TextView) super.getView(position, convertView, parent);
				v.setText(getItem(position).getTitle());
				v.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), null, null, null);
				v.setCompoundDrawablePadding(16);
				return v;
			}
		};
		dialog=new AlertDialog.Builder(context).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if(listener!=null) listener.onIconContextItemSelected(items.get(which), null);
			}
		}).create();
	}
	public void setOnIconContextItemSelectedListener(IconContextItemSelectedListener listener) {
		this.listener=listener;
	}
	public void show() {
		dialog.show();
	}
}
