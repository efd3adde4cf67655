/*
 * Shared executor with 5 core threads, up to 20 in total, idle extras kept 10000 seconds, and a
 * 10-slot bounded queue.
 */
package app.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import util.text.StringHelper;

public class ThreadPool {
    public static BlockingQueue workQueue = new ArrayBlockingQueue<Runnable>(10);
    public static ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads get sequence numbers starting at 0.
            return new Thread(runnable, StringHelper.builder("myThreadPool thread:").append(counter.getAndIncrement()).toString());
        }
    };
    /**
     * Threads beyond 5 start only once the 10-slot queue is full; with 20 busy and the queue full,
     * further tasks are rejected by the default AbortPolicy.
     */
    public static ThreadPoolExecutor executor =
            new ThreadPoolExecutor(5, 20, 10000, TimeUnit.SECONDS, workQueue, threadFactory);
}
