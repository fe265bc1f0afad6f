/*
 * The only activity. It gives the window manager a bare FrameLayout to draw into, opens the
 * project window as the first screen, and passes photo-picker results and back presses on to the
 * window library.
 */
package com.beltatra.studio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.beltatra.presto.Presto;
import com.beltatra.presto.window.PhotoChooser;
import com.beltatra.presto.window.WindowManager;
import com.beltatra.studio.project.ProjectWindow;

//
//	The launcher: hosts the windows and opens the project screen.
//
public class StudioActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Presto.init(this);

		FrameLayout container = new FrameLayout(this);
		setContentView(container);
		WindowManager.get().attach(container);
		WindowManager.get().pushWindow(new ProjectWindow());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the picker started through PhotoChooser arrive at the activity, so they
		// must be passed on here or a pick never completes.
		PhotoChooser.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The window manager sees the back press first; the activity's default back behaviour runs
		// only when the window manager reports it did not handle it.
		if (!WindowManager.get().onBackPressed())
			super.onBackPressed();
	}
}
