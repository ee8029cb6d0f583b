// Stand-in for AE2's ColorUtils: only what this mod calls.
package appeng.core.localization;

public class ColorUtils {
}
