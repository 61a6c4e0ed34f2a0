/*
 * Tests the list screens reached from the home cards and the drawer: news and events, offers,
 * shops with their search field, the blog, and what the empty lists show. The 2000dp height
 * qualifier makes the screen tall enough for the lists to lay out every row the tests read or tap.
 * Starting, waiting and tapping come from HomeScreenTest's static helpers, and each test has its
 * own AppHarness.
 */
package de.dorrito.Mall91;

import static de.dorrito.Mall91.HomeScreenTest.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import de.dorrito.Mall91.fragment.BlogEntryListFragment;
import de.dorrito.Mall91.fragment.ContentFragment;
import de.dorrito.Mall91.fragment.EventDetailFragment;
import de.dorrito.Mall91.fragment.NewsAndEventsFragment;
import de.dorrito.Mall91.fragment.OffersFragment;
import de.dorrito.Mall91.fragment.ShopDetailFragment;
import de.dorrito.Mall91.fragment.ShopsAndGastronomieFragment;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news, offers, shop and blog lists, and the shop search rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListScreensTest {
    final AppHarness harness = new AppHarness();

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    @Test
    public void newsAndEventsListOpensDetail() throws Exception {
        MainActivity a = home();
        // card4 opens the news and events list.
        view(a, R.id.card4).performClick();
        await(a, NewsAndEventsFragment.class);
        String t = text(a, R.id.list_item);
        assertTrue(t, t.startsWith("Neuer Shop im Obergeschoss\n") && t.endsWith("Lange Einkaufsnacht\nFreitag bis 23:00 Uhr\n"));
        // Row 3 is the fourth entry, whose detail carries its title as the h1 heading.
        tap(a, R.id.list_item, 3, EventDetailFragment.class);
        assertTrue(page(a).contains("<h1>Frühlingsfest</h1>"));
    }

    @Test
    public void offersListShowsCouponsAndOpensCouponLink() throws Exception {
        MainActivity a = home();
        view(a, R.id.card1).performClick();
        await(a, OffersFragment.class);
        String t = text(a, R.id.list_item);
        assertTrue(t, t.startsWith("20 % auf Sportschuhe\n") && t.contains("Gratis-Dessert\n"));
        // A coupon row opens its link in a web page, not a detail screen.
        tap(a, R.id.list_item, 3, ContentFragment.class);
        assertEquals("https://www.mall91.example/coupons/5-euro", page(a));
    }

    @Test // the search rule: case-insensitive contains, narrowed per letter, all when empty
    public void shopSearchNarrowsAsYouTypeAndTapOpensDetail() throws Exception {
        MainActivity a = home();
        view(a, R.id.card2).performClick();
        await(a, ShopsAndGastronomieFragment.class);
        EditText search = (EditText) view(a, R.id.shop_search);
        RecyclerView list = (RecyclerView) view(a, R.id.list);
        assertTrue(text(a, R.id.list).startsWith("Bäckerei Morgenrot\nGastronomie\nCafé"));
        // Expected counts after typing "S", "Sp" and "SpR": the case-insensitive filter leaves 3,
        // then 2, then 1 shop.
        int[] counts = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            // Appending one character per step runs the filter after each letter, as typing would.
            search.append("SpR".substring(i, i + 1));
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
        // Each shop row gives two lines, its name then its category.
        assertEquals("Sport Sprung\nSport\n", text(a, R.id.list));
        tap(a, R.id.list, 0, ShopDetailFragment.class);
        assertEquals("Sport Sprung\n", text(a, R.id.title));
        a.onBackPressed();
        await(a, ShopsAndGastronomieFragment.class);
        search.setText("");
        // Clearing the search restores the full list of 6 shops.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void blogListOpensEntryLink() throws Exception {
        MainActivity a = home();
        a.onNavigationItemSelected(item(a, R.id.nav_blog));
        await(a, BlogEntryListFragment.class);
        assertEquals("Fünf Ideen für den Frühlingslook\nUnsere Lieblingsrestaurants im Food-Court\n"
                + "Hinter den Kulissen: die Centerverwaltung\n", text(a, R.id.list));
        tap(a, R.id.list, 0, ContentFragment.class);
        assertEquals("https://www.mall91.example/blog/fruehlingslook", page(a));
    }

    @Test // empty answers show the empty views
    public void emptyAnswersShowEmptyViews() throws Exception {
        // Paths with query strings are overridden one by one, so news and events both answer
        // empty.
        for (String path : new String[]{"/newsevents?status=News", "/newsevents?status=Events", "/blog"}) {
            harness.overrides.put(path, new MockResponse().setBody("[]"));
        }
        MainActivity a = home();
        String empty = "Zurzeit sind keine Einträge vorhanden.\n";
        view(a, R.id.card4).performClick();
        await(a, NewsAndEventsFragment.class);
        // Joining the empty view's text with the list's text proves the message shows and the list
        // adds nothing.
        assertEquals(empty, text(a, R.id.empty_view) + text(a, R.id.list_item));
        a.onNavigationItemSelected(item(a, R.id.nav_blog));
        await(a, BlogEntryListFragment.class);
        assertEquals(empty, text(a, R.id.empty_view) + text(a, R.id.list));
    }
}
