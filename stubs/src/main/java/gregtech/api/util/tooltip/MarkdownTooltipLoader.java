// Stand-in for GregTech 5's MarkdownTooltipLoader: only what this mod calls.
package gregtech.api.util.tooltip;

public class MarkdownTooltipLoader {
}
