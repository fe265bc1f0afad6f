/*
 * Test helpers that start the app under Robolectric and walk through it: launching, picking a
 * photo through the activity-result path, waiting on the main looper, reading dialogs and
 * triggering downloads. Main-thread work only advances when these helpers idle the looper, so
 * waitFor is how tests let background responses reach the UI. Several helpers read the latest
 * dialog or the latest Analytics log line, so they expect the step they follow to be the most
 * recent one.
 */
package com.beltatra.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatra.presto.window.BaseWindow;
import com.beltatra.presto.window.WindowManager;

import niki.NikiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

// Drives the app in tests as a user would, with the image servers' stand-in up.
public class AppDriver
{
	public static StudioActivity launch() throws Exception
	{
		// NikiServer is started before the activity is built, so requests sent after a pick have a
		// server to answer them.
		NikiServer.start();
		return Robolectric.buildActivity(StudioActivity.class).setup().get();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls for up to 20 seconds, running queued main-looper work between checks so that
		// callbacks posted from other threads can land. It fails with "timed out" instead of
		// hanging.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	// A JPEG photo: a red rectangle, half its size, on white.
	public static Uri writePhoto(int width, int height) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// For a 600×500 photo the rectangle spans x 150 to 450 and y 125 to 375.
		canvas.drawRect(width / 4, height / 4, width * 3 / 4, height * 3 / 4, red);
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return Uri.fromFile(file);
	}

	public static void pickPhoto(StudioActivity activity, Uri photo) throws Exception
	{
		activity.findViewById(R.id.photoBtnId).performClick();
		// The photo button starts a chooser for a result. Answering that same intent with
		// RESULT_OK and the file URI drives PhotoChooser.onActivityResult the way a real pick
		// would.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static StudioActivity launchWithPhoto() throws Exception
	{
		StudioActivity activity = launch();
		pickPhoto(activity, writePhoto(600, 500));
		// The filters button turns on only when onMasked shows the photo, so this returns once
		// masking has finished, even when segmentation failed.
		waitFor(() -> activity.findViewById(R.id.filtersBtnId).isEnabled());
		return activity;
	}

	public static BaseWindow top()
	{
		return WindowManager.get().getTopWindow();
	}

	public static Bitmap shown(ImageView view) throws InterruptedException
	{
		waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	public static String alertText()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Idles first so that a dialog posted by the last step is already showing.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	public static void clickInAlert(int buttonId)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Does nothing when no dialog is showing or the dialog lacks the button. This lets
		// download work both when a sign-in prompt appears and when the user is already signed in.
		View button = (dialog == null || !dialog.isShowing()) ? null : dialog.findViewById(buttonId);
		if (button != null)
			button.performClick();
	}

	// Download, signing in where the app asks to, then the event that the save sends.
	public static String download(BaseWindow window) throws InterruptedException
	{
		// Counts the Analytics log lines before clicking, so the wait ends on the new event rather
		// than an older one; the newest message is returned.
		int events = ShadowLog.getLogsForTag("Analytics").size();
		window.findView(R.id.downloadBtnId).performClick();
		clickInAlert(R.id.signInBtnId);
		waitFor(() -> ShadowLog.getLogsForTag("Analytics").size() > events);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
		return logs.get(logs.size() - 1).msg;
	}
}
