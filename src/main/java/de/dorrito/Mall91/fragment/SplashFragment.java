/*
 * Shows a splash screen, as either a video or an image chosen by a boolean string resource, and
 * removes itself when done. In video mode it is removed when playback completes. In image mode, a
 * timer started in onCreate polls SettingsUtil for the content-loaded flag, first after 2000 ms
 * and then every 1000 ms. Once the flag is set, the fragment is removed on the UI thread.
 * onDestroy cancels the timer so polling stops with the fragment.
 */
package de.dorrito.Mall91.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.MainActivity;
import de.dorrito.Mall91.R;
import de.dorrito.Mall91.util.SettingsUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Fragment that shows a splash screen and periodically checks whether the
 * data is successfully loaded. If yes, it hides itself and allows
 * the normal navigation.
 */
public class SplashFragment extends BaseFragment {

    private ImageView splashImage = null;
    private VideoView splashVideo = null;
    private Timer timer = null;
    @Inject
    public SettingsUtil settingsUtil;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timer exists only in image mode; in video mode, timer stays null and onDestroy skips
        // cancelling it.
        if (!Boolean.parseBoolean(getString(R.string.has_video_splash))) {
            timer = new Timer();
            timer.schedule(new ContentLoadedCheckTask(), 2000, 1000);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        splashImage = view.findViewById(R.id.splash_image);
        splashVideo = view.findViewById(R.id.splash_video);

        // Reads the same resource as onCreate, so the view shown always matches whether polling
        // was started.
        if (Boolean.parseBoolean(getString(R.string.has_video_splash))) {
            showVideoSplashScreen(view);
        } else
            showImageSplashScreen();

        return view;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics.getInstance(mActivity).setCurrentScreen(mActivity, "Splash", null);
    }

    private void showVideoSplashScreen(View view) {
        splashVideo.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);
        // Builds an android.resource URI to the raw video inside this app's own package.
        Uri video = Uri.parse("android.resource://" + view.getContext().getPackageName() + "/"
                + R.raw.splashvideo);
        splashVideo.setVideoURI(video);

        splashVideo.setOnCompletionListener(mp -> showMainActivity());
        splashVideo.start();

    }


    private void showImageSplashScreen() {
        splashVideo.setVisibility(View.GONE);
        splashImage.setVisibility(View.VISIBLE);

    }

    private void showMainActivity() {
        MainActivity mainActivity = (MainActivity) mActivity;
        // The cast assumes the host is MainActivity; the transaction removes only this fragment,
        // revealing whatever lies beneath it.
        mainActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    class ContentLoadedCheckTask extends TimerTask {
        @Override
        public void run() {

            // Runs on the timer's background thread. Cancelling first stops further runs, and the
            // UI change is posted to the main thread.
            if (mActivity != null && settingsUtil.getIsContentLoaded(mActivity)) {
                this.cancel();
                mActivity.runOnUiThread(() -> {
                    showMainActivity();
                });
            }
        }
    }
}
