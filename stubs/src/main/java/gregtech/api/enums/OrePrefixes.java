// Stand-in for GregTech 5's OrePrefixes: only what this mod calls.
package gregtech.api.enums;

public enum OrePrefixes {

    cableGt01,
    cableGt02,
    cableGt04,
    cableGt08,
    cableGt12,
    cableGt16,
    circuit,
    dust,
    frameGt,
    gearGt,
    nanite,
    ore,
    pipeHuge,
    pipeLarge,
    pipeMedium,
    pipeRestrictiveHuge,
    pipeRestrictiveLarge,
    pipeRestrictiveMedium,
    pipeSmall,
    pipeTiny,
    plateSuperdense,
    wireGt01,
    wireGt02,
    wireGt04,
    wireGt08,
    wireGt12,
    wireGt16;

    public String get(Object material) {
        return name() + material;
    }
}
