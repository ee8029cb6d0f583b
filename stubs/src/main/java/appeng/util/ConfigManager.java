// Stand-in for AE2's ConfigManager: only what this mod calls.
package appeng.util;

public class ConfigManager {
}
