/*
 * Lazily creates one shared set of executors, and callers pick one per kind of work. There is a
 * single disk thread, three network threads and a computing pool sized to the processor count. The
 * fourth executor posts tasks to the main looper. All pool threads are named per pool and are
 * daemons.
 */
package co.lanritra.app.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread pools: one thread for database work, a few for network calls and for
 * computation, and the main thread.
 */
public class AppExecutors {

    /**
     * Created on the first getInstance call. The method is synchronized, so concurrent first calls
     * cannot build two sets of pools.
     */
    private static AppExecutors ourInstance;

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor computingIO;
    private final Executor mainThread;

    public static synchronized AppExecutors getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppExecutors();
        }
        return ourInstance;
    }

    private AppExecutors() {
        // With one thread, disk tasks run one at a time in the order they were submitted.
        ExecutorService disk = Executors.newSingleThreadExecutor(threadFactory("disk-io"));
        ExecutorService network = Executors.newFixedThreadPool(3, threadFactory("network-io"));
        ExecutorService computing = Executors.newFixedThreadPool(
                Math.max(2, Runtime.getRuntime().availableProcessors()), threadFactory("computing-io"));
        this.diskIO = disk;
        this.networkIO = network;
        this.computingIO = computing;
        this.mainThread = new MainThreadExecutor();
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor computingIO() {
        return computingIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static ThreadFactory threadFactory(String name) {
        // Each pool gets its own counter, so threads are named network-io-1, network-io-2, and so
        // on.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Pool threads must not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        };
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command for a later turn of the main loop, even when execute is
            // itself called on the main thread.
            mainThreadHandler.post(command);
        }
    }
}
