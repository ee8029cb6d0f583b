// Stand-in for GTNHLib's ServerThreadUtil: only what this mod calls (plus the host's tick hooks).
package com.gtnewhorizon.gtnhlib.util;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

public final class ServerThreadUtil {

    private static final Queue<ListenableFutureTask<?>> TASKS = new ArrayDeque<>();
    private static volatile Thread serverThread;

    private ServerThreadUtil() {}

    public static void setup(Thread thread) {
        serverThread = thread;
    }

    public static boolean isCallingFromMinecraftThread() {
        return Thread.currentThread() == serverThread;
    }

    public static ListenableFuture<Object> addScheduledTask(Runnable task) {
        ListenableFutureTask<Object> future = ListenableFutureTask.create(Executors.callable(task));
        if (isCallingFromMinecraftThread()) {
            future.run();
        } else {
            synchronized (TASKS) {
                TASKS.add(future);
            }
        }
        return future;
    }

    public static void runJobs() {
        while (true) {
            ListenableFutureTask<?> task;
            synchronized (TASKS) {
                task = TASKS.poll();
            }
            if (task == null) return;
            task.run();
        }
    }
}
