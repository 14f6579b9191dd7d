/*
 * A view that can show and hide a loading indicator around slow work.
 */
package com.telletia.rt310i.mvp.view;

public interface LoadView extends BaseView {

    void showLoading();
    void hideLoading();

}
