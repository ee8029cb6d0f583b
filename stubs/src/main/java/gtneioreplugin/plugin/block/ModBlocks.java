// Stand-in for GT NEI Ore Plugin's ModBlocks: only what this mod calls.
package gtneioreplugin.plugin.block;

public class ModBlocks {
}
