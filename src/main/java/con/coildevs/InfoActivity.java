/*
 * Shows a list of info topics with icons. A tap hides the list and loads a bundled HTML page for
 * that topic into a zoomable WebView. currentView records which of the two is showing. Back
 * returns from a page to the list, clearing the WebView and turning zoom off again.
 */
package con.coildevs;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Info list whose rows open a local HTML page; currentView is LIST_LAYOUT for the list and
 * ITEM_INFO_LAYOUT for an open page.
 */
public class InfoActivity extends ListActivity {
	TextView tvHeader;
	WebView wvInformation;
	ImageView imgView;
	int currentView=Constants.LIST_LAYOUT;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		tvHeader=(TextView) findViewById(R.id.tileBarInfo);		
		wvInformation=(WebView)findViewById(R.id.webViewInfo);
		imgView=(ImageView)findViewById(R.id.imageViewInfo);
		
		wvInformation.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wvInformation.setBackgroundColor(Color.TRANSPARENT);
		
		wvInformation.getZoomControls();
		
		Context ctx = getApplicationContext();
		Resources res=ctx.getResources();
		// Topic titles; onListItemClick uses the same positions to set the header.
		options=res.getStringArray(R.array.info_items);
		TypedArray icons=res.obtainTypedArray(R.array.info_items_icon);								
		setListAdapter(new ImageAndTextAdapter(ctx,R.layout.row_in_list, options, icons));
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only while a page is open. In the list it returns false without
			// calling the default handler.
			if (currentView==Constants.ITEM_INFO_LAYOUT){
				RelativeLayout rll=(RelativeLayout) findViewById(R.id.layoutListInfo);
				RelativeLayout rli=(RelativeLayout) findViewById(R.id.layoutInfoItem);
				RelativeLayout rlimg=(RelativeLayout) findViewById(R.id.layoutInfoImg);
				tvHeader.setText(getString(R.string.tab_info));
				rli.setVisibility(View.GONE);
				rlimg.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				// Clears the page and the image and lowers render priority before the list is
				// shown again.
				wvInformation.loadUrl(null);
				wvInformation.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
				imgView.setImageBitmap(null);
				wvInformation.getSettings().setBuiltInZoomControls(false);
				wvInformation.getSettings().setSupportZoom(false);
				currentView = Constants.LIST_LAYOUT;
				handled = true;
			}
			else{
				Log.d("123", "exit");
			}
			
		}
		else{
		handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	String[] options;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		RelativeLayout rll=(RelativeLayout) findViewById(R.id.layoutListInfo);
		RelativeLayout rli=(RelativeLayout) findViewById(R.id.layoutInfoItem);
		RelativeLayout rlimg=(RelativeLayout) findViewById(R.id.layoutInfoImg);
		wvInformation.getSettings().setSupportZoom(true);
		wvInformation.getSettings().setBuiltInZoomControls(true);
		rll.setVisibility(View.GONE);
		currentView=Constants.ITEM_INFO_LAYOUT;
		// Positions 0 to 4 map to localized article files; for example, position 2 loads
		// article_3_ followed by the localization string. Positions 5 and 6 load the two map
		// pages.
		if (position<5){
			rli.setVisibility(View.VISIBLE);
			int num=position+1;			
			String local=getString(R.string.localization);
			String location="file:///android_asset/html/article_"+num+"_" +local+".html";
			wvInformation.loadUrl(location);			
			tvHeader.setText(options[position]);
		}
		else if(position==5){
			rli.setVisibility(View.VISIBLE);
			tvHeader.setText(options[position]);
			wvInformation.loadUrl("file:///android_asset/html/metro_map.html");
		}
		else if(position==6){
			rli.setVisibility(View.VISIBLE);
			tvHeader.setText(options[position]);
			wvInformation.loadUrl("file:///android_asset/html/city_map.html");
		}
	  }
	
	/**
	 * Reads a raw resource line by line, adding a newline after each line. Read errors are ignored
	 * and whatever was read so far is returned.
	 */
	public String readHTML(int res){
		InputStream is = this.getResources().openRawResource(res);

		InputStreamReader inputreader = new InputStreamReader(is);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();

		try {
			while (( line = buffreader.readLine()) != null) {
					text.append(line);
					text.append('\n');
			}
		} catch (IOException e) {
		} finally {
			try {
				buffreader.close();
			} catch (IOException e) {
			}
		}
		return text.toString();		
	}
	
	
}
