/*
 * Binds each list row to a pair from two parallel sources: the text comes from the ArrayAdapter's
 * own item list and the icon from the TypedArray at the same index.
 */
package con.coildevs;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List rows of an icon and a text: row i shows icons[i] and options[i], and getItem(i) is the text.
 */
public class ImageAndTextAdapter extends ArrayAdapter<String> {
	private LayoutInflater layoutInflater;
	private int layout;
	/**
	 * Indexed by row position alongside options, so it needs an entry for every option.
	 */
	private TypedArray icons;

	public ImageAndTextAdapter(Context ctx, int layout, String[] options, TypedArray icons) {
		super(ctx, layout, options);
		this.layoutInflater = LayoutInflater.from(ctx);
		this.layout = layout;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Only a null convertView inflates a new one, and that one
		// is not attached to parent.
		View row = convertView;
		if (row == null)
			row = layoutInflater.inflate(layout, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.icon_in_row);
		icon.setImageDrawable(icons.getDrawable(position));
		TextView text = (TextView) row.findViewById(R.id.text_in_row);
		text.setText(getItem(position));
		return row;
	}
}
