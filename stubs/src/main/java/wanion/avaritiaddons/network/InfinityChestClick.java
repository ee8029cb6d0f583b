// Stand-in for Avaritiaddons's InfinityChestClick: only what this mod calls.
package wanion.avaritiaddons.network;

public class InfinityChestClick {
}
