/*
 * Minimal view contract: every view exposes the Context that presenters use for resources, storage
 * and receivers.
 */
package com.telletia.rt310i.mvp.view;

import android.content.Context;

public interface BaseView {

    Context getContext();

}
