// Stand-in for AE2's IPinsHandler: only what this mod calls.
package appeng.helpers;

public class IPinsHandler {
}
