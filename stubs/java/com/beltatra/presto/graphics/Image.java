// Stand-in for the Presto framework's image: an immutable picture over an Android Bitmap.
package com.beltatra.presto.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import com.beltatra.presto.Presto;
import com.beltatra.presto.util.ByteData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image
{
	public final Bitmap bitmap;
	public final int width, height;

	public Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.width  = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public Image(int resId)
	{
		this(BitmapFactory.decodeResource(Presto.context().getResources(), resId));
	}

	public Image(byte[] data, int length) throws IOException
	{
		this(decoded(BitmapFactory.decodeByteArray(data, 0, length)));
	}

	public Image(Uri uri, int maxSize, boolean filter) throws IOException
	{
		this(decode(uri, maxSize, filter));
	}

	private static Bitmap decode(Uri uri, int maxSize, boolean filter) throws IOException
	{
		try (InputStream in = Presto.context().getContentResolver().openInputStream(uri))
		{
			return new Image(decoded(BitmapFactory.decodeStream(in))).resize(maxSize, maxSize, filter).bitmap;
		}
	}

	private static Bitmap decoded(Bitmap bitmap) throws IOException
	{
		if (bitmap == null)
			throw new IOException("Not a picture");
		return bitmap;
	}

	private static Bitmap blank(int width, int height)
	{
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public float getAspectRatio()
	{
		return (float) Math.max(this.width, this.height) / Math.min(this.width, this.height);
	}

	public Image resize(int maxWidth, int maxHeight, boolean filter)
	{
		float scale = Math.min(1.0f, Math.min((float) maxWidth / this.width, (float) maxHeight / this.height));
		if (scale == 1.0f)
			return this;
		return new Image(Bitmap.createScaledBitmap(this.bitmap, Math.max(1, Math.round(this.width * scale)), Math.max(1, Math.round(this.height * scale)), filter));
	}

	public Image crop(Rect rect)
	{
		return new Image(Bitmap.createBitmap(this.bitmap, rect.left, rect.top, rect.width(), rect.height()));
	}

	public Image applyOrientation(Uri uri) throws IOException
	{
		int orientation;
		try (InputStream in = Presto.context().getContentResolver().openInputStream(uri))
		{
			orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}
		int degrees = (orientation == ExifInterface.ORIENTATION_ROTATE_90) ? 90 : (orientation == ExifInterface.ORIENTATION_ROTATE_180) ? 180 : (orientation == ExifInterface.ORIENTATION_ROTATE_270) ? 270 : 0;
		if (degrees == 0)
			return this;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return new Image(Bitmap.createBitmap(this.bitmap, 0, 0, this.width, this.height, matrix, true));
	}

	//
	//	Draws b into rectB, then a over it into rectA with the given opacity.
	//
	public static Image blend(Image a, Rect rectA, Image b, Rect rectB, float opacity)
	{
		Bitmap result = blank(rectB.right, rectB.bottom);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(b.bitmap, null, rectB, new Paint(Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(Math.round(255 * Math.max(0.0f, Math.min(1.0f, opacity))));
		canvas.drawBitmap(a.bitmap, null, rectA, paint);
		return new Image(result);
	}

	//
	//	Corner 0 is bottom left, 1 bottom right.
	//
	public Image addBrand(Image brand, int corner)
	{
		Bitmap result = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(brand.bitmap, (corner == 1) ? this.width - brand.width : 0, this.height - brand.height, null);
		return new Image(result);
	}

	//
	//	The mask's brightness becomes the picture's opacity.
	//
	public static Image applyMask(Image image, Image mask)
	{
		Bitmap scaled = Bitmap.createScaledBitmap(mask.bitmap, image.width, image.height, true);
		int[] pixels = pixels(image.bitmap), maskPixels = pixels(scaled);
		for (int i = 0; i < pixels.length; i++)
		{
			int m = maskPixels[i];
			int alpha = (Color.red(m) * 299 + Color.green(m) * 587 + Color.blue(m) * 114) / 1000;
			pixels[i] = (pixels[i] & 0xFFFFFF) | (alpha * Color.alpha(pixels[i]) / 255 << 24);
		}
		return new Image(Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888));
	}

	private static int[] pixels(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	//
	//	Box blur, run once along the rows and once along the columns.
	//
	public static Image blur(Image image, float radius)
	{
		int r = Math.round(radius);
		if (r <= 0)
			return image;
		int[] pixels = pixels(image.bitmap);
		pixels = blurPass(pixels, image.width, image.height, r);
		pixels = blurPass(pixels, image.height, image.width, r);
		return new Image(Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888));
	}

	//
	//	Blurs each row and writes it out transposed, so that a second pass blurs the columns.
	//
	private static int[] blurPass(int[] in, int width, int height, int r)
	{
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int[] sum = new int[4];
				int count = 0;
				for (int k = Math.max(0, x - r); k <= Math.min(width - 1, x + r); k++, count++)
					for (int c = 0; c < 4; c++)
						sum[c] += (in[y * width + k] >>> (c * 8)) & 0xFF;
				int pixel = 0;
				for (int c = 0; c < 4; c++)
					pixel |= (sum[c] / count) << (c * 8);
				out[x * height + y] = pixel;
			}
		}
		return out;
	}

	//
	//	Cuts the picture to its non-transparent part.
	//
	public Image trim()
	{
		int[] pixels = pixels(this.bitmap);
		Rect bounds = null;
		for (int y = 0; y < this.height; y++)
			for (int x = 0; x < this.width; x++)
				if (Color.alpha(pixels[y * this.width + x]) != 0)
				{
					if (bounds == null)
						bounds = new Rect(x, y, x + 1, y + 1);
					bounds.union(x, y);
					bounds.union(x + 1, y + 1);
				}
		return (bounds == null) ? this : crop(bounds);
	}

	private ByteData compress(Bitmap.CompressFormat format, int quality)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return this.bitmap.compress(format, quality, out) ? new ByteData(out.toByteArray()) : null;
	}

	public ByteData compressJpeg(int quality)
	{
		return compress(Bitmap.CompressFormat.JPEG, quality);
	}

	public ByteData encodePng()
	{
		return compress(Bitmap.CompressFormat.PNG, 100);
	}
}
