// Stand-in for NEI's RestartableTask: only what this mod calls.
package codechicken.nei;

public class RestartableTask {
}
