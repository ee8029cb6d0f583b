// Stand-in for NEI's IContainerTooltipHandler: only what this mod calls.
package codechicken.nei.guihook;

public interface IContainerTooltipHandler {
}
