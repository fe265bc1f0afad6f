/*
 * Lets the user choose a photo through PhotoChooser and loads it with the 750 bound. The photo
 * reaches the PickListener only if it passes the shape and size checks; rejections and load errors
 * show an alert instead.
 */
package com.beltatra.studio.project.masking;

import android.net.Uri;

import com.beltatra.presto.Presto;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.window.Alert;
import com.beltatra.presto.window.PhotoChooser;
import com.beltatra.studio.R;

public class PhotoPicker implements PhotoChooser.ChooseListener
{
	private PickListener listener;

	public interface PickListener
	{
		public void onPhotoPicked(Image image, Uri uri);
	}


	public void pickPhoto(PickListener listener)
	{
		this.listener = listener;

		PhotoChooser.askUserForPhoto(null, 5, Presto.activity(), this);
	}


	@Override
	public void onPhotoChosen(Uri imageUri)
	{
		try
		{
			Image image = new Image(imageUri, 750, false);

			// A ratio above 2.5 is refused as panoramic.
			if (image.getAspectRatio() > 2.5f)
			{
				Alert.showError(R.string.frg_chooser_panoramicerr);
				return;
			}

			// Refused only when both sides are under 500, so a 400 by 600 photo is accepted.
			if (image.width < 500 && image.height < 500)
			{
				Alert.showError(R.string.frg_chooser_imagetoosmallerr);
				return;
			}

			Image orientedImage = image.applyOrientation(imageUri);
			this.listener.onPhotoPicked(orientedImage, imageUri);
		} 
		catch (Exception e)
		{
			Logger.logException(e);
			Alert.showError(R.string.frg_chooser_retrieveerr);
		}
	}


	/**
	 * Cancelling never calls the listener.
	 */
	@Override
	public void onCancelled()
	{
		//
		//	Photo chooser cancelled.
		//
	}

}
