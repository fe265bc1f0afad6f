/*
 * Shows a list of every enhancement in the app-wide enhancement collection, with a toggle per row
 * that turns that enhancement on or off in a settings object. The window builds its own
 * EnhancementSettings from the one passed in, and each toggle writes to that instance. The Save
 * button hands that instance to the EnhancementSaveListener and closes the window; Cancel closes
 * without calling the listener.
 */
package com.beltatra.studio.project.enhancement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.beltatra.Constants;
import com.beltatra.BeltatraApp;
import com.beltatra.presto.util.Strings;
import com.beltatra.presto.view.ListDataProvider;
import com.beltatra.presto.view.Titlebar;
import com.beltatra.presto.view.UIImageView;
import com.beltatra.presto.view.UIListView;
import com.beltatra.presto.view.UITextView;
import com.beltatra.presto.view.ViewInflater;
import com.beltatra.presto.window.BaseWindow;
import com.beltatra.studio.R;

public class EnhancementListWindow extends BaseWindow implements ListDataProvider {
    private final EnhancementSettings settings;
    private final EnhancementSaveListener listener;

    public interface EnhancementSaveListener {
        void onSave(EnhancementSettings settings);
    }

    public EnhancementListWindow(EnhancementSettings settings, EnhancementSaveListener listener) {
        super(R.layout.enhancement_window, Constants.ENHANCEMENT_WINDOW);
        this.listener = listener;

        // Toggles change this instance, not the caller's, until Save passes it back through the
        // listener.
        this.settings = new EnhancementSettings(settings);

        UIListView listView = (UIListView) findView(R.id.enhancementListId);
        listView.setDataProvider(this);

        Titlebar titlebar = (Titlebar) findView(R.id.titlebarId);
        titlebar.setLeftButton(this, Strings.fromResource(R.string.button_cancel), R.id.cancelBtnId);
        titlebar.setRightButton(this, Strings.fromResource(R.string.button_ok), R.id.saveBtnId);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // ListDataProvider
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getCount() {
        // Rows are indexed straight into the app-wide collection, so the row count and getItem
        // indexes always come from the same source.
        return BeltatraApp.get().mEnhancementCollection.getCount();
    }

    @Override
    public int getViewType(int index) {
        // One row layout serves every item.
        return 0;
    }

    @Override
    public View getView(ViewGroup container, View itemView, int index) {
        if (itemView == null) {
            itemView = ViewInflater.inflate(R.layout.enhancement_list_cell, container);
        } else {
           // Binds the row for this index: name text, icon looked up by resource name, and the
           // toggle state taken from the window's settings by item code.
           final EnhancementItem item = BeltatraApp.get().mEnhancementCollection.getItem(index);

            UITextView name = itemView.findViewById(R.id.enhanceNameId);
            name.setText(item.name);

            UIImageView image = itemView.findViewById(R.id.enhanceImageId);
            image.setImageByResourceName(item.icon);

            ToggleButton enhanceToggle = itemView.findViewById(R.id.enhanceToggleId);
            enhanceToggle.setChecked(settings.isEnabled(item.code));
            // The listener is replaced on each bind, so a reused row writes only to the code of
            // the item it now shows.
            enhanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setEnabled(item.code, isChecked);
                }
            });
        }
        return itemView;
    }

    @Override
    public void onItemClicked(View itemView, int index) {

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // BaseWindow
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(int id) {
        // Cancel and Save both break out to close(); any other id returns early and leaves the
        // window open.
        switch (id) {
            case R.id.cancelBtnId: {

            }
            break;

            case R.id.saveBtnId: {
                listener.onSave(settings);
            }
            break;

            default: {
                return;
            }
        }

        close();
    }
}
