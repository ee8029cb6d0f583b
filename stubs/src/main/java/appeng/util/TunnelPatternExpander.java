// Stand-in for AE2's TunnelPatternExpander: only what this mod calls.
package appeng.util;

public class TunnelPatternExpander {
}
