// Stand-in for the Presto framework's image view.
package com.beltatra.presto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UIImageView extends ImageView
{
	public UIImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImageByResourceName(String name)
	{
		setImageResource(getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
	}
}
