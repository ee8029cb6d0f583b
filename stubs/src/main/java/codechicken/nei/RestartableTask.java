// Stand-in for NEI's RestartableTask: only what this mod calls.
package codechicken.nei;

public abstract class RestartableTask {

    private volatile boolean interrupted;

    public boolean interrupted() {
        return interrupted || Thread.currentThread().isInterrupted();
    }

    public void stop() {
        interrupted = true;
    }
}
