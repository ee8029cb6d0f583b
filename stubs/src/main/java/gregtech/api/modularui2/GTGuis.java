// Stand-in for GregTech 5's GTGuis: only what this mod calls.
package gregtech.api.modularui2;

public class GTGuis {
}
