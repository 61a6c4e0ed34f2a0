package de.dorrito.Mall91.usecases;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import de.dorrito.Mall91.core.network.api.WebServiceApi;
import de.dorrito.Mall91.db.CenterDB;
import de.dorrito.Mall91.db.entity.ContentPage;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the content pages (AGB, legal, imprint, data protection) and keeps them in CenterDB
 * for the menus.
 */
public class GetContentPages {

    private final Application application;
    private final WebServiceApi webServiceApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public GetContentPages(Application application, WebServiceApi webServiceApi) {
        this.application = application;
        this.webServiceApi = webServiceApi;
    }

    /**
     * On success all stored content pages are replaced on a worker thread, then
     * callback.onResponse runs on the main thread. An error status or a failure goes to the
     * callback at once, storing nothing.
     * @param lang the language to fetch
     * @param callback told the result on the main thread
     */
    public void execute(final String lang, final Callback<List<ContentPage>> callback) {
        webServiceApi.getContentPages(lang).enqueue(new Callback<List<ContentPage>>() {
            @Override
            public void onResponse(Call<List<ContentPage>> call, Response<List<ContentPage>> response) {
                final List<ContentPage> contentPages = response.body();
                if (!response.isSuccessful() || contentPages == null) {
                    callback.onResponse(call, response);
                    return;
                }
                // The same serial worker as MainActivity's menu reads, so those run after this write.
                AsyncTask.execute(() -> {
                    final CenterDB db = CenterDB.getInstance(application);
                    db.runInTransaction(() -> {
                        db.contentPageDao().deleteAll();
                        db.contentPageDao().insertAll(contentPages);
                    });
                    mainHandler.post(() -> callback.onResponse(call, response));
                });
            }

            @Override
            public void onFailure(Call<List<ContentPage>> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
