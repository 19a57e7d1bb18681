/*
 * Gates three singleton services behind a feature flag: start() marks the lifecycle started and,
 * when the environment is active, starts the monitor, scheduler and session services in that
 * order; pause() pauses them in the same order.
 */
package com.norvavel;

import com.app.env.Environment;
import com.app.config.Features;
import com.app.meta.Metadata;
import com.app.monitor.MonitorService;
import com.app.scheduler.SchedulerService;
import com.app.session.SessionService;

@Metadata(value = {0, 1, 1621, 52})
public final class Lifecycle {
    // Set once start() has run while the feature was enabled; pause() and resume() only act afterwards
    public static volatile boolean started;

    public static void start() {
        if (!Features.isEnabled()) return;
        // This is set before the environment check, so pause() and resume() act even if the
        // environment was inactive at start.
        started = true;
        if (Environment.isActive()) {
            MonitorService.getInstance().start();
            SchedulerService.getInstance().start();
            SessionService.getInstance().start();
        }
    }

    public static void pause() {
        if (!Features.isEnabled() || !started) return;
        MonitorService.getInstance().pause();
        SchedulerService.getInstance().pause();
        SessionService.getInstance().pause();
    }

    public static void resume() {
        if (!Features.isEnabled() || !started) return;
        // Resuming reruns start(), which calls start() on each service again rather than a resume
        // method.
        start();
    }
}
