// Stand-in for GregTech 5's IIconContainer: only what this mod calls.
package gregtech.api.interfaces;

public interface IIconContainer {
}
