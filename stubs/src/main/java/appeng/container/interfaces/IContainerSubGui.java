// Stand-in for AE2's IContainerSubGui: only what this mod calls.
package appeng.container.interfaces;

public class IContainerSubGui {
}
