/*
 * Builds a Volley RequestQueue whose HTTPS connections use the BKS keystore bundled as raw
 * resource certs as their only trust source, through a TLS context. Every call builds a fresh
 * queue and replaces the static stack.
 */
package com.calnero.friendfinder.networking;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.calnero.friendfinder.R;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpClientFactory
{
	private static HurlStack httpClient;

	public static RequestQueue createClient(Context context)
	{
		RequestQueue requestQueue = null;
		try
		{

			InputStream in = context.getApplicationContext().getResources().openRawResource(R.raw.certs);
			KeyStore keyStore = KeyStore.getInstance("BKS");
			try
			{
				// A failed load is printed and setup continues with the keystore as it stands; the
				// stream is closed either way.
				keyStore.load(in, "123456".toCharArray());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (Exception ignored)
				{
				}
			}
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
			SSLSocketFactory socketFactory = sslContext.getSocketFactory();
			httpClient = new HurlStack(null, socketFactory);
			requestQueue = Volley.newRequestQueue(context, httpClient);

		}
		catch (Exception e)
		{
			// Any other setup failure is printed and createClient returns null, so the caller gets
			// no queue.
			e.printStackTrace();
		}

		return requestQueue;
	}
}
