// Stand-in for the Presto framework's HTTP client: sends on a worker thread, answers on the main thread.
package com.beltatra.presto.net;

import android.os.Handler;
import android.os.Looper;

import com.beltatra.presto.util.ByteData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Http
{
	public static void post(final String url, final String contentType, final ByteData body, final String accept,
			final Map<String, String> headers, final boolean ignoreCache, final ResponseListener listener)
	{
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResponse response;
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setUseCaches(!ignoreCache);
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					connection.setRequestProperty("Content-Type", contentType);
					connection.setRequestProperty("Accept", accept);
					if (headers != null)
						for (Map.Entry<String, String> header : headers.entrySet())
							connection.setRequestProperty(header.getKey(), header.getValue());
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(body.bytes);
					}
					int status = connection.getResponseCode();
					InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
					response = new HttpResponse(status, (in == null) ? null : in.readAllBytes());
				}
				catch (Exception e)
				{
					response = new HttpResponse(0, null);
				}
				final HttpResponse answer = response;
				main.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onResponse(answer, ignoreCache);
					}
				});
			}
		}).start();
	}
}
