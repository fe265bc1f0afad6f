// Stand-in for the Presto framework's title bar: a title between a left and a right button.
package com.beltatra.presto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatra.presto.window.BaseWindow;

public class Titlebar extends LinearLayout
{
	private final TextView title;

	public Titlebar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.title = new TextView(context);
		this.title.setTextSize(20);
		addView(this.title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitle(String text)
	{
		this.title.setText(text);
	}

	private void addButton(BaseWindow window, String text, int id, int index)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setId(id);
		button.setOnClickListener(window);
		addView(button, index);
	}

	public void setLeftButton(BaseWindow window, String text, int id)
	{
		addButton(window, text, id, 0);
	}

	public void setRightButton(BaseWindow window, String text, int id)
	{
		addButton(window, text, id, getChildCount());
	}
}
