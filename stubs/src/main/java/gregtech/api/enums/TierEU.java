// Stand-in for GregTech 5's TierEU: only what this mod calls.
package gregtech.api.enums;

public class TierEU {
}
