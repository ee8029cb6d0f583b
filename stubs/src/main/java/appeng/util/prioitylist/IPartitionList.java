// Stand-in for AE2's IPartitionList: only what this mod calls.
package appeng.util.prioitylist;

public class IPartitionList {
}
