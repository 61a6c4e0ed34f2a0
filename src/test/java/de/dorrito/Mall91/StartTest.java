/*
 * Tests app start from the launcher and from notification extras: the splash giving way to the
 * start page, released scopes and theme observers, the server theme colours, and
 * SplashScreenActivity closing once content is loaded. startPage and splashGone are static helpers
 * that ContentLoadingTest also uses. Each test installs a fresh AppHarness whose Application is
 * kept for reading preferences.
 */
package de.dorrito.Mall91;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import de.dorrito.Mall91.fragment.EventDetailFragment;
import de.dorrito.Mall91.fragment.HomeScreenFragment;
import de.dorrito.Mall91.fragment.SplashFragment;
import de.dorrito.Mall91.model.NewsEvents;
import de.dorrito.Mall91.util.SettingsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import toothpick.Toothpick;

/** Starting the app, from the launcher or a push notification; the theme and the splash activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
     * extras go to the launch as intent extras; null starts as from the launcher.
     */
    static MainActivity startPage(Intent extras) throws Exception {
        return splashGone(AppHarness.launch(extras));
    }

    /**
     * Checks every fragment the manager holds, not only the top one, so a splash still present
     * underneath keeps the wait going.
     */
    static MainActivity splashGone(MainActivity a) {
        AppHarness.idleUntil("start page", () -> a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SplashFragment));
        return a;
    }

    /**
     * Assumes the background is a ColorDrawable; any other drawable makes the cast fail.
     */
    static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void splashGivesWayToStartPage() throws Exception {
        // A snapshot of the threads taken before launch lets the check below look only at timers
        // started by this launch.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity activity = AppHarness.launch(null);
        assertEquals("SplashFragment", AppHarness.top(activity).getClass().getSimpleName());
        AppHarness.idleUntil("start page", () -> AppHarness.top(activity) instanceof HomeScreenFragment);
        // java.util.Timer names its threads "Timer-" plus a number, so this waits until the splash
        // timer's thread has ended.
        AppHarness.idleUntil("splash timer stopped", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
        AppHarness.idleUntil("centre name", () -> ((TextView) activity.findViewById(R.id.tvCenterName)).getText().length() > 0);
        String texts = AppHarness.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Mall91"));
        AppHarness.idleUntil("themed drawer", () -> bg(activity.findViewById(R.id.nav_view)) == Color.parseColor("#A9DFBF"));
        // The topic subscription key must not have been written by this start.
        assertFalse(app.getSharedPreferences("settings", 0).contains("subscribe_topic_all"));
    }

    @Test
    public void closedScreensLetGoOfScopesAndTheme() throws Exception {
        // The launch intent is the one the launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = splashGone(c.get());
        Fragment page = DetailScreensTest.open(a, R.id.nav_services);
        // Popping the page must close its Toothpick scope; destroying the activity must close its
        // own scope and remove every observer from appTheme.
        a.popFragment();
        assertFalse(Toothpick.isScopeOpen(page));
        c.pause().stop().destroy();
        assertFalse(Toothpick.isScopeOpen(a));
        assertEquals(0, a.appTheme.countObservers());
    }

    @Test
    public void serverThemeColoursActionBar() throws Exception {
        MainActivity a = startPage(null);
        View bar = AppHarness.top(a).getView().findViewById(R.id.custom_actionbar);
        AppHarness.idleUntil("themed action bar", () -> bg(bar) == Color.parseColor("#A9DFBF"));
        assertEquals(Color.parseColor("#1B2631"), ((TextView) bar.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void pushNotificationOpensEventDetail() throws Exception {
        // The "uit" and "type" extras name an event to open on start.
        MainActivity a = startPage(new Intent().putExtra("uit", "ev-102").putExtra("type", "Events"));
        AppHarness.idleUntil("event detail", () -> AppHarness.top(a) instanceof EventDetailFragment);
        assertTrue(AppHarness.texts(AppHarness.top(a).getView()).contains("Kochshow mit Gästen"));
        // Gson's fromJson with a string reads leniently, so single quotes and unquoted names are
        // accepted.
        NewsEvents news = new Gson().fromJson("{uid:'n9',status:'News',title:'Neu'}", NewsEvents.class);
        // A NewsEvents object passed as the "EVENT" extra opens its detail at once under the news
        // section title.
        MainActivity b = startPage(new Intent().putExtra("EVENT", news));
        assertTrue(AppHarness.top(b) instanceof EventDetailFragment);
        assertTrue(AppHarness.texts(AppHarness.top(b).getView()).contains("News & Events"));
    }

    @Test
    public void splashActivityShowsImageAndClosesOnceLoaded() throws Exception {
        SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(s.findViewById(R.id.splash_image).isShown());
        assertFalse(s.findViewById(R.id.splash_video).isShown());
        // Real time passes, yet the splash must stay open while the content-loaded flag is unset.
        Thread.sleep(1200);
        assertFalse(s.isFinishing());
        // Setting the flag is what lets the splash activity finish.
        new SettingsUtil().setIsContentLoaded(s, true);
        AppHarness.idleUntil("splash closed", s::isFinishing);
    }
}
