/*
 * Lets the user pick a hotel type from a grid, browse that type's hotels in a searchable list
 * sorted by name or distance, and open one hotel's details with call, map, route, price, address,
 * description and favorite controls. A grid tap runs prepareArray, which builds tempMap from the
 * shared Data lists; list positions, currentPosition and every detail button index into that same
 * tempMap. Typing in the search box first collects matching ids in tempListFind and then rebuilds
 * the list through prepareArray. Back steps from details to the list (or to the grid after a
 * random pick) and from the list to the grid, and refreshList rebuilds an open list.
 */
package con.coildevs;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Screen with three views tracked by currentView: the type grid, the hotel list of one type and
 * the details of one hotel.
 */
public class HotelsActivity extends Activity implements View.OnClickListener, LocationInterface{

	EditText etSearch;
	ImageButton sortButton;
	CheckBox btnIgnoreVisited;
	CheckBox btnCall;
	CheckBox btnCost;
	CheckBox btnAdress;
	CheckBox btnMap;
	TextView txtInformation;
	CheckBox btnRoute;
	CheckBox btnDescription;
	RadioButton btnSortName;
	RadioButton btnSortDist;
	CheckBox btnVisited;
	CheckBox btnFavorites;
	GridView gridView;
	ListView listView;
	String key;
	TextView tvHeader;
	/**
	 * Hotels shown in the list, in display order. List positions and currentPosition index it, and
	 * loadRandom replaces it with a whole type's list.
	 */
	ArrayList<Others> tempMap=new ArrayList<Others>();
	/**
	 * Which of the three layouts is visible. onKeyDown reads it to pick the Back step, and
	 * switchLayouts keeps it up to date.
	 */
	private int currentView=Constants.GRID_LAYOUT;
	boolean changed;
	int sortMode=Constants.SORT_TITLE;
	
	/**
	 * View id of the detail toggle whose text is in the sliding panel, or 0 when none is open;
	 * animString holds that text.
	 */
	int animRes;
	String animString;
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		// Position indexes tempMap, so the list adapter must have been built from the current
		// tempMap; currentPosition is kept for the detail buttons.
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {		
			currentPosition=position;
			showItem(position);
			loadToGrid();
		}
	};
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// the last grid cell opens a random hotel
			int max=Data.hotelTypes.size() - 1;
			// Example: with 6 entries in hotelTypes, max is 5, so cell 5 opens a random hotel and
			// cells 0 to 4 open their type's list.
			if (position == max) {
				loadRandom();
			} else {
				// Stored so later rebuilds from search, sort, refresh and Back reuse the chosen
				// type.
				numPositionGrid = position;
				prepareArray(position,getSortMode());
			}
			
		}
	};

	ArrayList<Integer> tempListFind=new ArrayList<Integer>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotels_activity);
		// Registers for location callbacks; onDestroy removes this entry again.
		LocationUpdater.gl.add(this);
		loadViews();
		tvHeader.setText(getString(R.string.tab_hotels));
		loadToGrid();
		etSearch.addTextChangedListener(new TextWatcher() {
			int textlength=0;

			// Runs after onTextChanged has refreshed tempListFind and dontFindItems, so the
			// rebuilt list uses the new match set.
			public void afterTextChanged(Editable s) {
				prepareArray(numPositionGrid,getSortMode());	
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				tempListFind.clear();
				textlength = etSearch.getText().length();
				if (textlength!=0){
					// Searches the type list that prepareArray loaded last, so a type must have
					// been chosen first.
					int sizeOfList=tempMapFromGrid.size();
					for (int i=0;i<sizeOfList;i++){
						if (textlength<=tempMapFromGrid.get(i).title.length()){
							// Case-insensitive substring test that compares every window of the
							// title with the typed length. Example: typing 3 letters against an
							// 8-letter title tries offsets 0 to 5, and the first matching window
							// adds the hotel id once and stops.
							for (int k=0; k<(tempMapFromGrid.get(i).title.length()-textlength+1); k++){
								if (etSearch.getText().toString().equalsIgnoreCase((String) tempMapFromGrid.get(i).title.subSequence(k, textlength+k))){
									tempListFind.add(tempMapFromGrid.get(i).id);
									break;
								}
							}
						}						
					}
					// Kept so prepareArray shows an empty list, not the whole type, when text is
					// entered but nothing matches.
					if (tempListFind.size()==0){
						dontFindItems=true;
					}
					else{
						dontFindItems=false;
					}
					
				Log.d("123", "after find: "+tempListFind.size());				
				}
				else{
					// With empty text tempListFind stays cleared and the whole type shows.
					dontFindItems=false;
				}
			}
			 
	    });
	}
	private void loadViews() {
		gridView = (GridView) findViewById(R.id.sightsGrid);
		listView=(ListView)findViewById(R.id.sightsList);
				
		etSearch=(EditText)findViewById(R.id.etSearch);
		sortButton=(ImageButton) findViewById(R.id.btnImgSort);
		sortButton.setOnClickListener(this);

		btnCall=(CheckBox)findViewById(R.id.btnPhone);
		btnCall.setOnClickListener(this);
		btnCost=(CheckBox)findViewById(R.id.btnCost);
		btnCost.setOnClickListener(this);
		btnAdress=(CheckBox)findViewById(R.id.btnAdress);
		btnAdress.setOnClickListener(this);
		btnMap=(CheckBox)findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		txtInformation=(TextView)findViewById(R.id.txtInformation);
		btnRoute=(CheckBox)findViewById(R.id.btnRoute);
		btnRoute.setOnClickListener(this);
		btnDescription=(CheckBox)findViewById(R.id.btnDescription);
		btnDescription.setOnClickListener(this);
		btnSortName=(RadioButton)findViewById(R.id.btnSortName);
		btnSortName.setOnClickListener(this);
		btnSortDist=(RadioButton)findViewById(R.id.btnSortDist);
		btnSortDist.setOnClickListener(this);
		btnFavorites=(CheckBox)findViewById(R.id.btnInFavour);
		btnFavorites.setOnClickListener(this);
		listView.setOnItemClickListener(listItemClickListener);
		
		tvHeader=(TextView) findViewById(R.id.tileBarSights);

	}

	/**
	 * The item view needs a non-null item; the grid and the list ignore it.
	 */
	private void switchLayouts(int to,Item ar) {
		// Shows exactly one of the three layouts and records it in currentView; the sort button is
		// shown only with the list.
		RelativeLayout layoutGrid = (RelativeLayout) findViewById(R.id.layoutGrid);
		RelativeLayout layoutList = (RelativeLayout) findViewById(R.id.layoutList);
		RelativeLayout layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);
		switch (to) {
		case Constants.GRID_LAYOUT:
			layoutGrid.setVisibility(View.VISIBLE);
			layoutList.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.GONE);
			currentView=Constants.GRID_LAYOUT;
			sortButton.setVisibility(View.GONE);
			Log.d("123", "swtich grid");
			break;

		case Constants.LIST_LAYOUT:
			layoutGrid.setVisibility(View.GONE);
			layoutList.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);
			currentView=Constants.LIST_LAYOUT;
			sortButton.setVisibility(View.VISIBLE);
			String name=Data.hotelTypes.get(numPositionGrid).name;
			tvHeader.setText(name);
			Log.d("123", "swtich list");
			break;
			
		case Constants.ITEM_INFO_LAYOUT:
			layoutGrid.setVisibility(View.GONE);
			layoutList.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);			
			sortButton.setVisibility(View.GONE);
			// The favorite checkbox mirrors the item's flag, which onClick for btnInFavour writes
			// back.
			if (ar.favorite){
				Log.d("123", "IN FAVOUR");
				btnFavorites.setChecked(true);
			}
			else{
				btnFavorites.setChecked(false);
			}		
			// Opens the sliding drawer each time an item is shown; Back closes it again.
			SlidingDrawer d=(SlidingDrawer) findViewById(R.id.slidingDrawer1);
			d.animateOpen();
			currentView=Constants.ITEM_INFO_LAYOUT;
			Log.d("123", "swtich item");
			break;

		}
	}


	private String getDistanceStr(float distance) {
		String text;
		// Above 1000 m the distance is rounded to whole metres and shown in kilometres: 2345.6
		// becomes 2346 and then 2.346. Over 7000 km the location-error text is shown instead. Up
		// to 1000 m the metres are truncated, so 999.9 shows as 999.
		if (distance > 1000) {
			int one = Math.round(distance);
			float two = (float) (one / 1000.0);
			if (two > 7000){
				text="["+getString(R.string.loc_error)+"]";
			}
			else {
				text=two + " " + getString(R.string.kilometers);
			}
			
		} else {
			int one = (int) distance;
			text=one+ " "+getString(R.string.meters);
		}
		return text;
	}

	private void updateDistanceInArray(ArrayList list) {
		// Uses the last coordinates held in LocationUpdater. distanceTo gives metres, which are
		// written into each item so distance sorting and the list rows can read them.
		Location myPlace = new Location("myPlace");
		myPlace.setLatitude(LocationUpdater.lastlat);
		myPlace.setLongitude(LocationUpdater.lastlon);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Item item = (Item) list.get(i);
			Location destination = new Location("destination");
			destination.setLatitude(item.loclat);
			destination.setLongitude(item.loclon);
			item.distance = destination.distanceTo(myPlace);
		}
	}

	private void loadToGrid() {
		Log.d("123", "LoadToGrid"+currentView);
		// A new adapter is set on each call, and the grid click listener is attached again here.
		GridAdapter adapter = new GridAdapter(this, Constants.TAB_HOTELS);
		gridView.setAdapter(adapter);
					
		gridView.setOnItemClickListener(gridItemClickListener);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		Log.d("123", "ON KEY DOWN: "+currentView);
		// Back is consumed only in the list and detail views. In the grid it returns false without
		// calling the default handler; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {					
			if (currentView==Constants.LIST_LAYOUT){
				Log.d("123", "OnKeyList");	
				sortButton.setVisibility(View.GONE);
				// Clearing the text fires the TextWatcher, whose rebuild ends in
				// switchLayouts(LIST_LAYOUT). That is why it must come before the switch to the
				// grid.
				etSearch.setText("");
				tvHeader.setText(getString(R.string.tab_hotels));
				switchLayouts(Constants.GRID_LAYOUT,null);						
				handled = true;
			}
			
			else if (currentView==Constants.ITEM_INFO_LAYOUT){
				// Resets the detail screen by closing the drawer and hiding the info panel, its
				// text and its scroll view, so the next item starts closed.
				SlidingDrawer d=(SlidingDrawer) findViewById(R.id.slidingDrawer1);
				d.close();
				LinearLayout ll_info=(LinearLayout)findViewById(R.id.linLayoutInfotmation);
				ll_info.setVisibility(View.GONE);
				TextView tv_info=(TextView)findViewById(R.id.txtInformation);
				tv_info.setVisibility(View.GONE);	
				ScrollView sv=(ScrollView)findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);
				Log.d("123", "OnKeyItem");
				// Unchecks whichever toggle was open so its state does not carry over to the next
				// item.
				if (animRes!=0){
					CheckBox cb=(CheckBox)findViewById(animRes);
					cb.setChecked(false);
					animRes=0;
				}
				sortButton.setVisibility(View.VISIBLE);
				
				// A random pick did not come from the list, so Back goes to the grid instead.
				if(!lastRandom){
					switchLayouts(Constants.LIST_LAYOUT,null);
				}
				else {switchLayouts(Constants.GRID_LAYOUT,null);}
				String name=Data.hotelTypes.get(numPositionGrid).name;
				tvHeader.setText(lastRandom ? getString(R.string.tab_hotels) : name);
				handled = true;
				
			}
			else {
				Log.d("123", "RETURN FALSE");
				
			}
		}
		else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void showItem(int position) {		
		// Position must be valid in tempMap, which the list adapter was built from.
		Item ar=tempMap.get(position);
		String name = ar.title;		
		tvHeader.setText(name);
		
		sortButton.setVisibility(View.GONE);		
		switchLayouts(Constants.ITEM_INFO_LAYOUT,ar);
		lastRandom=false;
	}
	
	private void showItem(Others item) {
		
		
		// Random path: the item is passed directly, and its index in tempMap was set by
		// loadRandom.
		String name = item.title;		
		tvHeader.setText(name);
		
		sortButton.setVisibility(View.GONE);		
		switchLayouts(Constants.ITEM_INFO_LAYOUT,item);
		lastRandom=false;
	}

	public void onDestroy() {
		super.onDestroy();
		LocationUpdater.gl.remove(this);
	}

	public void refreshList() {
		// Distances and, under distance sort, the order are recomputed only while the list is
		// visible.
		if (currentView==Constants.LIST_LAYOUT){
			prepareArray(numPositionGrid,getSortMode());
		}	
	}
	boolean lastRandom;
	private void loadRandom() {
		Random random = new Random();
		// nextInt(size - 1) leaves out the last grid cell, which is the random cell itself; for
		// example, 6 types give an index from 0 to 4. The chosen type's list must be non-empty,
		// because nextInt needs a positive bound.
		int randomGridItem = random.nextInt(Data.hotelTypes.size() - 1);
		String keyForRandomGrid = Data.hotelTypes.get(randomGridItem).name;
		int randomListItem = random.nextInt(Data.hotelsMap.get(keyForRandomGrid).size());
		// tempMap becomes the whole type list, so currentPosition indexes the same hotel for the
		// detail buttons.
		tempMap=Data.hotelsMap.get(keyForRandomGrid);
		Others item=Data.hotelsMap.get(keyForRandomGrid).get(randomListItem);		
		numPositionGrid = randomGridItem;		
		currentPosition=randomListItem;
		showItem(item);
		loadToGrid();
		// Set after showItem, which clears the flag. In the other order, Back would return to the
		// list.
		lastRandom=true;
	}
	
	private int getVisitedMode(){
		int vst=Constants.VIEW_VISITED;
		if (btnIgnoreVisited.isChecked()){
			vst=Constants.DONT_VIEW_VISITED;
		}		
		return vst;
	}
	
	private int getSortMode(){
		int mod=Constants.SORT_TITLE;
		// Distance sort when its radio button is checked, otherwise title sort.
		if (btnSortDist.isChecked()){
			mod=Constants.SORT_DISTANCE;
		}	
		return mod;
	}
	
	/**
	 * The selected type's full list from Data; prepareArray sets it and the TextWatcher searches
	 * it.
	 */
	ArrayList<Others> tempMapFromGrid;
	ArrayList<HashMap<String, String>> tempList=new ArrayList<HashMap<String,String>>();
	
	boolean dontFindItems=false;
	int realNumOfElement;
	SimpleAdapter adapter2;
	private void prepareArray(int position,int sortMode){		
		ArrayList<Others> mapAfterFind;// ArrayList to paste array from tempMapFromGrid with not-hide-item	
		// Looks up the chosen type's list by its name. This list is shared through Data and is
		// sorted in place below.
		tempMapFromGrid=Data.hotelsMap.get(Data.hotelTypes.get(position).name);
		Log.d("123", "KOL-vo before: "+tempMapFromGrid.size());
		updateDistanceInArray(tempMapFromGrid);
		if(sortMode==Constants.SORT_DISTANCE){
			Collections.sort(tempMapFromGrid,Sort.getSortDist());
		}
		else{
			Collections.sort(tempMapFromGrid,Sort.getSortName());
		}
		
		mapAfterFind=new ArrayList<Others>();
		// Three cases. If there are matches, only those ids are kept, in tempListFind order. With
		// no search text the whole type is used, and with text but no match the list is empty.
		if (tempListFind.size()!=0){
			for (Integer findId:tempListFind){
				for (int i=0;i<tempMapFromGrid.size();i++){
					if (tempMapFromGrid.get(i).id==findId){
						mapAfterFind.add(tempMapFromGrid.get(i));
						break;
					}
				}
			}
		}		
		else if(!dontFindItems){
			mapAfterFind=tempMapFromGrid;
		}
		else{
			mapAfterFind=new ArrayList<Others>();//nothing else to do, because we can't find items with that name
		}
		
		
		// Copied into a fresh list so tempMap indexes match the adapter rows built next.
		tempMap=new ArrayList<Others>();
		for(Others item:mapAfterFind){
			tempMap.add(item);
		}

		updateDistanceInArray(tempMap);
		tempList = new ArrayList<HashMap<String, String>>();
		int size = tempMap.size();
		for (int i = 0; i < size; i++) {
			// Each row maps title and distance to the two text views of row_sights_list.
			HashMap<String, String> row = new HashMap<String, String>();
			Others listItem = tempMap.get(i);
			row.put("title", listItem.title);
			row.put("distance", getDistanceStr(listItem.distance));
			tempList.add(row);
		}
		// Switching to the list also sets the header to the type name.
		switchLayouts(Constants.LIST_LAYOUT,null);
		adapter2 = new SimpleAdapter(this, tempList, R.layout.row_sights_list,
				new String[] { "title", "distance" }, new int[] {
						R.id.title_sight_list_item,
						R.id.distance_sight_list_item });
		listView.setAdapter(adapter2);
	}
	
	private void animateLayout(){
		LinearLayout ll=(LinearLayout)findViewById(R.id.linLayoutInfotmation);
		Animation animDown = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down);
		// A hidden panel just slides up. A visible one slides down first and then slides up when
		// that animation ends, showing animString, which already holds the new text.
		if(ll.getVisibility()==View.GONE){
			animateLayoutUp();
		}
		else{						
			ll.startAnimation(animDown);
			ll.setVisibility(View.GONE);
			animDown.setAnimationListener(new Animation.AnimationListener() {						
				
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
					animateLayoutUp();	
					
				}
			});	
		}
	}
	
	private void animateSwitcher(int idTo,String s){
		
		// Tapping the open toggle again closes the panel. Tapping another unchecks the previous
		// one, checks the new one and shows its text.
		if (animRes==idTo){
			CheckBox cb=(CheckBox)findViewById(animRes);
			animateLayoutDown();
			animRes=0;
			cb.setChecked(false);
		}
		else {
			
			if (animRes!=0){
				CheckBox cb=(CheckBox)findViewById(animRes);
				cb.setChecked(false);
			}
			CheckBox cb=(CheckBox)findViewById(idTo);
			animRes=idTo;
			animString=s;
			cb.setChecked(true);
			// A value of -1 skips the slide-down and slides straight up.
			if (animRes==-1){
				animateLayoutUp();
			}
			else{
				animateLayout();
			}
		}
	}
	
	private void animateLayoutUp(){
		LinearLayout ll=(LinearLayout)findViewById(R.id.linLayoutInfotmation);
		Animation animUP=AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_up);
		// Text and scroll view are made visible before the slide-up starts, so the animation shows
		// the content.
		txtInformation.setVisibility(View.VISIBLE);
		txtInformation.setText(animString);
		ScrollView sv=(ScrollView)findViewById(R.id.scrollV);
		sv.setVisibility(View.VISIBLE);
		ll.setVisibility(View.VISIBLE);
		ll.startAnimation(animUP);
	}
	
	private void animateLayoutDown(){
		LinearLayout ll=(LinearLayout)findViewById(R.id.linLayoutInfotmation);
		final Animation animDown=AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down);
		animDown.setAnimationListener(new Animation.AnimationListener() {					
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				// Text and scroll view are cleared only when the slide-down ends.
				txtInformation.setVisibility(View.GONE);
				txtInformation.setText("");
				ScrollView sv=(ScrollView)findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);				
			}
		});
		ll.startAnimation(animDown);
		ll.setVisibility(View.GONE);
	}
	
	/**
	 * Index in tempMap of the hotel in the detail view; every detail button reads it.
	 */
	int currentPosition;
	
	private void hideSortMenu(){
		RelativeLayout rlSort=(RelativeLayout) findViewById(R.id.layoutSort);
		Log.d("123", "hide: "+rlSort.getVisibility());
		// Toggles the sort panel and clears the search, which also rebuilds the list. The search
		// box is shown only while the sort panel is hidden.
		changeVisibility(R.id.layoutSort);
		etSearch.setText("");
		if (rlSort.getVisibility()==View.GONE){
			etSearch.setVisibility(View.VISIBLE);
		}
		else{
			etSearch.setVisibility(View.GONE);
		}
	}
	/**
	 * Index in Data.hotelTypes of the type whose list is shown.
	 */
	int numPositionGrid=0;
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnImgSort:
			hideSortMenu();
		break;
		case R.id.btnSortName:
			// Both sort buttons rebuild through getSortMode, which reads the checked radio button.
			prepareArray(numPositionGrid, getSortMode());
		break;
		case R.id.btnSortDist:
			prepareArray(numPositionGrid, getSortMode());
		break;
		
		case R.id.btnPhone://make call
			Others item=tempMap.get(currentPosition);
			// Starts a direct call to the hotel's phone number.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + item.phone));
			startActivity(phoneIntent);
			break;
		case R.id.btnCost:
			animateSwitcher(R.id.btnCost, tempMap.get(currentPosition).price);
			break;
		case R.id.btnAdress:
			animateSwitcher(R.id.btnAdress, tempMap.get(currentPosition).address);
			break;
		case R.id.btnMap:
			Others item1=tempMap.get(currentPosition);
			// Geo query with the coordinates and the title in parentheses as a label.
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q="+item1.loclat + "," + item1.loclon
							+ " (" + item1.title + ")"));
			startActivity(myIntent);
			break;
		case R.id.btnRoute:
			Others item2=tempMap.get(currentPosition);
			// Route request from the last known position to the hotel's coordinates.
			Intent intent = new Intent(
					Intent.ACTION_VIEW, Uri
							.parse("http://maps.google.com/maps?saddr="
									+ LocationUpdater.lastlat + ","
									+ LocationUpdater.lastlon + "&daddr="
									+ item2.loclat + "," + item2.loclon));
			startActivity(intent);
			break;
		case R.id.btnDescription:
			animateSwitcher(R.id.btnDescription,tempMap.get(currentPosition).description);
			break;
		case R.id.btnInFavour:
			Others item3=tempMap.get(currentPosition);
			// Writes the checkbox state to the shared item object, so switchLayouts shows it the
			// next time the hotel opens.
			if (btnFavorites.isChecked()){
				item3.favorite=true;			
			}
			else{
				item3.favorite=false;
				Log.d("123", "Notchecked");
				}
			break;
		}
	}
	
	private void changeVisibility(int layout) {
		RelativeLayout rl = (RelativeLayout) findViewById(layout);
		// Flips between VISIBLE and GONE; INVISIBLE counts as not visible and becomes VISIBLE.
		if (rl.getVisibility() == View.VISIBLE) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
		}
	}
	
}
