// Stand-in for GregTech 5's GTUtility: only what this mod calls.
package gregtech.api.util;

public class GTUtility {
}
