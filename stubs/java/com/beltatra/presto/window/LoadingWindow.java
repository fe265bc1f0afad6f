// Stand-in for the Presto framework's loading window: a dialog over the windows until hide().
package com.beltatra.presto.window;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltatra.presto.Presto;
import com.beltatra.presto.view.ViewInflater;

public class LoadingWindow
{
	private static Dialog dialog;

	private static void show(View content)
	{
		hide();
		dialog = new Dialog(Presto.activity());
		dialog.setCancelable(false);
		dialog.setContentView(content);
		dialog.show();
	}

	public static void show()
	{
		show(new ProgressBar(Presto.activity()));
	}

	public static void showLayout(int layoutId)
	{
		show(ViewInflater.inflate(layoutId, null));
	}

	public static void setTitle(String title)
	{
		((TextView) dialog.findViewById(android.R.id.title)).setText(title);
	}

	public static void setText(String text)
	{
		((TextView) dialog.findViewById(android.R.id.text1)).setText(text);
	}

	public static void hide()
	{
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
