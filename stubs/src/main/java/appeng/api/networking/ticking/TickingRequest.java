// Stand-in for AE2's TickingRequest: only what this mod calls.
package appeng.api.networking.ticking;

public class TickingRequest {
}
