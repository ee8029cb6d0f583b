// Stand-in for NEI's INEIGuiAdapter: only what this mod calls.
package codechicken.nei.api;

public class INEIGuiAdapter {
}
