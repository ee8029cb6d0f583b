// Stand-in for GregTech 5's TooltipHelper: only what this mod calls.
package gregtech.api.util.tooltip;

public class TooltipHelper {
}
