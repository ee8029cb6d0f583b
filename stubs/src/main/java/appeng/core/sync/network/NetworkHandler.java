// Stand-in for AE2's NetworkHandler: only what this mod calls.
package appeng.core.sync.network;

public class NetworkHandler {
}
