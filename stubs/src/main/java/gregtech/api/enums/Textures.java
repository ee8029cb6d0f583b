// Stand-in for GregTech 5's Textures: only what this mod calls.
package gregtech.api.enums;

public class Textures {
}
