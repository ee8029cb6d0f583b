// Stand-in for GregTech 5's OreDictItemStack: only what this mod calls.
package gregtech.api.objects;

public class OreDictItemStack {
}
