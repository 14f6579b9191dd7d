/*
 * Builds a collapsible panel: inflating the layout adds a title row, a content text and a +/-
 * indicator, and tapping the title row switches the content between shown and gone. Title and
 * content can come from XML attributes at construction or later from setTitleText and
 * setContentText, and content is parsed as HTML. currentVisibility is the only state, and onClick
 * keeps it in step with the indicator text.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.rt310i.R;

public class ThumbnailView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvImg;

    /**
     * Starts false, so the first tap on the title row shows the content and sets the indicator to
     * "-".
     */
    private boolean currentVisibility = false;

    public ThumbnailView(Context context) {
        super(context);
        init(null, 0);
    }

    public ThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        View.inflate(getContext(), R.layout.thumbnail_view, this);

        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvImg = (TextView) findViewById(R.id.tv_img);

        // The whole title row receives the tap that toggles the content, not only the title text.
        rlTitle.setOnClickListener(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ThumbnailView, defStyleAttr, 0);
        // Index 0 is the title attribute, index 1 the content attribute
        String title = typedArray.getString(0);
        // The title is set even when the attribute is missing. Content is set only when present,
        // so a missing content attribute leaves the text as the layout declares it.
        setTitleText(title);
        String content = typedArray.getString(1);
        if (content != null) {
            setContentText(content);
        }
        // Recycling hands the attribute array back to the framework, so every value must be read
        // before this line.
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        if (currentVisibility) {
            tvImg.setText("+");
            currentVisibility = false;
            tvContent.setVisibility(View.GONE);
        } else {
            tvImg.setText("-");
            currentVisibility = true;
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setContentText(String html) {
        // API 24 and later use the two-argument fromHtml with compact mode, because older releases
        // only offer the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvContent.setText(Html.fromHtml(html));
        }
    }
}
