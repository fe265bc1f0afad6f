/*
 * A run entry point rather than a check. It builds the activity the same way AppDriver.launch does
 * but without starting NikiServer, then draws the decor view into a bitmap of the same size.
 */
package com.beltatra.studio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

// Starts the app under Robolectric, prints the window on top and writes the screen to target/screen.png.
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		View screen = Robolectric.buildActivity(StudioActivity.class).setup().get().getWindow().getDecorView();
		System.out.println("Window on top: " + AppDriver.top().name);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target must already exist there or the
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
