/*
 * Tests the screens opened from the drawer or from a list: event detail, centre information with
 * its call, mail and map actions, and the legal pages. The static helpers start, open, web, url
 * and next are also imported by ScannerTest and StartTest. open is the usual path: it finds a
 * visible drawer item, passes it to onNavigationItemSelected and waits for a different top
 * fragment that has a view. WebView contents and started intents are read through Robolectric
 * shadows, not from rendered output.
 */
package de.dorrito.Mall91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import de.dorrito.Mall91.fragment.*;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Event detail, centre information, legal pages. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private final AppHarness harness = new AppHarness();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    /**
     * Launches without extras and waits until the home screen is on top, which means the splash is
     * gone.
     */
    static MainActivity start() throws Exception {
        MainActivity a = AppHarness.launch(null);
        AppHarness.idleUntil("start page", () -> AppHarness.top(a) instanceof HomeScreenFragment);
        return a;
    }

    /**
     * item may be a menu id, which autoboxes to Integer and so matches equals against the boxed
     * getItemId(), or a title string, which is compared with the trimmed title so indented child
     * items match too.
     */
    static Fragment open(MainActivity a, Object item) {
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // A one-element array lets the lambda record the match, because a local captured by a
        // lambda must be effectively final.
        MenuItem[] m = new MenuItem[1];
        AppHarness.idleUntil("item", () -> {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem it = menu.getItem(i);
                // The loop does not stop at the first hit, so when several visible items match,
                // the last one is used.
                if (it.isVisible() && (item.equals(it.getItemId()) || item.equals(it.getTitle().toString().trim()))) m[0] = it;
            }
            return m[0] != null;
        });
        // Keeping the old top fragment lets the wait tell a new screen from the current one;
        // requiring getView() to be non-null ensures callers can search its layout.
        Fragment before = AppHarness.top(a);
        a.onNavigationItemSelected(m[0]);
        AppHarness.idleUntil("screen", () -> AppHarness.top(a) != before && AppHarness.top(a).getView() != null);
        return AppHarness.top(a);
    }

    static WebView web(Fragment f) {
        return f.getView().findViewById(R.id.webView);
    }

    /**
     * Gives the URL passed to loadUrl, not HTML that was loaded as data.
     */
    static String url(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    private static String title(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Only for pages filled through loadDataWithBaseURL; the shadow holds null there when a page
     * was loaded by URL.
     */
    private static String html(Fragment f) {
        return shadowOf(web(f)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Takes the next recorded startActivity intent from the application's shadow, or null if none
     * was started.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        return next();
    }

    @Test
    public void eventDetailUnderSectionTitle() throws Exception {
        // The field a is assigned here so the waits below can use it in their lambdas.
        RecyclerView rv = open(a = start(), R.id.nav_news_and_events).getView().findViewById(R.id.list_item);
        AppHarness.idleUntil("rows", () -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        String item = ((TextView) row.findViewById(R.id.item_news_event_title)).getText().toString();
        row.performClick();
        AppHarness.idleUntil("detail", () -> AppHarness.top(a) instanceof EventDetailFragment);
        // The detail screen keeps the title of its section, and its HTML wraps the tapped row's
        // title in an h1 heading.
        assertEquals("News & Events", title(AppHarness.top(a)));
        assertTrue(html(AppHarness.top(a)).contains("<h1>" + item + "</h1>"));
    }

    @Test
    public void centreInformationAndItsActions() throws Exception {
        Fragment f = open(a = start(), R.id.nav_center);
        String t = AppHarness.texts(f.getView());
        assertTrue(t, f instanceof CenterInfoFragment && t.contains("Beispielallee 91") && t.contains("10:00 – 20:00 Uhr"));
        // The dial intent carries the phone number as its tel: data.
        Intent call = tap(f, R.id.call);
        assertEquals(Intent.ACTION_DIAL + " tel:+49 12345 9191", call.getAction() + " " + call.getDataString());
        // Mail goes through a chooser intent rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, tap(f, R.id.mail).getAction());
        // The map button opens an in-app web page, so the intent this returns is not needed.
        tap(f, R.id.btnShowOnMap);
        AppHarness.idleUntil("map", () -> AppHarness.top(a) instanceof ContentFragment);
        assertEquals("https://www.mall91.example/anfahrt/karte", url(web(AppHarness.top(a))));
    }

    @Test
    public void mailHiddenWithoutAddress() throws Exception {
        // The header/footer answer is the stored sample file with the mail address replaced by an
        // empty string.
        harness.overrides.put("/headerfooter", new MockResponse().setBody(
                Files.readString(AppHarness.DATA.resolve("headerfooter-de.json")).replace("info@mall91.example", "")));
        Fragment f = open(start(), R.id.nav_approach);
        assertEquals("Anfahrt & Kontakt", title(f));
        // INVISIBLE, not GONE, is the expected state, so the button still takes up its place in
        // the layout.
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.mail).getVisibility());
    }

    @Test
    public void legalPagesFromTheDrawer() throws Exception {
        Fragment f = open(a = start(), R.id.nav_rights);
        // Comparing the exact class excludes subclasses of DetailFragment, while the privacy pages
        // are checked with instanceof.
        assertTrue(f.getClass() == DetailFragment.class && title(f).equals("Rechtliches"));
        f = open(a, R.id.nav_data_security);
        assertTrue(f instanceof DataProtectionFragment && title(f).equals("Datenschutz"));
        f = open(a, "Impressum");
        assertTrue(f.getClass() == DetailFragment.class && html(f).contains("Beispielallee 91"));
        f = open(a, "Datenschutzerklärung");
        assertTrue(f instanceof DataProtectionFragment && title(f).equals("Datenschutzerklärung"));
    }
}
