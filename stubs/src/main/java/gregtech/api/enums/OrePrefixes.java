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
    gearGt("%s Gear"),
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

    /** The English name of a material's part of this prefix, the material's name at %s; none: "<prefix> <material>". */
    private final String localName;

    OrePrefixes() {
        this(null);
    }

    OrePrefixes(String localName) {
        this.localName = localName;
    }

    public String getDefaultLocalNameForItem(String material) {
        return localName == null ? name() + " " + material : String.format(localName, material);
    }

    public String get(Object material) {
        return name() + material;
    }
}
