// Stand-in for the Presto framework's list view, driven by a ListDataProvider.
package com.beltatra.presto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class UIListView extends ListView
{
	public UIListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDataProvider(final ListDataProvider provider)
	{
		setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return provider.getCount();
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public int getItemViewType(int position)
			{
				return provider.getViewType(position);
			}

			@Override
			public View getView(int position, View cell, ViewGroup parent)
			{
				if (cell == null)
					cell = provider.getView(parent, null, position);
				return provider.getView(parent, cell, position);
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id)
			{
				provider.onItemClicked(parent, position);
			}
		});
	}
}
