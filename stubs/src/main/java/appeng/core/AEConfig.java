// Stand-in for AE2's AEConfig: only what this mod calls.
package appeng.core;

public class AEConfig {
}
