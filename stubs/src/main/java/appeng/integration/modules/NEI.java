// Stand-in for AE2's NEI: only what this mod calls.
package appeng.integration.modules;

public class NEI {
}
