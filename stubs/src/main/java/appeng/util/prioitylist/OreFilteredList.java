// Stand-in for AE2's OreFilteredList: only what this mod calls.
package appeng.util.prioitylist;

public class OreFilteredList {
}
