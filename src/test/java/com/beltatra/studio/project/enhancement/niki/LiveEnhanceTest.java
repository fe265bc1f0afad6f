/*
 * Drives the Live Enhance window through NikiServer, whose failing map makes the chosen endpoints
 * answer with the given status. Segment always fails while the project photo is masked, so the
 * project holds the whole 600×500 photo. Whether Live Enhance's own segmentation then fails
 * decides which sliders it shows.
 */
package com.beltatra.studio.project.enhancement.niki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatra.presto.view.UIListView;
import com.beltatra.studio.AppDriver;
import com.beltatra.studio.R;

import niki.NikiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveEnhanceTest
{
	@After
	public void serversWork()
	{
		// Clears injected failures after each test so they do not carry into the next one.
		NikiServer.failing.clear();
	}

	// The project holds the whole photo (its masking failed), then Live Enhance opens on it; its request is still out.
	private static LiveEnhanceWindow start(boolean segmentationFails) throws Exception
	{
		// Failing segment during the pick leaves the project with the whole photo. The map is then
		// cleared or kept before Live Enhance sends its own request.
		NikiServer.failing.put("segment", 500);
		AppDriver.launchWithPhoto().findViewById(R.id.filtersBtnId).performClick();
		if (!segmentationFails)
			NikiServer.failing.clear();
		((UIListView) AppDriver.top().findView(R.id.filterListId)).performItemClick(null, 3, 3);
		// Position 3 clicked above is Live Enhance, as FilterTest's list check shows, and the
		// window it opens is now on top.
		return (LiveEnhanceWindow) AppDriver.top();
	}

	private static LiveEnhanceWindow open(boolean segmentationFails) throws Exception
	{
		LiveEnhanceWindow window = start(segmentationFails);
		// Waits for the enhanced picture, so tests that use open start with the request already
		// answered.
		AppDriver.shown((ImageView) window.findView(R.id.enhancePhotoId));
		return window;
	}

	@Test
	public void theEnhancedPictureShowsWithThreeSlidersThatChangeIt() throws Exception
	{
		LiveEnhanceWindow window = open(false);
		Bitmap before = AppDriver.shown((ImageView) window.findView(R.id.enhancePhotoId));

		// The enhanced picture keeps the picked photo's width of 600.
		assertEquals(600, before.getWidth());
		for (int slider : new int[] { R.id.enhanceForegroundSliderId, R.id.enhanceBackgroundSliderId, R.id.enhanceBlurSliderId })
			assertTrue(window.findView(slider).isShown());
		((SeekBar) window.findView(R.id.enhanceBlurSliderId)).setProgress(1000);
		// After blur is set to 1000, the shown bitmap must differ from the one before.
		assertFalse(before.sameAs(AppDriver.shown((ImageView) window.findView(R.id.enhancePhotoId))));
	}

	@Test
	public void aSliderMovedBeforeThePictureArrivesDoesNotStopIt() throws Exception
	{
		LiveEnhanceWindow window = start(false);
		((SeekBar) window.findView(R.id.enhanceBlurSliderId)).setProgress(1000);

		// The blur slider moved while the request was still out, and the picture must still arrive
		// at full width.
		assertEquals(600, AppDriver.shown((ImageView) window.findView(R.id.enhancePhotoId)).getWidth());
	}

	@Test
	public void withoutAMaskOneSliderRemainsUnderTheOtherTitle() throws Exception
	{
		LiveEnhanceWindow window = open(true);

		assertEquals(View.GONE, window.findView(R.id.enhanceForegroundSliderId).getVisibility());
		assertEquals(View.GONE, window.findView(R.id.enhanceBlurSliderId).getVisibility());
		assertTrue(window.findView(R.id.enhanceBackgroundSliderId).isShown());
		assertEquals("Enhancement", ((TextView) window.findView(R.id.enhanceBackgroundSliderTitleId)).getText().toString());
	}

	@Test
	public void downloadSavesAJpegAndSendsTheEvent() throws Exception
	{
		String event = AppDriver.download(open(false));

		// Download comes right after opening, so the event carries the sliders' starting values.
		// watermarked=true holds because no membership was set.
		assertTrue(event, event.matches("live_enhance_saved \\{user_id=.+, segmented=true, watermarked=true, foreground=80, background=60, blur=5.0\\}"));
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
	}
}
