// Stand-in for AE2's PrimaryGui: only what this mod calls.
package appeng.container;

public class PrimaryGui {
}
