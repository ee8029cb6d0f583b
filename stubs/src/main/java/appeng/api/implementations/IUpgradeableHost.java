// Stand-in for AE2's IUpgradeableHost: only what this mod calls.
package appeng.api.implementations;

public class IUpgradeableHost {
}
