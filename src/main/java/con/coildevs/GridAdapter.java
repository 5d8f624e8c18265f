/*
 * Adapter that shows one category's types as grid cells, each with an icon and the type's name.
 * The constructor picks Data.sightTypes, hotelTypes or mealTypes from the tab code and decodes one
 * bitmap per entry right away, so the type list must already be parsed. getView then only binds
 * the cached bitmap and the name at the same position.
 */
package con.coildevs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter 
{
	private Bitmap[] bitmap; 
	int NumberOfItem; 
	private LayoutInflater layoutInflater;
	private Context context; 
	ArrayList<Type> _list;
	GridAdapter (Context ctx, int type)
	{
		switch(type)
		{
			case Constants.TAB_SIGHTS: _list = Data.sightTypes; break;
			case Constants.TAB_HOTELS: _list = Data.hotelTypes; break;
			case Constants.TAB_MEALS: _list = Data.mealTypes; break;
		}
		// The count is fixed here; getCount uses the bitmap array length, so types added to the
		// list later are not shown.
		NumberOfItem = _list.size();
		Log.d("123", "num of items before bitmap: " + NumberOfItem);
		bitmap = new Bitmap[NumberOfItem]; 
		context = ctx; 
		Log.d("123", "after contesxt");
		layoutInflater = LayoutInflater.from(context);
		Log.d("123", "after layout inflater");
		for(int i=0;i<NumberOfItem;i++)    
		{
			String uri = "drawable/" + _list.get(i).img;
			// The drawable is found by the name stored in img; getIdentifier returns 0 when no
			// drawable has that name.
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			bitmap[i] = BitmapFactory.decodeResource(context.getResources(),imageResource); 	
		} 
	}
	
	@Override
	public int getCount() 
	{
		return bitmap.length; 
	}

	@Override 
	public Object getItem(int position) 
	{
		return bitmap[position]; 
	}

	@Override
	public long getItemId(int position) 	
	{
		return position; 
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d("123", "SIZE: " + _list.size());
		View grid;
		// Reuses a recycled cell when the grid passes one in, and inflates a new cell only
		// otherwise.
		if(convertView==null)
		{
			grid = layoutInflater.inflate(R.layout.gridview_item, null);
 		}
		else
		{
			grid = convertView;
		}
		ImageView imageView = (ImageView)grid.findViewById(R.id.image_in_grid); 
		imageView.setImageBitmap(bitmap [position]); 
		TextView textView = (TextView)grid.findViewById(R.id.text_in_grid);
		textView.setText(_list.get(position).name);
		return grid;
	} 

}
