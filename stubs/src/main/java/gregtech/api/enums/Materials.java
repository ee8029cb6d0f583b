// Stand-in for GregTech 5's Materials: only what this mod calls.
package gregtech.api.enums;

public class Materials {
}
