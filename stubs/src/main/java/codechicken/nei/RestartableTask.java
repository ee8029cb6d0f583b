// Stand-in for NEI's RestartableTask: only what this mod calls.
package codechicken.nei;

public abstract class RestartableTask {

    private final String name;
    private volatile boolean interrupted;

    public RestartableTask(String name) {
        this.name = name;
    }

    public abstract void execute();

    /** Runs the task again from the start, on the calling thread. */
    public void restart() {
        interrupted = false;
        execute();
    }

    public boolean interrupted() {
        return interrupted || Thread.currentThread().isInterrupted();
    }

    public void stop() {
        interrupted = true;
    }
}
