/*
 * Shows one server-styled filter over the project thumbnail and saves the result to the gallery.
 * Building the window crops the thumbnail and asks NikiStyleRequest for a styled image. Its
 * callback stores that image as fullResolution, which renderPreview needs before anything can be
 * shown or saved. The slider mixes the styled and cropped images live. The download button runs
 * login, render, branding, JPEG compression and an asynchronous gallery save, whose callbacks
 * close the loading window and send analytics.
 */
package com.beltatra.studio.project.filter;

import android.graphics.Rect;
import android.widget.SeekBar;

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
import com.beltatra.presto.window.LoadingWindow;
import com.beltatra.presto.window.PhotoChooser;
import com.beltatra.presto.window.ToastMessage;
import com.beltatra.studio.R;
import com.beltatra.studio.membership.MembershipModule;
import com.beltatra.studio.user.UserAccount;
import com.beltatra.studio.user.UserSession;

class FilterPreviewWindow extends BaseWindow implements PhotoChooser.SaveListener, SeekBar.OnSeekBarChangeListener
{
	private Image 			thumbnail, preview, fullResolution;
	private FilterItem   	filter;
	private PhotoView		photoView;
	private SeekBar 		slider;
	private Image 			watermark;


	FilterPreviewWindow(FilterItem filter, Image filterImage)
	{
		super(R.layout.filter_preview_window, Constants.SCREEN_FILTER_PREVIEW);

		this.filter    = filter;
		this.thumbnail = filterImage;
		// Trims 20 pixels off each edge, because Rect takes right and bottom coordinates: a 1024
		// by 1024 thumbnail gives a 984 by 984 preview.
		this.preview   = filterImage.crop(new Rect(20, 20, filterImage.width - 20, filterImage.height - 20));

		setupWindow();
	}


	private Image renderPreview(float blend)
	{
		// Null means the style request has not answered yet. Slider moves before then draw
		// nothing, and savePhoto shows its error.
		if (this.fullResolution == null)
			return null;

		Rect cropRect = new Rect(0, 0, this.fullResolution.width, this.fullResolution.height);
		Image blended = Image.blend(this.fullResolution, cropRect, this.preview, cropRect, blend);

		if (blended != null)
		{
			// The watermark is mixed in at a fixed 0.3 on top of the blend, so the saved file
			// carries it whenever the preview does.
			if (isWatermarked())
				blended = Image.blend(this.watermark, cropRect, blended, cropRect, 0.3f);
		}

		return blended;
	}


	private void showPreview(float blend, boolean firstTime)
	{
		Image image = renderPreview(blend);

		if (image != null)
		{
			if (firstTime)
				this.photoView.setPhoto(image);
			else
				this.photoView.updatePhoto(image);
		}
	}


	private void savePhoto()
	{
		try
		{
			Image finalImage = renderPreview(getSliderValue());

			if (finalImage != null)
			{
				// A square image counts as wide and gets the horizontal brand with argument 1.
				// Taller images get the vertical brand with 0.
				boolean wide = (this.thumbnail.width >= this.thumbnail.height);
				Image brandedImage = (wide) ?
					finalImage.addBrand(new Image(R.drawable.kromebrand_horiz_256x30), 1) :
					finalImage.addBrand(new Image(R.drawable.kromebrand_vert_256x30), 0);

				ByteData compressedData = brandedImage.compressJpeg(80);

				if (compressedData != null)
				{
					LoadingWindow.show();
					String galleryPath = PhotoChooser.createGalleryPath("Beltatra-Image-" + DateUtils.timestamp() + ".jpg");
					PhotoChooser.savePhoto(galleryPath, compressedData, this);
					// The save finishes asynchronously, so success skips the alert. Only a null
					// render or a null compression result reaches it.
					return;
				}
			}
			Alert.showError(R.string.err_save_token_photo);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Alert.showError(R.string.err_save_token_photo);
		}
	}
    
    
    private boolean isWatermarked()
    {
        UserAccount user = UserSession.get().getAccount();
        // A watermark applies when there is no account, or when the account is neither a member
        // nor flagged watermark free.
        return (user == null || (!user.isMember() && !user.watermarkFree));
    }


    private float getSliderValue()
    {
        // Progress counts thousandths, so 734 gives 0.734. setupWindow writes the opacity back
        // using the same factor.
        return this.slider.getProgress() / 1000.0f;
    }
    
    
	/**
	 * 	Photo save callbacks
	 */
	@Override
	public void onPhotoSaved(String fileUri)
	{
		LoadingWindow.hide();

        UserAccount user = UserSession.get().getAccount();
        boolean watermarked = isWatermarked();

        Analytics.Event event = Analytics.event(Constants.EVENT_FILTER_SAVED);
        event.put("user_id", user.id);
        event.put("filter", this.filter.filterId);
        // Stored as a rounded percentage: 0.734 times 100 plus 0.5 is 73.9, which truncates to 73.
        event.put("opacity",     Integer.toString((int)(getSliderValue() * 100.0f + 0.5)));
        event.put("watermarked", (watermarked) ? "true" : "false");
        event.send();

        // Watermarked saves build a prompt whose yes button runs MembershipModule. Other saves
        // show a saved toast.
        if (watermarked)
        {
        	Alert.Builder prompt = new Alert.Builder();
			prompt.setMessage		(R.string.photo_saved_promote);
			prompt.addButton		(R.string.button_later, 0);
			prompt.addButton		(R.string.button_yes,   R.id.promoteBtnId);
			prompt.setListener		(new Alert.Listener()
			{
				@Override
				public void onButtonClicked(Alert prompt, int buttonId)
				{
					if (buttonId == R.id.promoteBtnId)
					{
						new MembershipModule().execute();
    	     		}
    	     	}
			});
        }
        else
        {
            ToastMessage.show(R.string.photo_saved_text);
        }
	}


	@Override
	public void onSaveFinished(boolean success)
	{
		LoadingWindow.hide();

		if (!success)
		{
			Alert.showError(R.string.download_save_err);
		}
	}


	/**
	 * UIView callbacks, setup callbacks
	 */
	@Override
	public void onClick(int clickedId) 
	{
		if (clickedId == R.id.downloadBtnId)
		{
			// Saving needs a signed-in account, so the work runs only inside the login callback.
			UserSession.get().promptLogin(R.string.signup_prompt_download, new UserSession.UserLoginCallback() 
			{
				@Override
		      	public void onLoggedIn(UserAccount userData)
		      	{
					// Re-renders first because signing in can change isWatermarked. This keeps the
					// shown image in step with the saved file.
					showPreview(getSliderValue(), false);
					savePhoto();
		      	}
			});
		}
	}


	public void setupWindow() 
	{
		Titlebar titlebar = (Titlebar) findView(R.id.titlebarId);
		titlebar.setTitle(this.filter.displayName);
		titlebar.setRightButton(this, Strings.fromResource(R.string.button_download), R.id.downloadBtnId);

		this.photoView = (PhotoView) findView(R.id.filterPhotoId);
		this.slider    = (SeekBar)   findView(R.id.filterSliderId);
		this.slider.setOnSeekBarChangeListener(this);
		
		this.watermark  = new Image(R.drawable.watermark);



		try
		{
			// The thumbnail goes to the server with ignoreCache false. A thrown exception, or an
			// onError reply, closes this window.
			new NikiStyleRequest().requestStyle(this.filter.filterId, this.thumbnail, false, 
				new NikiStyleRequest.StyleCallback() 
				{
					@Override
					public void onStyled(Image result) 
					{
						fullResolution = result;

						if (result != null)
						{
							// The slider starts at the catalogue opacity, scaled to thousandths:
							// 0.6 becomes progress 600.
							float value = filter.opacity;
							slider.setProgress((int)(value * 1000.0f));
							showPreview(value, true);
						}
					}


					@Override
					public void onError(String message) 
					{
						Alert.showError(message);
						close();
					}
				});
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			close();
		}
	}


	@Override
	public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) 
	{
		// SeekBar also calls this for programmatic changes, so the setProgress call in onStyled
		// triggers a render as well.
		float blend = progress / 1000.0f;
		showPreview(blend, false);
	}

	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
