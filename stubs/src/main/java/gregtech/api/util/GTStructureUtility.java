// Stand-in for GregTech 5's GTStructureUtility: only what this mod calls.
package gregtech.api.util;

public class GTStructureUtility {
}
