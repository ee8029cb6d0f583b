// Stand-in for GregTech 5's IHazardProtector: only what this mod calls.
package gregtech.api.hazards;

public interface IHazardProtector {
}
