package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PeterburgActivityTest {

	@Test
	public void startShowsTabsAfterLoading() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PeterburgActivity activity = Robolectric.buildActivity(PeterburgActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.findViewById(R.id.mainSplash).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainTabs).getVisibility());
		TabWidget tabs = activity.getTabWidget();
		String[] labels = {"Инфо", "Места", "Отели", "Еда", "Избранное"};
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		assertEquals(InfoActivity.class, activity.getCurrentActivity().getClass());
		assertEquals(4, Data.sightTypes.size());
		assertEquals("Случайное место", Data.sightTypes.get(3).name);
		assertEquals(3, Data.sightsMap.get("Музеи").size());
	}
}
