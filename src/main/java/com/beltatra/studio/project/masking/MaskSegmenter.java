/*
 * Uploads an image to the segmentation service and hands back both the uploaded image and the
 * returned mask image. The image is kept in a field beside the callback so that onResponse can
 * pair the reply with its source. One instance serves one request.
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
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.io.IOException;

//
//	Request a semantic segmentation.
//
public class MaskSegmenter implements ResponseListener
{
	private SegmentCallback callback;
	/**
	 * Returned as originalImage by every path that calls onMask, including the no-mask case.
	 */
	private Image image;


	public interface SegmentCallback
	{
		public void onMask (Image originalImage, Image maskedImage);
		public void onError(String message);
	};


	@Override
	public void onResponse(HttpResponse response, boolean ignoreCache)
	{
		if (response.isSuccess())
		{
			try 
			{
				Image maskedImage = response.getImage();
				this.callback.onMask(this.image, maskedImage);
				return;
			} 
			catch (Exception e) 
			{
				this.callback.onError(ApiUtils.describeException(e));
				return;
			}
		}

		Logger.logFailure("Request to generate a photo mask (nikiupload) failed with code=" + response.getStatusCode());

		//
		//	Don't flood the user with more error messages, if masked image fails, just silently pass nulls.
		//
		if (response.isHttpError())
		{
			// A null mask tells the caller to carry on unmasked. ForegroundMasker then keeps the
			// photo as it is and lowers the blend strength to 0.5.
			this.callback.onMask(this.image, null);
			return;
		}

		// Failures that are not HTTP errors still surface as onError, which ForegroundMasker turns
		// into a failed run.
		this.callback.onError(ApiUtils.describeResponse(response));
	}

	public void segment(Image image, boolean ignoreCache, SegmentCallback callback) throws IOException
	{
		BeltatraApp app = BeltatraApp.get();

		this.image    = image;
		this.callback = callback;

		String apiUrl  	 = Strings.fromResource(R.string.niki_segment_api_url);
		String apiSecret = Strings.fromResource(R.string.niki_segment_api_secret);

		MultipartForm request = new MultipartForm("UTF8");
		request.addField("token", ApiUtils.createToken(apiSecret, app.mDeviceId));
		request.addField("uid",   Integer.toString(app.mDeviceId));
		// Sends the whole image it is given as a JPEG at quality 80. ForegroundMasker passes the
		// full-size source here.
		request.addFile("image.jpg", "image", image.compressJpeg(80));

		ByteData postEntity = request.build();
		Http.post(apiUrl, request.getContentType(), postEntity, "image/jpeg", null, ignoreCache, this);
	}
}
