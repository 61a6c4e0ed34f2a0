package de.dorrito.Mall91;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import toothpick.Toothpick;

/**
 * Starts the app as a device would: the manifest's content providers and normal permissions
 * first, then the launcher activity from its intent, against a content server on loopback.
 */
public final class AppHarness {
    /** The stand-in server's data, served by path and query like stubs/server/ContentServer.java. */
    public static final Path DATA = Paths.get("stubs/server/data");

    /** Answers by path ("/newsevents?status=Events"), or by endpoint ("/headerfooter"), before the data files. */
    public final Map<String, MockResponse> overrides = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    public AppHarness() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String status = request.getRequestUrl().queryParameter("status");
                MockResponse given = overrides.get(path + (status != null ? "?status=" + status : ""));
                if (given == null) given = overrides.get(path);
                if (given != null) return given;
                try {
                    String name = path.substring(1) + (status != null ? "-" + status : "");
                    Path file = path.startsWith("/images/") ? DATA.resolve(path.substring(1)) :
                            DATA.resolve(name + (path.equals("/theme") ? ".json" : "-de.json"));
                    byte[] bytes = Files.readAllBytes(file);
                    if (path.startsWith("/images/")) return new MockResponse().setBody(new okio.Buffer().write(bytes));
                    String base = server.url("/").toString();
                    return new MockResponse().setBody(new String(bytes, StandardCharsets.UTF_8)
                            .replace("{{base}}", base.substring(0, base.length() - 1)));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
    }

    /** Points the app at this harness's server and does the device's part of installing it. */
    public Application install() throws Exception {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return install(server.url("/").toString());
    }

    @SuppressWarnings("unchecked")
    public static Application install(String apiBaseUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("api_base_url", apiBaseUrl).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        for (ProviderInfo p : info.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
        return app;
    }

    /** The launcher intent's activity, created, started and resumed. */
    public static <T extends Activity> T launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) launch.putExtras(extras);
        ResolveInfo target = app.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(target.activityInfo.name);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; the server and worker threads run meanwhile,
     * and the looper clock moves on with the wall clock, so delayed messages (Picasso's) arrive.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The fragment on top of the activity's content frame. */
    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** The texts of the shown TextViews under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Forgets what the app keeps in static fields, as a new process would. */
    public void shutdown() throws Exception {
        server.shutdown();
        Toothpick.reset();
        FirebaseApp.clearInstancesForTest();
        for (String[] f : new String[][]{{"de.dorrito.Mall91.db.CenterDB", "instance"},
                {"de.dorrito.Mall91.classes.NavigationMenuPageAndTabHelper", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
