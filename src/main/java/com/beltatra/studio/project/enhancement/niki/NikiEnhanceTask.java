package com.beltatra.studio.project.enhancement.niki;

import com.beltatra.BeltatraApp;
import com.beltatra.api.util.ApiUtil;
import com.beltatra.presto.graphics.Photo;
import com.beltatra.presto.net.HttpListener;
import com.beltatra.presto.net.HttpRequest;
import com.beltatra.presto.net.HttpResponse;
import com.beltatra.presto.net.MultipartForm;
import com.beltatra.presto.util.DataBuffer;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.ResourceUtil;
import com.beltatra.studio.R;

import java.io.IOException;

/**
 * Uploads one photo to the Niki enhance endpoint and delivers the returned image or an error
 * message through the callback. A later startRequest replaces the stored callback.
 */
class NikiEnhanceTask implements HttpListener {
    private NikiEnhanceCallback callback;

    public interface NikiEnhanceCallback {
        void onSuccess(Photo image);
        void onError(String s);
    }

    @Override
    public void onResponse(HttpResponse response, boolean success) {
        // On HTTP failure the body is not decoded; only the error text reaches the callback.
        if (!response.isSuccess()) {
            Logger.error("Request to generate a Niki filter 'style' image failed");
            callback.onError(ApiUtil.responseError(response));
            return;
        }

        // Decoding the reply as a photo can throw; that goes to onError instead of out of the
        // listener.
        try {
            Photo bitmap = response.getPhoto();
            callback.onSuccess(bitmap);
        }
        catch (Exception e) {
            callback.onError(ApiUtil.exceptionError(e));
        }
    }

    void startRequest(Photo bitmap, boolean serial, NikiEnhanceCallback callback) throws IOException {
        BeltatraApp app = BeltatraApp.get();
        this.callback = callback;

        String apiUrl = ResourceUtil.getString(R.string.niki_enhance_api_url);
        String apiSecret = ResourceUtil.getString(R.string.niki_enhance_api_secret);

        // The token is built from a string resource and the device id; the same device id is also
        // sent as uid.
        MultipartForm multipart = new MultipartForm("UTF8");
        multipart.addField("token", ApiUtil.makeToken(apiSecret, app.mDeviceId));
        multipart.addField("uid", Integer.toString(app.mDeviceId));
        multipart.addFile("image.jpg", "image", bitmap.toJpeg(80));

        DataBuffer requestEntity = multipart.build();
        // The reply is requested as image/jpeg and arrives in onResponse; serial is passed through
        // unchanged.
        HttpRequest.post(apiUrl, multipart.getContentType(), requestEntity, "image/jpeg", null, serial, this);
    }
}
