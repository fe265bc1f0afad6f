// Stand-in for the Presto framework's photo view.
package com.beltatra.presto.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beltatra.presto.graphics.Image;

public class PhotoView extends ImageView
{
	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPhoto(Image photo)
	{
		setScaleType(ScaleType.FIT_CENTER);
		updatePhoto(photo);
	}

	public void updatePhoto(Image photo)
	{
		setImageBitmap(photo.bitmap);
	}
}
