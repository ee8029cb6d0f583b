// Stand-in for GregTech 5's GTValues: only what this mod calls.
package gregtech.api.enums;

public class GTValues {
}
