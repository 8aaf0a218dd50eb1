package cn.evdelin.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of SipService: a job queue. Jobs run one after the other, in the order they were enqueued,
 * on one worker thread of their own.
 */
public abstract class BackgroundService {

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> new Thread(r, "SipService"));

    protected void enqueueJob(Runnable job) {
        mWorker.execute(job);
    }

    public abstract void releaseSip();
}
