/*
 * Shows the user's favourite sights, hotels and meals from the shared Data maps as a sortable
 * list, and opens a detail panel for a tapped item. prepareArray gathers items whose favorite flag
 * is set for the current typeMode, refreshes their distances from LocationUpdater's last position,
 * sorts them and binds titles and distance strings to the ListView, whose row positions index
 * tempMap. A tap calls showItem, which works out the item's tab from its type name and lets
 * switchLayouts fill the detail view, loading photos into a three-view ViewFlipper that is swiped
 * and refitted through the gesture detector and resetImage. Detail checkboxes slide a text panel
 * in and out, and the Back key returns to a rebuilt list. The activity registers in
 * LocationUpdater.gl on create so refreshList is called back, and unregisters on destroy.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class FavoritesActivity extends TouchActivity implements View.OnClickListener, LocationInterface {

	ListView listView;
	EditText etSearch;
	TextView txtInformation;
	SimpleAdapter adapter2;
	CheckBox btnOpenHours, btnVisited, btnCost, btnCall, btnAdress, btnMap,
			btnRoute, btnDescription, btnFavorites;
	ImageButton sortButton;

	RadioButton btnSortName, btnSortDist;
	TextView tvHeader;
	ArrayList<Integer> tempListFind = new ArrayList<Integer>();
	/**
	 * Row maps handed to the SimpleAdapter, keyed "title" and "distance", in the same order as
	 * tempMap.
	 */
	ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into tempMap of the item last tapped; every detail button reads it, so it must be set
	 * by a list tap before the detail view is used.
	 */
	int currentPosition;
	int numPositionGrid = 0;
	int sortMode = Constants.SORT_TITLE;
	String key;
	RadioButton btnBySight, btnByMeal, btnByHotel;
	/**
	 * Resource id of the detail checkbox whose text panel is open, or 0 when none is;
	 * animateSwitcher and the Back key use it to uncheck that box.
	 */
	int animRes;
	/**
	 * Text that animateLayoutUp puts into txtInformation; animateSwitcher sets it before the panel
	 * opens.
	 */
	String animString;
	CheckBox btnIgnoreVisited;
	/**
	 * tempMapFromGrid is rebuilt by prepareArray from the Data maps; tempMap is the sorted copy
	 * whose index i matches list row i.
	 */
	ArrayList<Object> tempMapFromGrid, tempMap = new ArrayList<Object>();
	/**
	 * Fling limits in pixels and pixels per second: a swipe needs more than 120 px of horizontal
	 * travel, at most 250 px of vertical drift and more than 200 px/s horizontal speed.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Photos of the item in the detail view; currentIndex walks this list and wraps at maxIndex.
	 */
	List<Drawable> ImageList;
	private ViewFlipper viewFlipper;
	/**
	 * Which of the three ImageViews zero, one and two holds the picture now in front: 0, 1 or 2.
	 */
	private int currentViewFlipper = 0;

	private int currentIndex = 0;
	/**
	 * Last valid index of ImageList, so size minus one; it is -1 when the item has no photos, and
	 * gestures are then turned off.
	 */
	private int maxIndex = 0;
	/**
	 * Fit scale last computed by resetImage and reported by getMinZoomScale.
	 */
	private float mMinZoomScale = 1.0f;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Builds the detector that onTouchEvent feeds; it runs before withImages is set true, since
	 * onTouchEvent dereferences gestureDetector whenever withImages holds.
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
	 * Drops the detector; each call here is paired with withImages set false, so onTouchEvent
	 * never reaches the null detector.
	 */
	private void prepareGestNull() {
		gestureDetector = null;
		gestureListener = null;
	}

	/**
	 * Turns double taps into a fit-to-screen reset and horizontal flings into next or previous
	 * photo, loading the photo into the ViewFlipper child that is about to be shown.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private int toggleCount = 0;
		ImageView imageView;
		Drawable drawable;

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Picks the ImageView matching currentViewFlipper and refits its current drawable;
			// returning true marks the tap as consumed, so onTouchEvent does not pass it on.
			ImageView currentImg = (ImageView) findViewById(R.id.zero);
			switch (currentViewFlipper) {
			case 0:
				currentImg = (ImageView) findViewById(R.id.zero);
				break;
			case 1:
				currentImg = (ImageView) findViewById(R.id.one);
				break;
			case 2:
				currentImg = (ImageView) findViewById(R.id.two);
				break;
			default:
				break;
			}
			resetImage(currentImg, currentImg.getDrawable());
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Mostly vertical movement is not a swipe: a drag with 300 px of vertical drift
				// returns false whatever its horizontal travel.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);

					// Index wraps forward: with three photos (maxIndex 2), index 2 goes to 0.
					if (currentIndex == maxIndex) {
						currentIndex = 0;
					} else {
						currentIndex++;
					}
					drawable = ImageList.get(currentIndex);
					// The target view advances 0→1→2→0 in the same step as showNext, so the new
					// photo goes onto the child being brought in while the outgoing child keeps
					// its picture during the slide.
					if (currentViewFlipper == 0) {
						currentViewFlipper = 1;
						imageView = (ImageView) findViewById(R.id.one);
						imageView.setImageDrawable(drawable);
						System.gc();
					} else if (currentViewFlipper == 1) {
						currentViewFlipper = 2;
						imageView = (ImageView) findViewById(R.id.two);
						imageView.setImageDrawable(drawable);
						System.gc();
					} else {
						currentViewFlipper = 0;
						imageView = (ImageView) findViewById(R.id.zero);
						imageView.setImageDrawable(drawable);
						System.gc();
					}
					// The new picture is refitted before it is shown, so each photo starts at fit
					// scale.
					resetImage(imageView, drawable);
					Log.v("ImageViewFlipper", "Current View: "
							+ currentViewFlipper);
					viewFlipper.showNext();
					return true;
				}

				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);

					// Index wraps backward: index 0 goes to maxIndex.
					if (currentIndex == 0) {
						currentIndex = maxIndex;
					} else {
						currentIndex--;
					}
					drawable = ImageList.get(currentIndex);
					// Backward order 0→2→1→0 runs in step with showPrevious.
					if (currentViewFlipper == 0) {
						currentViewFlipper = 2;
						imageView = (ImageView) findViewById(R.id.two);
						imageView.setImageDrawable(drawable);
						System.gc();
					} else if (currentViewFlipper == 2) {
						currentViewFlipper = 1;
						imageView = (ImageView) findViewById(R.id.one);
						imageView.setImageDrawable(drawable);
						System.gc();
					} else {
						currentViewFlipper = 0;
						imageView = (ImageView) findViewById(R.id.zero);
						imageView.setImageDrawable(drawable);
						System.gc();
					}
					resetImage(imageView, drawable);
					Log.v("ImageViewFlipper", "Current View: "
							+ currentViewFlipper);
					viewFlipper.showPrevious();
					return true;
				}
			} catch (Exception e) {
			}
			// Reached when neither swipe test passes, or after any exception in the handling
			// above.
			return false;
		}
	}

	/**
	 * True only while a detail view with at least one photo is shown; it gates gesture handling in
	 * onTouchEvent.
	 */
	boolean withImages = false;

	/**
	 * Maps each photo file name to a drawable resource by dropping its last four characters and
	 * prefixing "m_": "cafe.jpg" becomes "m_cafe". Names with no matching resource (id 0) are
	 * skipped, so the result can be shorter than photo or empty; a name shorter than four
	 * characters makes substring throw.
	 */
	private List<Drawable> FindFiles(Others other) {
		List<Drawable> tFileList = new ArrayList<Drawable>();
		Resources res = getResources();
		if (other.photo != null) {
			for (int i = 0; i < other.photo.length; i++) {
				String fileName = other.photo[i];
				fileName = fileName.substring(0, fileName.length() - 4);
				fileName = "m_" + fileName;
				int id = res.getIdentifier(fileName, "drawable",
						getPackageName());
				if (id != 0) {
					Drawable d = getResources().getDrawable(id);
					tFileList.add(d);
				}
			}
			Log.d("123", "total: " + tFileList.size());
		}
		return tFileList;
	}

	/**
	 * Same lookup for sights with a single "s" prefix: "tower.jpg" becomes "stower". A null photo
	 * array yields an empty list.
	 */
	private List<Drawable> FindFiles(Sights sights) {
		List<Drawable> tFileList = new ArrayList<Drawable>();
		if (sights.photo != null) {
			Resources res = getResources();
			for (int i = 0; i < sights.photo.length; i++) {
				String fileName = sights.photo[i];
				fileName = fileName.substring(0, fileName.length() - 4);
				fileName = 's' + fileName;
				int id = res.getIdentifier(fileName, "drawable",
						getPackageName());
				if (id != 0) {
					Drawable d = getResources().getDrawable(id);
					tFileList.add(d);
				}
			}
			Log.d("123", "total: " + tFileList.size());
		}
		return tFileList;
	}

	/**
	 * Which layout is showing, LIST_LAYOUT or ITEM_INFO_LAYOUT; onResume, refreshList and the Back
	 * key branch on it.
	 */
	private int currentView = Constants.LIST_LAYOUT;

	// Wil be called when the image changes

	public void resetImage(ImageView iv, Drawable draw) {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int rotation = display.getRotation();
		int orientation = Configuration.ORIENTATION_LANDSCAPE;
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		// setTranslate starts the matrix at a one-pixel offset; postScale scales that offset too,
		// before the centring translation is added.
		matrix = new Matrix();
		matrix.setTranslate(1f, 1f);
		float m_MinZoom = 1.0f;
		mMinZoomScale = 1.0f;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_MinZoom = (float) getWindowManager().getDefaultDisplay()
					.getWidth() / draw.getIntrinsicWidth();
			mMinZoomScale = m_MinZoom;
			matrix.postScale(m_MinZoom, m_MinZoom);
			iv.setImageMatrix(matrix);

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_MinZoom = (float) getWindowManager().getDefaultDisplay()
					.getHeight() / draw.getIntrinsicHeight();
			mMinZoomScale = m_MinZoom;
			matrix.postScale(m_MinZoom, m_MinZoom);
			iv.setImageMatrix(matrix);
		}

		// Centring offsets: half the screen minus half the scaled image, negative on an axis where
		// the scaled image is larger than the screen.
		float x = (float) getWindowManager().getDefaultDisplay().getWidth()
				/ 2 - m_MinZoom * draw.getIntrinsicWidth() / 2;
		float y = (float) getWindowManager().getDefaultDisplay().getHeight()
				/ 2 - m_MinZoom * draw.getIntrinsicHeight() / 2;
		matrix.postTranslate(x, y);
		iv.setImageMatrix(matrix);
	}

	/**
	 * Returns 1.0 until resetImage has run, then the last fit scale.
	 */
	public float getMinZoomScale() {
		return mMinZoomScale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		if (withImages) {
			if (!gestureDetector.onTouchEvent(rawEvent)) {
				// Defaults to zero when currentViewFlipper is outside 0..2.
				ImageView currentImg = (ImageView) findViewById(R.id.zero);
				switch (currentViewFlipper) {
				case 0:
					currentImg = (ImageView) findViewById(R.id.zero);
					break;
				case 1:
					currentImg = (ImageView) findViewById(R.id.one);
					break;
				case 2:
					currentImg = (ImageView) findViewById(R.id.two);
					break;
				default:
					break;
				}
				onTouchEvented(currentImg, rawEvent);
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		LocationUpdater.gl.add(this);
		loadViews();
		tvHeader.setText(getString(R.string.tab_favorites));
		prepareArray(numPositionGrid, getSortMode());
	}

	/**
	 * Finds every view this activity uses and routes their clicks to onClick, list taps to
	 * listItemClickListener; it must run before any other method touches these fields.
	 */
	private void loadViews() {
		listView = (ListView) findViewById(R.id.sightsList);
		sortButton = (ImageButton) findViewById(R.id.btnImgSort);
		sortButton.setOnClickListener(this);
		btnOpenHours = (CheckBox) findViewById(R.id.btnOpenHours);
		btnOpenHours.setOnClickListener(this);
		btnCost = (CheckBox) findViewById(R.id.btnCost);
		btnCost.setOnClickListener(this);
		btnCall = (CheckBox) findViewById(R.id.btnPhone);
		btnCall.setOnClickListener(this);
		btnAdress = (CheckBox) findViewById(R.id.btnAdress);
		btnAdress.setOnClickListener(this);
		btnMap = (CheckBox) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		txtInformation = (TextView) findViewById(R.id.txtInformation);
		btnRoute = (CheckBox) findViewById(R.id.btnRoute);
		btnRoute.setOnClickListener(this);
		btnDescription = (CheckBox) findViewById(R.id.btnDescription);
		btnDescription.setOnClickListener(this);
		btnSortName = (RadioButton) findViewById(R.id.btnSortName);
		btnSortName.setOnClickListener(this);
		btnSortDist = (RadioButton) findViewById(R.id.btnSortDist);
		btnSortDist.setOnClickListener(this);
		btnFavorites = (CheckBox) findViewById(R.id.btnInFavour);
		btnFavorites.setOnClickListener(this);
		btnVisited = (CheckBox) findViewById(R.id.iWasHere);
		btnVisited.setOnClickListener(this);
		btnBySight = (RadioButton) findViewById(R.id.btnViewSights);
		btnBySight.setOnClickListener(this);
		btnByHotel = (RadioButton) findViewById(R.id.btnViewHotels);
		btnByHotel.setOnClickListener(this);
		btnByMeal = (RadioButton) findViewById(R.id.btnViewMeals);
		btnByMeal.setOnClickListener(this);
		listView.setOnItemClickListener(listItemClickListener);
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		tvHeader = (TextView) findViewById(R.id.tileBarSights);
	}

	/**
	 * Shows either the list or the detail layout. For the detail layout, typeOfElem chooses the
	 * controls: sights get the visited box and photos, hotels the hotel image and call button,
	 * meals the call button and photos. An unmatched typeOfElem (-1) sets none of these but still
	 * opens the drawer.
	 */
	private void switchLayouts(int to, Item ar, int typeOfElem) {
		RelativeLayout layoutList = (RelativeLayout) findViewById(R.id.layoutList);
		RelativeLayout layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);
		// Open hours is made visible first so that hiding it for a hotel or meal does not carry
		// over to the next sight or to the list.
		btnOpenHours.setVisibility(View.VISIBLE);
		switch (to) {
		case Constants.LIST_LAYOUT:
			layoutList.setVisibility(View.VISIBLE);
			layoutInfo.setVisibility(View.GONE);
			currentView = Constants.LIST_LAYOUT;
			sortButton.setVisibility(View.VISIBLE);
			Log.d("123", "swtich list");
			break;
		case Constants.ITEM_INFO_LAYOUT:
			layoutList.setVisibility(View.GONE);
			layoutInfo.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.GONE);
			switch (typeOfElem) {
			case Constants.TAB_SIGHTS:
				btnCall.setVisibility(View.GONE);
				Log.d("123", "hmm: " + typeOfElem + " = 0");
				// Sights are cast to Sights and meals to Others to read photos and visited; hotels
				// are handled only as Item.
				Sights s = (Sights) ar;
				btnVisited.setVisibility(View.VISIBLE);
				if (s.visited)
					btnVisited.setChecked(true);
				else
					btnVisited.setChecked(false);
				if (s.favorite)
					btnFavorites.setChecked(true);
				else
					btnFavorites.setChecked(false);
				ImageView zeroView = (ImageView) findViewById(R.id.zero);
				viewFlipper.setVisibility(View.VISIBLE);
				ImageList = FindFiles(s);
				// maxIndex is -1 for an item without photos; the else branch then turns gestures
				// off so the index is never used.
				maxIndex = ImageList.size() - 1;
				currentIndex = 0;
				if (ImageList.size() != 0) { // размеры
					prepareGestData();
					withImages = true;
					Log.v("currentIndex", "Index: " + currentIndex);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_out));

					// All three children get the first photo, so whichever one the flipper has in
					// front shows it; only zero is refitted here.
					Drawable d = ImageList.get(0);
					ImageView i1 = (ImageView) findViewById(R.id.zero);
					i1.setImageDrawable(d);
					ImageView i2 = (ImageView) findViewById(R.id.one);
					i2.setImageDrawable(d);
					ImageView i3 = (ImageView) findViewById(R.id.two);
					i3.setImageDrawable(d);
					zeroView.setImageDrawable(d);
					resetImage(zeroView, d);
					System.gc();
				} else {
					withImages = false;
					viewFlipper.setVisibility(View.GONE);
					prepareGestNull();
				}
				break;
			case Constants.TAB_HOTELS:
				ImageView hotelIMG = (ImageView) findViewById(R.id.hotelIMG);
				hotelIMG.setVisibility(View.VISIBLE);
				// The visited flag is used for sights only, so the box is cleared and hidden.
				btnVisited.setChecked(false);
				btnVisited.setVisibility(View.GONE);
				btnCall.setVisibility(View.VISIBLE);
				btnOpenHours.setVisibility(View.GONE);
				if (ar.favorite)
					btnFavorites.setChecked(true);
				else
					btnFavorites.setChecked(false);
				break;
			case Constants.TAB_MEALS:
				btnVisited.setChecked(false);
				btnVisited.setVisibility(View.GONE);
				btnCall.setVisibility(View.VISIBLE);
				btnOpenHours.setVisibility(View.GONE);
				if (ar.favorite)
					btnFavorites.setChecked(true);
				else
					btnFavorites.setChecked(false);
				ImageView zeroView2 = (ImageView) findViewById(R.id.zero);
				Others other = (Others) ar;
				viewFlipper.setVisibility(View.VISIBLE);
				ImageList = FindFiles(other);
				maxIndex = ImageList.size() - 1;
				currentIndex = 0;
				if (ImageList.size() != 0) { // размеры
					prepareGestData();
					withImages = true;
					Log.v("currentIndex", "Index: " + currentIndex);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_out));

					Drawable d = ImageList.get(0);
					ImageView i1 = (ImageView) findViewById(R.id.zero);
					i1.setImageDrawable(d);
					ImageView i2 = (ImageView) findViewById(R.id.one);
					i2.setImageDrawable(d);
					ImageView i3 = (ImageView) findViewById(R.id.two);
					i3.setImageDrawable(d);
					zeroView2.setImageDrawable(d);
					resetImage(zeroView2, d);
					System.gc();
				} else {
					withImages = false;
					viewFlipper.setVisibility(View.GONE);
					prepareGestNull();
				}
				break;
			}
			// The hotel and both photo cases end here: the drawer opens and currentView records
			// the detail layout for Back and refreshList.
			SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
			sd.animateOpen();
			currentView = Constants.ITEM_INFO_LAYOUT;
			Log.d("123", "swtich item");
			break;
		}
	}

	/**
	 * Formats metres: up to 1000 as whole metres (999.9 gives "999"), above that as kilometres
	 * after rounding to whole metres (1534.6 → 1535 → "1.535"). More than 7000 km shows the
	 * location error text instead.
	 */
	private String getDistanceStr(float distance) {
		String distanceStr;
		if (distance > 1000) {
			int rounddistance = Math.round(distance);
			float kmfromcurloc = (float) rounddistance / 1000;
			if (kmfromcurloc > 7000) {
				distanceStr = "[" + getString(R.string.loc_error) + "]";
			} else {
				distanceStr = kmfromcurloc + " " + getString(R.string.kilometers);
			}
		} else {
			distanceStr = (int) distance + " " + getString(R.string.meters);
		}
		return distanceStr;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentView == Constants.LIST_LAYOUT)
			prepareArray(currentPosition, getSortMode());
	}

	/**
	 * Writes into each Item its straight-line distance in metres from LocationUpdater's last
	 * latitude and longitude, via Location.distanceTo. Items are changed in place, and every
	 * element must be an Item or the cast throws.
	 */
	private void updateDistanceInArray(ArrayList items) {
		Location myPlace = new Location("myPlace");
		myPlace.setLatitude(LocationUpdater.lastlat);
		myPlace.setLongitude(LocationUpdater.lastlon);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			Item item = (Item) items.get(i);
			Location destination = new Location("destination");
			destination.setLatitude(item.loclat);
			destination.setLongitude(item.loclon);
			item.distance = destination.distanceTo(myPlace);
		}
	}

	/**
	 * Back in the detail view closes the drawer and info panel, unchecks the open detail box,
	 * tears down photo gestures and rebuilds the list, which drops any item just removed from
	 * favourites. Back in the list returns false, reporting the key as unhandled; other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		Log.d("123", "ON KEY DOWN: " + currentView);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentView == Constants.ITEM_INFO_LAYOUT) {
				SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

				sd.close();
				LinearLayout llInfo = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
				llInfo.setVisibility(View.GONE);
				TextView tv = (TextView) findViewById(R.id.txtInformation);
				tv.setVisibility(View.GONE);
				ScrollView sv = (ScrollView) findViewById(R.id.scrollV);
				sv.setVisibility(View.GONE);

				Log.d("123", "OnKeyItem");

				// Clearing animRes here keeps animateSwitcher from treating the next opening of
				// that box as a close.
				if (animRes != 0) {
					CheckBox cb = (CheckBox) findViewById(animRes);
					cb.setChecked(false);
					animRes = 0;
				}
				viewFlipper.setVisibility(View.GONE);
				prepareGestNull();
				withImages = false;
				ImageView hotelIMG = (ImageView) findViewById(R.id.hotelIMG);
				hotelIMG.setVisibility(View.GONE);
				sortButton.setVisibility(View.VISIBLE);
				switchLayouts(Constants.LIST_LAYOUT, null, -1);
				tvHeader.setText(getString(R.string.tab_favorites));
				prepareArray(currentPosition, getSortMode());
				result = true;
			} else {
				Log.d("123", "RETURN FALSE");
				result = false;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The row position equals the index in tempMap, which showItem and the detail buttons rely on.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			currentPosition = position;
			showItem(position);
		}
	};

	/**
	 * Puts the item's title in the header and opens its detail view for the tab worked out from
	 * its type name.
	 */
	private void showItem(int position) {
		Item ar = (Item) tempMap.get(position);
		String name = ar.title;
		tvHeader.setText(name);
		sortButton.setVisibility(View.GONE);
		int typeOfElement = getTypeOfElement(ar.type);
		Log.d("123", "type: " + typeOfElement);
		switchLayouts(Constants.ITEM_INFO_LAYOUT, ar, typeOfElement);
	}

	/**
	 * Looks the type name up in the sight, hotel and meal type lists in that order and returns the
	 * first tab that matches, or -1. As in prepareArray, each loop stops before the last entry of
	 * its list, so that entry's name is never compared.
	 */
	private int getTypeOfElement(String type) {
		for (int i = 0; i < Data.sightTypes.size() - 1; i++) {
			if (type.equals(Data.sightTypes.get(i).name))
				return Constants.TAB_SIGHTS;
		}
		for (int i = 0; i < Data.hotelTypes.size() - 1; i++) {
			if (type.equals(Data.hotelTypes.get(i).name))
				return Constants.TAB_HOTELS;
		}
		for (int i = 0; i < Data.mealTypes.size() - 1; i++) {
			if (type.equals(Data.mealTypes.get(i).name))
				return Constants.TAB_MEALS;
		}
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so LocationUpdater no longer calls back into this activity.
		LocationUpdater.gl.remove(this);
	}

	@Override
	public void refreshList() {
		if (currentView == Constants.LIST_LAYOUT)
			prepareArray(numPositionGrid, getSortMode());
	}

	/**
	 * The tab whose favourites are shown; starts at all.
	 */
	private int typeMode = Constants.TAB_ALL;

	/**
	 * Distance sort only when its radio button is checked; title sort otherwise, including when
	 * neither is checked.
	 */
	private int getSortMode() {
		if (btnSortDist.isChecked())
			return Constants.SORT_DISTANCE;
		else
			return Constants.SORT_TITLE;
	}

	/**
	 * Collects every Item with favorite set from the Data maps for typeMode; TAB_ALL takes sights,
	 * then hotels, then meals. Each type name must have a non-null entry in its map. The result is
	 * sorted, copied into tempMap, turned into title and distance rows and bound to a new
	 * SimpleAdapter. The objects are those held in Data, so flags changed later from the detail
	 * view change Data directly.
	 */
	private void prepareArray(int position, int sortMode) {
		Log.d("123", "typeMODE: " + typeMode);
		tempMapFromGrid = new ArrayList<Object>();
		switch (typeMode) {
		case Constants.TAB_SIGHTS:
			// SIGHTS
			Log.d("123", "typeMODE: " + Data.sightTypes.size());
			// The bound size() - 1 leaves out the last type in the list, here and in the other
			// cases.
			for (int i = 0; i < Data.sightTypes.size() - 1; i++) {
				String key = Data.sightTypes.get(i).name;
				for (int j = 0; j < Data.sightsMap.get(key).size(); j++) {
					if (Data.sightsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.sightsMap.get(key).get(j));
					}
				}
			}
			break;
		case Constants.TAB_HOTELS:
			// HOTELS
			for (int i = 0; i < Data.hotelTypes.size() - 1; i++) {
				String key = Data.hotelTypes.get(i).name;
				for (int j = 0; j < Data.hotelsMap.get(key).size(); j++) {
					if (Data.hotelsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.hotelsMap.get(key).get(j));
					}
				}
			}
			break;
		case Constants.TAB_MEALS:
			// MEALS
			for (int i = 0; i < Data.mealTypes.size() - 1; i++) {
				String key = Data.mealTypes.get(i).name;
				for (int j = 0; j < Data.mealsMap.get(key).size(); j++) {
					if (Data.mealsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.mealsMap.get(key).get(j));
					}
				}
			}
			break;
		case Constants.TAB_ALL:
			// SIGHTS
			for (int i = 0; i < Data.sightTypes.size() - 1; i++) {
				String key = Data.sightTypes.get(i).name;
				for (int j = 0; j < Data.sightsMap.get(key).size(); j++) {
					if (Data.sightsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.sightsMap.get(key).get(j));
					}
				}
			}
			// HOTELS
			for (int i = 0; i < Data.hotelTypes.size() - 1; i++) {
				String key = Data.hotelTypes.get(i).name;
				for (int j = 0; j < Data.hotelsMap.get(key).size(); j++) {
					if (Data.hotelsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.hotelsMap.get(key).get(j));
					}
				}
			}
			// MEALS
			for (int i = 0; i < Data.mealTypes.size() - 1; i++) {
				String key = Data.mealTypes.get(i).name;
				for (int j = 0; j < Data.mealsMap.get(key).size(); j++) {
					if (Data.mealsMap.get(key).get(j).favorite) {
						tempMapFromGrid.add(Data.mealsMap.get(key).get(j));
					}
				}
			}
			break;
		}
		Log.d("123", "KOL-vo before: " + tempMapFromGrid.size());

		// Distances are refreshed first, so sorting by distance uses the last known position.
		updateDistanceInArray(tempMapFromGrid);
		if (sortMode == Constants.SORT_DISTANCE) {
			// Comparators come from Sort; any mode other than SORT_DISTANCE sorts by title.
			Collections.sort(tempMapFromGrid, Sort.getSortDist());
		} else {
			Collections.sort(tempMapFromGrid, Sort.getSortName());
		}
		// tempMap holds the same Item references in sorted order; row i of the list shows
		// tempMap.get(i).
		ArrayList<Object> mapAfterFind = tempMapFromGrid;
		tempMap = new ArrayList<Object>();
		for (Object item : mapAfterFind) {
			tempMap.add(item);
		}

		updateDistanceInArray(tempMap);
		tempList = new ArrayList<HashMap<String, String>>();
		int size = tempMap.size();
		// Each row pairs the title with a formatted distance, such as "1.535" followed by the
		// kilometres string.
		for (int i = 0; i < size; i++) {
			HashMap<String, String> temp = new HashMap<String, String>();
			Item ar = (Item) tempMap.get(i);
			temp.put("title", ar.title);
			temp.put("distance", getDistanceStr(ar.distance));
			tempList.add(temp);
		}
		// Showing the list layout here is why refreshList and onResume call this only while the
		// list is shown.
		switchLayouts(Constants.LIST_LAYOUT, null, -1);
		adapter2 = new SimpleAdapter(this, tempList,
				R.layout.row_sights_list,

				new String[] { "title", "distance" }, new int[] {
						R.id.title_sight_list_item,
						R.id.distance_sight_list_item });

		listView.setAdapter(adapter2);
	}

	/**
	 * Shows the info panel with the current animString: a hidden panel slides up at once, while an
	 * open one slides down first and comes back up with the new text when that animation ends.
	 */
	private void animateLayout() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation down = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_down);
		if (ll.getVisibility() == View.GONE) {
			animateLayoutUp();
		} else {
			ll.startAnimation(down);
			// The panel is set GONE right after its animation starts; the listener below brings it
			// back.
			ll.setVisibility(View.GONE);
			down.setAnimationListener(new Animation.AnimationListener() {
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

	/**
	 * Toggle for the detail checkboxes. Clicking the box already open closes the panel and clears
	 * animRes; clicking another unchecks the previous box, checks this one, stores its text and
	 * opens or refreshes the panel. Example: address open, then cost clicked: address unchecked,
	 * cost checked, panel slides down and back up with the price.
	 */
	private void animateSwitcher(int idTo, String s) {
		if (animRes == idTo) {
			CheckBox cb = (CheckBox) findViewById(animRes);
			animateLayoutDown();
			animRes = 0;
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
	 * Makes the panel, its scroll view and text visible and fills the text from animString before
	 * starting the up animation.
	 */
	private void animateLayoutUp() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation up = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_up);
		txtInformation.setVisibility(View.VISIBLE);
		txtInformation.setText(animString);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollV);
		sv.setVisibility(View.VISIBLE);
		ll.setVisibility(View.VISIBLE);
		ll.startAnimation(up);
	}

	/**
	 * Hides the panel at once under the down animation; the text is cleared and the scroll view
	 * hidden only when the animation ends.
	 */
	private void animateLayoutDown() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linLayoutInfotmation);
		Animation down = AnimationUtils.loadAnimation(this,
				R.anim.layout_info_anim_down);
		down.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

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
	 * Toggles the sort options panel; clicks on the sort image button land here.
	 */
	private void hideSortMenu() {
		RelativeLayout rlSort = (RelativeLayout) findViewById(R.id.layoutSort);
		Log.d("123", "hide: " + rlSort.getVisibility());
		changeVisibility(R.id.layoutSort);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnImgSort:
			hideSortMenu();
			break;
		case R.id.btnViewSights:
			// Example: with sights active, a second click on the sights button shows all
			// favourites; from any other mode it selects sights.
			if (typeMode == Constants.TAB_SIGHTS) {
				Log.d("123", "all");
				typeMode = Constants.TAB_ALL;
				RadioGroup rg = (RadioGroup) findViewById(R.id.rgCHECK);
				rg.clearCheck();
			} else {
				Log.d("123", "sights");
				btnBySight.setChecked(true);
				Log.d("123", "check: " + btnBySight.isChecked());
				typeMode = Constants.TAB_SIGHTS;
			}
			Log.d("123", "mode: " + typeMode);
			prepareArray(numPositionGrid, getSortMode());
			break;
		case R.id.btnViewHotels:
			if (typeMode == Constants.TAB_HOTELS) {
				typeMode = Constants.TAB_ALL;
				RadioGroup rg = (RadioGroup) findViewById(R.id.rgCHECK);
				rg.clearCheck();
			} else {
				btnByHotel.setChecked(true);
				typeMode = Constants.TAB_HOTELS;
			}
			prepareArray(numPositionGrid, getSortMode());
			break;
		case R.id.btnViewMeals:
			if (typeMode == Constants.TAB_MEALS) {
				typeMode = Constants.TAB_ALL;
				RadioGroup rg = (RadioGroup) findViewById(R.id.rgCHECK);
				rg.clearCheck();
			} else {
				btnByMeal.setChecked(true);
				typeMode = Constants.TAB_MEALS;
			}
			prepareArray(numPositionGrid, getSortMode());
			break;
		case R.id.btnSortName:
			prepareArray(numPositionGrid, getSortMode());
			break;
		case R.id.btnSortDist:
			prepareArray(numPositionGrid, getSortMode());
			break;
		case R.id.btnOpenHours:
			animateSwitcher(R.id.btnOpenHours,
					((Item) tempMap.get(currentPosition)).openhours);
			break;
		case R.id.btnPhone:
			// Cast to Others; the call button is shown only for hotels and meals in switchLayouts.
			Others oth = (Others) tempMap.get(currentPosition);
			// ACTION_CALL places the call directly instead of opening the dialler with the number.
			Intent dialIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + oth.phone));
			startActivity(dialIntent);
			break;
		case R.id.btnCost:
			animateSwitcher(R.id.btnCost,
					((Item) tempMap.get(currentPosition)).price);
			break;
		case R.id.btnAdress:
			animateSwitcher(R.id.btnAdress,
					((Item) tempMap.get(currentPosition)).address);
			break;
		case R.id.btnMap:
			Item ar = (Item) tempMap.get(currentPosition);
			// geo URI whose query holds the coordinates with the title in brackets, so a map app
			// can centre on and label the item.
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + ar.loclat + "," + ar.loclon + " ("
							+ ar.title + ")"));
			startActivity(myIntent);
			break;
		case R.id.btnRoute:
			ar = (Item) tempMap.get(currentPosition);
			// Route from the last known position (saddr) to the item (daddr) through a Google Maps
			// web address.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?" + "saddr="
							+ LocationUpdater.lastlat + ","
							+ LocationUpdater.lastlon + "&" + "daddr="
							+ ar.loclat + "," + ar.loclon));
			startActivity(intent);
			break;
		case R.id.btnDescription:
			animateSwitcher(R.id.btnDescription,
					((Item) tempMap.get(currentPosition)).description);
			break;
		case R.id.iWasHere:
			// Cast to Sights; the visited box is shown only for sights.
			Sights s = (Sights) tempMap.get(currentPosition);
			// Writes the flag straight into the Sights object held in Data, so it persists after
			// this screen is left.
			if (btnVisited.isChecked()) {
				s.visited = true;
			} else {
				s.visited = false;
				Log.d("123", "Notchecked");
			}
			break;
		case R.id.btnInFavour:
			ar = (Item) tempMap.get(currentPosition);
			// Unchecking clears the flag in Data; the item stays in the list until the next
			// rebuild, for example on Back.
			if (btnFavorites.isChecked()) {
				ar.favorite = true;
			} else {
				ar.favorite = false;
				Log.d("123", "Notchecked");
			}
			break;

		case R.id.btnIgnore:
			prepareArray(numPositionGrid, getSortMode());
			break;
		default:
			break;
		}
	}

	/**
	 * Flips a RelativeLayout between VISIBLE and GONE; an INVISIBLE layout counts as hidden and
	 * becomes VISIBLE.
	 */
	private void changeVisibility(int layout) {
		RelativeLayout rlSort = (RelativeLayout) findViewById(layout);
		if (rlSort.getVisibility() == View.VISIBLE) {
			rlSort.setVisibility(View.GONE);
		} else {
			rlSort.setVisibility(View.VISIBLE);
		}
	}

}
