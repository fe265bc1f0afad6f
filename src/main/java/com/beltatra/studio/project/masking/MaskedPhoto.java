/*
 * Holds a photo URI, an optional mask and a scale, and round-trips through JSON. serialize stores
 * the URI, the scale and the mask as base64 PNG. The pixel image itself is never written; it is
 * reloaded from the URI on demand.
 */
package com.beltatra.studio.project.masking;

import android.net.Uri;

import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.JsonObject;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;

import java.io.IOException;

//
//	Represents a photo and its mask and the current chosen scale number.
//	A mask will be null if the photo has not been or was unable to be masked.
//
public class MaskedPhoto
{
	private final Uri uri;
	private Image image;
	private Image mask;
	private float scale;


	public MaskedPhoto(Uri uri, Image image, Image mask, float scale)
	{
		this.uri 	= uri;
		this.image 	= image;
		this.mask 	= mask;
		this.scale 	= scale;
	}


	public MaskedPhoto(JsonObject json) throws IOException
	{
		this.uri   = Uri.parse(json.getString("uri"));
		this.scale = json.getFloat("scale");
		this.image = null;
		this.mask  = null;

		String maskBase64 = json.getString("mask");
		
		// A missing "mask" key leaves mask null, which matches a photo that was never masked.
		if (maskBase64 != null)
		{
			byte[] maskBytes = Strings.decodeBase64(maskBase64);
			this.mask = new Image(maskBytes, maskBytes.length);
		}
	}
	
	
	public Image getMask()
	{
		return this.mask;
	}


	public float getScale()
	{
		return this.scale;
	}

	
	public Image getImage()
	{
		// Loads with the 750 bound and applies the file's orientation. On failure it logs and
		// returns whatever is cached, possibly null, and a later call tries again while the image
		// is still null.
		if (this.image == null)
		{
			try
			{
				this.image = new Image(this.uri, 750, false);
				this.image = this.image.applyOrientation(this.uri);
			}
			catch (Exception e)
			{
				Logger.logWarning(e);
			}
		}

		return this.image;
	}
	
	
	public Uri getUri()
	{
		return this.uri;
	}
	
	
	public JsonObject serialize() throws IOException
	{
		JsonObject data = new JsonObject();

		data.put("uri",   this.uri.toString());
		data.putFloat("scale", this.scale);

		if (this.mask != null)
		{
			byte[] maskData = this.mask.encodePng().bytes;
			data.putString("mask", Strings.encodeBase64(maskData));
		}
		
		return data;
	}
}
