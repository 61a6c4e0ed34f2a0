package de.dorrito.Mall91.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.RequestCreator;

import de.dorrito.Mall91.classes.PicassoInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Helpers the screens share: alerts, fonts, images, the connection state and asset files.
 */
public class Util {

    private static final String FONTS_FOLDER = "fonts/";

    /**
     * Fonts by file name, loaded once for all instances.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    private final PicassoInitializer picassoInitializer;

    @Inject
    public Util(PicassoInitializer picassoInitializer) {
        this.picassoInitializer = picassoInitializer;
    }

    /**
     * Shows an alert with an OK button. onDismiss, when not null, runs once the alert is gone,
     * however it was closed.
     */
    public void showAlertMessage(Activity activity, String title, String message, Runnable onDismiss) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
                .show();
    }

    /**
     * @param name a font file under assets/fonts/
     * @return the font, or Typeface.DEFAULT when name is empty or there is no such asset
     */
    public Typeface getFont(String name, Context context) {
        if (StringUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + name);
            } catch (RuntimeException e) {
                Timber.w(e, "Font %s could not be loaded", name);
                return Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Loads url into imageView through the app's Picasso; fit scales it down to the view's size.
     */
    public void showImage(Context context, ImageView imageView, String url, boolean fit) {
        RequestCreator request = picassoInitializer.getPicassoInstance(context).load(url);
        if (fit) {
            request = request.fit().centerInside();
        }
        request.into(imageView);
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return the asset's text (UTF-8), or null when it cannot be read
     */
    public String readAssetFile(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Timber.e(e, "Asset %s could not be read", path);
            return null;
        }
    }
}
