// Stand-in for GregTech 5's IHatchElement: only what this mod calls.
package gregtech.api.interfaces;

public class IHatchElement {
}
