// Stand-in for AE2's IConfigManager: only what this mod calls.
package appeng.api.util;

public class IConfigManager {
}
