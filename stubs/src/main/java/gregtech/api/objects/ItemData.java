// Stand-in for GregTech 5's ItemData: only what this mod calls.
package gregtech.api.objects;

public class ItemData {
}
