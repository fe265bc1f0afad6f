// Stand-in for the Presto framework's window: a full-screen view inflated from a layout, shown by WindowManager.
package com.beltatra.presto.window;

import android.graphics.Color;
import android.view.View;

import com.beltatra.presto.view.ViewInflater;

public class BaseWindow implements View.OnClickListener
{
	public final String name;
	private final View view;

	public BaseWindow(int layoutId, String name)
	{
		this.name = name;
		this.view = ViewInflater.inflate(layoutId, null);
		this.view.setBackgroundColor(Color.WHITE);
		this.view.setClickable(true);
	}

	public View getView()
	{
		return this.view;
	}

	public View findView(int id)
	{
		return this.view.findViewById(id);
	}

	public void close()
	{
		WindowManager.get().removeWindow(this);
	}

	@Override
	public void onClick(View clicked)
	{
		onClick(clicked.getId());
	}

	public void onClick(int clickedId)
	{
	}
}
