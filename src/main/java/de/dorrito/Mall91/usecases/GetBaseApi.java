package de.dorrito.Mall91.usecases;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import de.dorrito.Mall91.core.network.api.WebServiceApi;
import de.dorrito.Mall91.db.CenterDB;
import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.db.entity.PageTab;
import de.dorrito.Mall91.model.HeaderFooterInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the header/footer info of one language and keeps its page tabs and data pages in
 * CenterDB for the menus.
 */
public class GetBaseApi {

    private final Application application;
    private final WebServiceApi webServiceApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public GetBaseApi(Application application, WebServiceApi webServiceApi) {
        this.application = application;
        this.webServiceApi = webServiceApi;
    }

    /**
     * On success the language's page tabs and data pages are replaced on a worker thread, then
     * callback.onResponse runs on the main thread. An error status or a failure goes to the
     * callback at once, storing nothing.
     * @param lang the language to fetch; also written to the stored rows' language column
     * @param callback told the result on the main thread
     */
    public void execute(final String lang, final Callback<HeaderFooterInfo> callback) {
        webServiceApi.getHeaderFooterInfo(lang).enqueue(new Callback<HeaderFooterInfo>() {
            @Override
            public void onResponse(Call<HeaderFooterInfo> call, Response<HeaderFooterInfo> response) {
                final HeaderFooterInfo headerFooterInfo = response.body();
                if (!response.isSuccessful() || headerFooterInfo == null) {
                    callback.onResponse(call, response);
                    return;
                }
                // The same serial worker as MainActivity's menu reads, so those run after this write.
                AsyncTask.execute(() -> {
                    store(lang, headerFooterInfo);
                    mainHandler.post(() -> callback.onResponse(call, response));
                });
            }

            @Override
            public void onFailure(Call<HeaderFooterInfo> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Replaces the language's rows in one transaction, so readers never see the tables empty.
     */
    private void store(String lang, HeaderFooterInfo headerFooterInfo) {
        final List<PageTab> pageTabs = headerFooterInfo.getPageTabs() != null
                ? headerFooterInfo.getPageTabs() : new ArrayList<>();
        final List<DataPage> dataPages = headerFooterInfo.getDataPages() != null
                ? headerFooterInfo.getDataPages() : new ArrayList<>();
        for (PageTab pageTab : pageTabs) {
            pageTab.id = 0;
            pageTab.language = lang;
        }
        for (DataPage dataPage : dataPages) {
            dataPage.id = 0;
            dataPage.language = lang;
        }
        final CenterDB db = CenterDB.getInstance(application);
        db.runInTransaction(() -> {
            db.pageTabDao().deleteAll(lang);
            db.pageTabDao().insertAll(pageTabs);
            db.dataPageDao().deleteAll(lang);
            db.dataPageDao().insertAll(dataPages);
        });
    }
}
