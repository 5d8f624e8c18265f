/*
 * Shows the app's tabbed main screen, with a splash animation covering it while data loads on a
 * background thread. onCreate starts location updates, builds five tabs and launches
 * AsyncLoadData. Its doInBackground parses types, prepares the maps, parses the items and restores
 * the visited and favorite flags; onPostExecute then hides the splash layout and shows the tabs.
 * onStop stops location updates and writes the visited and favorite data back to storage.
 */
package con.coildevs;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class PeterburgActivity extends TabActivity {

	private Animation animationRoll;
	private Animation animationLogo;
	ImageView img_roll;
	ImageView img_logo;
	LocationUpdater lu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Starts location updates; onStop removes them and onRestart starts them again.
		lu=new LocationUpdater(this);
		img_roll = (ImageView) findViewById(R.id.image_splash);
		img_logo = (ImageView) findViewById(R.id.image_splash_text);

		animationRoll = AnimationUtils.loadAnimation(this, R.anim.roll_anim);
		animationLogo = AnimationUtils.loadAnimation(this, R.anim.logo_anim);

		img_roll.startAnimation(animationRoll);
		img_logo.startAnimation(animationLogo);

		setTabs();
		new AsyncLoadData().execute(); //заставка продолжается, пока данные не загружены

        // execute returns at once, so these logs run while the background load may still be in
        // progress, and the map sizes reflect whatever has been filled by then.
        Log.d("LOG", "загружено!");
        Log.d("123","Кол-во типов в sights: " + Data.sightsMap.size());
        Log.d("123","Количество типов в отелях: " + Data.hotelsMap.size());
        Log.d("123","Кол-во типов в еде: " + Data.mealsMap.size());

	}
	public void onRestart() {
		super.onRestart();
		lu=new LocationUpdater(this);
	}
	/**
	 * Saving here persists visited and favorite state each time the activity leaves the screen,
	 * not only on exit. Favorites are written per category to three separate files.
	 */
	public void onStop() {
		super.onStop();
		LocationUpdater.disable();
		Data.saveVisited(this);
		Data.saveFavoritesSights(this, Data.sightTypes, Data.sightsMap,
				Constants.FILENAME_FAVORITES_SIGHTS);
		Data.saveFavoritesOthers(this, Data.hotelTypes, Data.hotelsMap,
				 Constants.FILENAME_FAVORITES_HOTELS);
		 Data.saveFavoritesOthers(this, Data.mealTypes, Data.mealsMap,
		 Constants.FILENAME_FAVORITES_MEALS);
	}

	/**
	 * Runs on the AsyncTask worker thread. The steps go types first, then maps prepared from those
	 * type lists, then the items parsed into the maps, then the visited and favorite flags. Each
	 * step takes the collections that the step before it filled.
	 */
	private void loadData(){ //загрузка данных

		Data.parseTypes(this, R.raw.sights, "SightType",
				Data.sightTypes);
		Data.parseTypes(this, R.raw.hotels, "HotelType",
				Data.hotelTypes);
		 Data.parseTypes(this, R.raw.meals, "MealType",
		 Data.mealTypes);

		 Data.prepareMapSights(Data.sightsMap, Data.sightTypes);
		 Data.prepareMapOthers(Data.hotelsMap, Data.hotelTypes);
		 Data.prepareMapOthers(Data.mealsMap, Data.mealTypes);

		 Data.parseSights(this);
		 Data.parseOthers(this, R.raw.hotels, Data.hotelsMap,
		 "Hotel", "telephone", false);
		Data.parseOthers(this, R.raw.meals, Data.mealsMap,
		 "Meal", "phone", true);

		Data.loadVisited(this);
		 Data.loadFavoritesSights(this, Data.sightTypes, Data.sightsMap,
		 Constants.FILENAME_FAVORITES_SIGHTS);
		 Data.loadFavoritesOthers(this, Data.hotelTypes, Data.hotelsMap,
		 Constants.FILENAME_FAVORITES_HOTELS);
		 Data.loadFavoritesOthers(this, Data.mealTypes, Data.mealsMap,
		 Constants.FILENAME_FAVORITES_MEALS);
	}



	private void setTabs(){

		addTab( getString(R.string.tab_info),
				R.drawable.articles_icon, InfoActivity.class);
		addTab( getString(R.string.tab_sights),
				R.drawable.petr,  SightsActivity.class);
		addTab( getString(R.string.tab_hotels),
				R.drawable.hotels,  HotelsActivity.class);
		addTab(  getString(R.string.tab_meals),
				R.drawable.meals,  FoodsActivity.class);
		addTab(  getString(R.string.tab_favorites),
				R.drawable.favor_star, FavoritesActivity.class);

	}

	/**
	 * labelId carries already resolved label text, not a resource id. It becomes both the visible
	 * title and part of the spec tag, e.g. "tab" plus the label. Each tab's content is its
	 * activity, started through the Intent.
	 */
	private void addTab(String labelId,int drawableId, Class<?> c)
	{
		  TabHost tabHost = getTabHost();
		  Intent intent = new Intent(this, c);
		  TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		  Log.d("123","start point");

		  // attachToRoot is false so the indicator gets the tab widget's layout params, while the
		  // TabHost itself adds the view when the spec is added.
		  View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

		  TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		  title.setText(labelId);
		  ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		  icon.setImageResource(drawableId);

		  spec.setIndicator(tabIndicator);
		  spec.setContent(intent);
		  tabHost.addTab(spec);

	}

	/**
	 * Moves parsing off the UI thread. onPostExecute runs on the UI thread only after loadData
	 * returns.
	 */
	private class AsyncLoadData extends AsyncTask<Void, Void, Void>
	{
		@Override
    	protected void onPreExecute() {	}

		@Override
    	protected void onPostExecute(Void params) {

			// View changes must happen on the UI thread, which is why the splash-to-tabs swap sits
			// here and not in doInBackground.
			RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.mainSplash);
			RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.mainTabs);
			rl1.setVisibility(View.GONE); //убираем img_roll/img_logo
			rl2.setVisibility(View.VISIBLE); //активируем вкладки

		}

		@Override
		protected Void doInBackground(Void... params) {

			loadData(); //Парсинг и заполнение мап

			return null;
		}
	}

}
