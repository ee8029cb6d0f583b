// Stand-in for AE2's TickHandler: only what this mod calls.
package appeng.hooks;

public class TickHandler {
}
