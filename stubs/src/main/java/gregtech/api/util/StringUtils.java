// Stand-in for GregTech 5's StringUtils: only what this mod calls.
package gregtech.api.util;

public class StringUtils {
}
