// Stand-in for GT NEI Ore Plugin's DimensionHelper: only what this mod calls.
package gtneioreplugin.util;

public class DimensionHelper {
}
