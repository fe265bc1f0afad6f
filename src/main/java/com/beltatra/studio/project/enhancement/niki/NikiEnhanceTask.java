/*
 * Sends an image to the enhancement service as a multipart POST and hands the returned image, or
 * an error text, to a callback. startRequest stores the callback, builds the form with a token,
 * the device id and the image as JPEG, and posts it with this object as the response listener.
 * onResponse then reports through that stored callback.
 */
package com.beltatra.studio.project.enhancement.niki;

import com.beltatra.BeltatraApp;
import com.beltatra.network.api.ApiUtils;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.net.ResponseListener;
import com.beltatra.presto.net.Http;
import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.net.MultipartForm;
import com.beltatra.presto.util.ByteData;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.studio.R;

import java.io.IOException;

class NikiEnhanceTask implements ResponseListener {
    /**
     * Set by startRequest and read by onResponse, so an instance serves one request at a time;
     * calling startRequest again replaces the callback.
     */
    private NikiEnhanceCallback callback;

    public interface NikiEnhanceCallback {
        void onSuccess(Image image);
        void onError(String s);
    }

    @Override
    public void onResponse(HttpResponse response, boolean ignoreCache) {
        // A failed HTTP response is logged and turned into readable text by ApiUtils before
        // reaching onError.
        if (!response.isSuccess()) {
            Logger.logFailure("Request to generate a Niki filter 'style' image failed");
            callback.onError(ApiUtils.describeResponse(response));
            return;
        }

        // onSuccess runs inside the try, so an exception thrown by the caller's handler is also
        // reported to the same callback's onError.
        try {
            Image bitmap = response.getImage();
            callback.onSuccess(bitmap);
        }
        catch (Exception e) {
            callback.onError(ApiUtils.describeException(e));
        }
    }

    void startRequest(Image bitmap, boolean ignoreCache, NikiEnhanceCallback callback) throws IOException {
        BeltatraApp app = BeltatraApp.get();
        this.callback = callback;

        String apiUrl = Strings.fromResource(R.string.niki_enhance_api_url);
        String apiSecret = Strings.fromResource(R.string.niki_enhance_api_secret);

        MultipartForm multipart = new MultipartForm("UTF8");
        // The token is built from the configured secret and the device id; uid sends the same
        // device id as text.
        multipart.addField("token", ApiUtils.createToken(apiSecret, app.mDeviceId));
        multipart.addField("uid", Integer.toString(app.mDeviceId));
        // The image is uploaded as JPEG at quality 80 under the field name image.
        multipart.addFile("image.jpg", "image", bitmap.compressJpeg(80));

        ByteData requestEntity = multipart.build();
        // The reply is requested as image/jpeg and arrives in onResponse; ignoreCache is passed through
        // unchanged.
        Http.post(apiUrl, multipart.getContentType(), requestEntity, "image/jpeg", null, ignoreCache, this);
    }
}
