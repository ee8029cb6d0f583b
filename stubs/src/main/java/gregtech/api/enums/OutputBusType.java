// Stand-in for GregTech 5's OutputBusType: only what this mod calls.
package gregtech.api.enums;

public enum OutputBusType {
    MEFiltered,
    MEUnfiltered,
    MECacheFiltered,
    MECacheUnfiltered
}
