// Stand-in for GregTech 5's MaterialStack: only what this mod calls.
package gregtech.api.objects;

import gregtech.api.enums.Materials;

public class MaterialStack {

    public Materials mMaterial;
    public long mAmount;

    public MaterialStack(Materials material, long amount) {
        mMaterial = material;
        mAmount = amount;
    }
}
