// Stand-in for GregTech 5's GTOreDictUnificator: only what this mod calls.
package gregtech.api.util;

public class GTOreDictUnificator {
}
