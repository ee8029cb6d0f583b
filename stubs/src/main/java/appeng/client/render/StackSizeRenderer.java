// Stand-in for AE2's StackSizeRenderer: only what this mod calls.
package appeng.client.render;

public class StackSizeRenderer {
}
