// Stand-in for AE2's Platform: only what this mod calls.
package appeng.util;

public class Platform {
}
