// Stand-in for BartWorks's ItemRegistry: only what this mod calls.
package bartworks.common.loaders;

public class ItemRegistry {
}
