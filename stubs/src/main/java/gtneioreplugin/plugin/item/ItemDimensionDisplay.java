// Stand-in for GT NEI Ore Plugin's ItemDimensionDisplay: only what this mod calls.
package gtneioreplugin.plugin.item;

public class ItemDimensionDisplay {
}
