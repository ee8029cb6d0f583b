// Stand-in for AE2's IMachineSet: only what this mod calls.
package appeng.api.networking;

public class IMachineSet {
}
