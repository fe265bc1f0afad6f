/*
 * Holds the current MaskedPhoto and redraws whenever it is set. It offers two renderings: an
 * on-screen one scaled to fit the view, and an off-screen copy on white that other windows resize
 * for their own use.
 */
package com.beltatra.studio.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beltatra.presto.graphics.Image;
import com.beltatra.studio.project.masking.MaskedPhoto;

//
//	Draws the project: the masked foreground, or the photo where there is no mask, on white.
//
public class ProjectView extends View
{
	private MaskedPhoto photo;

	public ProjectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPhoto(MaskedPhoto photo)
	{
		this.photo = photo;
		invalidate();
	}

	public boolean hasPhoto()
	{
		return this.photo != null;
	}

	private Image picture()
	{
		// The mask image replaces the photo whenever there is a mask. Callers must check hasPhoto
		// first, because a null photo throws here.
		return (this.photo.getMask() != null) ? this.photo.getMask() : this.photo.getImage();
	}

	public Image createImage(int maxWidth, int maxHeight, boolean filter)
	{
		Image picture = picture();
		// The copy keeps the picture's full size. White is painted first so that transparent areas
		// of a mask come out white rather than black once the image leaves the view.
		Bitmap bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(picture.bitmap, 0, 0, null);
		return new Image(bitmap).resize(maxWidth, maxHeight, filter);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.WHITE);
		// Before layout the view has no size, and without a photo there is nothing to draw, so in
		// both cases only the white background is painted.
		if (this.photo == null || getWidth() == 0 || getHeight() == 0)
			return;

		Image picture = picture();
		// The picture is fitted inside the view but never enlarged. For example, a 600×500 picture
		// in a 300×400 view gets scale min(1, 0.5, 0.8) = 0.5, so it is drawn at 300×250 with left
		// 0 and top 75.
		float scale = Math.min(1.0f, Math.min((float) getWidth() / picture.width, (float) getHeight() / picture.height));
		int width = Math.round(picture.width * scale), height = Math.round(picture.height * scale);
		int left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
		canvas.drawBitmap(picture.bitmap, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
	}
}
