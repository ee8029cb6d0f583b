// Stand-in for GT++'s GregtechItemList: only what this mod calls.
package gtPlusPlus.xmod.gregtech.api.enums;

public class GregtechItemList {
}
