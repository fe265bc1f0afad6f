// Stand-in for the Presto framework's HTTP answer callback.
package com.beltatra.presto.net;

public interface ResponseListener
{
	public void onResponse(HttpResponse response, boolean ignoreCache);
}
