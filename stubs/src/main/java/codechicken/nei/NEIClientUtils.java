// Stand-in for NEI's NEIClientUtils: only what this mod calls.
package codechicken.nei;

public class NEIClientUtils {
}
