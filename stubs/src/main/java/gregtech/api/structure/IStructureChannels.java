// Stand-in for GregTech 5's IStructureChannels: only what this mod calls.
package gregtech.api.structure;

public class IStructureChannels {
}
