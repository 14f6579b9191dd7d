/*
 * A settings row with a toggle next to the item name; the toggle is found after inflation, and
 * both methods do nothing before then. setChecked fires an attached checked-change listener when
 * the state actually changes, so setting the initial state before attaching the listener avoids a
 * callback the user did not cause.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.telletia.rt310i.R;

public class SettingsMenuToggleItemView extends SettingsMenuItemView {
    private ToggleButton itemToggle;

    public SettingsMenuToggleItemView(Context context) {
        super(context);
    }

    public SettingsMenuToggleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemToggle = (ToggleButton) findViewById(R.id.item_toggle);
    }

    public void setChecked(boolean isChecked){
        if(itemToggle != null){
            itemToggle.setChecked(isChecked);
        }
    }

    public void setItemToggleCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener){
        if(itemToggle != null){
            itemToggle.setOnCheckedChangeListener(listener);
        }

    }
}
