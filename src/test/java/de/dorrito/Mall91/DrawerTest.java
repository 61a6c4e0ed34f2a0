/*
 * Tests the navigation drawer: the order of its generated items, opening and closing by icon and
 * by back, and BaseActivity's back-stack rules. It reuses HomeScreenTest's static helpers (home,
 * await, view, item, tap, page) and adds items, stack, withMenus and settle. withMenus waits until
 * the item list ends with "Impressum", because the generated items arrive after the start page has
 * shown.
 */
package de.dorrito.Mall91;

import static de.dorrito.Mall91.HomeScreenTest.*;
import static org.junit.Assert.*;

import android.view.Menu;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.dorrito.Mall91.fragment.ContentFragment;
import de.dorrito.Mall91.fragment.EventDetailFragment;
import de.dorrito.Mall91.fragment.HomeScreenFragment;
import de.dorrito.Mall91.fragment.OffersFragment;
import de.dorrito.Mall91.fragment.ShopsAndGastronomieFragment;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer, its items' order, and BaseActivity's navigation rules. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    final AppHarness harness = new AppHarness();

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    /**
     * Lists visible titles one per line; child titles keep their leading spaces, which the
     * expected strings use to show nesting.
     */
    static String items(MainActivity a) {
        Menu m = menu(a);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) s.append(m.getItem(i).getTitle()).append('\n');
        return s.toString();
    }

    /**
     * Counts FragmentManager back-stack entries; the home screen alone gives 0.
     */
    static int stack(MainActivity a) {
        return a.getSupportFragmentManager().getBackStackEntryCount();
    }

    static MainActivity withMenus() throws Exception {
        MainActivity a = home();
        AppHarness.idleUntil("generated items", () -> items(a).endsWith("Impressum\n"));
        return a;
    }

    /**
     * Calling computeScroll on each poll moves the drawer's slide forward. Both isDrawerOpen and
     * isDrawerVisible must match, so a slide that is only half done doesn't pass. END is the side
     * the drawer sits on.
     */
    static void settle(DrawerLayout d, boolean open) {
        AppHarness.idleUntil("drawer open: " + open, () -> {
            d.computeScroll();
            return d.isDrawerOpen(GravityCompat.END) == open && d.isDrawerVisible(GravityCompat.END) == open;
        });
    }

    @Test
    public void drawerOpensScreensTogglesAndClosesOnBack() throws Exception {
        MainActivity a = withMenus();
        // (?s) lets .* cross line breaks; the four spaces before "Gutscheine" mark it as a child
        // of "Produkte".
        assertTrue(items(a).matches("(?s).*Produkte\n    Gutscheine\n.*Blog\n.*AGB Login\n.*"));
        a.onNavigationItemSelected(item(a, R.id.nav_shops));
        await(a, ShopsAndGastronomieFragment.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        View icon = view(a, R.id.drawer);
        icon.performClick();
        settle(drawer, true);
        icon.performClick();
        settle(drawer, false);
        icon.performClick();
        settle(drawer, true);
        // With the drawer open, back only closes the drawer and the screen stays; the next back
        // returns home.
        a.onBackPressed();
        settle(drawer, false);
        assertTrue(AppHarness.top(a) instanceof ShopsAndGastronomieFragment);
        a.onBackPressed();
        await(a, HomeScreenFragment.class);
    }

    @Test // rule: generated items in MainActivity's order; mapped tabs open; no blog item without entries
    public void generatedItemsFollowTheLoadedPagesInOrder() throws Exception {
        // An empty blog answer must leave the drawer without a blog item.
        harness.overrides.put("/blog", new MockResponse().setBody("[]"));
        MainActivity a = withMenus();
        assertEquals("Startseite\nAngebote\nShops & Gastronomie\nNews & Events\nProdukte\n    Gutscheine\n    Guthabenabfrage\n"
                + "Services\nCenterinformationen\n    Öffnungszeiten\n    Centerplan\n    Anfahrt & Kontakt\nRechtliches\nDatenschutz\n"
                + "Datenschutzerklärung\nAGB\n    AGB Gutscheinverkauf\n    AGB Login\nRechtliche Hinweise\nImpressum\n", items(a));
        a.onNavigationItemSelected(item(a, R.id.nav_gutscheine));
        await(a, ContentFragment.class);
        // page returns the loaded URL here because the tab is opened by address, not filled with
        // HTML.
        assertEquals("https://www.mall91.example/gutscheine", page(a));
        a.onNavigationItemSelected(item(a, R.id.nav_products));
        AppHarness.idleUntil("products", () -> "https://www.mall91.example/produkte".equals(page(a)));
    }

    @Test // rule: BaseActivity's back stack
    public void eachScreenIsStackedOnceAndMenuItemsEmptyTheStack() throws Exception {
        MainActivity a = home();
        // Clicking the same card twice must still stack its screen only once, which the count of 1
        // below checks.
        View offers = view(a, R.id.card1);
        offers.performClick();
        offers.performClick();
        await(a, OffersFragment.class);
        assertEquals(1, stack(a));
        // popFragment returns true when it removed an entry and false on an empty stack.
        assertTrue(a.popFragment());
        assertFalse(a.popFragment());
        assertTrue(AppHarness.top(a) instanceof HomeScreenFragment);
        offers.performClick();
        await(a, OffersFragment.class);
        tap(a, R.id.list_item, 0, EventDetailFragment.class);
        a.onBackPressed();
        await(a, OffersFragment.class);
        // After back and a second tap the stack again holds offers plus detail, giving 2.
        tap(a, R.id.list_item, 0, EventDetailFragment.class);
        assertEquals(2, stack(a));
        // A drawer item clears the stack and then pushes its own screen, leaving 1.
        a.onNavigationItemSelected(item(a, R.id.nav_shops));
        await(a, ShopsAndGastronomieFragment.class);
        assertEquals(1, stack(a));
    }
}
