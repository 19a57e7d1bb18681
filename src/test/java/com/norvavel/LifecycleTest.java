/*
 * Drives Lifecycle against the three service singletons, with the feature switch and the
 * environment flag set through the system properties that Features and Environment read. The tests
 * expect start to act only with the feature on, and pause and resume to act only after a start. An
 * inactive environment stops start from running services but not pause from stopping them.
 */
package com.norvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.monitor.MonitorService;
import com.app.scheduler.SchedulerService;
import com.app.session.SessionService;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LifecycleTest {

    private static void switches(boolean feature, boolean active) {
        System.setProperty("com.app.config.Features", String.valueOf(feature));
        System.setProperty("com.app.env.Environment", String.valueOf(active));
    }

    private static List<Boolean> running() {
        return Arrays.asList(MonitorService.getInstance().isRunning(),
                SchedulerService.getInstance().isRunning(), SessionService.getInstance().isRunning());
    }

    private static final List<Boolean> ALL = Arrays.asList(true, true, true);
    private static final List<Boolean> NONE = Arrays.asList(false, false, false);

    /**
     * Runs before and after every test, because Lifecycle.started, the singletons and the
     * properties are all static and would otherwise carry into the next test.
     */
    @Before
    @After
    public void stopped() {
        Lifecycle.started = false;
        MonitorService.getInstance().pause();
        SchedulerService.getInstance().pause();
        SessionService.getInstance().pause();
        System.clearProperty("com.app.config.Features");
        System.clearProperty("com.app.env.Environment");
    }

    @Test
    public void startPauseAndResumeDriveAllThreeServices() {
        switches(true, true);
        Lifecycle.start();
        assertEquals(ALL, running());
        Lifecycle.pause();
        assertEquals(NONE, running());
        Lifecycle.resume();
        assertEquals(ALL, running());
    }

    @Test
    public void withTheFeatureOffNothingChanges() {
        // Only the scheduler runs first, so before is false, true, false, and any change would
        // show.
        SchedulerService.getInstance().start();
        List<Boolean> before = running();
        Lifecycle.start();
        Lifecycle.pause();
        Lifecycle.resume();
        assertFalse(Lifecycle.started);
        assertEquals(before, running());
        switches(true, true);
        Lifecycle.pause();
        Lifecycle.resume();
        assertEquals("pause and resume wait for a start", before, running());
    }

    @Test
    public void inAnInactiveEnvironmentStartRunsNothingYetPauseStillStopsAll() {
        switches(true, false);
        Lifecycle.start();
        // The start still counts, so started is true even though no service runs.
        assertTrue(Lifecycle.started);
        assertEquals(NONE, running());
        switches(true, true);
        // A second start with the environment active brings the services up, so the pause below
        // has something to stop.
        Lifecycle.start();
        switches(true, false);
        Lifecycle.pause();
        assertEquals(NONE, running());
        Lifecycle.resume();
        // With the environment inactive, resume brings nothing back.
        assertEquals(NONE, running());
    }
}
