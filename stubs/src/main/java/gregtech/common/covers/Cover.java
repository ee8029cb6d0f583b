// Stand-in for GregTech 5's Cover: only what this mod calls.
package gregtech.common.covers;

public class Cover {
}
