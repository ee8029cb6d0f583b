// Stand-in for GregTech 5's OrePrefixes: only what this mod calls.
package gregtech.api.enums;

public class OrePrefixes {
}
