/*
 * A settings row that adds an active marker to the named row of its parent class: a dot image and
 * an "(active)" label, lower-cased from a string resource. setItemActive shows or hides both
 * together using INVISIBLE, so the row keeps its layout space whether or not the item is active.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.rt310i.R;

public class SettingsMenuStateItemView extends SettingsMenuItemView {

    private ImageView greenDotImg;
    private TextView itemActiveTxt;

    public SettingsMenuStateItemView(Context context) {
        super(context);
    }

    public SettingsMenuStateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        greenDotImg = (ImageView) findViewById(R.id.green_dot);
        itemActiveTxt = (TextView) findViewById(R.id.item_active);
    }

    public void setItemActive(boolean isActive){

        if(greenDotImg != null){
            greenDotImg.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
        }

        if(itemActiveTxt != null){
            itemActiveTxt.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
            itemActiveTxt.setText("("+getContext().getString(R.string.active).toLowerCase()+")");
        }
    }

}
