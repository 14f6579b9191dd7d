package com.wellevel.appengine.database.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs database work in the order it was added, one task at a time, on a single background thread.
 */
public class DatabaseProcessingQueue {

    private static final DatabaseProcessingQueue INSTANCE = new DatabaseProcessingQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WellevelDatabaseQueue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DatabaseProcessingQueue() {
    }

    public static DatabaseProcessingQueue getInstance() {
        return INSTANCE;
    }

    public void add(DatabaseProcessingQueueRunnable runnable) {
        executor.execute(runnable);
    }
}
