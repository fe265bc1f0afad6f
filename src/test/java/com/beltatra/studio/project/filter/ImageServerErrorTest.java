/*
 * Calls the three image-server clients directly with NikiServer set to fail, recording each
 * callback as an entry ending in ";" in results. The test can then wait for a count of entries and
 * compare the whole sequence. Each request waits for its entry before the next one starts, which
 * keeps the order of entries fixed.
 */
package com.beltatra.studio.project.filter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.beltatra.presto.graphics.Image;
import com.beltatra.studio.AppDriver;
import com.beltatra.studio.project.masking.ImageDescriber;
import com.beltatra.studio.project.masking.MaskSegmenter;

import niki.NikiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageServerErrorTest
{
	private final StringBuilder results = new StringBuilder();

	private final MaskSegmenter.SegmentCallback segmentCallback = new MaskSegmenter.SegmentCallback()
	{
		public void onMask(Image original, Image mask) { results.append("mask ").append(mask).append(';'); }
		public void onError(String message) { results.append("segment error ").append(message).append(';'); }
	};

	@After
	public void serversWork()
	{
		NikiServer.failing.clear();
	}

	private void waitForResults(int count) throws InterruptedException
	{
		// Counts semicolons, so every callback must append exactly one; that is why the describe
		// error entry adds its own.
		AppDriver.waitFor(() -> results.chars().filter(c -> c == ';').count() == count);
	}

	@Test
	public void anHttpErrorGivesNoMaskNoCategoryAndTheStyleServersText() throws Exception
	{
		// Launch is needed only to bring up the app and NikiServer; no photo is picked.
		AppDriver.launch();
		Image image = new Image(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		NikiServer.failing.put("segment", 500);
		NikiServer.failing.put("describe", 500);
		NikiServer.failing.put("style", 500);

		new MaskSegmenter().segment(image, false, segmentCallback);
		waitForResults(1);
		new ImageDescriber().describe(image, false, new ImageDescriber.DescribeCallback()
		{
			public void onCategory(int category) { results.append("category ").append(category).append(';'); }
			public void onError(String message) { results.append("describe error;"); }
		});
		waitForResults(2);
		new NikiStyleRequest().requestStyle("mono", image, false, new NikiStyleRequest.StyleCallback()
		{
			public void onStyled(Image styled) { results.append("styled;"); }
			public void onError(String message) { results.append("style error ").append(message).append(';'); }
		});
		waitForResults(3);

		// An HTTP 500 is not an error for segmentation or description: they report no mask and
		// category -1. The style request instead reports the text the server sent.
		assertEquals("mask null;category -1;style error The style server failed;", results.toString());
	}

	@Test
	public void aServerThatDoesNotAnswerGivesAnError() throws Exception
	{
		AppDriver.launch();
		// Status 0 in the failing map makes the server give no answer, and segmentation reports
		// that case as an error.
		NikiServer.failing.put("segment", 0);

		new MaskSegmenter().segment(new Image(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), false, segmentCallback);
		waitForResults(1);

		assertEquals("segment error The server could not be reached.;", results.toString());
	}
}
