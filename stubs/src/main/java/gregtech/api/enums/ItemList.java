// Stand-in for GregTech 5's ItemList: only what this mod calls.
package gregtech.api.enums;

public class ItemList {
}
