// Stand-in for AE2's IWirelessTermHandler: only what this mod calls.
package appeng.api.features;

public class IWirelessTermHandler {
}
