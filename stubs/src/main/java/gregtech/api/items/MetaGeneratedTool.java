// Stand-in for GregTech 5's MetaGeneratedTool: only what this mod calls.
package gregtech.api.items;

public class MetaGeneratedTool {
}
