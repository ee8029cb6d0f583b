// Stand-in for GregTech 5's HatchElement: only what this mod calls.
package gregtech.api.enums;

public class HatchElement {
}
