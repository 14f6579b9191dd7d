package com.wellevel.appengine.database.queue;

import com.wellevel.appengine.utils.Logger;

/**
 * A unit of database work for DatabaseProcessingQueue. A failure is logged and does not stop the
 * queue.
 */
public class DatabaseProcessingQueueRunnable implements Runnable {

    private final Runnable runnable;

    public DatabaseProcessingQueueRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.e("AppEngineLog", "Database task failed: " + e, e);
        }
    }
}
