package de.dorrito.Mall91.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.dorrito.Mall91.classes.LocaleManager;
import de.dorrito.Mall91.core.network.api.WebServiceApi;
import de.dorrito.Mall91.model.Shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The centre's shops, sorted by name, and the ones whose name contains the search text. Loaded
 * when the model is created and again on updateShopsAndCategories.
 */
public class ShopsAndGastronomieViewModel extends ViewModel {

    /**
     * The shops whose name contains searchText, ignoring case; all shops while searchText is empty.
     * Follows both searchText and the loaded shops.
     */
    public final MutableLiveData<List<Shop>> filteredShopsList;

    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    public final MutableLiveData<String> searchText = new MutableLiveData<>();

    private final MutableLiveData<List<Shop>> shops = new MutableLiveData<>();

    private final WebServiceApi webServiceApi;
    private final LocaleManager localeManager;

    @Inject
    public ShopsAndGastronomieViewModel(WebServiceApi webServiceApi, LocaleManager localeManager) {
        this.webServiceApi = webServiceApi;
        this.localeManager = localeManager;

        MediatorLiveData<List<Shop>> filtered = new MediatorLiveData<>();
        filtered.addSource(shops, list -> filterShops(filtered));
        filtered.addSource(searchText, text -> filterShops(filtered));
        filteredShopsList = filtered;

        updateShopsAndCategories();
    }

    /**
     * Loads the shops again. On an error the current list stays.
     */
    public void updateShopsAndCategories() {
        isLoading.setValue(true);
        webServiceApi.getShops(localeManager.getLanguage()).enqueue(new Callback<List<Shop>>() {
            @Override
            public void onResponse(@NonNull Call<List<Shop>> call, @NonNull Response<List<Shop>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful()) {
                    List<Shop> list = response.body() != null ? new ArrayList<>(response.body()) : new ArrayList<>();
                    Collections.sort(list, (shop1, shop2) -> compareNames(shop1.name, shop2.name));
                    shops.setValue(list);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Shop>> call, @NonNull Throwable t) {
                isLoading.setValue(false);
            }
        });
    }

    /**
     * Publishes the shops matching the search text; nothing until the shops have loaded.
     */
    private void filterShops(MutableLiveData<List<Shop>> filtered) {
        List<Shop> all = shops.getValue();
        if (all == null) {
            return;
        }
        String text = searchText.getValue();
        if (text == null || text.isEmpty()) {
            filtered.setValue(all);
            return;
        }
        String search = text.toLowerCase(Locale.ROOT);
        List<Shop> matching = new ArrayList<>();
        for (Shop shop : all) {
            if (shop.name != null && shop.name.toLowerCase(Locale.ROOT).contains(search)) {
                matching.add(shop);
            }
        }
        filtered.setValue(matching);
    }

    /**
     * Ignores case; shops without a name come last.
     */
    private static int compareNames(String name1, String name2) {
        if (name1 == null) {
            return name2 == null ? 0 : 1;
        }
        if (name2 == null) {
            return -1;
        }
        return name1.compareToIgnoreCase(name2);
    }
}
