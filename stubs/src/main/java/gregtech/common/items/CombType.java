// Stand-in for GregTech 5's CombType: only what this mod calls.
package gregtech.common.items;

public class CombType {
}
