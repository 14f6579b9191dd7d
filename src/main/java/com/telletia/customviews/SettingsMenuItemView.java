/*
 * Base class for settings rows that show an item name. The name view is found after inflation, and
 * setItemNameTxt ignores null or empty names, so the layout's text stays until a real name is
 * given. Subclasses call super.onFinishInflate first so that itemNameTxt is set.
 */
package com.telletia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.rt310i.R;

public class SettingsMenuItemView extends LinearLayout {

    protected TextView itemNameTxt;

    public SettingsMenuItemView(Context context) {
        super(context);
    }

    public SettingsMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemNameTxt = (TextView) findViewById(R.id.item_name);
    }

    public void setItemNameTxt(String itemName){
        if(itemNameTxt != null && !TextUtils.isEmpty(itemName)){
            itemNameTxt.setText(itemName);
        }
    }


}
