/*
 * Robolectric tests drive the studio app through AppDriver, then read the picture the project view
 * renders and the "Masked photo" line logged under the "Beltatra" tag, to check how a picked photo
 * was masked and that a restart keeps it.
 */
package com.beltatra.studio.project.masking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatra.presto.graphics.Image;
import com.beltatra.studio.AppDriver;
import com.beltatra.studio.R;
import com.beltatra.studio.StudioActivity;
import com.beltatra.studio.project.ProjectView;

import niki.NikiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaskingTest
{
	private static Image projectImage(StudioActivity activity)
	{
		return ((ProjectView) activity.findViewById(R.id.projectViewId)).createImage(1000, 1000, false);
	}

	private static String maskerReport()
	{
		// Takes the first matching log line; get() throws when the masker logged none, which fails
		// the test.
		return ShadowLog.getLogsForTag("Beltatra").stream().filter(log -> log.msg.startsWith("Masked photo")).findFirst().get().msg;
	}

	@Test
	public void pickedPhotoIsMaskedAndKeptAcrossARestart() throws Exception
	{
		Image masked = projectImage(AppDriver.launchWithPhoto());

		assertEquals(300, masked.width, 12);
		assertEquals(250, masked.height, 12);
		assertTrue(maskerReport(), maskerReport().matches("Masked photo: blend 0.75, 4 styles, 4 items, category \\d+"));

		// Launching again without picking a photo must give the same size, so the masked project
		// has to survive the restart.
		Image restarted = projectImage(AppDriver.launch());
		assertEquals(masked.width, restarted.width);
		assertEquals(masked.height, restarted.height);
	}

	@Test
	public void panoramaIsRefused() throws Exception
	{
		AppDriver.pickPhoto(AppDriver.launch(), AppDriver.writePhoto(1000, 300));

		assertEquals("Panoramic photos can't be used.", AppDriver.alertText());
	}

	@Test
	public void failingSegmentationStillReportsThePhoto() throws Exception
	{
		// The failing map is static and shared by every test, so the finally block clears it even
		// when an assertion fails.
		NikiServer.failing.put("segment", 500);
		try
		{
			Image photo = projectImage(AppDriver.launchWithPhoto());

			assertEquals(600, photo.width);
			assertTrue(maskerReport(), maskerReport().startsWith("Masked photo: blend 0.5,"));
		}
		finally
		{
			NikiServer.failing.clear();
		}
	}
}
