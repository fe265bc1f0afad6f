/*
 * Uploads an image to the describe service and reports a numeric category through
 * DescribeCallback. The callback lives in a field set by describe, so one instance handles one
 * request. Failures split two ways: HTTP errors become category -1, and anything else reaches
 * onError.
 */
package com.beltatra.studio.project.masking;

import com.beltatra.BeltatraApp;
import com.beltatra.network.api.ApiUtils;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.net.Http;
import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.net.MultipartForm;
import com.beltatra.presto.net.ResponseListener;
import com.beltatra.presto.util.ByteData;
import com.beltatra.presto.util.JsonObject;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.io.IOException;

public class ImageDescriber implements ResponseListener
{
	private DescribeCallback callback;
	

	public interface DescribeCallback 
	{
		public void onCategory(int category);
		public void onError (String message);
	};


	@Override
	public void onResponse(HttpResponse response, boolean ignoreCache)
	{
		if (response.isSuccess())
		{
			try 
			{
				JsonObject json = response.getJson();
				// A reply without a "category" key yields -1, the same value used for an unknown
				// category.
				int category = json.getInt("category", -1);

				this.callback.onCategory(category);
				return;
			} 
			catch (Exception e) 
			{
				this.callback.onError(ApiUtils.describeException(e));
				return;
			}
		}

		Logger.logFailure("Request to describe an image failed (/api/v2/image/describe/)");

		//
		//	Ignore these errors to do with content describing.
		//	Silently fail with an unknown category.
		//
		if (response.isHttpError())
		{
			this.callback.onCategory(-1);
			return;
		}

		// Only failures that are not HTTP errors get here, and ForegroundMasker still maps them to
		// category -1.
		this.callback.onError(ApiUtils.describeResponse(response));
	}

	public void describe(Image image, boolean ignoreCache, DescribeCallback callback) throws IOException 
	{
		BeltatraApp app = BeltatraApp.get();
		this.callback = callback;

		String apiUrl  	 = Strings.fromResource(R.string.niki_describe_api_url);
		String apiSecret = Strings.fromResource(R.string.niki_describe_api_secret);

		MultipartForm request = new MultipartForm("UTF8");
		// Uses the same token scheme as the other services: a token from this service's secret and
		// the device id, with the id also sent as uid.
		request.addField("token", ApiUtils.createToken(apiSecret, app.mDeviceId));
		request.addField("uid",   Integer.toString(app.mDeviceId));
		// Uploaded as a JPEG at quality 80 under the form field "image". ForegroundMasker passes
		// its reduced 750-bound copy here.
		request.addFile("image.jpg", "image", image.compressJpeg(80));

		ByteData postEntity = request.build();
		Http.post(apiUrl, request.getContentType(), postEntity, "image/jpeg", null, ignoreCache, this);
	}
}
