// Stand-in for GregTech 5's HeatingCoilLevel: only what this mod calls.
package gregtech.api.enums;

public class HeatingCoilLevel {
}
