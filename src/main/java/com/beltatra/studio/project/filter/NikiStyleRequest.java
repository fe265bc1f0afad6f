/*
 * Posts an image as a multipart form to the style service and turns the reply into one
 * StyleCallback call. requestStyle keeps the callback in a field that onResponse reads, so each
 * instance should serve one request at a time.
 */
package com.beltatra.studio.project.filter;

import com.beltatra.BeltatraApp;
import com.beltatra.network.api.ApiUtils;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.net.Http;
import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.net.MultipartForm;
import com.beltatra.presto.net.ResponseListener;
import com.beltatra.presto.util.ByteData;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.io.IOException;

class NikiStyleRequest implements ResponseListener
{
	private StyleCallback callback;

	public interface StyleCallback 
	{
		public void onStyled(Image styledImage);
		public void onError (String errorMessage);
	};

	@Override
	public void onResponse(HttpResponse response, boolean ignoreCache)
	{
		// A successful reply whose body fails to decode still ends in onError, so every response
		// produces exactly one callback.
		if (response.isSuccess())
		{
			try 
			{
				Image styledImage = response.getImage();
				this.callback.onStyled(styledImage);
				return;
			} 
			catch (Exception e) 
			{
				this.callback.onError(ApiUtils.describeException(e));
				return;
			}
		}

		Logger.logFailure("Request to generate a Niki filter 'style' image failed");
		this.callback.onError(ApiUtils.describeResponse(response));
	}

	void requestStyle(String styleName, Image image, boolean ignoreCache, StyleCallback callback) throws IOException 
	{
		BeltatraApp app = BeltatraApp.get();
		this.callback = callback;

		String apiUrl  	 = Strings.fromResource(R.string.niki_style_api_url);
		String apiSecret = Strings.fromResource(R.string.niki_style_api_secret);

		MultipartForm request = new MultipartForm("UTF8");
		// Authenticates with a token that ApiUtils builds from the configured secret and the app's
		// device id. The same id is also sent as uid.
		request.addField("token", ApiUtils.createToken(apiSecret, app.mDeviceId));
		request.addField("uid",   Integer.toString(app.mDeviceId));
		request.addField("style", styleName);
		// The image is uploaded as a JPEG at quality 80 under the form field "image".
		request.addFile("image.jpg", "image", image.compressJpeg(80));

		ByteData postEntity = request.build();
		Http.post(apiUrl, request.getContentType(), postEntity, "image/jpeg", null, ignoreCache, this);
	}
}
