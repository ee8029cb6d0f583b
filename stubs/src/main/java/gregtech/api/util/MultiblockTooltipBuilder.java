// Stand-in for GregTech 5's MultiblockTooltipBuilder: only what this mod calls.
package gregtech.api.util;

public class MultiblockTooltipBuilder {
}
