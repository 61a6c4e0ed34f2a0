package com.veldazo.crashlogging;

import timber.log.Timber;

/**
 * Logs through Timber and records uncaught exceptions before the previous handler sees them.
 */
public class CrashLogging {

    private static boolean isActive = false;

    /**
     * Plants a debug tree and installs the crash handler once; later calls and enabled == false do
     * nothing.
     * @param enabled whether logging is switched on
     * @param appId the app's id, written with every crash
     */
    public static synchronized void activateLogging(Boolean enabled, String appId) {
        if (enabled == null || !enabled || isActive) {
            return;
        }
        isActive = true;
        Timber.plant(new Timber.DebugTree());

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Timber.e(throwable, "Uncaught exception in %s on thread %s", appId, thread.getName());
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
