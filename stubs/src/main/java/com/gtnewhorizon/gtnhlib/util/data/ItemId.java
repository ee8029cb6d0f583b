// Stand-in for GTNHLib's ItemId: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util.data;

public class ItemId {
}
