/*
 * Installs the app with the content server named by content.server, or a loopback default,
 * launches the launcher activity, and waits first for the home fragment or any dialog, then
 * briefly for the stage image. It then captures either the latest AlertDialog's window or the
 * activity's, saving a full-size PNG and the visible texts under target.
 */
package de.dorrito.Mall91;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import de.dorrito.Mall91.fragment.HomeScreenFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: run-app.sh starts the app with it against the content server named by the system
 * property content.server, and writes what the screen shows to target/app-start.png and .txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-w400dp-h1000dp-mdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Install has to come before launch, so the server address is saved and the manifest's
        // content providers exist before the launcher activity is created.
        AppHarness.install(System.getProperty("content.server", "http://127.0.0.1:8091/"));
        Activity activity = AppHarness.launch(null);
        AppHarness.idleUntil("the start page or an alert", () -> ShadowDialog.getLatestDialog() != null
                || AppHarness.top((FragmentActivity) activity) instanceof HomeScreenFragment);
        // The deadline is set before the wait, so that wait ends within five seconds even if the
        // loading image never hides; a layout without it ends at once.
        long end = System.currentTimeMillis() + 5000;
        View loadingImage = activity.findViewById(R.id.loadingImage);
        AppHarness.idleUntil("the stage image", () -> loadingImage == null || loadingImage.getVisibility() == View.GONE
                || System.currentTimeMillis() > end);
        // An error alert would cover the activity, so its own window is drawn and read instead.
        View screen = ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // Only shown TextViews with text are collected, one per line.
        String texts = AppHarness.texts(screen);
        Files.writeString(Paths.get("target/app-start.txt"), texts);
        System.out.println("== target/app-start.png, and the texts on the screen (target/app-start.txt):\n" + texts);
    }
}
