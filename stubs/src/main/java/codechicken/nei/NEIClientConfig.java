// Stand-in for NEI's NEIClientConfig: only what this mod calls.
package codechicken.nei;

public class NEIClientConfig {
}
