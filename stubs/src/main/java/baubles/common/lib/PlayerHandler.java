// Stand-in for Baubles's PlayerHandler: only what this mod calls.
package baubles.common.lib;

public class PlayerHandler {
}
