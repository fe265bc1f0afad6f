/*
 * Sends a photo to the design API as a multipart POST and turns the JSON answer into style and
 * item lists. load stores the callback and starts the request with this object as the response
 * listener, so every response reports to the callback given last. A loader should therefore carry
 * one request at a time. Each response ends in exactly one callback call: onLoaded for a success
 * that parses, and onError otherwise.
 */
package com.beltatra.studio.project.design;

import com.beltatra.BeltatraApp;
import com.beltatra.network.api.ApiUtils;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.net.Http;
import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.net.MultipartForm;
import com.beltatra.presto.net.ResponseListener;
import com.beltatra.presto.util.ByteData;
import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.JsonObject;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.io.IOException;

//
//	Request the styles and design items that match a photo.
//
public class DesignLoader implements ResponseListener
{
	private LoadCallback callback;


	public interface LoadCallback
	{
		public void onLoaded(JsonArray<DesignStyle> styles, JsonArray<DesignItem> items);
		public void onError (String message);
	};


	@Override
	public void onResponse(HttpResponse response, boolean ignoreCache)
	{
		// A success whose body cannot be turned into both lists, for example one with a non-object
		// entry, throws while parsing. It is then reported through onError with the exception's
		// message, so onLoaded never receives partial lists.
		if (response.isSuccess())
		{
			try 
			{
				JsonObject json = response.getJson();
				JsonArray<DesignStyle> styles = new JsonArray<>();
				JsonArray<DesignItem>  items  = new JsonArray<>();

				for (Object style : json.getArray("styles"))
					styles.add(new DesignStyle((JsonObject) style));
				for (Object item : json.getArray("items"))
					items.add(new DesignItem((JsonObject) item));

				this.callback.onLoaded(styles, items);
				return;
			} 
			catch (Exception e) 
			{
				this.callback.onError(ApiUtils.describeException(e));
				return;
			}
		}

		// Responses that are not a success are logged with their status code and reported with the
		// server's own text when it sent any.
		Logger.logFailure("Request to match designs failed with code=" + response.getStatusCode());
		this.callback.onError(ApiUtils.describeResponse(response));
	}

	public void load(Image image, boolean ignoreCache, LoadCallback callback) throws IOException
	{
		BeltatraApp app = BeltatraApp.get();
		this.callback = callback;

		String apiUrl  	 = Strings.fromResource(R.string.niki_design_api_url);
		String apiSecret = Strings.fromResource(R.string.niki_design_api_secret);

		MultipartForm request = new MultipartForm("UTF8");
		// The token and the uid both come from the same device id, so the two fields always match
		// each other.
		request.addField("token", ApiUtils.createToken(apiSecret, app.mDeviceId));
		request.addField("uid",   Integer.toString(app.mDeviceId));
		// The photo is compressed to JPEG at quality 80 before upload, and ignoreCache is passed
		// straight on to Http.post.
		request.addFile("image.jpg", "image", image.compressJpeg(80));

		ByteData postEntity = request.build();
		Http.post(apiUrl, request.getContentType(), postEntity, "application/json", null, ignoreCache, this);
	}
}
