// Stand-in for the SlidingMenu library (jfeinstein10), which no registry serves.
// Written from SettingsMenu's and HotWaterActivity's use: a FrameLayout holding the menu ("behind")
// under the activity content ("above"); opening slides the content aside. No drag gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private static final int DURATION = 250;

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private boolean menuShowing;
    private OnCloseListener onCloseListener;
    private ValueAnimator slide;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** LEFT or RIGHT: the side the menu opens on. */
    public void setMode(int mode) {
        // Any value but RIGHT acts as LEFT in this stub, unlike the library, which also offers
        // LEFT_RIGHT and throws on other values.
        this.mode = mode;
        updateBehindMargins();
    }

    /** Kept for the callers; this stand-in opens and closes only on calls (TOUCHMODE_NONE). */
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    /** The part of the content left in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        updateBehindMargins();
    }

    /** How much the menu is faded at the start of opening, 0..1. */
    public void setFadeDegree(float degree) {
        // This stub takes the degree without a range check, unlike the library, which throws
        // IllegalStateException for a value outside 0..1.
        fadeDegree = degree;
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    /** Moves the activity's content views into this menu's content pane and puts the menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here: the content views are always moved as for SLIDING_CONTENT,
        // unlike the library, which also supports SLIDING_WINDOW and rejects other styles.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(openTranslation(), animate, false);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        slideTo(0f, animate, wasShowing);
    }

    private void closed(boolean wasShowing) {
        if (menuShowing) {
            return;
        }
        behind.setVisibility(View.INVISIBLE);
        if (wasShowing && onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    private float openTranslation() {
        int width = getWidth() - behindOffset;
        return mode == RIGHT ? -width : width;
    }

    /** Moves the content to target; when closing, ends with closed(wasShowing). */
    private void slideTo(float target, boolean animate, final boolean wasShowing) {
        final boolean opening = menuShowing;
        if (slide != null) {
            slide.cancel();
            slide = null;
        }
        if (!animate) {
            above.setTranslationX(target);
            behind.setAlpha(1f);
            invalidate();
            if (!opening) {
                closed(wasShowing);
            }
            return;
        }
        // The open position is read on every frame: the width may be unknown until the first layout.
        final float start = above.getTranslationX();
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float open = openTranslation();
                float end = opening ? open : 0f;
                float x = start + (end - start) * a.getAnimatedFraction();
                above.setTranslationX(x);
                float fraction = open == 0 ? 1f : Math.min(1f, Math.abs(x / open));
                behind.setAlpha(1f - fadeDegree * (1f - fraction));
                invalidate();
            }
        });
        if (!opening) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    closed(wasShowing);
                }
            });
        }
        slide = anim;
        anim.start();
    }

    private void updateBehindMargins() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.leftMargin = mode == RIGHT ? behindOffset : 0;
        lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
        behind.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing && (slide == null || !slide.isRunning())) {
            above.setTranslationX(openTranslation());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (shadow != null && shadowWidth > 0 && x != 0f) {
            int edge = (int) (x < 0 ? getWidth() + x : x);
            if (x < 0) {
                shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadow.draw(canvas);
        }
    }

    /** While the menu is open, a touch on the content still in view closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && onContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing || !onContent(ev)) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            showContent(true);
        }
        return true;
    }

    private boolean onContent(MotionEvent ev) {
        float left = above.getTranslationX();
        return ev.getX() >= left && ev.getX() < left + above.getWidth();
    }
}
