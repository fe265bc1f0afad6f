/*
 * A window that lists every filter from a fresh FilterList and serves as its own list data
 * provider. Tapping a row pushes either the live enhance window or a preview window onto the
 * WindowManager stack. The preview windows share one thumbnail, rendered from the project the
 * first time it is needed.
 */
package com.beltatra.studio.project.filter;

import android.view.View;
import android.view.ViewGroup;

import com.beltatra.Constants;
import com.beltatra.presto.graphics.Image;
import com.beltatra.presto.view.ListDataProvider;
import com.beltatra.presto.view.UIImageView;
import com.beltatra.presto.view.UIListView;
import com.beltatra.presto.view.UITextView;
import com.beltatra.presto.view.ViewInflater;
import com.beltatra.presto.window.BaseWindow;
import com.beltatra.presto.window.WindowManager;
import com.beltatra.studio.R;
import com.beltatra.studio.project.ProjectView;
import com.beltatra.studio.project.enhancement.niki.LiveEnhanceWindow;

public class FilterListWindow  extends BaseWindow implements ListDataProvider
{
	private ProjectView project;
	private FilterList filterList;
	private Image thumbnail;
	
	public FilterListWindow(ProjectView project)
	{
		super(R.layout.filter_list_window, Constants.SCREEN_FILTER_LIST);
		
		this.project = project;
		// Created before setupList so the provider methods have data once the list is attached.
		this.filterList = new FilterList();
		
		setupList();
	}


	private void openFilter(FilterItem filter)
	{
		// The filter with id "liveenhance" passes its foreground, background and blur values to
		// LiveEnhanceWindow. Every other filter gets a preview of the shared thumbnail.
		BaseWindow nextWindow = (filter.filterId.equals("liveenhance")) ? 
			new LiveEnhanceWindow	(filter.foreground, filter.background, filter.blur, this.project) : 
			new FilterPreviewWindow (filter, getThumbnail());

		WindowManager.get().pushWindow(nextWindow);
	}


	private Image getThumbnail()
	{
		// Rendered once with size arguments 1024, 1024 and cached, so opening several filters
		// reuses one image instead of rendering the project again.
		if (this.thumbnail == null)
			this.thumbnail = this.project.createImage(1024, 1024, false);

		return this.thumbnail;
	}


	public void setupList()
	{
		UIListView listView = (UIListView) findView(R.id.filterListId);
		listView.setDataProvider(this);
	}



	/**
	 * 	Click and UIListView callbacks.
	 */
	@Override
	public void onClick(int id) {}


	@Override
	public int getCount()
	{
		return this.filterList.getCount();
	}


	@Override
	public int getViewType(int itemIndex)
	{
		// Every row uses the single filter_list_cell layout, so one view type is enough.
		return 0;
	}


	@Override
	public View getView(ViewGroup listView, View listCell, int itemIndex)
	{
		if (listCell == null)
		{
			listCell = ViewInflater.inflate(R.layout.filter_list_cell, listView);
		} 
		else 
		{
			FilterItem filter = this.filterList.getFilter(itemIndex);
			((UITextView)  listCell.findViewById(R.id.filterNameId)) .setText(filter.displayName);
			((UIImageView) listCell.findViewById(R.id.filterImageId)).setImageByResourceName(filter.iconName);
		}

		return listCell;
	}


	@Override
	public void onItemClicked(View listView, int itemIndex)
	{
		// The row index maps straight to the FilterList position.
		FilterItem filter = this.filterList.getFilter(itemIndex);
		openFilter(filter);
	}

}
