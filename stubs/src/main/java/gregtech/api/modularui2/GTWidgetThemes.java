// Stand-in for GregTech 5's GTWidgetThemes: only what this mod calls.
package gregtech.api.modularui2;

public class GTWidgetThemes {
}
