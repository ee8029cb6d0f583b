// Stand-in for GregTech 5's Hazard: only what this mod calls.
package gregtech.api.hazards;

public enum Hazard {
}
