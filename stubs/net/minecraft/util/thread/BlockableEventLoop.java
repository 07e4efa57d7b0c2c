// Stand-in for Minecraft (host): not shipped, see README. A main thread's task queue, run by the host.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlockableEventLoop {
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();

    /**
     * Always queues; Minecraft can run it at once when called on its own thread.
     */
    public void execute(Runnable task) { pendingRunnables.add(task); }

    public void runAllTasks() {
        for (Runnable task; (task = pendingRunnables.poll()) != null; ) task.run();
    }
}
