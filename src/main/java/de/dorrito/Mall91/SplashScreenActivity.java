/*
 * Shows a splash image or video and closes itself once settingsUtil reports that content is
 * loaded, checking from a timer thread. onCreate picks the media from a string resource and starts
 * the checks; onDestroy stops the timer.
 */
package de.dorrito.Mall91;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.core.di.ToothpickActivity;
import de.dorrito.Mall91.util.SettingsUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class SplashScreenActivity extends ToothpickActivity {
    @Inject
    public SettingsUtil settingsUtil;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash_screen);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Splash screen", null /* class override */);

        ImageView splashImage = findViewById(R.id.splash_image);
        VideoView splashVideo = findViewById(R.id.splash_video);
        // parseBoolean yields true only for the text true, in any letter case; any other value,
        // empty included, selects the image.
        Boolean hasSplashVideo = Boolean.parseBoolean(getString(R.string.has_video_splash));

        if (hasSplashVideo) {
            splashVideo.setVisibility(View.VISIBLE);
            splashImage.setVisibility(View.GONE);

            String path = "android.resource://" + getPackageName() + "/" + R.raw.splashvideo;
            splashVideo.setVideoURI(Uri.parse(path));
        } else {
            splashVideo.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
        }

        timer = new Timer();
        // Two checking tasks start at 1000 ms and 1500 ms and each repeats every 1000 ms, so
        // checks fall at 1000, 1500, 2000, 2500 ms and so on, about every half second.
        timer.schedule(new ContentLoadedCheckTask(), 1000, 1000);
        timer.schedule(new ContentLoadedCheckTask(), 1500, 1000);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    class ContentLoadedCheckTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread. cancel stops only this task, so the other task can still
            // call finish until onDestroy cancels the timer.
            if (settingsUtil.getIsContentLoaded(SplashScreenActivity.this)) {
                cancel();
                finish();
            }
        }
    }
}
