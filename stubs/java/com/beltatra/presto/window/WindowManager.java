// Stand-in for the Presto framework's window stack, shown in the container that the Activity hands it.
package com.beltatra.presto.window;

import android.view.ViewGroup;

import com.beltatra.presto.util.Logger;

import java.util.ArrayList;

public class WindowManager
{
	private static final WindowManager instance = new WindowManager();
	private final ArrayList<BaseWindow> windows = new ArrayList<>();
	private ViewGroup container;

	public static WindowManager get()
	{
		return instance;
	}

	public void attach(ViewGroup container)
	{
		this.container = container;
		this.windows.clear();
	}

	public void pushWindow(BaseWindow window)
	{
		Logger.logInfo("Window " + window.name);
		this.windows.add(window);
		this.container.addView(window.getView());
	}

	void removeWindow(BaseWindow window)
	{
		if (this.windows.remove(window))
			this.container.removeView(window.getView());
	}

	public BaseWindow getTopWindow()
	{
		return this.windows.isEmpty() ? null : this.windows.get(this.windows.size() - 1);
	}

	//
	//	Closes the top window unless it is the last one.
	//
	public boolean onBackPressed()
	{
		if (this.windows.size() < 2)
			return false;
		getTopWindow().close();
		return true;
	}
}
