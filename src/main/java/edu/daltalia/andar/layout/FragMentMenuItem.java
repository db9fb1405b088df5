/*
 * Builds one menu page holding a single text label. newInstance stores the position, current
 * position and label in the arguments bundle; onCreateView reads them back and sets the text. It
 * also marks the TextView with the position as both tag and id, so code holding the view can tell
 * which item it is.
 */
package edu.daltalia.andar.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ltt.camera.R;

public class FragMentMenuItem extends Fragment {

	/**
	 * Static, so each onCreateView overwrites it with the latest instance's views.
	 */
	public static ViewHolder viewHolder;
	public static Context context;

	int height;
	int currentPoition = -1;

	public static FragMentMenuItem newInstance(Context cont, int position,
			int currentPoition, String text) {
		FragMentMenuItem f = new FragMentMenuItem();
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putInt("currentPosition", currentPoition);
		b.putString("text", text);

		FragMentMenuItem.context = cont;
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		viewHolder = new ViewHolder();
		Bundle b = getArguments();

		int position = b.getInt("position");
		int currentPoition = b.getInt("currentPosition");
		String text = b.getString("text");

		View convertView = layoutInflater.inflate(R.layout.menu_item, viewGroup, false);

		viewHolder.textItem = (TextView) convertView.findViewById(R.id.txt_menu);
		viewHolder.textItem.setText(text);
		viewHolder.textItem.setTag(position);
		viewHolder.textItem.setId(position);

		return convertView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class ViewHolder {
		public TextView textItem;
	}
}
