// Stand-in for GregTech 5's OrePrefixes: only what this mod calls.
package gregtech.api.enums;

public enum OrePrefixes {

    circuit,
    dust,
    frameGt,
    gearGt,
    nanite,
    ore,
    plateSuperdense,
    wireGt16;

    public String get(Object material) {
        return name() + material;
    }
}
