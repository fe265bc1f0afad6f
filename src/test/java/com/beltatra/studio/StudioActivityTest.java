/*
 * Checks the first screen after launch: the project window is on top, its view is shown, and the
 * filters button is off while no photo has been picked.
 */
package com.beltatra.studio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltatra.studio.project.ProjectWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest
{
	@Test
	public void startShowsTheProjectScreen() throws Exception
	{
		StudioActivity activity = AppDriver.launch();

		assertTrue(AppDriver.top() instanceof ProjectWindow);
		assertTrue(activity.findViewById(R.id.projectViewId).isShown());
		assertFalse(activity.findViewById(R.id.filtersBtnId).isEnabled());
	}
}
