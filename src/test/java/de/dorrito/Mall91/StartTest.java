package de.dorrito.Mall91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import de.dorrito.Mall91.fragment.HomeScreenFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app starts, shows the splash until content has loaded, then the start page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHarness harness = new AppHarness();

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    @Test
    public void splashGivesWayToStartPage() throws Exception {
        MainActivity activity = AppHarness.launch(null);
        assertEquals("SplashFragment", AppHarness.top(activity).getClass().getSimpleName());
        AppHarness.idleUntil("start page", () -> AppHarness.top(activity) instanceof HomeScreenFragment);
        AppHarness.idleUntil("centre name", () -> ((TextView) activity.findViewById(R.id.tvCenterName)).getText().length() > 0);
        String texts = AppHarness.texts(activity.getWindow().getDecorView());
        System.out.println(texts);
        assertTrue(texts, texts.contains("Mall91"));
    }
}
