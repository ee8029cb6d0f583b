// Stand-in for NEI's ItemFilter: only what this mod calls.
package codechicken.nei.api;

public class ItemFilter {
}
