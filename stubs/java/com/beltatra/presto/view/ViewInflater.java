// Stand-in for the Presto framework's layout inflater.
package com.beltatra.presto.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatra.presto.Presto;

public class ViewInflater
{
	public static View inflate(int layoutId, ViewGroup parent)
	{
		return LayoutInflater.from(Presto.activity()).inflate(layoutId, parent, false);
	}
}
