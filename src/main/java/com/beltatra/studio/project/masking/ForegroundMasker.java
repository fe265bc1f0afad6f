/*
 * Runs three server requests for one photo in parallel: segmentation on the full source, and
 * styles and description on a copy resized with a 750 bound. Each answer writes its own fields and
 * marks its bit in stepper. advance reports only once all three bits are marked, and then makes a
 * single MaskerCallback call. Style and description failures fall back to defaults. A mask failure
 * sets the error bit, which turns the final report into onError.
 */
package com.beltatra.studio.project.masking;

import com.beltatra.BeltatraApp;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.Flags;
import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.util.Strings;
import com.beltatra.presto.window.LoadingWindow;
import com.beltatra.studio.R;
import com.beltatra.studio.project.design.DesignItem;
import com.beltatra.studio.project.design.DesignLoader;
import com.beltatra.studio.project.design.DesignStyle;

import java.io.IOException;

//
//	Generate a foreground mask and some other information about the photo.
//	- A blend strength is calculated.
//  - Matching styles are requested.
//	- Category information is requested.
//
public class ForegroundMasker
{
	/**
	 * A bitmask of finished steps: 2 for styles, 4 for mask and 8 for description, with 1 marking
	 * an error. 14 is the three step bits together.
	 */
	private Flags stepper;
	private final MaskerCallback callback;
	/**
	 * Set only when start fails, so late replies from requests already sent cannot report a second
	 * time.
	 */
	private boolean cancelled;
	private String errorMessage;
	private Image result, source;

	private float blendStrength;
	private int classification;
	private JsonArray<DesignStyle> styles;
	private JsonArray<DesignItem>  designItems;


	//
	//	Callback is called when the mask has been generated.
	//
	public interface MaskerCallback
	{
		public void onMasked(Image maskedImage, float blendStrength, JsonArray<DesignStyle> styles, JsonArray<DesignItem> items, int classificationNumber);
		public void onError (String message);
	}


	public ForegroundMasker(Image photo, MaskerCallback callback)
	{
		this.source        = photo;
		this.callback      = callback;
		// The default strength, lowered to 0.5 when no mask comes back.
		this.blendStrength = 0.75f;
	}


	//
	//	Ensure there is always at least some design items.
	//
	private JsonArray<DesignItem> loadDesignItems()
	{
		BeltatraApp app = BeltatraApp.get();
		// A fallback of 20 items from the app's design library, used when the style service
		// returns none or fails.
		return app.mDesignLibrary.getItems(20);
	}


	//
	//	Marks steps as done and reports the result once all steps have finished.
	//
	private void advance(long advanceSteps)
	{
		this.stepper.set(advanceSteps);

		if (this.stepper.isSet(14))
		{
			LoadingWindow.hide();
			// Checked after hiding, so the loading window closes even for cancelled runs.
			if (this.cancelled)
				return;
			
			Logger.logInfo("Foreground masker finished");

			// Set by a failed mask step, where advance 5 is step bit 4 plus 1, or by start's
			// advance 15.
			if (this.stepper.isSet(1))
			{
				this.callback.onError(this.errorMessage);
				return;
			}

			this.callback.onMasked(this.result, this.blendStrength, this.styles, this.designItems, this.classification);
		}
	}


	//
	//	Request the classification of the photo.
	//
	private void requestDescription(Image image, boolean ignoreCache) throws IOException
	{
		new ImageDescriber().describe(image, ignoreCache, new ImageDescriber.DescribeCallback() 
		{
			@Override
			public void onCategory(int category) 
			{
				classification = category;
				advance(8);
			}

			@Override
			public void onError(String message) 
			{
				// A failed description is not an error: -1 marks an unknown category and the run
				// continues.
				classification = -1;
				advance(8);
			}
		});
	}


	//
	//  Request that the photo gets converted to a transparent mask.
	//
	private void requestMask(Image source, boolean ignoreCache) throws IOException
	{
		new MaskSegmenter().segment(source, ignoreCache, new MaskSegmenter.SegmentCallback() 
		{
			@Override
			public void onMask(Image originalImage, Image maskedImage)
			{
				try
				{
					if (maskedImage != null)
					{
						//
						//  Combine the photo with the returned mask.
						//
						result = Image.applyMask(originalImage, maskedImage);
						result = result.trim();
					}
					else
					{
						//
						//  If mask wasn't loaded, fail silently, we can still try other pieces of data.
						//  But adjust the blend strength.
						//
						result = originalImage;
						blendStrength = 0.5f;
					}

					advance(4);
				} 
				catch (Exception e)
				{
					//
					//  If we failed to make a combined image.
					//
					Logger.logException(e);
					errorMessage = Strings.fromResource(R.string.err_process_image);
					advance(5);
				}
			}

			@Override
			public void onError(String message)
			{
				errorMessage = message;
				advance(5);
			}
		});
	}


	//
	//  Request matching styles and design items.
	//
	private void requestStyles(Image source, boolean ignoreCache) throws IOException
	{
		new DesignLoader().load(source, ignoreCache, new DesignLoader.LoadCallback() 
		{
			@Override
			public void onLoaded(JsonArray<DesignStyle> styles, JsonArray<DesignItem> items)
			{
				ForegroundMasker.this.styles = styles;
				ForegroundMasker.this.designItems = items;

				// An empty reply is replaced by the library fallback.
				if (ForegroundMasker.this.designItems.isEmpty())
					ForegroundMasker.this.designItems = ForegroundMasker.this.loadDesignItems();

				ForegroundMasker.this.advance(2);
			}

			@Override
			public void onError(String message)
			{
				ForegroundMasker.this.designItems = ForegroundMasker.this.loadDesignItems();
				// Styles become an empty list rather than null, so onMasked receives a list on
				// this path.
				ForegroundMasker.this.styles = new JsonArray<DesignStyle>();

				ForegroundMasker.this.advance(2);
			}
		});
	}


	//
	//  Mask the foreground.
	//
	public void start(boolean ignoreCache)
	{
		try
		{
			this.stepper   = new Flags(0);
			this.cancelled = false;

			LoadingWindow.showLayout(R.layout.loading_white_window);
			LoadingWindow.setTitle(Strings.fromResource(R.string.loading_mask_title));
			LoadingWindow.setText(Strings.fromResource(R.string.loading_mask_text));

			// Styles and description use the reduced copy. The mask request gets the full source,
			// which applyMask later combines with the returned mask.
			Image smallerSource = this.source.resize(750, 750, true);
			Logger.logInfo("Foreground masker has started");

			requestMask (this.source,   ignoreCache);
			requestStyles(smallerSource, ignoreCache);
			requestDescription(smallerSource, ignoreCache);
		} 
		catch (Exception e)
		{
			Logger.logError("Foreground could not be masked.", e);
			this.errorMessage = Strings.fromResource(R.string.frg_chooser_retrieveerr);
			// 15 sets all three step bits and the error bit, so advance reports errorMessage at
			// once. cancelled is set only afterwards, so this report still goes out while later
			// replies are suppressed.
			this.advance(15);
			this.cancelled = true;
		}
	}

}
