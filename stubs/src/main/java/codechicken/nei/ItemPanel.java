// Stand-in for NEI's ItemPanel: only what this mod calls.
package codechicken.nei;

public class ItemPanel {
}
