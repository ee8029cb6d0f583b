// Stand-in for GregTech 5's Mods: only what this mod calls.
package gregtech.api.enums;

public class Mods {
}
