// Stand-in for AE2's PrecisePriorityList: only what this mod calls.
package appeng.util.prioitylist;

public class PrecisePriorityList {
}
