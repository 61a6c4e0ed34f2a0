/*
 * Robolectric tests for the app's web content pages. They cover which address each menu entry
 * loads, the offline text, how links are routed by the page's WebViewClient, camera permission and
 * HTTP auth answers, and the UrlNavigator. Every test starts from an installed AppHarness and a
 * started MainActivity. go() calls the client's shouldOverrideUrlLoading directly and reduces any
 * intent that follows to one "action data" string, so each routing case is a single comparison.
 */
package de.dorrito.Mall91;

import static de.dorrito.Mall91.DetailScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.webkit.*;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorrito.ecewebview.EceWebView;
import com.dorrito.userservicecredentials.ServiceCredentials;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.fragment.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Web content pages, EceWebView link handling, UrlNavigator. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String SITE = "https://www.mall91.example";
    private final AppHarness harness = new AppHarness();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        harness.install();
        a = start();
    }

    @After
    public void tearDown() throws Exception {
        // ServiceCredentials holds static state, so the flag set in
        // initialRedirectAndServiceCredentials is reset here; otherwise it would carry into later
        // tests.
        ServiceCredentials.UseServiceCredentials = false;
        harness.shutdown();
    }

    /**
     * For "tel:+4912345" the string is ACTION_DIAL plus " tel:+4912345". For a mailto link the
     * intent has no data, so the first EXTRA_EMAIL address is used instead. A null result means no
     * intent followed the call.
     */
    private String go(WebView w, String url) {
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        Intent i = next();
        return i == null ? null : i.getAction() + " " + (i.getData() != null ? i.getData()
                : i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Only the mobile network entry is marked disconnected, which is enough to make the pages see
     * no connection in these tests.
     */
    private void offline() {
        shadowOf(a.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void contentPagesLoadTheirUrlOrShowOfflineText() {
        Fragment f = open(a, R.id.nav_services);
        assertEquals(SITE + "/services", url(web(f)));
        assertFalse(f.getView().findViewById(R.id.empty).isShown());
        WebView w = web(open(a, R.id.nav_oppening_hours));
        assertEquals(SITE + "/oeffnungszeiten", url(w));
        assertTrue(w.getSettings().getBuiltInZoomControls());
        offline();
        TextView empty = open(a, R.id.nav_center_plan).getView().findViewById(R.id.empty);
        // startsWith pins only the opening of the offline message, so wording later in the text
        // can change without breaking this test.
        assertTrue(empty.isShown() && empty.getText().toString().startsWith("Keine Internetverbindung\n\nDiese Seite"));
    }

    @Test
    public void linksStayInViewOrOpenOutside() {
        Fragment f = open(a, R.id.nav_services);
        WebView w = web(f);
        assertTrue(w.getSettings().getUserAgentString().endsWith(" ECEApp"));
        assertEquals(Intent.ACTION_DIAL + " tel:+4912345", go(w, "tel:+4912345"));
        assertEquals(Intent.ACTION_SEND + " info@mall91.example", go(w, "mailto:info@mall91.example"));
        // Both the site itself and the shop subdomain stay in the view: no intent follows, and the
        // view's URL becomes the link.
        for (String own : new String[]{SITE + "/parken", "https://shop.mall91.example/a"}) {
            assertNull(go(w, own));
            assertEquals(own, url(w));
        }
        assertEquals(Intent.ACTION_VIEW + " https://notmall91.example/x", go(w, "https://notmall91.example/x"));
        boolean[] told = {false};
        f.getView().<EceWebView>findViewById(R.id.webview).setInteractionListener(() -> told[0] = true);
        offline();
        // While offline the link neither loads nor leaves the app, the interaction listener is
        // told, and the view keeps the shop URL it last loaded.
        assertNull(go(w, SITE + "/jobs"));
        assertTrue(told[0] && url(w).equals("https://shop.mall91.example/a"));
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // The mobile entry is removed and a connected Wi-Fi entry is added, so the page must
        // accept a connection of either type to load /jobs.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertNull(go(w, SITE + "/jobs"));
        assertEquals(SITE + "/jobs", url(w));
        // With checkActivities on, Robolectric throws when startActivity finds no matching
        // activity. The market link must still return without a recorded intent.
        shadowOf(a.getApplication()).checkActivities(true);
        assertNull(go(w, "market://details?id=x"));
        StringBuilder asked = new StringBuilder();
        // A video capture request from the site's own origin is granted and one from another host
        // is denied, in that order.
        for (String origin : new String[]{SITE + "/", "https://camera.example/"}) {
            shadowOf(w).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { asked.append("grant "); }
                public void deny() { asked.append("deny"); }
            });
        }
        assertEquals("grant deny", asked.toString());
    }

    @Test
    public void initialRedirectAndServiceCredentials() {
        WebView w = web(open(a, R.id.nav_products));
        // On the products page the partner shop's first address loads in the view, while a link
        // back to the site's own /produkte opens outside.
        assertNull(go(w, "https://shop.partner.example/start"));
        assertEquals("https://shop.partner.example/start", url(w));
        assertEquals(Intent.ACTION_VIEW + " " + SITE + "/produkte", go(w, SITE + "/produkte"));
        WebViewClient c = shadowOf(w).getWebViewClient();
        String[] answer = {null};
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answer[0] = user + ":" + password;
            }
        };
        // With the flag off no credentials are given. With it on, only the host
        // shop.partner.example receives "svc" and "pw".
        c.onReceivedHttpAuthRequest(w, handler, "shop.partner.example", null);
        assertNull(answer[0]);
        ServiceCredentials.UseServiceCredentials = true;
        ServiceCredentials.Username = "svc";
        ServiceCredentials.Password = "pw";
        c.onReceivedHttpAuthRequest(w, handler, "other.example", null);
        assertNull(answer[0]);
        c.onReceivedHttpAuthRequest(w, handler, "shop.partner.example", null);
        assertEquals("svc:pw", answer[0]);
    }

    @Test
    public void urlNavigatorOpensOwnSiteInAppOthersOutside() {
        var n = a.getUrlNavigator();
        // An own-site tab opens as a ContentFragment, and idleUntil waits for it to reach the top.
        // Another host is handed to an outside app, and text that is not a link starts nothing.
        n.openContentPageOrExternalUrl(a, new PageTab("Parken", SITE + "/parken"));
        AppHarness.idleUntil("page", () -> AppHarness.top(a) instanceof ContentFragment);
        assertEquals(SITE + "/parken", url(web(AppHarness.top(a))));
        n.openContentPageOrExternalUrl(a, new PageTab("Shop", "https://shop.other.example/"));
        assertEquals("https://shop.other.example/", next().getDataString());
        n.openContentPageOrExternalUrl(a, new PageTab("Shop", "kein link"));
        assertNull(next());
    }
}
