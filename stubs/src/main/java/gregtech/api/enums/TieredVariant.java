// Stand-in for GregTech 5's TieredVariant: only what this mod calls.
package gregtech.api.enums;

public enum TieredVariant {
    STANDARD
}
