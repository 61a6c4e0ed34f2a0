/*
 * Tests the start page, its centre details, lists and cards, and the limit of three top teasers.
 * It also holds static helpers used by the other screen tests: home launches and waits for the
 * home screen with no requests pending, await waits for a fragment class on top, view and text
 * read from the top fragment's layout, tap clicks a RecyclerView row, and menu, item and page read
 * the drawer and the WebView. Each test has its own AppHarness, installed before it and shut down
 * after it.
 */
package de.dorrito.Mall91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import de.dorrito.Mall91.fragment.ContentFragment;
import de.dorrito.Mall91.fragment.EventDetailFragment;
import de.dorrito.Mall91.fragment.HomeScreenFragment;
import de.dorrito.Mall91.fragment.OffersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The start page and the top-teaser rule; the helpers serve the other screen tests. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    final AppHarness harness = new AppHarness();

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    static MainActivity home() throws Exception {
        MainActivity a = AppHarness.launch(null);
        await(a, HomeScreenFragment.class);
        // Waiting until nothing is loading ensures the lists are filled before callers read them.
        AppHarness.idleUntil("content", () -> !a.viewModel.isAnythingLoading.getValue());
        return a;
    }

    static void await(FragmentActivity a, Class<?> screen) {
        AppHarness.idleUntil(screen.getSimpleName(), () -> screen.isInstance(AppHarness.top(a)));
    }

    static View view(FragmentActivity a, int id) {
        return AppHarness.top(a).getView().findViewById(id);
    }

    static String text(FragmentActivity a, int id) {
        // A condition that is true at once lets the pending layout and posted work run before the
        // texts are read.
        AppHarness.idleUntil("layout", () -> true);
        return AppHarness.texts(view(a, id));
    }

    /**
     * The wait for the row's view holder is needed because RecyclerView creates rows only during
     * layout.
     */
    static void tap(FragmentActivity a, int list, int row, Class<?> opens) {
        RecyclerView rv = (RecyclerView) view(a, list);
        AppHarness.idleUntil("row " + row, () -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        await(a, opens);
    }

    static Menu menu(MainActivity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    static MenuItem item(MainActivity a, int id) {
        return menu(a).findItem(id);
    }

    /**
     * Prefers HTML handed to loadDataWithBaseURL, as on event detail, and falls back to the URL
     * given to loadUrl, as on a web page opened by address.
     */
    static String page(FragmentActivity a) {
        ShadowWebView w = shadowOf((WebView) view(a, R.id.webView));
        return w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadedUrl();
    }

    @Test
    public void startPageShowsCentreAndListsAndOpensEventAndCard() throws Exception {
        MainActivity a = home();
        // Waits until the image view holds a BitmapDrawable, meaning a decoded image has been set.
        AppHarness.idleUntil("stage image", () -> ((ImageView) view(a, R.id.imgCenter)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Mall91-Einkaufs-\nCenter", ((TextView) view(a, R.id.tvCenterName)).getText().toString());
        String t = text(a, R.id.scrollView);
        assertTrue(t, t.contains("Montag bis Samstag\n10:00") && t.contains("1. Advent bis 22:00")
                && t.contains("Top-Themen\nWillkommen") && t.contains("Aktuell\nFrühlingsfest\n12. bis"));
        // Row 1 is the second entry of the current list.
        tap(a, R.id.list_current, 1, EventDetailFragment.class);
        assertTrue(text(a, R.id.title).equals("News & Events\n") && page(a).contains("<h1>Kochshow mit Gästen</h1>"));
        a.onBackPressed();
        await(a, HomeScreenFragment.class);
        view(a, R.id.card1).performClick();
        await(a, OffersFragment.class);
    }

    @Test // rule: at most three top teasers, by priority (stubs: 3, 1, 2 and an event with 4)
    public void topTeasersAreTheFirstThreeByPriority() throws Exception {
        MainActivity a = home();
        // Each teaser gives two lines, title then subtitle; with priorities 3, 1, 2 and 4, the
        // ones with 1, 2 and 3 are shown in that order.
        assertEquals("Willkommen im Mall91\nÜber 100 Geschäfte\nParken leicht gemacht\n2 Stunden kostenlos\n"
                + "Center-Gutschein verschenken\nFür jeden Anlass\n", text(a, R.id.list_top_themes));
        // Row 1 is the second teaser, which opens its target page by URL.
        tap(a, R.id.list_top_themes, 1, ContentFragment.class);
        assertEquals("https://www.mall91.example/parken", page(a));
    }
}
