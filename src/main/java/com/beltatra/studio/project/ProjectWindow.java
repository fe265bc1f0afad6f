/*
 * Builds the project screen and restores the last saved project from project.json in app storage.
 * It then runs the photo flow: the picker returns an image, ForegroundMasker masks it, and
 * onMasked shows and saves the result. pickedImage and pickedUri carry the pick across the
 * asynchronous masking, so onMasked relies on onPhotoPicked having run first. The filters button
 * stays disabled until a photo is shown, and settings holds the enhancement choices handed back by
 * the enhancement list.
 */
package com.beltatra.studio.project;

import android.net.Uri;

import com.beltatra.Constants;
import com.beltatra.presto.Presto;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.util.JsonArray;
import com.beltatra.presto.util.JsonObject;
import com.beltatra.presto.util.Logger;
import com.beltatra.presto.window.Alert;
import com.beltatra.presto.window.BaseWindow;
import com.beltatra.presto.window.WindowManager;
import com.beltatra.studio.R;
import com.beltatra.studio.project.design.DesignItem;
import com.beltatra.studio.project.design.DesignStyle;
import com.beltatra.studio.project.enhancement.EnhancementListWindow;
import com.beltatra.studio.project.enhancement.EnhancementSettings;
import com.beltatra.studio.project.filter.FilterListWindow;
import com.beltatra.studio.project.masking.ForegroundMasker;
import com.beltatra.studio.project.masking.MaskedPhoto;
import com.beltatra.studio.project.masking.PhotoPicker;

import java.io.File;
import java.nio.file.Files;

//
//	The project screen: one masked photo, and the buttons that change it.
//
public class ProjectWindow extends BaseWindow implements PhotoPicker.PickListener, ForegroundMasker.MaskerCallback, EnhancementListWindow.EnhancementSaveListener
{
	private final ProjectView projectView;
	private final File projectFile;
	private EnhancementSettings settings = new EnhancementSettings();
	private Image pickedImage;
	private Uri pickedUri;

	public ProjectWindow()
	{
		super(R.layout.project_window, Constants.SCREEN_PROJECT);

		this.projectView = (ProjectView) findView(R.id.projectViewId);
		this.projectFile = new File(Presto.context().getFilesDir(), "project.json");
		findView(R.id.photoBtnId).setOnClickListener(this);
		findView(R.id.filtersBtnId).setOnClickListener(this);
		findView(R.id.enhancementsBtnId).setOnClickListener(this);

		// A missing file just means there is no project yet. A file that fails to read or parse is
		// logged, and the screen opens empty instead of failing to build.
		try
		{
			if (this.projectFile.exists())
				showPhoto(new MaskedPhoto(JsonObject.parse(new String(Files.readAllBytes(this.projectFile.toPath()), "UTF-8"))));
		}
		catch (Exception e)
		{
			Logger.logWarning(e);
		}
	}

	private void showPhoto(MaskedPhoto photo)
	{
		this.projectView.setPhoto(photo);
		// AppDriver.launchWithPhoto waits for this button to become enabled as its sign that
		// masking has finished.
		findView(R.id.filtersBtnId).setEnabled(true);
	}

	@Override
	public void onClick(int clickedId)
	{
		// The filters branch also requires hasPhoto, because FilterListWindow works on the view's
		// picture. The enhancement list receives the current settings, with this window as the
		// listener for its save.
		if (clickedId == R.id.photoBtnId)
			new PhotoPicker().pickPhoto(this);
		else if (clickedId == R.id.filtersBtnId && this.projectView.hasPhoto())
			WindowManager.get().pushWindow(new FilterListWindow(this.projectView));
		else if (clickedId == R.id.enhancementsBtnId)
			WindowManager.get().pushWindow(new EnhancementListWindow(this.settings, this));
	}

	@Override
	public void onPhotoPicked(Image image, Uri uri)
	{
		this.pickedImage = image;
		this.pickedUri   = uri;
		new ForegroundMasker(image, this).start(false);
	}

	@Override
	public void onMasked(Image maskedImage, float blendStrength, JsonArray<DesignStyle> styles, JsonArray<DesignItem> items, int classificationNumber)
	{
		Logger.logInfo("Masked photo: blend " + blendStrength + ", " + styles.size() + " styles, " + items.size() + " items, category " + classificationNumber);
		// Getting the very same image object back is taken to mean no mask was made, as when
		// segmentation fails. The photo is then stored without a mask and the whole picture is
		// shown.
		MaskedPhoto photo = new MaskedPhoto(this.pickedUri, this.pickedImage, (maskedImage == this.pickedImage) ? null : maskedImage, 1.0f);
		showPhoto(photo);

		try
		{
			// Every masked pick overwrites project.json, which the constructor reads back on the
			// next start. A write failure is only logged, so the photo still shows but will not be
			// restored.
			Files.write(this.projectFile.toPath(), photo.serialize().toString().getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			Logger.logWarning(e);
		}
	}

	@Override
	public void onError(String message)
	{
		Alert.showError(message);
	}

	@Override
	public void onSave(EnhancementSettings settings)
	{
		// Replaces the held settings outright, so the next time the enhancement list opens it
		// starts from what was saved here.
		this.settings = settings;
	}
}
