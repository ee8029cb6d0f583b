// Stand-in for AE2's AEStackTypeFilter: only what this mod calls.
package appeng.util;

public class AEStackTypeFilter {
}
