// Stand-in for AE2's AdaptorPlayerHand: only what this mod calls.
package appeng.util.inv;

public class AdaptorPlayerHand {
}
