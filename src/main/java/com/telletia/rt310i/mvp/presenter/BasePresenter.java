/*
 * Keeps one view reference from attachView until detachView; getView returns null before attach
 * and after detach, and the resume and pause hooks do nothing unless a subclass overrides them.
 */
package com.telletia.rt310i.mvp.presenter;

import android.support.annotation.Nullable;

import com.telletia.rt310i.mvp.view.BaseView;

/**
 * Holds the attached view. Subclasses check isViewAttached before using getView.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void viewResumed() {
    }

    @Override
    public void viewPaused() {
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Nullable
    @Override
    public V getView() {
        return view;
    }
}
