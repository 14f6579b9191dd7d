/*
 * Lifecycle contract for presenters: a view is attached and detached, resume and pause are
 * forwarded, and getView may return null.
 */
package com.telletia.rt310i.mvp.presenter;

import android.support.annotation.Nullable;

import com.telletia.rt310i.mvp.view.BaseView;

public interface Presenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

    void viewResumed();

    void viewPaused();

    boolean isViewAttached();

    @Nullable
    V getView();

}
