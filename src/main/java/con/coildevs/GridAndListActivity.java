/*
 * Drives one browsing tab (sights, hotels or meals, picked by the intent's "tab" extra) through
 * three views: a grid of categories, a searchable, sorted list of one category, and an info view
 * for one item. A grid tap sets itemGrid. fillList then takes that category's list from Data,
 * recomputes each item's distance from LocationUpdater's last fix, sorts the list in place and
 * copies display rows into initialList behind a SimpleAdapter. A list tap is mapped through
 * compare (when a search filter is active) and then through the row's "index" to an element of
 * fromMap, which the info buttons read. The back key walks from info to list to grid, and the
 * activity stays in LocationUpdater.gl from onCreate to onDestroy so refreshList can rebuild an
 * open list.
 */
package con.coildevs;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts as the click listener for every button wired in loadViews, and as a LocationInterface whose
 * refreshList refills the list when it is showing.
 */
public class GridAndListActivity extends Activity implements View.OnClickListener, LocationInterface{
	
	GridView gridView;
	ListView listView;
	ImageButton sortButton;
	EditText etSearch;
	CheckBox btnAdress;
	CheckBox btnCost;
	CheckBox btnDescription;
	CheckBox btnOpenHours;
	CheckBox btnMap;
	CheckBox btnRoute;
	CheckBox btnPhone;
	RadioButton btnSortName;
	RadioButton btnSortDist;
	CheckBox btnFavorites;
	CheckBox btnVisited;
	CheckBox btnIgnoreVisited;
	TextView tvHeader;
	TextView txtInformation;
	/**
	 * List adapter over initialList; fillList calls notifyDataSetChanged on it, so it must exist
	 * before fillList runs.
	 */
	SimpleAdapter adapter;
	/**
	 * Kept so loadToList can remove the previous watcher before adding a new one; otherwise each
	 * list load would stack another filter on the search box.
	 */
	TextWatcher searchWatcher;
	public int idOfTab;
	String key;
	/**
	 * Index into fromMap of the item the info view shows; onClick reads it for every info button.
	 */
	int realNumOfElement;
    /**
     * The category list fillList takes from Data; sorting it and updating distances change the
     * shared list and its items.
     */
    ArrayList fromMap;
    /**
     * Id of the checkbox whose text is open in the info panel, or 0 when none is; animateSwitcher
     * and the back key keep it matched to the checked state.
     */
    int animRes;
    /**
     * True while list positions refer to finderList rather than initialList; correctNum uses it to
     * choose the mapping.
     */
    boolean changed;
    String animString;
    /**
     * Rows that match the search text, rebuilt on every text change.
     */
    final ArrayList<HashMap<String, String>> finderList = new ArrayList<HashMap<String, String>>();
    /**
     * Rows of the open category after the visited filter; each row holds a title, a distance text
     * and its index in fromMap.
     */
    final ArrayList<HashMap<String, String>> initialList = new ArrayList<HashMap<String, String>>();
	/**
	 * Maps a position in finderList to the position of the same row in initialList.
	 */
	private HashMap<Integer,Integer> compare = new HashMap<Integer,Integer>();

	/**
	 * Last mode passed to fillList, reused by refreshList.
	 */
	int sortMode=Constants.SORT_TITLE;
	/**
	 * Grid position of the open category; fillList and the back key read it.
	 */
	private int itemGrid;
	/**
	 * Position last tapped in whichever rows the list view shows.
	 */
	private int itemList;
	private int currentView = Constants.GRID_LAYOUT;
  
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sights_activity);
		LocationUpdater.gl.add(this);
		// Views are bound first because the tab title is written into tvHeader next.
		loadViews();
        // The intent must carry a "tab" extra of TAB_SIGHTS, TAB_HOTELS or TAB_MEALS. Any other
        // value leaves the header text null, and every per-tab switch in this class then does
        // nothing.
        idOfTab = getIntent().getExtras().getInt("tab");
        tvHeader.setText(getNameOfTab());
        loadToGrid();
	}
    
    /**
     * Binds every view field and registers this activity as the click listener of the sort button
     * and of each checkbox and radio button.
     */
    private void loadViews() {
		gridView = (GridView)findViewById(R.id.sightsGrid);
		listView = (ListView)findViewById(R.id.sightsList);
		etSearch = (EditText)findViewById(R.id.etSearch);
		sortButton = (ImageButton)findViewById(R.id.btnImgSort);
		sortButton.setOnClickListener(this);
		btnOpenHours = (CheckBox)findViewById(R.id.btnOpenHours);
		btnOpenHours.setOnClickListener(this);
		btnCost = (CheckBox)findViewById(R.id.btnCost);
		btnCost.setOnClickListener(this);
		btnAdress = (CheckBox)findViewById(R.id.btnAdress);
		btnAdress.setOnClickListener(this);
		btnMap = (CheckBox)findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		txtInformation = (TextView)findViewById(R.id.txtInformation);
		btnRoute = (CheckBox)findViewById(R.id.btnRoute);
		btnRoute.setOnClickListener(this);
		btnDescription = (CheckBox)findViewById(R.id.btnDescription);
		btnDescription.setOnClickListener(this);
		btnPhone = (CheckBox)findViewById(R.id.btnPhone);
		btnPhone.setOnClickListener(this);
		btnSortName = (RadioButton)findViewById(R.id.btnSortName);
		btnSortName.setOnClickListener(this);
		btnSortDist = (RadioButton)findViewById(R.id.btnSortDist);
		btnSortDist.setOnClickListener(this);
		btnFavorites = (CheckBox)findViewById(R.id.btnInFavour);
		btnFavorites.setOnClickListener(this);
		btnVisited = (CheckBox)findViewById(R.id.iWasHere);
		btnVisited.setOnClickListener(this);
		btnIgnoreVisited = (CheckBox)findViewById(R.id.btnIgnore);
		btnIgnoreVisited.setOnClickListener(this);
		tvHeader = (TextView)findViewById(R.id.tileBarSights);
	}
    
    /**
     * Returns the tab's title string, or null for a tab id outside the three constants.
     */
    private String getNameOfTab(){
    	String value = null;
    	switch(idOfTab){
    		case Constants.TAB_SIGHTS:
    			value = getString(R.string.tab_sights);
    			break;
    		case Constants.TAB_HOTELS:
    			value = getString(R.string.tab_hotels);
    			break;
    		case Constants.TAB_MEALS:
    			value = getString(R.string.tab_meals);
    			break;
    	}
    	return value;
    }

	/**
	 * target is the grid, the list or the info view, and currentView records which one is
	 * showing. On the sights tab, the info view needs a Sights item to set the visited box.
	 */
	private void switchLayouts(int target, Item item) {
		// Per-tab controls: sights hide the phone button, hotels hide opening hours and the
		// visited box, and meals hide phone and visited. The sights branch leaves the visited
		// box's visibility as it is.
		RelativeLayout layoutGrid = (RelativeLayout)findViewById(R.id.layoutGrid);
		RelativeLayout layoutList = (RelativeLayout)findViewById(R.id.layoutList);
		RelativeLayout layoutInfo = (RelativeLayout)findViewById(R.id.layoutInfo);
		switch(idOfTab){
			case Constants.TAB_SIGHTS:
				btnIgnoreVisited.setVisibility(View.VISIBLE);
				btnOpenHours.setVisibility(View.VISIBLE);
				btnPhone.setVisibility(View.GONE);
				break;
			case Constants.TAB_HOTELS:
				btnOpenHours.setVisibility(View.GONE);
				btnPhone.setVisibility(View.VISIBLE);
				btnVisited.setVisibility(View.GONE);
				break;
			case Constants.TAB_MEALS:
				btnOpenHours.setVisibility(View.VISIBLE);
				btnPhone.setVisibility(View.GONE);
				btnVisited.setVisibility(View.GONE);
				break;
		}
		switch(target){
			case Constants.GRID_LAYOUT:
				layoutGrid.setVisibility(View.VISIBLE);
				layoutList.setVisibility(View.GONE);
				layoutInfo.setVisibility(View.GONE);
				currentView = Constants.GRID_LAYOUT;
				break;
			case Constants.LIST_LAYOUT:
				layoutGrid.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
				layoutInfo.setVisibility(View.GONE);
				currentView = Constants.LIST_LAYOUT;
				break;
			case Constants.ITEM_INFO_LAYOUT:
				layoutGrid.setVisibility(View.GONE);
				layoutList.setVisibility(View.GONE);
				layoutInfo.setVisibility(View.VISIBLE);
				if (idOfTab == Constants.TAB_SIGHTS) {
					Sights s = (Sights) item;
					if (s.visited)
						btnVisited.setChecked(true);
					else
						btnVisited.setChecked(false);
				}
				currentView = Constants.ITEM_INFO_LAYOUT;
				break;
		}
	}
	
	/**
	 * Clears the four text-panel checkboxes and hides the panel, but leaves animRes unchanged.
	 */
	private void uncheckButtons(){
		btnAdress.setChecked(false);
		btnCost.setChecked(false);
		btnDescription.setChecked(false);
		btnOpenHours.setChecked(false);
		LinearLayout llInfo = (LinearLayout)findViewById(R.id.linLayoutInfotmation);
		llInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a new adapter over initialList, refills the list, attaches the adapter with the item
	 * listener and swaps in a fresh search watcher. The adapter is created before fillList because
	 * fillList notifies it.
	 */
	private void loadToList(int view_mode) {
		adapter = new SimpleAdapter(this, initialList, R.layout.row_sights_list, new String[]{"title", "distance"}, new int[]{
            R.id.title_sight_list_item, R.id.distance_sight_list_item});
		adapter.notifyDataSetChanged();
		Log.d("location", "MyPlace: " + LocationUpdater.lastlat + " " + LocationUpdater.lastlon);
		// fillList picks the comparator from the name radio button; this argument only sets
		// sortMode.
		fillList(Constants.SORT_TITLE, view_mode);
		listView.setAdapter(adapter);
		// Positions refer to initialList again until the search text changes.
		changed = false;
		listView.setOnItemClickListener(listItemClickListener);
		etSearch.removeTextChangedListener(searchWatcher);
		etSearch.addTextChangedListener(searchWatcher = new TextWatcher(){
		    int textlength=0;
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    // Case-insensitive substring search. Each title at least as long as the query is
		    // scanned window by window, and the first matching window adds one row and records its
		    // initialList position in compare. Example: the query "ar" over Park, Museum and
		    // Arkade gives two rows, with compare mapping 0 to 0 and 1 to 2.
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		          finderList.clear();
		          compare.clear();
		          int counter = 0;
		          textlength = etSearch.getText().length();
		          // An empty query still matches every title through the zero-length window at k =
		          // 0. So changed ends true, and compare maps each position to itself.
		          if (textlength == 0)
		        	  changed=false;    
		          int sizeOfList = initialList.size();
		          for (int i = 0; i < sizeOfList; i++){
		        	  if(textlength <= initialList.get(i).get("title").length()){
		        		  for(int k = 0; k < initialList.get(i).get("title").length() - textlength + 1; k++){
		        			  if(etSearch.getText().toString().equalsIgnoreCase((String)initialList.get(i).get("title").subSequence(k, textlength + k))){
		        				  HashMap<String, String> temp = new HashMap<String, String>();
		        				  temp.put("title", initialList.get(i).get("title"));
		        				  temp.put("distance", initialList.get(i).get("distance"));
		        				  finderList.add(temp);
		        				  compare.put(counter, i);
		        				  Log.d("text", "counter" + counter + ", i: " + i);
		        				  counter++;
		        				  changed=true;
		        				  // Stops at the first match so a title with several occurrences
		        				  // is listed once.
		        				  break;
		        			  }
		        		  }
		        		  
		        	  }
		          }
		          // The filtered rows get their own adapter, so the field adapter stays on
		          // initialList for fillList to notify.
		          listView.setAdapter(new SimpleAdapter(GridAndListActivity.this, finderList, R.layout.row_sights_list, new String[]{"title", "distance"}, new int[]{R.id.title_sight_list_item, R.id.distance_sight_list_item}));
		    }
		});
	}

	/**
	 * Rebuilds initialList for the category at itemGrid. Distances are refreshed before sorting so
	 * the distance comparator sees current values.
	 */
	private void fillList(int sort_mode, int view_mode) {
		initialList.clear();
		sortMode = sort_mode;
		key = null;
    	fromMap = null;
    	switch(idOfTab){
    	case Constants.TAB_SIGHTS:
    		key = Data.sightTypes.get(itemGrid).name;
    		fromMap = Data.sightsMap.get(key);
    		break;
    	case Constants.TAB_HOTELS:
    		key = Data.hotelTypes.get(itemGrid).name;
    		fromMap = Data.hotelsMap.get(key);
    		break;
    	case Constants.TAB_MEALS:
    		key = Data.mealTypes.get(itemGrid).name;
    		fromMap = Data.mealsMap.get(key);
    		break;
    	}
    	Log.d("location", "MyPlaceInPeter: " + LocationUpdater.lastlat + " " + LocationUpdater.lastlon);
        updateDistanceInArray(fromMap);
    	// The comparator follows the name radio button, not sort_mode.
    	if(btnSortName.isChecked())
    		Collections.sort(fromMap, compName);
    	else
    		Collections.sort(fromMap, compDistance);
    	int size = fromMap.size();
        for (int i=0;i<size;i++ ) {
        	HashMap<String, String> row = new HashMap<String, String>();
        	Item entry = (Item)fromMap.get(i);
        	// On the sights tab, with the ignore box checked, visited sights are left out. Every
        	// kept row still records i, so it maps back to its fromMap element. Example: fromMap
        	// of A, B (visited) and C gives rows A with index 0 and C with index 2.
        	if (idOfTab==Constants.TAB_SIGHTS&&btnIgnoreVisited.isChecked()&&((Sights)entry).visited){
        		Log.d("ignore","Ignore: "+((Sights)entry).title);
        	}else{
        		row.put("title", entry.title);
        		row.put("distance", getDistanceStr(entry.distance));
        		row.put("index", String.valueOf(i));
        		Log.d("123", entry.title);
				initialList.add(row);
        	}
        }
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Above 1000 m the value is rounded to whole meters and shown in km, e.g. 1534.6 becomes 1535
	 * and then 1.535 km. Above 7000 km a fixed placeholder text is shown instead. At or below 1000
	 * m the meters are truncated, e.g. 999.9 shows as 999.
	 */
	private String getDistanceStr(float meters) {
		String result;
		if (meters > 1000) {
			int rounded = Math.round(meters);
			float km = (float)rounded / 1000;
			result = km > 7000 ? "[расстояние недоступно]" : km + " км.";
		} else {
			result = (int)meters + " метров.";
		}
		return result;
	}

	/**
	 * Opens the info view for the tapped position, then gives the hidden grid a new adapter.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		showItemInfo(position, false);
    		loadToGrid();
        }

	};
	
    // обновление расстояний до объектов в массиве
    private void updateDistanceInArray(ArrayList fromMap) {
    	// Location.distanceTo gives meters from the last known fix. Each result is written into
    	// the item itself, so the shared Data objects keep it.
    	Location l1 = new Location("myPlace");
    	l1.setLatitude(LocationUpdater.lastlat);
    	l1.setLongitude(LocationUpdater.lastlon);
    	int size = fromMap.size();
    	for (int i=0;i<size;i++) {
    		Item item = (Item)fromMap.get(i);
    		Log.d("location", "MyPlace: " + l1.getLatitude() + " " + l1.getLongitude());
    		Location l2 = new Location("destination");
    		l2.setLatitude(item.loclat);
    		l2.setLongitude(item.loclon);
    		Log.d("location", "Destination to: " + l2.getLatitude() + " " + l2.getLongitude());
    		float d2 = l2.distanceTo(l1);
    		item.distance = d2;
    		Log.d("location", "Distance: " + d2);
    	}
    }
    
    /**
     * Orders items by title, ignoring case.
     */
    Comparator<Item> compName = new Comparator<Item>() {
    	public int compare(Item dc1, Item dc2) {
    		return dc1.title.compareToIgnoreCase(dc2.title);
    	}
	};
      
    /**
     * Orders items nearest first.
     */
    Comparator<Item> compDistance = new Comparator<Item>() {
    	public int compare(Item dc1, Item dc2) {
    		return Float.compare(dc1.distance, dc2.distance);
    	}
	};
  
    /**
     * Each call makes a new GridAdapter for the tab and attaches the grid listener again.
     */
    private void loadToGrid(){
		    Log.d("123","before"+idOfTab);
			GridAdapter adapter = new GridAdapter(this, idOfTab);
	        gridView.setAdapter(adapter);
	        gridView.setOnItemClickListener(gridItemClickListener); 
	}
	
	/**
	 * The last grid position is the random pick, and any other position opens that category.
	 * showListFromGrid runs before loadToList because fillList reads the itemGrid it sets.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// max stays 0 for an unknown tab, so position 0 would then go to loadRandom.
			int max = 0;
			switch(idOfTab){
			case Constants.TAB_SIGHTS:
				max = Data.sightTypes.size()-1;
				break;
			case Constants.TAB_HOTELS:
				max = Data.hotelTypes.size()-1;
				break;
			case Constants.TAB_MEALS:
				max = Data.mealTypes.size()-1;
				break;
			}
			if(position == max){
				Log.d("123","random");
				loadRandom();
			}else{
				Log.d("123","pos: " + position + " max: " + max);
				showListFromGrid(position);
				loadToList(Constants.VIEW_VISITED);
			}
		}
	};
	
	/**
	 * Back from the list returns to the grid, and back from the info view returns to the list. In
	 * any other view, and for any other key, the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentView == Constants.LIST_LAYOUT) {
				sortButton.setVisibility(View.GONE);
				switchLayouts(Constants.GRID_LAYOUT, null);
				// Clearing the search text makes the search watcher run once more.
				etSearch.setText("");
				switch(idOfTab){
					case Constants.TAB_SIGHTS:
						tvHeader.setText(getString(R.string.tab_sights));
						break;
					case Constants.TAB_HOTELS:
						tvHeader.setText(getString(R.string.tab_hotels));
						break;
					case Constants.TAB_MEALS:
						tvHeader.setText(getString(R.string.tab_meals));
						break;
				}
				result = true;
			} else if (currentView == Constants.ITEM_INFO_LAYOUT) {
				SlidingDrawer sd =(SlidingDrawer)findViewById(R.id.slidingDrawer1);
				sd.close();
				LinearLayout llInfo = (LinearLayout)findViewById(R.id.linLayoutInfotmation);
				llInfo.setVisibility(View.GONE);
				TextView tv = (TextView)findViewById(R.id.txtInformation);
				tv.setVisibility(View.GONE);
				// Unchecks the box whose text was open, so no box stays checked once the panel is
				// hidden.
				if(animRes!=0){
					CheckBox cb = (CheckBox)findViewById(animRes);
					cb.setChecked(false);
					animRes = 0;
				}
				sortButton.setVisibility(View.VISIBLE);
				switchLayouts(Constants.LIST_LAYOUT, null);
				switch(idOfTab){
					case Constants.TAB_SIGHTS:
						String name = Data.sightTypes.get(itemGrid).name;
						tvHeader.setText(name);
						break;
					case Constants.TAB_HOTELS:
						name = Data.hotelTypes.get(itemGrid).name;
						tvHeader.setText(name);
						break;
					case Constants.TAB_MEALS:
						name = Data.mealTypes.get(itemGrid).name;
						tvHeader.setText(name);
						break;
				}
				result = true;
				} else
					result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
	return result;
	}

	/**
	 * Shows the info view for a tapped list position. With erase_param_changed set, the position
	 * is taken as an index into fromMap.
	 */
	private void showItemInfo(int position, boolean erase_param_changed) {
		itemList=position;
		if(erase_param_changed)changed = false;
		correctNum();
		// A row of initialList keeps its item's index in fromMap, which still holds hidden visited sights.
		if(!erase_param_changed)realNumOfElement = Integer.parseInt(initialList.get(realNumOfElement).get("index"));
		Log.d("123", "after fail,before ");
		Item si = (Item)fromMap.get(realNumOfElement);
		switch(idOfTab){
		case Constants.TAB_SIGHTS:
			String name = si.title;
			tvHeader.setText(name);
			break;
		case Constants.TAB_HOTELS:
			name = si.title;
			tvHeader.setText(name);
			break;
		case Constants.TAB_MEALS:
			name = si.title;
			tvHeader.setText(name);
			break;
		}
		
		sortButton.setVisibility(View.GONE);
		switchLayouts(Constants.ITEM_INFO_LAYOUT, si);
	}
	
	/**
	 * Removes the registration made in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationUpdater.gl.remove(this);
	}

	/**
	 * Refills only while the list is showing, keeping the last sort mode; by then loadToList has
	 * already created the adapter.
	 */
	@Override
	public void refreshList() {
		if (currentView == Constants.LIST_LAYOUT)
			fillList(sortMode, Constants.VIEW_VISITED);
	}

	/**
	 * nextInt(size - 1) returns 0 to size - 2, so the last grid entry, the random tile itself, is
	 * never drawn. Example: with five types, the category is one of positions 0 to 3. The types
	 * list needs at least two entries and the chosen category at least one item, or nextInt
	 * throws.
	 */
	private void loadRandom() {
		String temp;
		Random r = new Random();
		int randomGridItem=0;
		int randomListItem=0;
		switch (idOfTab) {
		case Constants.TAB_SIGHTS:
			randomGridItem=r.nextInt(Data.sightTypes.size()-1);
			temp = Data.sightTypes.get(randomGridItem).name;
			// The item index ranges over the whole category, visited sights included.
			randomListItem=r.nextInt(Data.sightsMap.get(temp).size());
			break;
		case Constants.TAB_HOTELS:
			randomGridItem=r.nextInt(Data.hotelTypes.size()-1);
			temp = Data.hotelTypes.get(randomGridItem).name;
			randomListItem=r.nextInt(Data.hotelsMap.get(temp).size());
			break;
		case Constants.TAB_MEALS:
			randomGridItem=r.nextInt(Data.mealTypes.size()-1);
			temp = Data.mealTypes.get(randomGridItem).name;
			randomListItem=r.nextInt(Data.mealsMap.get(temp).size());
			break;
		}
		
		// Sets itemGrid before loadToList fills the list for it.
		showListFromGrid(randomGridItem);
				
		if (btnIgnoreVisited.isChecked()){
			loadToList(Constants.DONT_VIEW_VISITED);
		}else{
			loadToList(Constants.VIEW_VISITED);
		}
		// With true, changed is reset and randomListItem is used directly as the fromMap index,
		// bypassing initialList.
		showItemInfo(randomListItem, true);

		loadToGrid();
	}	 

	/**
	 * Sets the header to the category name, records itemGrid, and shows the list with its sort
	 * button.
	 */
	private void showListFromGrid(int position) {
		switch(idOfTab){
			case Constants.TAB_SIGHTS:
				String name = Data.sightTypes.get(position).name;
				tvHeader.setText(name);
				break;
			case Constants.TAB_HOTELS:
				name = Data.hotelTypes.get(position).name;
				tvHeader.setText(name);
				break;
			case Constants.TAB_MEALS:
				name = Data.mealTypes.get(position).name;
				tvHeader.setText(name);
				break;
		}
		itemGrid = position;
		switchLayouts(Constants.LIST_LAYOUT, null);
		sortButton.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Turns itemList into an initialList position. With no filter the position is kept; with a
	 * filter it goes through compare. Example: tapping filtered row 1 when compare maps 1 to 2
	 * gives 2.
	 */
	public void correctNum() {
		Log.d("123","correctNum, changed=" + changed);
		if(!changed){			
			realNumOfElement = itemList;
		}else{
			Log.d("123","size of compare: "+ compare.size());
			realNumOfElement = compare.get(itemList);
		}		
	}
	
	/**
	 * If the info panel is hidden, it slides up showing animString. Otherwise it slides down first
	 * and slides back up with the new text when that animation ends.
	 */
	private void animateLayout() {		
		final LinearLayout ll = (LinearLayout)findViewById(R.id.linLayoutInfotmation);
		final Animation down = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down);
		if(ll.getVisibility()==View.GONE)
			animateLayoutUp();
		else{
			ll.startAnimation(down);
			ll.setVisibility(View.GONE);
			down.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation anim) {}
				@Override
				public void onAnimationRepeat(Animation anim) {}
				@Override
				public void onAnimationEnd(Animation anim) {
					animateLayoutUp();
				}
			});
		}
	}
	
	/**
	 * Tapping the box that is already open closes the panel and clears animRes. Tapping another
	 * box unchecks the previous one, makes the new box the open one, stores its text and swaps the
	 * panel contents.
	 */
	private void animateSwitcher(int idTo, String info){
		if(animRes==idTo){
			CheckBox cb = (CheckBox)findViewById(animRes);	
			animateLayoutDown();
			animRes=0;
			cb.setChecked(false);
		}else{
			if(animRes!=0){
				CheckBox cb = (CheckBox)findViewById(animRes);
				cb.setChecked(false);
			}
			CheckBox cb = (CheckBox)findViewById(idTo);
			animRes = idTo;
			animString = info;
			cb.setChecked(true);
			if(animRes==-1)	animateLayoutUp();
				else animateLayout();
		}
	}
	

	/**
	 * Takes the panel text from animString, so animString must be set before this runs.
	 */
	private void animateLayoutUp() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.linLayoutInfotmation);
		final Animation up = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_up);
		txtInformation.setVisibility(View.VISIBLE);
		txtInformation.setText(animString);
		ll.setVisibility(View.VISIBLE);
		ll.startAnimation(up);
	}
	
	/**
	 * The text is cleared and the panel hidden at once, and the down animation plays on the panel
	 * as it goes.
	 */
	private void animateLayoutDown() {
		final LinearLayout ll = (LinearLayout)findViewById(R.id.linLayoutInfotmation);
		final Animation down = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down);
		txtInformation.setVisibility(View.GONE);
		txtInformation.setText("");
		ll.startAnimation(down);
		ll.setVisibility(View.GONE);
	}

	
	/**
	 * On the info view a click first resolves the current item, set by showItemInfo, from fromMap.
	 * The sort panel's buttons show on the list, where the last item shown may be out of range.
	 */
	@Override
	public void onClick(View v) {
		Item info = currentView == Constants.ITEM_INFO_LAYOUT ? (Item)fromMap.get(realNumOfElement) : null;
			switch (v.getId()) {
			// The search box shows only while the sort panel is hidden. Clearing the text also
			// reruns the filter.
			case R.id.btnImgSort:
				RelativeLayout rlSort=(RelativeLayout)findViewById(R.id.layoutSort);
				changeVisibility(R.id.layoutSort);
				etSearch.setText("");
				if(rlSort.getVisibility()==View.GONE)
					etSearch.setVisibility(View.VISIBLE);
				else
					etSearch.setVisibility(View.GONE);	
				break;
			case R.id.btnSortName:
				makeAdapterAndSetToList(Constants.SORT_TITLE);
				break;
			case R.id.btnSortDist:
				makeAdapterAndSetToList(Constants.SORT_DISTANCE);
				break;
			case R.id.btnOpenHours:
				animateSwitcher(R.id.btnOpenHours, info.openhours);
				break;
			case R.id.btnPhone:
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the
				// item must be an Others here.
				Others o = (Others)info;
	            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + o.phone));
	            startActivity(dialIntent);
				break;
			case R.id.btnCost:
				animateSwitcher(R.id.btnCost, info.price);	
				break;
			case R.id.btnAdress:
				animateSwitcher(R.id.btnAdress, info.address);					
				break;
			case R.id.btnMap:
				// The geo URI centered at 0,0 queries the item's coordinates, with its title in
				// parentheses as the label.
				String uri = "geo:0,0?q="+info.loclat+","+info.loclon;
				Intent myIntent = new Intent(Intent.ACTION_VIEW, 
		                   Uri.parse(uri + " (" + info.title + ")"));
		        startActivity(myIntent);
				break;
			case R.id.btnRoute:
				// Opens a maps web route from the last known fix to the item.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
		                "http://maps.google.com/maps?saddr="+LocationUpdater.lastlat+","+LocationUpdater.lastlon+
		                "&daddr="+info.loclat+","+info.loclon));
		        startActivity(intent);		    
				break;
			case R.id.btnDescription:
				animateSwitcher(R.id.btnDescription, info.description);
				break;
			case R.id.iWasHere:
				// The flag is written into the shared Sights object, so the next fillList with the
				// ignore box checked leaves this sight out.
				if(btnVisited.isChecked()){
					Log.d("123","checked");
					((Sights)info).visited = true;
				}else{
					((Sights)info).visited = false;
					Log.d("123","Notchecked");
				}
				break;
			case R.id.btnIgnore:
				// fillList itself reads the visited filter from the ignore box's checked state.
				if(btnIgnoreVisited.isSelected()){
					loadToList(Constants.DONT_VIEW_VISITED);
				}else{
					loadToList(Constants.VIEW_VISITED);
				}
				break;			
		}			
	}



	/**
	 * Re-sorts the list by name or by distance, and attaches a fresh adapter over
	 * initialList.
	 */
	private void makeAdapterAndSetToList(int sort) {
		adapter = new SimpleAdapter(this, initialList, R.layout.row_sights_list, new String[]{"title", "distance"}, new int[]{
        R.id.title_sight_list_item, R.id.distance_sight_list_item});
		fillList(sort, Constants.VIEW_VISITED);
		listView.setAdapter(adapter);
		changed = false;
		listView.setOnItemClickListener(listItemClickListener);
	}
	
	/**
	 * Shows a cancelable dialog with the message; its OK button cancels it.
	 */
	private void showDialog(String message){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_layout);
		dialog.setTitle("This is my custom dialog box");
		dialog.setCancelable(true);
		TextView text =(TextView)dialog.findViewById(R.id.txtInDialog);
		text.setText(message);
		Button button =(Button)dialog.findViewById(R.id.btnOkDialog);
		button.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Toggles the layout between GONE and VISIBLE; any other state, such as INVISIBLE, becomes
	 * GONE.
	 */
	private void changeVisibility(int layout) {
		RelativeLayout rlSort=(RelativeLayout)findViewById(layout);
		if(rlSort.getVisibility()==RelativeLayout.GONE)
			rlSort.setVisibility(RelativeLayout.VISIBLE);
		else
			rlSort.setVisibility(RelativeLayout.GONE);
	}

}
