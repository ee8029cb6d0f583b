// Stand-in for AE2's PatternHelper: only what this mod calls.
package appeng.helpers;

public class PatternHelper {
}
