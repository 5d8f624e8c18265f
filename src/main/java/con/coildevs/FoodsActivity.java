/*
 * Shows meals on three screens stacked in one layout: a grid of meal types, a list of the meals of
 * one type, and a detail view. switchLayouts moves between them by toggling the visibility of
 * their containers. A grid click makes prepareArray build the list from the shared lists in
 * Data.mealsMap; it refreshes distances from the position in LocationUpdater, then sorts and
 * applies the search filter. The last grid cell opens a random meal instead. tempMap holds the
 * displayed order and currentPosition indexes it, so the detail buttons read the item being shown.
 * In the detail view, checkboxes slide a text panel in and out, swipes cycle the meal's photos
 * through three ImageViews in a ViewFlipper, and Back steps toward the grid.
 */
package con.coildevs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.buuuk.android.ui.touch.TouchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FoodsActivity extends TouchActivity implements View.OnClickListener, LocationInterface  {
	
	ListView listView ;
	GridView gridView;

	SimpleAdapter adapter2;

	TextView tvHeader;

	
	EditText etSearch;   
	  
	/**
	 * Ids of the items whose title contains the search text, in the order they were found; empty
	 * means no filter unless dontFindItems is set.
	 */
	ArrayList<Integer> tempListFind = new ArrayList<Integer>();

	/**
	 * One row map per displayed item with "title" and "distance" keys, fed to the list's
	 * SimpleAdapter.
	 */
	ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into Data.mealTypes of the meal type whose list is shown; switchLayouts and onKeyDown
	 * read it for the header.
	 */
	int numPositionGrid = 0;
	int sortMode = Constants.SORT_TITLE;

	String key;
	int currentPosition;
	int realNumOfElement;

	/**
	 * Items in the order the list shows them, so a list position or currentPosition indexes it
	 * directly; its elements are the same objects held in Data.mealsMap.
	 */
	ArrayList<Others> tempMap = new ArrayList<Others>();
	
	boolean changed;
	/**
	 * Set when the search text is non-empty but matched nothing, so prepareArray shows an empty
	 * list instead of all items.
	 */
	boolean dontFindItems = false;
	
    /**
     * Text for the sliding info panel and the id of the checkbox that owns it; 0 means no info
     * checkbox is active.
     */
    String animString;
    int animRes;
    
    ImageButton sortButton;
    CheckBox btnOpenHours;
    CheckBox btnCost;
    CheckBox btnAdress;
    CheckBox btnMap;
    CheckBox btnDescription;
    CheckBox btnRoute;
    CheckBox btnFavorites;
    RadioButton btnSortName;
    RadioButton btnSortDist;

    /**
     * True while the detail view was opened from the random grid cell, so Back returns to the grid
     * instead of the list.
     */
    boolean lastRandom; 
    TextView txtInformation;

    private int currentView = Constants.GRID_LAYOUT;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// loadViews must run before tvHeader is used, because it is the method that assigns
		// tvHeader.
		setContentView(R.layout.meals_activity);
		
		// Registers for location callbacks; onDestroy removes the registration.
		LocationUpdater.gl.add(this);


    	loadViews();
		tvHeader.setText(getString(R.string.tab_meals));

		loadToGrid();

    	etSearch.addTextChangedListener(new TextWatcher() {
        	int textlength=0;
        	public void afterTextChanged(Editable s) {
        		// Runs after onTextChanged has rebuilt tempListFind, so the list is rebuilt with
        		// the new filter; this also switches to the list layout.
        		prepareArray(numPositionGrid, getSortMode(), Constants.VIEW_VISITED);
        		}
        	public void beforeTextChanged(CharSequence s, int start, int count,        int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,        int count) {
            // The match list is rebuilt from scratch on every edit.
            tempListFind.clear();


            
            textlength = etSearch.getText().length();
        	// With empty text the id list stays cleared and dontFindItems is reset, so all items show.
        	if (textlength!=0) {
        	
        		int sizeOfList = tempMapFromGrid.size();

        		// collect ids of items whose title contains the typed text
        		for (int i=0; i< sizeOfList ; i++ ) 
        		{
        			// A title shorter than the search text cannot contain it.
        			if (textlength <= tempMapFromGrid.get(i).title.length())
        			{
        				// Tries every window of the title as long as the text, ignoring case; for
        				// "pi" and "Pizza" the windows are k = 0 to 3, and k = 0 matches "Pi", so
        				// the id is added once and the loop stops.
        				for (int k=0; k< (tempMapFromGrid.get(i).title.length() - textlength + 1); k++)
        				{
        					if ((etSearch.getText().toString()).equalsIgnoreCase((String) tempMapFromGrid.get(i).title.subSequence(k, textlength+k)))
        					{
        						tempListFind.add(tempMapFromGrid.get(i).id);
        						break;
        					}
        				}
        			}
        		}
        		if (tempListFind.size() ==0)
        			dontFindItems = true;
        		else
        			dontFindItems = false;
        		
        		Log.d("123", "after find: " + tempListFind.size());
        	}
        	else
        		dontFindItems = false;
            }
       
    	});
    	
		// Sets up a detector before any item is shown; onTouchEvent still ignores it until
		// withImages is true.
		prepareGestData();


    }

	
	/**
	 * Turns the photo file names of s into drawables, skipping any name with no drawable of that
	 * name; a null photo array gives an empty list.
	 */
	private List<Drawable> FindFiles(Others s)
	{
		List<Drawable> tFileList= new ArrayList<Drawable>();
		Resources resources = getResources();
		if (s.photo!=null)
		{
			for (int i = 0; i < s.photo.length; i++)
			{
				String str=s.photo[i];
				// drop the file extension and add the prefix to get the drawable name: "204_1.jpg"
				// is m_204_1
				str = "m_" + str.substring(0, str.length() - 4);
				// getIdentifier returns 0 when no such drawable exists, so that name is skipped.
				final int res = resources.getIdentifier(str, "drawable", getPackageName());
			
				if (res != 0)
				{
					Drawable d=getResources().getDrawable(res);
					tFileList.add(d);
				}
			}
			 Log.d("123", "total: " + tFileList.size());
			 return tFileList;
		} else
		{
			 return tFileList;	
		}
	}
	
	private float mMinZoomScale = 1.0f;
	/**
	 * Fits the drawable to the screen width in portrait or the screen height in landscape, centres
	 * it, and records the fitting scale as the minimum zoom returned by getMinZoomScale.
	 */
	@Override
	public void resetImage(ImageView iv, Drawable draw){

        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation;
        
        // Rotations 0 and 180 count as portrait, 90 and 270 as landscape.
        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
            orientation = 0;
        }else{
            orientation = 1;
        }

        matrix = new Matrix();
        // The post operations that follow also act on this translation: postScale scales it by
        // scale, and postTranslate then adds the centring offset.
        matrix.setTranslate(1f, 1f);

        float scale = 1.f;

        mMinZoomScale = 1.f;
        if(orientation == 0){

            // For example, a 480-pixel-wide portrait screen and a 960-pixel-wide drawable give
            // scale 0.5.
            scale = (float)getWindowManager().getDefaultDisplay().getWidth() / draw.getIntrinsicWidth();
            mMinZoomScale = scale;
            matrix.postScale(scale, scale);
            iv.setImageMatrix(matrix);


        }else if(orientation == 1){

            scale = (float)getWindowManager().getDefaultDisplay().getHeight() / draw.getIntrinsicHeight();
            mMinZoomScale = scale;
            matrix.postScale(scale, scale);
            iv.setImageMatrix(matrix);

        }

        // Centres the scaled image: with a 480 by 800 screen, a 960 by 640 drawable and scale 0.5,
        // transX = 240 - 240 = 0 and transY = 400 - 160 = 240.
        float transX = ((float)getWindowManager().getDefaultDisplay().getWidth() / 2.0f) - ((float)draw.getIntrinsicWidth() * scale / 2f);
        float transY = ((float)getWindowManager().getDefaultDisplay().getHeight() / 2.0f) - ((float)draw.getIntrinsicHeight() * scale / 2f);

        matrix.postTranslate(transX, transY);

        iv.setImageMatrix(matrix);

	}
		
	@Override
	public float getMinZoomScale() {
		return mMinZoomScale;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {

		
        // withImages is only true after prepareGestData has run for the current item, so
        // gestureDetector is non-null here.
        if (withImages)
        {
        	
        	if (!gestureDetector.onTouchEvent(rawEvent)) {
        		ImageView view = (ImageView) findViewById(R.id.zero);
        		
        		
        		switch (currentViewFlipper)
        		{
        			case 0:  
        			{
        				view = (ImageView) findViewById(R.id.zero);
        				break;
        			}
        			case 1:  
        			{
        				view = (ImageView) findViewById(R.id.one);
        				break;
        			}
        			case 2:  
        			{
        				view = (ImageView) findViewById(R.id.two);
        				break;
        			}
        		}
        		  onTouchEvented(view, rawEvent);
        	}
        }

		return true;
	}

    /**
     * Finds the views, registers this activity as click listener for the sort, info and favourite
     * controls, and loads the swipe animations used by MyGestureDetector.
     */
    private void loadViews() {
    	
		gridView = (GridView) findViewById(R.id.sightsGrid);

		listView = (ListView) findViewById(R.id.sightsList);
		etSearch  = (EditText) findViewById(R.id.etSearch);

		sortButton = (ImageButton) findViewById(R.id.btnImgSort);
		sortButton.setOnClickListener(this);
		
		
    	btnOpenHours = (CheckBox)findViewById(R.id.btnOpenHours);
    	btnOpenHours.setOnClickListener(this);
    	
    	btnCost = (CheckBox)findViewById(R.id.btnCost);
    	btnCost.setOnClickListener(this);
    	
    	btnAdress = (CheckBox)findViewById(R.id.btnAdress);
    	btnAdress.setOnClickListener(this);
    	
    	btnMap = (CheckBox)findViewById(R.id.btnMap);
    	btnMap.setOnClickListener(this);
    	
    	txtInformation = (TextView) findViewById(R.id.txtInformation);
    	
    	btnRoute = (CheckBox)findViewById(R.id.btnRoute);
    	btnRoute.setOnClickListener(this);
    	
    	btnDescription  = (CheckBox)findViewById(R.id.btnDescription);
    	btnDescription.setOnClickListener(this);
    	
    	btnSortName  = (RadioButton)findViewById(R.id.btnSortName);
    	btnSortName.setOnClickListener(this);

    	btnSortDist  = (RadioButton)findViewById(R.id.btnSortDist);
    	btnSortDist.setOnClickListener(this);
    		
    	btnFavorites  = (CheckBox)findViewById(R.id.btnInFavour);
    	btnFavorites.setOnClickListener(this);
    	
		
		listView.setOnItemClickListener(listItemClickListener);

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper); 
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        tvHeader = (TextView) findViewById(R.id.tileBarSights);
        
        


	}


	/**
	 * to is the grid, the list (uses numPositionGrid) or the detail view. Only the detail view
	 * reads ar, which must then be a non-null Others.
	 */
	private void switchLayouts(int to, Item ar) { 
		
		RelativeLayout layoutGrid = (RelativeLayout) findViewById(R.id.layoutGrid);
		RelativeLayout layoutList = (RelativeLayout) findViewById(R.id.layoutList);
		RelativeLayout layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);
        // Shown on every switch, whichever layout is chosen.
        btnOpenHours.setVisibility(View.VISIBLE);
		switch (to) {
			case Constants.GRID_LAYOUT: layoutGrid.setVisibility(View.VISIBLE);
					layoutList.setVisibility(View.GONE);
					layoutInfo.setVisibility(View.GONE);
					currentView = Constants.GRID_LAYOUT;
					sortButton.setVisibility(View.GONE);
					Log.d("123", "swtich grid");
					break;
			case Constants.LIST_LAYOUT: layoutGrid.setVisibility(View.GONE);
					layoutList.setVisibility(View.VISIBLE);
					layoutInfo.setVisibility(View.GONE);
					currentView = Constants.LIST_LAYOUT;
					sortButton.setVisibility(View.VISIBLE);
		            // Header comes from the meal type at numPositionGrid, so callers set
		            // numPositionGrid before switching to the list.
		            String name = Data.mealTypes.get(numPositionGrid).name;
		            tvHeader.setText(name);
		            Log.d("123", "swtich list");
					break;
			case Constants.ITEM_INFO_LAYOUT: 
					layoutGrid.setVisibility(View.GONE);
					layoutList.setVisibility(View.GONE);
					layoutInfo.setVisibility(View.VISIBLE);
					sortButton.setVisibility(View.GONE);
					Others s = (Others)ar;
					// The favourites checkbox mirrors the item's stored flag each time a detail
					// view opens.
					if (s.favorite)
					{
						Log.d("123", "IN FAVOUR"); 
						btnFavorites.setChecked(true);
					} else
						btnFavorites.setChecked(false);
					
					ImageView iv =  (ImageView)findViewById(R.id.zero);
					((ViewFlipper) findViewById(R.id.flipper)).setVisibility(View.VISIBLE);
					ImageList = FindFiles(s);
					// Indexes run 0 to maxIndex; an item with three photos gives maxIndex 2.
					maxIndex = ImageList.size()-1;
					// currentIndex resets for each item, but currentViewFlipper does not, so all
					// three ImageViews get the first photo below and any of them can be the child
					// on screen.
					currentIndex = 0;
					if (ImageList.size() == 0) {
						withImages = false;
						viewFlipper.setVisibility(View.GONE);
						// No photos: the flipper is hidden and touches are no longer sent to the
						// gesture code.
						prepareGestNull();
					}
					else {
						prepareGestData();
						withImages = true;
				    	Log.v("currentIndex","Index: " + currentIndex);
				        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				        Drawable d = ImageList.get(0);
						ImageView iv1 =  (ImageView)findViewById(R.id.zero);
						iv1.setImageDrawable(d);
						ImageView iv2 =  (ImageView)findViewById(R.id.one);
						iv2.setImageDrawable(d);
						ImageView iv3 =  (ImageView)findViewById(R.id.two);
						iv3.setImageDrawable(d);
								 
						iv.setImageDrawable(d);
						resetImage(iv,d);
						System.gc();
					}
        		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        		// Opens the drawer that holds the detail controls whenever an item is shown.
        		sd.animateOpen();
        		currentView = Constants.ITEM_INFO_LAYOUT;
        		   Log.d("123", "swtich item");
				
			break;   
		}
	}
	
	/**
	 * Formats a distance in metres. Above 1000 m it rounds to whole metres and divides by 1000, so
	 * 1534.6 gives "1.535" km. Km values above 7000 show the location error text. Up to 1000 m the
	 * value is truncated, so 999.9 gives "999".
	 */
	private String getDistanceStr(float f) {
		String s;
        if (f > 1000) {
        	int r = Math.round(f);
        	float f1 = (float)r / 1000;
        	if (f1 > 7000)	s = "[" + getString(R.string.loc_error) + "]";
                else	s = f1 + " " + getString(R.string.kilometers);
        			
        }
        else	    s = ((int)f) + " " + getString(R.string.meters);
		
		return s;
	}
	
	/**
	 * Stores in each Item its straight-line distance in metres from the last position held by
	 * LocationUpdater; elements must be Item instances or the cast fails.
	 */
	private void updateDistanceInArray(ArrayList Map1) {
		
		Location l1 = new Location("myPlace");
		l1.setLatitude(LocationUpdater.lastlat);
		l1.setLongitude(LocationUpdater.lastlon);

		

		int size = Map1.size();
		for (int i=0; i < size; i++) {
		    Item item = (Item) Map1.get(i);
		    Location l2 = new Location("destination");
		    l2.setLatitude(item.loclat);
		    l2.setLongitude(item.loclon);			    
		    item.distance = l2.distanceTo(l1);
		}
		
		
		 
	}
	
	private void loadToGrid() {

		Log.d("123", "LoadToGrid" + currentView);

		// A new grid adapter for the meals tab is built on each call.
		GridAdapter adapter = new GridAdapter(this, Constants.TAB_MEALS);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(gridItemClickListener);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			if (currentView == Constants.LIST_LAYOUT) {
				
				sortButton.setVisibility(View.GONE);
				// Clearing the text fires the search watcher, which rebuilds the list and shows
				// the list layout, so the switch to the grid has to follow it.
				etSearch.setText("");
				tvHeader.setText(getString(R.string.tab_meals));
				switchLayouts(Constants.GRID_LAYOUT, null);	
				return true;
			}
			else if (currentView == Constants.ITEM_INFO_LAYOUT) {
			   
				SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				sd.close();


				LinearLayout llInfo = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
				llInfo.setVisibility(View.GONE);
				TextView tv = (TextView) findViewById(R.id.txtInformation);
				tv.setVisibility(View.GONE);
				ScrollView sv = (ScrollView)findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);

		        Log.d("123", "OnKeyItem");
				// Unchecks whichever info checkbox was active, so the next item opens with no
				// panel selected.
				if (animRes != 0) {
					CheckBox cb = (CheckBox)findViewById(animRes);
					cb.setChecked(false);
					animRes = 0;
				}
				
				sortButton.setVisibility(View.VISIBLE);

				// A random pick came from the grid, so Back returns there.
				if (!lastRandom) {
					switchLayouts(Constants.LIST_LAYOUT,null);
				}
				else {
					switchLayouts(Constants.GRID_LAYOUT,null);
				}
	            String name = Data.mealTypes.get(numPositionGrid).name;
	            tvHeader.setText(lastRandom ? getString(R.string.tab_meals) : name);
				return true;
			}
			else { Log.d("123", "RETURN FALSE"); return false;}
		} 
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the detail view for a list position, which indexes tempMap in the order prepareArray
	 * built.
	 */
	private void showItem(int position)
	{
        Item ar = tempMap.get(position);
        String name = ar.title;

        tvHeader.setText(name);
        
        sortButton.setVisibility(View.GONE);
        switchLayouts(Constants.ITEM_INFO_LAYOUT, ar);
        
        lastRandom = false;
	}
	
	/**
	 * Opens the detail view for an item picked directly; callers that need lastRandom set do it
	 * after this call, because it clears the flag.
	 */
	private void showItem (Others s) {
        String name = s.title;

        tvHeader.setText(name);
        
        sortButton.setVisibility(View.GONE);
        switchLayouts(Constants.ITEM_INFO_LAYOUT, s);
        
        lastRandom = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationUpdater.gl.remove(this);
	}

	/**
	 * Location callback: distances and distance sorting are only rebuilt while the list is on
	 * screen.
	 */
	@Override
	public void refreshList() {
		if (currentView == Constants.LIST_LAYOUT) prepareArray(numPositionGrid, getSortMode(), Constants.VIEW_VISITED); 
	}
	
	/**
	 * Shows a random meal from a random non-empty meal type. nextInt(size - 1) gives 0 to size -
	 * 2, so with 5 types it picks 0 to 3. The loop repeats until it hits a type with meals.
	 */
	private void loadRandom() {
        Random r = new Random();
        int randomGridItem = 0;
        String keyForRandomGrid = null;
        int count_elem = 0;
        // pick random meal types (excluding the last "random" cell) until a non-empty one is found
         while (count_elem == 0) {
        	 randomGridItem = r.nextInt(Data.mealTypes.size() - 1);
        	 keyForRandomGrid = Data.mealTypes.get(randomGridItem).name;
        	 count_elem = Data.mealsMap.get(keyForRandomGrid).size();
         }
         int randomListItem = r.nextInt(Data.mealsMap.get(keyForRandomGrid).size());
         
         // tempMap becomes the whole unfiltered list of that type so currentPosition indexes the
         // chosen meal for the detail buttons.
         tempMap = Data.mealsMap.get(keyForRandomGrid);
         Others other = Data.mealsMap.get(keyForRandomGrid).get(randomListItem);
         numPositionGrid = randomGridItem;
         currentPosition = randomListItem;
         showItem(other);
         
         loadToGrid();
         
         // Set after showItem, which clears the flag.
         lastRandom = true;
        
	}
	
	
	private int getSortMode() {
		// The distance radio button decides; otherwise the list is sorted by name.
		return (btnSortDist.isChecked())?Constants.SORT_DISTANCE:Constants.SORT_TITLE;
	}
	
	
	
	/**
	 * The shared list for the current meal type, set by prepareArray and searched by the text
	 * watcher.
	 */
	ArrayList<Others> tempMapFromGrid;

	
	/**
	 * Rebuilds the list for meal type position, applying the search filter. Sorts by distance or
	 * by name.
	 */
	private void prepareArray(int position, int sortMode, int visitedMode) { 
        String key = Data.mealTypes.get(position).name;

        tempMapFromGrid = Data.mealsMap.get(key);

        Log.d("123", "KOL-vo before: " + tempMapFromGrid.size());
        
        // Sorts the shared list in Data.mealsMap in place, so the order stays for later reads.
        // Distances are refreshed first, so distance sorting uses the last known position.
        updateDistanceInArray(tempMapFromGrid);
        if (sortMode == Constants.SORT_DISTANCE) {
        	Collections.sort(tempMapFromGrid,Sort.getSortDist());
        }
        else
        {
		    Collections.sort(tempMapFromGrid,Sort.getSortName());
        }
        
    	ArrayList<Others> mapAfterFind = new ArrayList<Others>();

    	// With matches, the result follows the order of the ids in tempListFind; each id adds at
    	// most the first item carrying it.
    	if (tempListFind.size()!=0) {
        for (Integer in : tempListFind) {
        	for (int i=0; i<tempMapFromGrid.size(); i++) {
        		if (tempMapFromGrid.get(i).id == in) 
        		{
        			mapAfterFind.add(tempMapFromGrid.get(i));
        			break;
        		}
        	}
		 
        }
   } else {
	   if (!dontFindItems) {
		   mapAfterFind = tempMapFromGrid;
	   } else {
	  
		   mapAfterFind = new ArrayList<Others>();
	   }
   }
    	// A fresh list is built, so tempMap can be reordered or replaced without touching the
    	// shared list, while still holding the same item objects.
    	tempMap = new ArrayList<Others>();
    	for (Others s : mapAfterFind)
		      tempMap.add(s);
    	
        updateDistanceInArray(tempMap);
        
        
        tempList  = new ArrayList<HashMap<String,String>>(); 

        int size = tempMap.size();
        for (int i=0; i< size ;i++) {
        	HashMap<String, String> _temp = new HashMap<String, String>();
        	
        	Others _s = tempMap.get(i);
        	_temp.put("title",_s.title);
    		_temp.put("distance", getDistanceStr(_s.distance));

    		tempList.add(_temp);
        }
        
        // Shows the list layout before attaching the new adapter.
        switchLayouts(Constants.LIST_LAYOUT, null);

        
        adapter2 = new SimpleAdapter(
    			this, 
    			tempList,
    			R.layout.row_sights_list,  
    			new String[] {"title", "distance"}, 
    			new int[] {R.id.title_sight_list_item, R.id.distance_sight_list_item}
    			);
        
        
    	listView.setAdapter(adapter2);

	}  
	
	/**
	 * If the info panel is hidden it slides up at once; otherwise it slides down and, when that
	 * animation ends, slides up again with the new text in animString.
	 */
	private void animateLayout() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation down = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down );
		
   	 	if (ll.getVisibility()==View.GONE) {

			animateLayoutUp();			
		}	else 
			{
			 	
				ll.startAnimation(down);
				ll.setVisibility(View.GONE);

			
				down.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation arg0) { }
					public void onAnimationRepeat(Animation arg0) {}

					public void onAnimationEnd(Animation arg0) {
						animateLayoutUp();
					}
                
				});
			}

		
	}
	
	
	/**
	 * Toggles the info panel for checkbox idTo: the same checkbox again slides the panel down and
	 * unchecks it, and a different one unchecks the old one, stores s and shows s. An id of -1
	 * skips the slide-down step.
	 */
	private void animateSwitcher(int idTo, String s) {
		if (animRes == idTo) {
			
			CheckBox cb = (CheckBox)findViewById(animRes);
			
			animateLayoutDown();
			
			animRes = 0;
			cb.setChecked(false);
		}
		else 
		{
		
		if (animRes != 0) {	
			CheckBox cb = (CheckBox)findViewById(animRes);
			cb.setChecked(false);
		}
		
		CheckBox cb = (CheckBox)findViewById(idTo);
		 animRes = idTo;
         animString = s;
         cb.setChecked(true);
         if (animRes == -1)
        	 animateLayoutUp();
         else animateLayout();
     }
	
	 }
	
	/**
	 * Shows the scroll view and text with animString and plays the upward animation.
	 */
	private void animateLayoutUp() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation up = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_up );
		ScrollView sv = (ScrollView)findViewById(R.id.scrollV);

		sv.setVisibility(View.VISIBLE);
		txtInformation.setVisibility(View.VISIBLE);
		txtInformation.setText(animString);
		ll.setVisibility(View.VISIBLE);
		ll.startAnimation(up);
	}
	
	/**
	 * Plays the downward animation and clears and hides the text only when it ends, so the text
	 * stays visible while the panel moves.
	 */
	private void animateLayoutDown() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation down = AnimationUtils.loadAnimation(this, R.anim.layout_info_anim_down );
		down.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) { }
			public void onAnimationRepeat(Animation arg0) {}

			public void onAnimationEnd(Animation arg0) {
				txtInformation.setVisibility(View.GONE);
				txtInformation.setText("");
				ScrollView sv = (ScrollView)findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);
			}
	    
		});
		ll.startAnimation(down);
		ll.setVisibility(View.GONE);	
	}
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            // The list position indexes tempMap, which the detail buttons in onClick read
	            // through currentPosition.
	            currentPosition = position;
	            showItem(position);
	        	loadToGrid(); 
	        }
	    };

	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	
        	// the last grid cell opens a random meal
        	int max = Data.mealTypes.size() - 1;
    		if (position==max) {
    			loadRandom();
    		}
    		else {
    				// Stored before prepareArray so the list header and later refreshes use this
    				// meal type.
    				numPositionGrid = position;
    				prepareArray(position, getSortMode(), Constants.VIEW_VISITED);
    			}

        }
    };
    
    /**
     * Toggles the sort panel and clears the search text, which fires the watcher and rebuilds the
     * unfiltered list. The search field is shown only while the sort panel is hidden.
     */
    private void hideSortMenu() {
    	
		RelativeLayout rlSort = (RelativeLayout) findViewById(R.id.layoutSort);
		Log.d("123", "hide: " + rlSort.getVisibility());
        changeVisibility(R.id.layoutSort);

        etSearch.setText("");
        if (rlSort.getVisibility() == View.GONE) etSearch.setVisibility(View.VISIBLE);
        else
        	etSearch.setVisibility(View.GONE);
    }
	
 
 @Override
 public void onClick(View v) {
  switch ( v.getId() ) {
  	  case R.id.btnImgSort:
     		 hideSortMenu();
     		 break;
  	  case R.id.btnSortName:
      		 prepareArray(numPositionGrid, getSortMode(), Constants.VIEW_VISITED);
      		 break;
  	  case R.id.btnSortDist:
  		 prepareArray(numPositionGrid, getSortMode(), Constants.VIEW_VISITED);
  		 break;
      case R.id.btnOpenHours: 
     		 // Info buttons read the item at currentPosition in tempMap, which is the item shown
     		 // in the detail view.
     		 animateSwitcher(R.id.btnOpenHours, (tempMap.get(currentPosition)).openhours);

     		 break;
     case R.id.btnCost: 
      		 animateSwitcher(R.id.btnCost, (tempMap.get(currentPosition)).price);

     		 break;
    case R.id.btnAdress: 
       		 animateSwitcher(R.id.btnAdress, (tempMap.get(currentPosition)).address);
      		 break;
    case R.id.btnMap: 
       		 Others ar = tempMap.get(currentPosition);
	 		 // Opens a map app through a geo URI that queries the item's coordinates, with its
	 		 // title in brackets as the label.
	 		 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+ar.loclat+","+ar.loclon+" ("+ar.title+")"));
	 		 startActivity(myIntent);    
      		 break;
    case R.id.btnRoute: 
       		 Others ar2 = tempMap.get(currentPosition);

	    	 // Google Maps directions URL from the last known position (saddr) to the item
	    	 // (daddr).
	    	 String map2 = "http://maps.google.com/maps?saddr=" + LocationUpdater.lastlat + "," +LocationUpdater.lastlon + "&daddr=" + ar2.loclat + "," + ar2.loclon;
	 		 
	    	 Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(map2));
	    	 startActivity(intent2); 
    	 
      		 break;
    case R.id.btnDescription: 
       		 animateSwitcher(R.id.btnDescription, (tempMap.get(currentPosition)).description);
      		 break;
    case R.id.btnInFavour:
     	 Others a = tempMap.get(currentPosition);
      	 // Sets the flag on the shared item object, so it is still set when this item is opened
      	 // again from Data.mealsMap.
      	 if (btnFavorites.isChecked()) a.favorite = true; else {a.favorite = false; Log.d("123","Notchecked"); } 
       	 break;
	case R.id.btnIgnore:
 		 prepareArray(numPositionGrid, getSortMode(), Constants.VIEW_VISITED);
 		 break;

  }
 }
 
 /**
  * Flips a layout between VISIBLE and GONE; any state other than VISIBLE becomes VISIBLE.
  */
 private void changeVisibility(int layout) {
	 RelativeLayout rlSort = (RelativeLayout) findViewById(layout);
	 if (rlSort.getVisibility() == View.VISIBLE) rlSort.setVisibility(View.GONE);
	 else rlSort.setVisibility(View.VISIBLE);
 }
 
 
 List<Drawable> ImageList;
 
 /**
  * Swipe limits in pixels and pixels per second: the horizontal travel a fling needs, the most
  * vertical drift it may have, and the horizontal speed it needs.
  */
 private static final int SWIPE_MIN_DISTANCE = 120;
 private static final int SWIPE_MAX_OFF_PATH = 250;
 private static final int SWIPE_THRESHOLD_VELOCITY = 200;
 private GestureDetector gestureDetector; 
 View.OnTouchListener gestureListener;
 private ViewFlipper viewFlipper;  
 private Animation slideLeftIn;
 private Animation slideLeftOut;
 private Animation slideRightIn;
 private Animation slideRightOut;
 
 /**
  * Builds a detector that sends events to MyGestureDetector, plus a touch listener that forwards
  * to it.
  */
 private void prepareGestData() {
	 
 	 gestureDetector = new GestureDetector(new MyGestureDetector());
     gestureListener = new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
             return gestureDetector.onTouchEvent(event);
         }
     };
} 

 /**
  * Drops the detector when an item has no photos; withImages is cleared together with it so
  * onTouchEvent does not use the null detector.
  */
 private void prepareGestNull () {
	 	 gestureDetector = null;
	     gestureListener = null;
 }
	/**
	 * Turns flings into photo changes and double taps into a zoom reset. Three ImageViews rotate
	 * inside the flipper: currentViewFlipper is the child on screen, and each swipe loads the next
	 * photo into the child about to be shown.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		  
		private int toggleCount = 0;
		
		Drawable d;
		 ImageView iv;
		    public MyGestureDetector() {
		    	super();
		    	
		    }
		    @Override
			public boolean onDoubleTap(MotionEvent e) {
		       ImageView view = (ImageView) findViewById(R.id.zero);
		   		switch (currentViewFlipper)
		   		{
		   			case 0:  
		   			{
		   				view = (ImageView) findViewById(R.id.zero);
		   				break;
		   			}
		   			case 1:  
		   			{
		   				view = (ImageView) findViewById(R.id.one);
		   				break;
		   			}
		   			case 2:  
		   			{
		   				view = (ImageView) findViewById(R.id.two);
		   				break;
		   			}
		   		}
		   		resetImage(view,view.getDrawable());
		   		return true;
		   		
			}
			
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		        try {
		        	
		            // A fling that drifts more than 250 pixels vertically is not treated as a
		            // swipe.
		            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
		                return false;
		            
		            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		                viewFlipper.setInAnimation(slideLeftIn);
		                viewFlipper.setOutAnimation(slideLeftOut);
		            	
		                // A left swipe moves to the next photo and wraps from the last to the
		                // first: with maxIndex 2, index 2 goes to 0.
		                if (currentIndex == maxIndex) currentIndex = 0; else currentIndex++;
		            	
		                d = ImageList.get(currentIndex);
		               
		                
		                // Children cycle 0, 1, 2, 0 to match showNext, so the photo is loaded into
		                // the view that is about to appear.
		                if (currentViewFlipper==0) {
			                currentViewFlipper = 1;
			                iv = (ImageView)findViewById(R.id.one);
			                iv.setImageDrawable(d);
			                System.gc();

		                } else 
		                	if (currentViewFlipper==1) {
		                		currentViewFlipper = 2;
		                		iv = (ImageView)findViewById(R.id.two);
		                		iv.setImageDrawable(d);
			                	System.gc();
		                	} else {
		                			currentViewFlipper = 0;
		                			iv = (ImageView)findViewById(R.id.zero);
		                			iv.setImageDrawable(d);
			                		System.gc();
		                	}
		                resetImage(iv,d);
		                
		                Log.v("ImageViewFlipper","Current View: " + currentViewFlipper);
		                
		                viewFlipper.showNext();
		                
		                return true;
		            	
		            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		                viewFlipper.setInAnimation(slideRightIn);
		                viewFlipper.setOutAnimation(slideRightOut);

		                // A right swipe moves to the previous photo and wraps from the first to
		                // the last.
		                if (currentIndex == 0) currentIndex=maxIndex; else currentIndex--;
		            	
		                d = ImageList.get(currentIndex);
		                
		                
                        // Children cycle 0, 2, 1, 0 to match showPrevious.
                        if (currentViewFlipper==0) {
                            currentViewFlipper = 2;
                            iv = (ImageView)findViewById(R.id.two);
                            iv.setImageDrawable(d);
                            System.gc();
                            
                        } else 
                        	if (currentViewFlipper==2) {
                        		currentViewFlipper = 1;
                        		iv = (ImageView)findViewById(R.id.one);
                        		iv.setImageDrawable(d);
                        		System.gc();
                        	} else {
                        			currentViewFlipper = 0;
                        			iv = (ImageView)findViewById(R.id.zero);
                        			iv.setImageDrawable(d);
                        			System.gc();
                        	}	
                        resetImage(iv,d);
                        
                        Log.v("ImageViewFlipper","Current View: " + currentViewFlipper);
		                
		                viewFlipper.showPrevious();
		             
		                return true;
		                }
		        } catch (Exception e) { }
		        
		        return false;
		    }

		    

		}

 /**
  * Index of the ViewFlipper child on screen, 0 to 2, matching the ImageViews zero, one and two.
  */
 private int currentViewFlipper = 0;
 boolean withImages = false;
 
 /**
  * Position in ImageList of the photo on screen, from 0 to maxIndex.
  */
 private int currentIndex = 0;
 private int maxIndex = 0;
}
