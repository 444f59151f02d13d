package com.fennovo.android.agent;

import android.os.FileObserver;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.WatchService;

/**
 * Robolectric's FileObserver holds an inotify instance that it never closes, and each test's MainApplication watches
 * the download folder with one. So that a run, or two side by side, stays under the system's limit (128 a user), each
 * test's start ends the watch of the application before it. Registered in META-INF/services.
 */
public class FileWatchCleanup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        MainApplication last = MainApplication.getInstance();
        FileObserver observer = last == null ? null : ReflectionHelpers.getField(last, "fileObserver");
        if (observer == null) {
            return;
        }
        observer.stopWatching();
        try {
            // its watcher thread ends when woken, before the watch service closes under it
            for (Thread watcher : Thread.getAllStackTraces().keySet()) {
                if ("ShadowFileObserver".equals(watcher.getName())) {
                    watcher.interrupt();
                    watcher.join(5000);
                }
            }
            ((WatchService) ReflectionHelpers.getField(Shadow.extract(observer), "watchService")).close();
        } catch (InterruptedException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
