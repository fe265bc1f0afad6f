/*
 * Shows a live preview of a photo enhanced by a remote service and mixed with the original under
 * three sliders, and saves the final image to the gallery. initViews renders a 750 by 750 image
 * from the project view and sends it through NikiEnhanceTask. The result goes to MaskSegmenter,
 * and updateLayers builds masked layers from the mask when there is one. renderImage composites
 * everything from the current slider fractions on each slider change. Download asks for login,
 * renders a branded JPEG and saves it through PhotoChooser, whose callbacks hide the loading
 * window, send an analytics event and show a membership prompt or a toast.
 */
package com.beltatra.studio.project.enhancement.niki;

import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatra.Constants;
import com.beltatra.presto.analytics.Analytics;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.ByteData;
import com.beltatra.presto.util.DateUtils;
import com.beltatra.presto.util.Strings;
import com.beltatra.presto.view.Titlebar;
import com.beltatra.presto.view.photoview.PhotoView;
import com.beltatra.presto.window.Alert;
import com.beltatra.presto.window.BaseWindow;
import com.beltatra.presto.window.ToastMessage;
import com.beltatra.presto.window.PhotoChooser;
import com.beltatra.presto.window.LoadingWindow;
import com.beltatra.studio.R;
import com.beltatra.studio.membership.MembershipModule;
import com.beltatra.studio.project.ProjectView;
import com.beltatra.studio.project.masking.MaskSegmenter;
import com.beltatra.studio.user.UserAccount;
import com.beltatra.studio.user.UserSession;

public class LiveEnhanceWindow extends BaseWindow implements PhotoChooser.SaveListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Source of the photo; initViews asks it for one 750 by 750 image.
     */
    private ProjectView projectView;

    // widgets
    private PhotoView photoView;
    private SeekBar foregroundSlider;
    private SeekBar backgroundSlider;
    private SeekBar blurSlider;

    /**
     * sourceImage is the unenhanced render and currentImage stays null until the enhancement
     * arrives; the two layers stay null unless a mask came back, which sends renderImage down its
     * simpler path.
     */
    private Image sourceImage;
    private Image foregroundLayer;
    private Image backgroundLayer;
    private Image currentImage;
    private Image watermark;

    /**
     * Starting slider positions as fractions; initViews multiplies them by 1000 and truncates, so
     * 0.4567 becomes progress 456.
     */
    private float foregroundValue;
    private float backgroundValue;
    private float blurValue;
    /**
     * Whether a mask was found; reported in the analytics event after a save.
     */
    private boolean segmented;

    /**
     * Turns slider progress into a fraction by dividing by 1000, e.g. progress 250 gives 0.25;
     * rendering and analytics both read the sliders through it.
     */
    private float progressFraction(SeekBar seekBar) {
        return seekBar.getProgress() / 1000f;
    }

    private void updateLayers(Image enhancedImage, Image mask) {
        try {
            // Set first, so slider changes start re-rendering even if building the layers below
            // throws.
            currentImage = enhancedImage;

            segmented = (mask != null);
            if (segmented) {
                foregroundLayer = Image.applyMask(sourceImage, mask);
                backgroundLayer = Image.applyMask(currentImage, mask);
            } else {
                // Without a mask renderImage never reads the foreground or blur sliders, so they
                // and their titles are hidden and the background slider gets the general title.
                findView(R.id.enhanceForegroundSliderTitleId).setVisibility(View.GONE);
                findView(R.id.enhanceBlurSliderTitleId).setVisibility(View.GONE);
                ((TextView) findView(R.id.enhanceBackgroundSliderTitleId)).setText(Strings.fromResource(R.string.live_enhance_slider_title));
                foregroundSlider.setVisibility(View.GONE);
                blurSlider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Image renderImage(boolean branded) {

        // Every blend below uses the full source bounds for both of its inputs.
        Rect sourceRect = new Rect(0, 0,
                sourceImage.width,
                sourceImage.height);

        float progressFade = progressFraction(backgroundSlider);
        // Background step: the enhanced image mixed with the source at the background slider
        // fraction.
        Image bgSum = Image.blend(currentImage, sourceRect, sourceImage, sourceRect, progressFade);

        Image composite;
        // Both layers exist only after updateLayers received a mask.
        if (foregroundLayer != null && backgroundLayer != null) {
            // Blur scales linearly up to 25, so a blur slider at 0.4 gives 10.0.
            Image blur = Image.blur(bgSum, 25.0f * progressFraction(blurSlider));
            Image fg = Image.blend(foregroundLayer, sourceRect, blur, sourceRect, 1.0f);

            progressFade = progressFraction(foregroundSlider);
            // The masked enhanced layer is mixed over that result by the foreground slider
            // fraction.
            composite = Image.blend(backgroundLayer, sourceRect, fg, sourceRect, progressFade);
        } else {
            composite = bgSum;
        }

        if (needsWatermark()) {
            // The watermark goes on at a fixed 0.3 weight after compositing and before branding,
            // so the brand mark is not watermarked.
            composite = Image.blend(watermark, sourceRect, composite, sourceRect, 0.3f);
        }

        if (branded) {
            try {
                // Square or landscape images get the horizontal mark, portrait ones the vertical.
                // If adding the brand throws, the image is returned unbranded.
                if (composite.width >= composite.height) {
                    Image brand = new Image(R.drawable.kromebrand_horiz_205x24);
                    composite = composite.addBrand(brand, 1);
                }
                else {
                    Image brand = new Image(R.drawable.kromebrand_vert_205x24);
                    composite = composite.addBrand(brand, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return composite;
    }

    private void showError(String msg) {
        Alert.showError(msg);
        // Closes the window after the alert, because there is no image to show once enhancement
        // fails or cannot start.
        close();
    }

    private void refreshPhoto(boolean sync) {
        // Previews are never branded; sync picks setPhoto for the first display after enhancement
        // and updatePhoto for slider changes.
        Image finalImage = renderImage(false);
        if (sync)
            photoView.setPhoto(finalImage);
        else
            photoView.updatePhoto(finalImage);
    }

    public LiveEnhanceWindow(float fg, float bg, float blur, ProjectView view) {
        super(R.layout.live_enhancement_window, Constants.LIVE_ENHANCEMENT_WINDOW);
        foregroundValue = fg;
        backgroundValue = bg;
        blurValue = blur;
        projectView = view;

        // Runs last because it reads the slider values stored above.
        initViews();
    }

    public void initViews() {

        Titlebar titlebar = (Titlebar) findView(R.id.titlebarId);
        titlebar.setRightButton(this, Strings.fromResource(R.string.button_download), R.id.downloadBtnId);

        photoView = (PhotoView) findView(R.id.enhancePhotoId);

        foregroundSlider = (SeekBar) findView(R.id.enhanceForegroundSliderId);
        backgroundSlider = (SeekBar) findView(R.id.enhanceBackgroundSliderId);
        blurSlider = (SeekBar) findView(R.id.enhanceBlurSliderId);

        // Progress is set before the listeners are attached, so these calls trigger no render.
        foregroundSlider.setProgress((int) (foregroundValue * 1000));
        backgroundSlider.setProgress((int) (backgroundValue * 1000));
        blurSlider.setProgress((int) (blurValue * 1000));

        foregroundSlider.setOnSeekBarChangeListener(this);
        backgroundSlider.setOnSeekBarChangeListener(this);
        blurSlider.setOnSeekBarChangeListener(this);

        watermark = new Image(R.drawable.watermark);

        // Enhancement, segmentation, previews and the saved file all work from this 750 by 750
        // render.
        sourceImage = projectView.createImage(750, 750, false);
        try {
            NikiEnhanceTask nikiTask = new NikiEnhanceTask();
            // Success leads into segmentation; a mask, a segmentation error or a thrown exception
            // each still shows the enhanced image, just without layers when there is no mask.
            nikiTask.startRequest(sourceImage, false, new NikiEnhanceTask.NikiEnhanceCallback() {
                @Override
                public void onSuccess(final Image newBitmap) {
                    try {
                        MaskSegmenter segmenter = new MaskSegmenter();
                        segmenter.segment(newBitmap, false, new MaskSegmenter.SegmentCallback() {
                            @Override
                            public void onMask(Image input, Image mask) {
                                updateLayers(newBitmap, mask);
                                refreshPhoto(true);
                            }

                            @Override
                            public void onError(String s) {
                                updateLayers(newBitmap, null);
                                refreshPhoto(true);
                            }
                        });

                    } catch (Exception e) {
                        updateLayers(newBitmap, null);
                        refreshPhoto(true);
                    }
                }

                @Override
                public void onError(String s) {
                    // A failed enhancement closes the window through showError.
                    showError(s);
                }
            });

        }
        catch (Exception e) {
            // Exceptions while starting the request, such as the IOException from NikiEnhanceTask,
            // get a generic resource error and close the window.
            showError(Strings.fromResource(R.string.err_resource_failure));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    /// OnSeekBarChangeListener
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Once the enhanced image is there, every slider change re-renders the whole image.
        if (currentImage != null)
            refreshPhoto(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(int id) {
        if (id == R.id.downloadBtnId) {
            // Saving waits on login; savePhoto runs only from the logged-in callback.
            UserSession.get().promptLogin(R.string.signup_prompt_download,
                    new UserSession.UserLoginCallback() {
                        @Override
                        public void onLoggedIn(UserAccount account) {
                            savePhoto();
                        }
                    });

        }
    }

    private boolean needsWatermark() {
        UserAccount account = UserSession.get().getAccount();
        // With no current user the image is watermarked; otherwise only non-members who are
        // not watermark-free get it.
        return (account == null || !account.isMember() && !account.watermarkFree);
    }

    private void savePhoto() {
        try {
            // Same composite as the preview, including the watermark rule, with the brand mark
            // added.
            Image image = renderImage(true);
            // The loading window is shown only when a write actually starts; onPhotoSaved or
            // onSaveFinished hides it.
            ByteData buffer = (image == null ? null : image.compressJpeg(80));
            if (buffer != null) {
                LoadingWindow.show();

                // The file name carries a timestamp from DateUtils to tell saves apart.
                final String fname = "Beltatra-Image-" + DateUtils.timestamp() + ".jpg";
                PhotoChooser.savePhoto(PhotoChooser.createGalleryPath(fname), buffer, this);
            }
            else {
                Alert.showError(R.string.err_save_token_photo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception ends with the same alert as a failed compression.
            Alert.showError(R.string.err_save_token_photo);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PhotoChooser.SaveListener
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPhotoSaved(String filename) {
        // Pairs with LoadingWindow.show in savePhoto.
        LoadingWindow.hide();

        UserAccount profile = UserSession.get().getAccount();
        // Checked again at save time, so the event and the follow-up match the account current
        // when the save finishes.
        boolean hasWatermark = needsWatermark();

        Analytics.Event event = Analytics.event(Constants.LIVE_ENHANCE_SAVED_EVENT);
        event.put("user_id", profile.id);
        event.put("segmented", (segmented ? "true" : "false"));
        event.put("watermarked", (hasWatermark ? "true" : "false"));
        // Slider fractions are sent as rounded percentages, e.g. 0.456 gives 45.6 plus 0.5,
        // truncated to 46; blur is sent as the same 25-scaled value renderImage used.
        event.put("foreground", Integer.toString((int) (progressFraction(foregroundSlider) * 100.0f + 0.5)));
        event.put("background", Integer.toString((int) (progressFraction(backgroundSlider) * 100.0f + 0.5)));
        event.put("blur", Float.toString(25.0f * progressFraction(blurSlider)));
        event.send();

        // Watermarked saves get a membership prompt instead of the plain saved toast.
        if (hasWatermark) {
            Alert.Builder dialog = new Alert.Builder();
            dialog.setMessage(R.string.photo_saved_promote);
            dialog.addButton(R.string.button_later, 0);
            // This id must match the check in onButtonClicked below, which starts the membership flow.
            dialog.addButton(R.string.button_yes, 10610);

            dialog.setListener(new Alert.Listener() {
                @Override
                public void onButtonClicked(Alert dialog, int id) {
                    if (id == 10610) {
                        new MembershipModule().execute();
                    }
                }
            });
        }
        else {
            ToastMessage.show(R.string.photo_saved_text);
        }
    }

    @Override
    public void onSaveFinished(boolean success) {
        // Hides the loading window on both outcomes and alerts only on failure.
        LoadingWindow.hide();
        if (!success) {
            Alert.showError(R.string.download_save_err);
        }
    }
}
