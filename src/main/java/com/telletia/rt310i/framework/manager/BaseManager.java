package com.telletia.rt310i.framework.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps UI listeners in registration order, with no nulls and no duplicates. The Vector
 * synchronizes each single call.
 */
public class BaseManager {
    protected static final String TAG = BaseManager.class.getCanonicalName();

    // list of UI request listeners
    private Vector<UIRequestListener> mUIListeners = null;

    BaseManager() {
        mUIListeners = new Vector<>();
    }

    /**
     * Returns a copy, so listeners that unregister themselves or register others while being
     * notified neither make the loop skip the next listener nor get the same reply.
     */
    List<UIRequestListener> getRegisteredUIListeners() {
        return new ArrayList<>(mUIListeners);
    }

    public boolean registerUIListener(UIRequestListener listener) {
        // Returns false for null and for a listener that is already registered.
        return listener != null && !mUIListeners.contains(listener) && mUIListeners.add(listener);
    }

    public boolean unregisterUIListener(UIRequestListener listener) {
        return listener != null && mUIListeners.contains(listener) && mUIListeners.remove(listener);
    }

    public interface UIRequestListener {
    }

}
