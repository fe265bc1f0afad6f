/*
 * Exercises the filter list and the preview against a picked photo: the list contents, the size of
 * a styled preview, and what a download saves and reports for non-members and for members.
 * Membership is switched through BillingService.setPaid and reset in finally, so later tests start
 * unpaid.
 */
package com.beltatra.studio.project.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatra.Constants;
import com.beltatra.presto.view.UIListView;
import com.beltatra.services.BillingService;
import com.beltatra.studio.AppDriver;
import com.beltatra.studio.R;
import com.beltatra.studio.StudioActivity;
import com.beltatra.studio.project.ProjectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class FilterTest
{
	private ProjectView projectView;
	private String event;

	private UIListView openFilterList() throws Exception
	{
		StudioActivity activity = AppDriver.launchWithPhoto();
		// The project view is kept so tests can compare preview sizes with its own rendering.
		this.projectView = (ProjectView) activity.findViewById(R.id.projectViewId);
		activity.findViewById(R.id.filtersBtnId).performClick();
		return (UIListView) AppDriver.top().findView(R.id.filterListId);
	}

	// Opens Sepia, sets its slider to 0.374 and downloads; keeps the event sent and returns the saved picture.
	private Bitmap saveSepia() throws Exception
	{
		// Row 0 is Sepia, as the filter=sepia in the saved event confirms.
		openFilterList().performItemClick(null, 0, 0);
		FilterPreviewWindow window = (FilterPreviewWindow) AppDriver.top();
		AppDriver.shown((ImageView) window.findView(R.id.filterPhotoId));
		((SeekBar) window.findView(R.id.filterSliderId)).setProgress(374);

		// The slider set to 374 just above is reported as opacity=37.
		this.event = AppDriver.download(window);
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		// A pixel 5 from the bottom-right corner must be strongly blue and low in red. Both the
		// member and the non-member test require this, so a brand mark is present on every save.
		int brand = picture.getPixel(picture.getWidth() - 5, picture.getHeight() - 5);
		assertTrue(Color.blue(brand) > 100 && Color.red(brand) < 60);
		return picture;
	}

	// The watermark is a grey disc in the middle: it lifts the centre's green above the corner's.
	private static int watermarkGreen(Bitmap picture)
	{
		return Color.green(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)) - Color.green(picture.getPixel(5, 5));
	}

	@Test
	public void theListShowsTheFiltersAndATapOpensThePreview() throws Exception
	{
		UIListView list = openFilterList();
		View cell = list.getAdapter().getView(3, null, list);

		// Four filters are listed, the last of them Live Enhance, and each row has a thumbnail.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Live Enhance", ((TextView) cell.findViewById(R.id.filterNameId)).getText().toString());
		assertNotNull(((ImageView) cell.findViewById(R.id.filterImageId)).getDrawable());

		list.performItemClick(null, 2, 2);
		Bitmap styled = AppDriver.shown((ImageView) AppDriver.top().findView(R.id.filterPhotoId));
		// The row 2 preview comes back 40 pixels narrower than the project picture resized to at
		// most 1024 by 1024.
		assertEquals(this.projectView.createImage(1024, 1024, false).width - 40, styled.getWidth());
	}

	@Test
	public void downloadSavesABrandedWatermarkedJpegAndOffersMembership() throws Exception
	{
		Bitmap picture = saveSepia();

		assertTrue(this.event, this.event.matches("filter_saved \\{user_id=.+, filter=sepia, opacity=37, watermarked=true\\}"));
		assertTrue(watermarkGreen(picture) > 15);
		// A non-member save ends in a dialog offering membership. Pressing promote there leads to
		// the not-bought toast, because no purchase is made.
		assertEquals("Photo saved. Become a member to save without the watermark?", AppDriver.alertText());
		AppDriver.clickInAlert(R.id.promoteBtnId);
		assertEquals("The membership was not bought.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMembersSaveHasNoWatermark() throws Exception
	{
		// Paid is set before the save, so the save sees a member.
		BillingService.setPaid(Constants.MEMBERSHIP_PRODUCT, true);
		try
		{
			Bitmap picture = saveSepia();

			assertTrue(this.event, this.event.endsWith("watermarked=false}"));
			// Without a watermark, the centre-minus-corner green difference stays between -7 and
			// 7; with one it is above 15.
			assertTrue(Math.abs(watermarkGreen(picture)) < 8);
			assertEquals("Photo saved to your gallery.", ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			BillingService.setPaid(Constants.MEMBERSHIP_PRODUCT, false);
		}
	}
}
