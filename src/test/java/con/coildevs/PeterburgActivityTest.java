/*
 * Starts the app and checks the state that loading leaves behind. The splash is hidden, there are
 * five labelled tabs with icons, and the info tab's activity is current. Data's type lists and
 * maps are filled, and LocationUpdater's listener is registered for location updates.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeterburgActivityTest {

	@Test
	public void startShowsTabsAfterLoading() {
		PeterburgActivity activity = App.start().get();

		assertEquals(View.GONE, activity.findViewById(R.id.mainSplash).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainTabs).getVisibility());
		TabWidget tabs = activity.getTabWidget();
		String[] labels = {"Инфо", "Места", "Отели", "Еда", "Избранное"};
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			// Each tab indicator must have both its title text and an icon drawable.
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
			assertNotNull(((ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.icon)).getDrawable());
		}
		assertEquals(InfoActivity.class, activity.getCurrentActivity().getClass());

		// Each kind's type list ends with the random place, hence three real sight and meal types
		// and two hotel ones.
		assertEquals(4, Data.sightTypes.size());
		assertEquals(3, Data.hotelTypes.size());
		assertEquals(4, Data.mealTypes.size());
		assertEquals("Случайное место", Data.sightTypes.get(3).name);
		assertEquals("Случайное место", Data.hotelTypes.get(2).name);
		assertEquals(3, Data.sightsMap.get("Музеи").size());
		assertEquals(2, Data.hotelsMap.get("4 звезды").size());
		assertEquals(2, Data.mealsMap.get("Кафе").size());

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Checks the registration on the shadowed LocationManager rather than waiting for a
		// location.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(LocationUpdater.ml));
	}
}
