/*
 * Checks that closing the enhancement list with cancel discards a toggle made in it, while closing
 * with save keeps the toggle for the next open.
 */
package com.beltatra.studio.project.enhancement;

import static org.junit.Assert.assertEquals;

import android.widget.Checkable;
import android.widget.ListView;

import com.beltatra.presto.window.BaseWindow;
import com.beltatra.studio.AppDriver;
import com.beltatra.studio.R;
import com.beltatra.studio.StudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhancementListTest
{
	private StudioActivity activity;

	// Opens the list from the project screen and tells whether row 0 is on.
	private BaseWindow open(StringBuilder rowStates)
	{
		this.activity.findViewById(R.id.enhancementsBtnId).performClick();
		BaseWindow window = AppDriver.top();
		ListView list = (ListView) window.findView(R.id.enhancementListId);
		Checkable toggle = (Checkable) list.getAdapter().getView(0, null, list).findViewById(R.id.enhanceToggleId);
		rowStates.append(toggle.isChecked() ? "on " : "off ");
		// Each open toggles row 0 after recording its state, so the next open shows whether the
		// previous toggle survived.
		toggle.toggle();
		return window;
	}

	@Test
	public void okHandsOnTheToggledSettingsAndCancelKeepsTheOldOnes() throws Exception
	{
		this.activity = AppDriver.launch();
		StringBuilder rowStates = new StringBuilder();

		open(rowStates).findView(R.id.cancelBtnId).performClick();
		open(rowStates).findView(R.id.saveBtnId).performClick();
		open(rowStates);

		// The first open sees off and its toggle is cancelled. The second sees off again and its
		// toggle is saved. The third sees on.
		assertEquals("off off on ", rowStates.toString());
	}
}
