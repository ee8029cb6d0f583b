// Stand-in for GregTech 5's OreDictItemStack: only what this mod calls.
package gregtech.api.objects;

public class OreDictItemStack {

    public final String mOreName;
    public final int mAmount;

    public OreDictItemStack(String oreName, int amount) {
        mOreName = oreName;
        mAmount = amount;
    }
}
