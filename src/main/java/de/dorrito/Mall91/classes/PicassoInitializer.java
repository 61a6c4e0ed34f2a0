/*
 * Lazily builds one Picasso instance and returns it from then on; with service credentials
 * enabled, it downloads through the OkHttp client from okHttpInitializer, so image requests use
 * that client's timeouts and authenticator.
 */
package de.dorrito.Mall91.classes;

import android.content.Context;

import com.dorrito.userservicecredentials.ServiceCredentials;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.dorrito.Mall91.core.network.api.OkHttpInitializer;

public class PicassoInitializer {
	private Picasso _instance;
    private final OkHttpInitializer okHttpInitializer;

    public PicassoInitializer(OkHttpInitializer okHttpInitializer) {
        this.okHttpInitializer = okHttpInitializer;
    }

	public Picasso getPicassoInstance(Context context)
	{
		// The flag and the context are read only on the first call; later calls return the cached
		// instance whatever they pass.
		if(_instance == null)
		{
			if(ServiceCredentials.UseServiceCredentials)
			{
				Picasso.Builder picassoBuilder = new Picasso.Builder(context);
				picassoBuilder.downloader(new OkHttp3Downloader(okHttpInitializer.getHttpClient()));
				_instance = picassoBuilder.build();
			}
			else 
			{
				_instance = Picasso.get();				
			}
		}

		return _instance;
	}

}
