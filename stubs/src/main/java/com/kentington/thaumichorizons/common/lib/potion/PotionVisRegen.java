// Stand-in for Thaumic Exploration's PotionVisRegen: only what this mod calls.
package com.kentington.thaumichorizons.common.lib.potion;

public class PotionVisRegen {
}
