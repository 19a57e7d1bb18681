/*
 * Keeps one process-wide running flag in an eagerly built singleton; start and pause only write
 * the flag, so repeating either changes nothing.
 */
package com.app.scheduler;

/** One instance that keeps whether it runs: start() sets it, pause() clears it. */
public final class SchedulerService {
    private static final SchedulerService INSTANCE = new SchedulerService();
    /**
     * volatile makes a write from one thread visible to isRunning on another without a lock.
     */
    private volatile boolean running;

    private SchedulerService() {}

    public static SchedulerService getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
