// Stand-in for Thaumcraft's ItemWandCasting: only what this mod calls.
package thaumcraft.common.items.wands;

public class ItemWandCasting {
}
