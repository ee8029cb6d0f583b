// Stand-in for Thaumcraft's PotionWarpWard: only what this mod calls.
package thaumcraft.common.lib.potions;

public class PotionWarpWard {
}
