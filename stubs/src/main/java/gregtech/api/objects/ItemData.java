// Stand-in for GregTech 5's ItemData: only what this mod calls.
package gregtech.api.objects;

import gregtech.api.enums.OrePrefixes;

public class ItemData {

    public final OrePrefixes mPrefix;
    public final MaterialStack mMaterial;

    public ItemData(OrePrefixes prefix, MaterialStack material) {
        mPrefix = prefix;
        mMaterial = material;
    }
}
