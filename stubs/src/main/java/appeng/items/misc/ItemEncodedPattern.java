// Stand-in for AE2's ItemEncodedPattern: only what this mod calls.
package appeng.items.misc;

public class ItemEncodedPattern {
}
