// Stand-in for GregTech 5's IStructureChannels: only what this mod calls.
package gregtech.api.structure;

public interface IStructureChannels {

    String get();

    default String getDefaultTooltip() {
        return get();
    }
}
