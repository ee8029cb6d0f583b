// Stand-in for AE2's PinsHolder: only what this mod calls.
package appeng.items.contents;

public class PinsHolder {
}
