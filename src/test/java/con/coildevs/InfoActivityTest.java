/*
 * Checks the info tab. It has a seven-row topic list of icon-and-text rows, each topic opens a
 * local HTML page in a WebView, and back returns from page to list before it is passed on.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	InfoActivity info;

	@Before
	public void openInfoTab() {
		info = App.tab(App.start().get(), 0);
	}

	private String open(int row) throws Exception {
		ListView list = info.getListView();
		list.performItemClick(null, row, row);
		App.idle();
		assertEquals(View.VISIBLE, App.visibility(info, R.id.layoutInfoItem));
		assertEquals(View.GONE, App.visibility(info, R.id.layoutListInfo));
		// The asset path is cut from the last loaded file URL and opened, so a page missing from
		// the assets makes open throw.
		String url = shadowOf((WebView) info.findViewById(R.id.webViewInfo)).getLastLoadedUrl();
		info.getAssets().open(url.substring("file:///android_asset/".length())).close();
		// Returns the header text and the URL joined by a space, for a single comparison.
		return ((TextView) info.findViewById(R.id.tileBarInfo)).getText() + " " + url;
	}

	@Test
	public void topicsOpenTheirPages() throws Exception {
		ListView list = info.getListView();
		assertEquals(7, list.getAdapter().getCount());
		// Inflating row 5 with no view to reuse checks its text and that an icon drawable is set.
		View row = list.getAdapter().getView(5, null, list);
		assertEquals("Карта метро", ((TextView) row.findViewById(R.id.text_in_row)).getText());
		assertTrue(((ImageView) row.findViewById(R.id.icon_in_row)).getDrawable() != null);

		assertEquals("О городе file:///android_asset/html/article_1_ru.html", open(0));
		assertTrue(App.back(info));
		assertEquals("Карта метро file:///android_asset/html/metro_map.html", open(5));
		assertTrue(App.back(info));
		assertEquals("Карта города file:///android_asset/html/city_map.html", open(6));
	}

	@Test
	public void backFromPageShowsListThenIsLeftToTheApp() throws Exception {
		open(2);
		assertTrue(App.back(info));
		assertEquals(View.VISIBLE, App.visibility(info, R.id.layoutListInfo));
		assertEquals(View.GONE, App.visibility(info, R.id.layoutInfoItem));
		assertEquals("Инфо", ((TextView) info.findViewById(R.id.tileBarInfo)).getText());
		// Once the list shows, back is not consumed and goes to the host.
		assertFalse(App.back(info));
	}
}
