// Stand-in for AE2's ITickManager: only what this mod calls.
package appeng.api.networking.ticking;

public class ITickManager {
}
