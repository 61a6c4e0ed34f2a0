/*
 * Lazily builds one OkHttp client with fixed timeouts and, when service credentials are enabled,
 * HTTP Basic credentials, then returns that same client on every call.
 */
package de.dorrito.Mall91.core.network.api;

import com.dorrito.userservicecredentials.ServiceCredentials;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;

public class OkHttpInitializer {

    private okhttp3.OkHttpClient _instance;

    public okhttp3.OkHttpClient getHttpClient(){

        if (_instance == null){
            okhttp3.OkHttpClient.Builder okBuilder = new okhttp3.OkHttpClient.Builder();

            okBuilder.readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS);

            if(ServiceCredentials.UseServiceCredentials) {
                // OkHttp calls the authenticator after a 401 response; it retries the request with
                // an Authorization header built from the configured username and password.
                okBuilder.authenticator((route, response) -> {
                    String credential = Credentials.basic(ServiceCredentials.Username, ServiceCredentials.Password);
                    return response.request().newBuilder()
                            .header("Authorization", credential)
                            .build();
                });
            }

            _instance = okBuilder.build();
        }

        return _instance;
    }

}
