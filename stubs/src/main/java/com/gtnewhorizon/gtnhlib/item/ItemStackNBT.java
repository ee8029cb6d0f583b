// Stand-in for GTNHLib's ItemStackNBT: only what this mod calls.
package com.gtnewhorizon.gtnhlib.item;

public class ItemStackNBT {
}
