/*
 * Runs a screen for browsing sights: a grid of sight categories, a searchable and sortable list of
 * one category, and an info screen for one sight with a three-view image flipper. A grid tap calls
 * prepareArray, which sorts the category's shared list, applies the search ids collected by the
 * TextWatcher, drops visited sights if asked, builds list rows and switches to the list layout. A
 * list tap, or the random grid cell, opens the info screen through showItem and switchLayouts,
 * which loads the sight's drawables and turns swipe and touch handling on or off. tempMap with
 * currentPosition, numPositionGrid, currentView and lastRandom are shared by the click handlers,
 * the back key and the location refresh. The activity registers with LocationUpdater.gl in
 * onCreate and removes itself in onDestroy.
 */
package con.coildevs;

import android.content.Intent;
import android.content.res.Configuration;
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
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SightsActivity extends TouchActivity implements View.OnClickListener,
		LocationInterface {
	GridView gridView;
	ListView listView;
	EditText etSearch;
	ImageButton sortButton;
	CheckBox btnOpenHours, btnCost, btnAdress, btnMap, btnRoute, btnDescription,
			btnVisited, btnFavorites, btnIgnoreVisited;
	RadioButton btnSortDist, btnSortName;
	TextView txtInformation;
	TextView tvHeader;
	List<Drawable> ImageList;
	/**
	 * Ids of sights whose title contains the search text. When it is empty, prepareArray shows the
	 * whole category unless dontFindItems is set.
	 */
	ArrayList<Integer> tempListFind = new ArrayList<Integer>();
	/**
	 * The Data.sightsMap list of the selected category itself, not a copy; prepareArray sorts it
	 * in place and the search scans it.
	 */
	ArrayList<Sights> tempMapFromGrid;
	/**
	 * One map per list row with "title" and "distance" strings, in the same order as tempMap.
	 */
	ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into Data.sightTypes of the category shown in the list, reused by every list rebuild
	 * and by the back key for the header text.
	 */
	int numPositionGrid;
	/**
	 * Index into tempMap of the sight on the info screen; every info button in onClick reads the
	 * sight at this index.
	 */
	int currentPosition;
	SimpleAdapter adapter2;
	/**
	 * Resource id of the info checkbox whose text panel is open, or 0 when none is open.
	 */
	int animRes;
	String animString, key;
	/**
	 * True when the info screen was opened by loadRandom, so back returns to the grid instead of a
	 * list that was never built.
	 */
	boolean changed, lastRandom;
	int realNumOfElement;
	int sortMode;
	ArrayList<Sights> tempMap = new ArrayList<Sights>();
	/**
	 * True only when the search text is non-empty and matched nothing, so prepareArray can tell
	 * "no filter" from "empty result".
	 */
	boolean dontFindItems = false;
	/**
	 * True when the open sight has at least one drawable; onTouchEvent checks it before touching
	 * gestureDetector, which is null otherwise.
	 */
	boolean withImages = false;
	private int currentView = Constants.GRID_LAYOUT;
	/**
	 * Which of the three ImageViews (zero, one, two) is on screen; forward swipes cycle 0 to 1 to
	 * 2 to 0, backward swipes the reverse.
	 */
	private int currentViewFlipper = 0;
	/**
	 * currentIndex is the position in ImageList and maxIndex its last index; both wrap around at
	 * the ends.
	 */
	private int currentIndex = 0;
	private int maxIndex = 0;
	private ImageView currentImageView = null;
	/**
	 * Fit scale computed by the last resetImage call, reported through getMinZoomScale.
	 */
	private float mMinZoomScale = 1f;
	// Animations for transitions of gallery pictures
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	// Root folder for the images
	private static final String DIRECTORY = "/sdcard/";
	// pages for gallery
	private ViewFlipper viewFlipper;
	/**
	 * Swipe limits in pixels and pixels per second: a fling that moves 150 px left at 300 px/s
	 * with 100 px of vertical drift counts as a swipe, while one with 260 px of vertical drift is
	 * ignored.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Creates the gesture detector used while an image sight is open; the listener reports an
	 * event as consumed only when the detector handled it.
	 */
	private void prepareGestData() {
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Drops the detector when the sight has no images; this is safe for onTouchEvent only because
	 * withImages is set false together with it.
	 */
	private void prepareGestNull() {
		gestureDetector = null;
		gestureListener = null;
	}

	/**
	 * Double tap resets the zoom of the visible image; a horizontal fling advances or rewinds
	 * ImageList and loads the new image into the next or previous view before the flipper moves to
	 * it.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private int toggleCount = 0;
		ImageView iv;
		Drawable d;

		// listen for double tap on the screen
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// Falls back to the zero view for any currentViewFlipper value outside 0 to 2.
			ImageView view = (ImageView) findViewById(R.id.zero);
			switch (currentViewFlipper) {
			case 0:
				view = (ImageView) findViewById(R.id.zero);
				break;
			case 1:
				view = (ImageView) findViewById(R.id.one);
				break;
			case 2:
				view = (ImageView) findViewById(R.id.two);
				break;
			default:
				break;
			}
			// Time to reset the image back to the original size of the device
			resetImage(view, view.getDrawable());
			return true; // indicate event was handled
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Rejects flings whose vertical drift exceeds SWIPE_MAX_OFF_PATH, so mostly
				// vertical drags do not change the image.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					// Show the next screen
					if (currentIndex == maxIndex) {
						currentIndex = 0;
					} else {
						currentIndex++;
					}
					d = ImageList.get(currentIndex);
					// Time to set the next image into the imageviewer
					if (currentViewFlipper == 0) {
						currentViewFlipper = 1;
						iv = (ImageView) findViewById(R.id.one);
						iv.setImageDrawable(d);
						System.gc();
					} else if (currentViewFlipper == 1) {
						currentViewFlipper = 2;
						iv = (ImageView) findViewById(R.id.two);
						iv.setImageDrawable(d);
						System.gc();
					} else {
						currentViewFlipper = 0;
						iv = (ImageView) findViewById(R.id.zero);
						iv.setImageDrawable(d);
						System.gc();
					}
					// Fits the new image to the screen, discarding any zoom left over from the
					// previous image.
					resetImage(iv, d);
					Log.v("ImageViewFlipper", "Current View: "
							+ currentViewFlipper);
					viewFlipper.showNext();
					return true;
				}
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);

					// Show the previous screen
					if (currentIndex == 0) {
						currentIndex = maxIndex;
					} else {
						currentIndex--;
					}
					d = ImageList.get(currentIndex);
					// Time to set the previous image into the imageviewer
					if (currentViewFlipper == 0) {
						currentViewFlipper = 2;
						iv = (ImageView) findViewById(R.id.two);
						iv.setImageDrawable(d);
						System.gc();
					} else if (currentViewFlipper == 2) {
						currentViewFlipper = 1;
						iv = (ImageView) findViewById(R.id.one);
						iv.setImageDrawable(d);
						System.gc();
					} else {
						currentViewFlipper = 0;

						iv = (ImageView) findViewById(R.id.zero);
						iv.setImageDrawable(d);
						System.gc();
					}
					resetImage(iv, d);
					Log.v("ImageViewFlipper", "Current View: "
							+ currentViewFlipper);
					viewFlipper.showPrevious();
					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}

	}

	/**
	 * Sets up the views and grid, then wires the search box so each edit first collects matching
	 * ids and then rebuilds the list.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before loadViews, which looks up views in this layout.
		setContentView(R.layout.sights__activity);
		// Register for location updates
		LocationUpdater.gl.add(this);
		loadViews();
		tvHeader.setText(getString(R.string.tab_sights));
		loadToGrid();

		// onTextChanged runs before afterTextChanged, so tempListFind and dontFindItems are
		// already updated when prepareArray rebuilds the list.
		etSearch.addTextChangedListener(new TextWatcher() {

			int textlength = 0;

			@Override
			public void afterTextChanged(Editable s) {
				prepareArray(numPositionGrid, getSortMode(),
						getVisitedMode());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Collect ids of sights whose title contains the search text
				tempListFind.clear();
				// Scans each title that is at least as long as the query and compares every window
				// of query length, ignoring case. For the query "art" and the title "Smart Museum"
				// (12 chars), windows k = 0 to 9 are tried; k = 2 matches and the id is added once
				// because of the break.
				textlength = etSearch.getText().length();

				if (textlength != 0) {
					int sizeOfList = tempMapFromGrid.size();
					for (int i = 0; i < sizeOfList; i++) {
						// текущая минимальная длина слова
						if (textlength <= tempMapFromGrid.get(i).title.length()) {
							for (int k = 0; k < tempMapFromGrid.get(i).title
									.length()
									- textlength + 1; k++) {
								if (etSearch.getText()
										.toString()
										.equalsIgnoreCase(
												(String) tempMapFromGrid.get(i).title
														.subSequence(
																k,
																(textlength + k)))) {
									tempListFind.add(tempMapFromGrid.get(i).id);
									break;
								}
							}
						}
					}
					// Separates "the query matched nothing" from "no query", so an empty result
					// list is shown instead of the full category.
					if (tempListFind.size() == 0)
						dontFindItems = true;
					else
						dontFindItems = false;
					Log.d("123", "after find: " + tempListFind.size());
				} else {
					dontFindItems = false;
				}
			}
		});
		// Same setup as prepareGestData, so a detector exists from the start.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			// register this as a gesture watcher, that passes it on to relevant
			// gesture receivers
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Turns each photo file name into a drawable resource: the last four characters are cut off
	 * and 's' is put in front, so "abc.jpg" becomes the resource name "sabc". Names with no
	 * matching resource (id 0) are skipped, and a null photo array gives an empty list.
	 */
	private List<Drawable> FindFiles(Sights s) {
		List<Drawable> tFileList = new ArrayList<Drawable>();
		if (s.photo != null) {
			Resources resources = getResources();
			Drawable d;

			for (int i = 0; i < s.photo.length; i++) {
				String photoPath = s.photo[i];

				// Drop the extension and look up the drawable prefixed with 's'
				photoPath = photoPath.substring(0, photoPath.length() - 4);
				photoPath = 's' + photoPath;

				int res = resources.getIdentifier(photoPath, "drawable",
						getPackageName());
				if (res != 0) {
					d = getResources().getDrawable(res);
					tFileList.add(d);
				}
			}
			Log.d("123", "total: " + tFileList.size());
			return tFileList;
		} else
			return tFileList;
	}

	/**
	 * Fits the image to the screen width when the display rotation is 0 or 180 and to the height
	 * otherwise, then centres it. For a 480x800 display in portrait and a 960x640 image, scale =
	 * 480/960 = 0.5, the scaled size is 480x320, and the translation is x = 240 - 240 = 0 and y =
	 * 400 - 160 = 240.
	 */
	@Override
	public void resetImage(ImageView iv, Drawable draw) {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int rotation = display.getRotation();
		int orientation;
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		float scale = 1f;
		float translatex = 1f;
		float translatey = 1f;
		matrix = new Matrix();
		matrix.setTranslate(1f, 1f);
		// The fit scale is also kept as the minimum zoom for the image.
		mMinZoomScale = 1f;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			scale = (float) getWindowManager().getDefaultDisplay()
					.getWidth() / draw.getIntrinsicWidth();
			mMinZoomScale = scale;
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scale = (float) getWindowManager().getDefaultDisplay()
					.getHeight() / draw.getIntrinsicHeight();
			mMinZoomScale = scale;
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		}
		// Move to center, since matrix x,y is at top left hand corner
		translatex = (float) getWindowManager().getDefaultDisplay().getWidth() / 2
				- draw.getIntrinsicWidth() * scale / 2;
		translatey = (float) getWindowManager().getDefaultDisplay().getHeight() / 2
				- draw.getIntrinsicHeight() * scale / 2;
		matrix.postTranslate(translatex, translatey);
		iv.setImageMatrix(matrix);
	}

	/**
	 * Reports the fit scale stored by the last resetImage call.
	 */
	@Override
	public float getMinZoomScale() {
		return mMinZoomScale;
	}

	/**
	 * When a sight with images is open, gestures get the event first; anything the detector does
	 * not consume goes to onTouchEvented with the visible ImageView. Always returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		// The withImages check short-circuits before gestureDetector is used, which matters
		// because prepareGestNull sets it to null.
		if ((withImages) && (!gestureDetector.onTouchEvent(rawEvent))) {
			ImageView iv = (ImageView) findViewById(R.id.zero);
			switch (currentViewFlipper) {
			case 0:
				iv = (ImageView) findViewById(R.id.zero);
				break;
			case 1:
				iv = (ImageView) findViewById(R.id.one);
				break;
			case 2:
				iv = (ImageView) findViewById(R.id.two);
				break;

			default:
				break;
			}
			onTouchEvented(iv, rawEvent);
		}
		return true;
	}

	/**
	 * The position indexes tempMap, because the list rows are built from tempMap in the same
	 * order.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			currentPosition = position;
			// Next layout init
			showItem(position);
			loadToGrid();
		}
	};

	/**
	 * The last category cell opens a random sight; every other cell selects a category and builds
	 * its list. With 6 sightTypes, position 5 is the random cell.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			final int lastsize = Data.sightTypes.size() - 1;
			if (position == lastsize) {
				loadRandom();
			} else {
				numPositionGrid = position;
				prepareArray(position, getSortMode(),
						getVisitedMode());
			}
		}
	};

	/**
	 * Binds views from the content layout and sends every button click to onClick; it must run
	 * after setContentView.
	 */
	private void loadViews() {
		gridView = (GridView) findViewById(R.id.sightsGrid);
		listView = (ListView) findViewById(R.id.sightsList);
		etSearch = (EditText) findViewById(R.id.etSearch);

		sortButton = (ImageButton) findViewById(R.id.btnImgSort);
		sortButton.setOnClickListener(this);

		// switcher for openHours button
		btnOpenHours = (CheckBox) findViewById(R.id.btnOpenHours);
		btnOpenHours.setOnClickListener(this);

		// switcher for price button
		btnCost = (CheckBox) findViewById(R.id.btnCost);
		btnCost.setOnClickListener(this);

		// switcher for adress button
		btnAdress = (CheckBox) findViewById(R.id.btnAdress);
		btnAdress.setOnClickListener(this);

		// switcher for map button
		btnMap = (CheckBox) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);

		// INFORMATION layout
		txtInformation = (TextView) findViewById(R.id.txtInformation);
		// switcher for route button
		btnRoute = (CheckBox) findViewById(R.id.btnRoute);
		btnRoute.setOnClickListener(this);

		// switcher for description button
		btnDescription = (CheckBox) findViewById(R.id.btnDescription);
		btnDescription.setOnClickListener(this);

		// radio buttons sort init
		btnSortName = (RadioButton) findViewById(R.id.btnSortName);
		btnSortName.setOnClickListener(this);

		btnSortDist = (RadioButton) findViewById(R.id.btnSortDist);
		btnSortDist.setOnClickListener(this);

		// switcher for favorites button
		btnFavorites = (CheckBox) findViewById(R.id.btnInFavour);
		btnFavorites.setOnClickListener(this);

		// switcher for visited button
		btnVisited = (CheckBox) findViewById(R.id.iWasHere);
		btnVisited.setOnClickListener(this);

		btnIgnoreVisited = (CheckBox) findViewById(R.id.btnIgnore);
		btnIgnoreVisited.setOnClickListener(this);

		// On list click listener
		listView.setOnItemClickListener(listItemClickListener);

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// Load the animations
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);

		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);

		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);

		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		tvHeader = (TextView) findViewById(R.id.tileBarSights);

	}

	/**
	 * Makes one of the three layouts visible and records it in currentView. item is read only for
	 * the info layout; the grid and list cases take null.
	 */
	private void switchLayouts(int to, Item item) {
		RelativeLayout layoutGrid = (RelativeLayout) findViewById(R.id.layoutGrid);
		RelativeLayout layoutList = (RelativeLayout) findViewById(R.id.layoutList);
		RelativeLayout layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);

		btnIgnoreVisited.setVisibility(View.VISIBLE);
		btnOpenHours.setVisibility(View.VISIBLE);

		switch (to) {
		case Constants.GRID_LAYOUT: {
			layoutGrid.setVisibility(View.VISIBLE);
			layoutList.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.GONE);
			currentView = Constants.GRID_LAYOUT;
			// Leaving for the grid clears the ignore-visited box, so the next category list starts
			// with visited sights included.
			btnIgnoreVisited.setChecked(false);
			sortButton.setVisibility(View.GONE);
			Log.d("123", "swtich grid");
			break;
		}
		case Constants.LIST_LAYOUT: {
			layoutGrid.setVisibility(View.GONE);
			layoutList.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);
			currentView = Constants.LIST_LAYOUT;
			sortButton.setVisibility(View.VISIBLE);
			Log.d("123", "swtich list");
			break;
		}
		case Constants.ITEM_INFO_LAYOUT: {
			layoutGrid.setVisibility(View.GONE);
			layoutList.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.GONE);
			// The item passed for the info view must be a Sights.
			Sights s = (Sights) item;
			if (s.visited) {
				Log.d("123", "IN VIS");
				btnVisited.setChecked(true);
			} else {
				btnVisited.setChecked(false);
			}
			if (s.favorite) {
				Log.d("123", "IN FAVOUR");
				btnFavorites.setChecked(true);
			} else {
				btnFavorites.setChecked(false);
			}
			ImageView iv = (ImageView) findViewById(R.id.zero);
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipper);
			vf.setVisibility(View.VISIBLE);

			ImageList = FindFiles(s);
			// maxIndex becomes -1 for a sight without images; it is used only by swipes, which are
			// not handled then.
			maxIndex = ImageList.size() - 1;
			currentIndex = 0;
			if (ImageList.size() != 0) {
				prepareGestData();
				withImages = true;
				Log.v("currentIndex", "Index: " + currentIndex);

				// Set in the animations for the view
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				//update images
				Drawable d = ImageList.get(0);
				ImageView iv1 = (ImageView) findViewById(R.id.zero);
				iv1.setImageDrawable(d);
				ImageView iv2 = (ImageView) findViewById(R.id.one);
				iv2.setImageDrawable(d);
				ImageView iv3 = (ImageView) findViewById(R.id.two);
				iv3.setImageDrawable(d);
				iv.setImageDrawable(d);
				resetImage(iv, d);
				System.gc();
			} else {
				withImages = false;
				// With no images the flipper is hidden and the detector dropped, so touches are
				// ignored.
				vf.setVisibility(View.GONE);
				prepareGestNull();
			}
			SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
			sd.animateOpen();
			currentView = Constants.ITEM_INFO_LAYOUT;
			Log.d("123", "swtich item");
			break;
		}
		}
	}

	/**
	 * Formats a distance in meters: above 1000 it is rounded and shown in kilometers with a
	 * fraction, so 1534.6 becomes 1535 and then "1.535"; results over 7000 km show the loc_error
	 * text. Up to 1000 the meters are truncated, so 850.9 gives "850".
	 */
	private String getDistanceStr(float f) {
		String s;
		if (f > 1000) {
			int ff = Math.round(f);
			float ix = ((float) ff) / 1000;
			if (ix > 7000)
				s = "[" + getString(R.string.loc_error) + "]";
			else
				s = ix + " " + getString(R.string.kilometers);
		} else {
			s = ((int) f) + " " + getString(R.string.meters);
		}
		return s;
	}

	/**
	 * Writes into each item the distance in meters from the last location known to
	 * LocationUpdater. The list is modified in place, and every element must be an Item.
	 */
	private void updateDistanceInArray(ArrayList mapList) {
		// Current location
		Location l1 = new Location("myPlace");
		l1.setLatitude(LocationUpdater.lastlat);
		l1.setLongitude(LocationUpdater.lastlon);
		int size = mapList.size();
		for (int i = 0; i < size; i++) {
			Item item = (Item) mapList.get(i);
			// Destination
			Location l2 = new Location("destination");
			l2.setLatitude(item.loclat);
			l2.setLongitude(item.loclon);
			item.distance = l2.distanceTo(l1);
		}
	}

	/**
	 * Builds a fresh grid adapter each time and reattaches the grid click listener.
	 */
	private void loadToGrid() {
		Log.d("123", "LoadToGrid" + currentView);
		GridAdapter adapter = new GridAdapter(this, Constants.TAB_SIGHTS);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(gridItemClickListener);
	}

	/**
	 * Back steps from list to grid, and from the info screen to the list, or to the grid after a
	 * random pick. On the grid it returns false and leaves the key unhandled here; other keys go
	 * to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;

		// Если нажата кнопка BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Если на данный момент открыт список мест
			if (currentView == Constants.LIST_LAYOUT) {
				sortButton.setVisibility(View.GONE);
				// Clearing the search fires the TextWatcher, and that rebuilds and shows the list.
				// switchLayouts(GRID_LAYOUT) must come after it so the grid is what stays visible.
				etSearch.setText("");
				tvHeader.setText(getString(R.string.tab_sights));
				switchLayouts(Constants.GRID_LAYOUT, null);
			}

			else if (currentView == Constants.ITEM_INFO_LAYOUT) {
				SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				sd.close();

				LinearLayout llInfo = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
				llInfo.setVisibility(View.GONE);
				TextView tv = (TextView) findViewById(R.id.txtInformation);
				tv.setVisibility(View.GONE);
				ScrollView sv = (ScrollView) findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);
				Log.d("123", "OnKeyItem");
				// Unchecks the open info checkbox, so the next sight starts with no info panel
				// selected.
				if (animRes != 0) {
					CheckBox cb = (CheckBox) findViewById(animRes);
					cb.setChecked(false);
					animRes = 0;
				}

				sortButton.setVisibility(View.VISIBLE);

				// After a random pick no list was built for that category, so back goes to the
				// grid.
				if (!lastRandom)
					switchLayouts(Constants.LIST_LAYOUT, null);
				else
					switchLayouts(Constants.GRID_LAYOUT, null);

				final String name = Data.sightTypes.get(numPositionGrid).name;
				// The header shows the category name for the list and the tab title for the grid.
				tvHeader.setText(lastRandom ? getString(R.string.tab_sights) : name);
			} else {
				isHandled = false;
				Log.d("123", "RETURN FALSE");
			}
		} // Если нажата любая другая кнопка
		else
			isHandled = super.onKeyDown(keyCode, event);

		return isHandled;
	}

	/**
	 * Opens the info screen for the sight at this tempMap position; it relies on tempMap still
	 * matching the list rows.
	 */
	private void showItem(int position) {
		final Item item = tempMap.get(position);
		final String name = item.title;
		tvHeader.setText(name);
		sortButton.setVisibility(View.GONE);
		switchLayouts(Constants.ITEM_INFO_LAYOUT, item);
		lastRandom = false;
	}

	/**
	 * Used by loadRandom, which sets lastRandom to true after this call resets it to false.
	 */
	private void showItem(Sights s) {
		final String name = s.title;
		tvHeader.setText(name);
		sortButton.setVisibility(View.GONE);
		switchLayouts(Constants.ITEM_INFO_LAYOUT, s);
		lastRandom = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates from reaching this activity once it is gone.
		LocationUpdater.gl.remove(this);
	}

	/**
	 * Rebuilds the list only while the list is visible, because prepareArray switches to the list
	 * layout and would otherwise pull the user off the grid or info screen.
	 */
	@Override
	public void refreshList() {
		if (currentView == Constants.LIST_LAYOUT) {
			prepareArray(numPositionGrid, getSortMode(),
					getVisitedMode());
		}
	}

	/**
	 * Picks a random category other than the last one (the random cell) and a random sight in it.
	 * With 6 sightTypes, nextInt(5) gives 0 to 4. The chosen category must be non-empty, since
	 * nextInt(0) throws.
	 */
	private void loadRandom() {
		Random r = new Random();
		int randomGridItem = r.nextInt(Data.sightTypes.size() - 1);
		String keyForRandomGrid = Data.sightTypes.get(randomGridItem).name;
		int randomListItem = r.nextInt(Data.sightsMap.get(keyForRandomGrid)
				.size());
		// tempMap becomes the category list itself, so the info buttons, which read tempMap at
		// currentPosition, find this sight.
		tempMap = Data.sightsMap.get(keyForRandomGrid);
		Sights sight = Data.sightsMap.get(keyForRandomGrid).get(randomListItem);

		numPositionGrid = randomGridItem;
		currentPosition = randomListItem;
		showItem(sight);
		loadToGrid();
		// Set after showItem, because showItem resets it to false.
		lastRandom = true;
	}

	private int getVisitedMode() {
		return btnIgnoreVisited.isChecked() ? Constants.DONT_VIEW_VISITED
				: Constants.VIEW_VISITED;
	}

	// By default = Constants.SORT_TITLE
	private int getSortMode() {
		return btnSortDist.isChecked() ? Constants.SORT_DISTANCE
				: Constants.SORT_TITLE;
	}

	/**
	 * Rebuilds the list for a category: distances are refreshed, the shared list is sorted in
	 * place, the search ids and visited filter are applied, then rows are built and shown.
	 */
	private void prepareArray(int position, int sortMode,
			int visitedMode) {
		final String key = Data.sightTypes.get(position).name;
		tempMapFromGrid = Data.sightsMap.get(key);
		Log.d("123", "KOL-vo before: " + tempMapFromGrid.size());
		updateDistanceInArray(tempMapFromGrid);
		ArrayList<Sights> mapAfterFind;
		// Если sortMode == Constants.SORT_DISTANCE - отсортировать по дистанции
		if (sortMode == Constants.SORT_DISTANCE) {
			Collections.sort(tempMapFromGrid, Sort.getSortDist());
		} else { // Если sortMode == Constants.SORT_TITLE - отсортировать по имени

			Collections.sort(tempMapFromGrid, Sort.getSortName());
		}

		mapAfterFind = new ArrayList<Sights>();
		if (tempListFind.size() != 0) {
			// Results follow the order of tempListFind, which was set when the search ran, so a
			// sort chosen after searching does not reorder search results.
			for (Integer tempId : tempListFind) {
				for (int i = 0; i < tempMapFromGrid.size(); i++) {
					if ((tempMapFromGrid.get(i).id) == (tempId)) {
						mapAfterFind.add(tempMapFromGrid.get(i));
						break;
					}
				}
			}
		} else {
			// With no search ids, the full category is shown unless a non-empty query matched
			// nothing.
			if (!dontFindItems)
				mapAfterFind = tempMapFromGrid;
			else
				mapAfterFind = new ArrayList<Sights>();
		}
		// временный массив для возможности его обновления при сортировке без
		// повторной загрузки grid

		tempMap = new ArrayList<Sights>();
		// tempMap is a fresh list but holds the same Sights objects as Data.sightsMap. Setting
		// visited or favorite on them changes the stored data. Visited sights are dropped when
		// visitedMode is DONT_VIEW_VISITED.
		Iterator<Sights> i = mapAfterFind.iterator();
		Sights s;
		while (i.hasNext()) {
			s = i.next();
			if ((visitedMode == Constants.DONT_VIEW_VISITED) && s.visited)
				continue;
			tempMap.add(s);
		}

		// Обновить дистанцию в tempMap
		updateDistanceInArray(tempMap);
		tempList = new ArrayList<HashMap<String, String>>();
		final int size = tempMap.size();
		for (int i1 = 0; i1 < size; i1++) {
			HashMap<String, String> temp = new HashMap<String, String>();
			Sights sight = tempMap.get(i1);

			// СПИСОК
			temp.put("title", sight.title);
			temp.put("distance", getDistanceStr(sight.distance));
			tempList.add(temp);
		}
		// открываем список с результатом поиска
		switchLayouts(Constants.LIST_LAYOUT, null);
		// The keys "title" and "distance" must match the row map keys built above.
		adapter2 = new SimpleAdapter(this, tempList, R.layout.row_sights_list,
				new String[] { "title", "distance" }, new int[] {
						R.id.title_sight_list_item,
						R.id.distance_sight_list_item });

		listView.setAdapter(adapter2);
	}

	/**
	 * If the info panel is hidden it slides up; otherwise it slides down and slides up again when
	 * that animation ends, showing the newly chosen text.
	 */
	private void animateLayout() {
		final LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		final Animation down = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_down);
		if (ll.getVisibility() == View.GONE)
			animateLayoutUp();
		else {
			ll.startAnimation(down);
			ll.setVisibility(View.GONE);
			down.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animateLayoutUp();
				}
			});

		}
	}

	/**
	 * Tapping the checkbox whose panel is open closes the panel and clears animRes. Tapping a
	 * different one unchecks the old one, stores the new id and text, and reopens the panel with
	 * that text.
	 */
	private void animateSwitcher(int idTo, String s) {
		if (animRes == idTo) {
			CheckBox cb = (CheckBox) findViewById(animRes);
			animateLayoutDown();
			animRes = 0;
			cb.setChecked(false);
		} else {
			if (animRes != 0) {
				CheckBox cb = (CheckBox) findViewById(animRes);
				cb.setChecked(false);
			}

			CheckBox cb = (CheckBox) findViewById(idTo);
			animRes = idTo;
			animString = s;
			cb.setChecked(true);
			if (animRes == -1)
				animateLayoutUp();
			else
				animateLayout();
		}

	}

	/**
	 * Shows the scroll view, the text and the panel, and sets the text from animString before the
	 * slide-up starts.
	 */
	private void animateLayoutUp() {
		final LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		final Animation up = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_up);

		ScrollView sv = (ScrollView) findViewById(R.id.scrollV);
		sv.setVisibility(View.VISIBLE);
		txtInformation.setVisibility(View.VISIBLE);
		txtInformation.setText(animString);

		ll.setVisibility(View.VISIBLE);
		ll.startAnimation(up);

	}

	/**
	 * Hides the panel at once but clears and hides the text only when the slide-down ends, so the
	 * text stays visible during the animation.
	 */
	private void animateLayoutDown() {
		final LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		final Animation down = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_down);
		down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtInformation.setVisibility(View.GONE);
				txtInformation.setText("");
				ScrollView sv = (ScrollView) findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);
			}
		});

		ll.startAnimation(down);
		ll.setVisibility(View.GONE);
	}

	/**
	 * Toggles the sort menu and clears the search, which fires the TextWatcher and rebuilds the
	 * list without a filter.
	 */
	private void hideSortMenu() {
		RelativeLayout rlSort = (RelativeLayout) findViewById(R.id.layoutSort);
		Log.d("123", "hide: " + rlSort.getVisibility());
		changeVisibility(R.id.layoutSort);
		etSearch.setText("");
		// search field is shown only while the sort menu is hidden
		if (rlSort.getVisibility() == View.GONE)
			etSearch.setVisibility(View.VISIBLE);
		else
			etSearch.setVisibility(View.GONE);
	}

	/**
	 * The info buttons all act on tempMap at currentPosition, the sight on the info screen. Both
	 * sort buttons rebuild the list with the mode read from btnSortDist.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnImgSort:
			hideSortMenu();
			break;
		case R.id.btnSortName:
			prepareArray(numPositionGrid, getSortMode(),
					getVisitedMode());
			break;
		case R.id.btnSortDist:
			prepareArray(numPositionGrid, getSortMode(),
					getVisitedMode());
			break;
		case R.id.btnOpenHours:
			animateSwitcher(R.id.btnOpenHours, tempMap.get(currentPosition).openhours); // For animation ID (information button which was pressed)
			break;
		case R.id.btnCost:
			animateSwitcher(R.id.btnCost, tempMap.get(currentPosition).price);
			break;
		case R.id.btnAdress:
			animateSwitcher(R.id.btnAdress, tempMap.get(currentPosition).address);
			break;
		case R.id.btnMap:
			final Sights sight = tempMap.get(currentPosition);
			// A geo URI with coordinates 0,0 and a query of the sight's latitude and longitude,
			// with its title as the label.
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + sight.loclat + ","
							+ sight.loclon
							+ " (" + sight.title + ")"));
			startActivity(myIntent);
			break;
		case R.id.btnRoute:
			// Route from the current location to the sight
			final Sights sight1 = tempMap.get(currentPosition);
			// Route request with the last known location as the start address and the sight as the
			// destination.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?saddr="
							+ LocationUpdater.lastlat + ","
							+ LocationUpdater.lastlon
							+ "&daddr=" + sight1.loclat + "," + sight1.loclon));
			startActivity(intent);
			break;
		case R.id.btnDescription:
			animateSwitcher(R.id.btnDescription, tempMap.get(currentPosition).description); // For animation
			break;
		case R.id.iWasHere:
			final Sights s = tempMap.get(currentPosition);
			// Sets the flag on the shared Sights object, so it reaches Data.sightsMap and affects
			// later lists when ignore-visited is checked.
			if (btnVisited.isChecked()) {
				s.visited = true;
			} else {
				s.visited = false;
				Log.d("123", "Notchecked");
			}
			break;
		case R.id.btnInFavour:
			final Sights sight2 = tempMap.get(currentPosition);
			if (btnFavorites.isChecked()) {
				sight2.favorite = true;
			} else {
				sight2.favorite = false;
				Log.d("123", "Notchecked");
			}
			break;
		// Rebuilds the list so the ignore-visited box takes effect at once.
		case R.id.btnIgnore:
			prepareArray(numPositionGrid, getSortMode(),
					getVisitedMode());
			break;
		}
	}

	/**
	 * Any state other than VISIBLE, including INVISIBLE, is treated as hidden and becomes VISIBLE.
	 */
	private void changeVisibility(int layout) {
		RelativeLayout rlSort = (RelativeLayout) findViewById(layout);
		if (rlSort.getVisibility() == View.VISIBLE)
			rlSort.setVisibility(View.GONE);
		else
			rlSort.setVisibility(View.VISIBLE);
	}
}
