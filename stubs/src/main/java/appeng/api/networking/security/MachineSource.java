// Stand-in for AE2's MachineSource: only what this mod calls.
package appeng.api.networking.security;

public class MachineSource {
}
