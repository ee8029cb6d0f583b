// Stand-in for AE2's AEColor: only what this mod calls.
package appeng.api.util;

public class AEColor {
}
