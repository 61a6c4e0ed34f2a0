/*
 * Checks how content loading against the mock web server fills the navigation drawer, which alert
 * appears when the server fails or can't be reached, the "is_content_loaded" flag in the
 * "settings" preferences, and when the dark-site screen opens. Each test gets a fresh AppHarness
 * that setUp installs and tearDown shuts down. An answer put into harness.overrides for a path is
 * in place before the next start, so tests put overrides first and launch after. The helpers menu,
 * alert and loaded read the results back from the drawer, the latest dialog and the preferences.
 */
package de.dorrito.Mall91;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import de.dorrito.Mall91.fragment.DarkSiteFragment;
import de.dorrito.Mall91.fragment.HomeScreenFragment;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Loading the content, its error alerts, and the dark-site alert. */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadingTest {
    private final AppHarness harness = new AppHarness();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    /**
     * Joins the titles of the visible drawer items, one per line, so tests can check them with
     * contains; hidden items are skipped.
     */
    private static String menu(MainActivity a) {
        Menu m = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) s.append(m.getItem(i).getTitle()).append('\n');
        return s.toString();
    }

    /**
     * Waits until Robolectric has recorded a shown dialog, then returns the texts found in the
     * latest dialog's window.
     */
    private String alert() {
        AppHarness.idleUntil("alert", () -> ShadowDialog.getLatestDialog() != null);
        return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Reads the flag set once content is loaded; the default false also covers a key that was
     * never written.
     */
    private boolean loaded() {
        return app.getSharedPreferences("settings", 0).getBoolean("is_content_loaded", false);
    }

    @Test
    public void storedTabsAndPagesFillTheDrawer() throws Exception {
        // Null means a start with no intent extras, as from the launcher.
        MainActivity a = StartTest.startPage(null);
        AppHarness.idleUntil("content page items", () -> menu(a).contains("Impressum"));
        assertTrue(menu(a), menu(a).contains("Produkte") && menu(a).contains("AGB"));
    }

    @Test // a server error shows the general alert; the pages stored before stay in the drawer
    public void serverErrorShowsGeneralAlert() throws Exception {
        // The first start stores the pages from the normal answers; only the second start meets
        // the 500 on /contentpages, so "Impressum" can then come only from what was stored.
        StartTest.startPage(null);
        harness.overrides.put("/contentpages", new MockResponse().setResponseCode(500));
        MainActivity b = StartTest.startPage(null);
        assertTrue(alert().contains("Fehler"));
        AppHarness.idleUntil("stored pages", () -> menu(b).contains("Impressum"));
        assertTrue(loaded());
    }

    @Test // with no connection one offline alert shows, the drawer keeps the stored pages, and closing the alert ends the app while the splash shows
    public void failedConnectionShowsOneOfflineAlert() throws Exception {
        // Waiting for the first start's requests ensures stored pages exist before the server goes
        // away.
        requestsDone(StartTest.startPage(null));
        // With the mock server shut down, every later request fails to connect.
        harness.server.shutdown();
        MainActivity a = AppHarness.launch(null);
        String texts = alert();
        // The pattern accepts both wordings of the offline message, and (?s) lets .* span line
        // breaks.
        assertTrue(texts, texts.matches("(?s).*Keine (Internetv|V)erbindung.*"));
        requestsDone(a);
        AppHarness.idleUntil("stored pages", () -> menu(a).contains("Impressum"));
        assertTrue(menu(a), menu(a).contains("Produkte") && menu(a).contains("AGB"));
        // Exactly one shown dialog proves that the several failing requests did not each raise an
        // alert.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(loaded());
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil("app closed", a::isFinishing);
    }

    private static void requestsDone(MainActivity a) {
        AppHarness.idleUntil("requests done", () -> !a.viewModel.isAnythingLoading.getValue());
    }

    @Test
    public void activeDarkSiteOpensOncePerVisit() throws Exception {
        // The override makes /darksite answer active with a title, and the test then finds that
        // title on the dark-site screen.
        harness.overrides.put("/darksite", new MockResponse().setBody("{\"isActive\":true,\"title\":\"Wichtiger Hinweis\"}"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = StartTest.splashGone(c.get());
        AppHarness.idleUntil("dark site", () -> AppHarness.top(a) instanceof DarkSiteFragment);
        assertTrue(AppHarness.texts(AppHarness.top(a).getView()).contains("Wichtiger Hinweis"));
        // Back leaves the dark site. A pause and resume alone must not count as a new visit, which
        // the home-screen check below proves.
        a.onBackPressed();
        c.pause().resume();
        // A condition that is true at once only lets the queued main-thread work run before the
        // check.
        AppHarness.idleUntil("", () -> true);
        assertTrue(AppHarness.top(a) instanceof HomeScreenFragment);
        // A full stop, restart and resume counts as a new visit, so the dark site must open again.
        c.pause().stop().restart().start().resume();
        AppHarness.idleUntil("dark site again", () -> AppHarness.top(a) instanceof DarkSiteFragment);
    }
}
