/*
 * Runs the AppLauncher test class once through JUnit, prints each failure's stack trace, and exits
 * with 0 on success or 1 otherwise.
 */
package com.zallavan.todolist;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** README's start (`mvn -q test-compile exec:java`): runs AppLauncher once under Robolectric. */
public final class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A screenshot.dir given on the command line is kept; only an unset one defaults to
        // target/screenshots.
        if (System.getProperty("screenshot.dir") == null) {
            System.setProperty("screenshot.dir", "target/screenshots");
        }
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
