// Stand-in for Draconic Evolution's CustomArmorHandler: only what this mod calls.
package com.brandon3055.draconicevolution.common.items.armor;

public class CustomArmorHandler {
}
