// Stand-in for GregTech 5's GTStructureChannels: only what this mod calls.
package gregtech.common.misc;

public class GTStructureChannels {
}
