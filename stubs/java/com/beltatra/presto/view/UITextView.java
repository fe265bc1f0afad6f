// Stand-in for the Presto framework's text view.
package com.beltatra.presto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UITextView extends TextView
{
	public UITextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
