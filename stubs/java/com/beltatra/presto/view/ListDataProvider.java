// Stand-in for the Presto framework's list data source: getView is asked for a new cell with null, then to bind it.
package com.beltatra.presto.view;

import android.view.View;
import android.view.ViewGroup;

public interface ListDataProvider
{
	public int getCount();
	public int getViewType(int itemIndex);
	public View getView(ViewGroup listView, View listCell, int itemIndex);
	public void onItemClicked(View listView, int itemIndex);
}
