// Stand-in for GregTech 5's Casings: only what this mod calls.
package gregtech.api.casing;

public class Casings {
}
