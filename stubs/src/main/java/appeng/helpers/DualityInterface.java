// Stand-in for AE2's DualityInterface: the shared logic of interface blocks and parts.
package appeng.helpers;

public class DualityInterface {
}
