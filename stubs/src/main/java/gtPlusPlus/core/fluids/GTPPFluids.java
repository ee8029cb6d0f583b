// Stand-in for GT++'s GTPPFluids: only what this mod calls.
package gtPlusPlus.core.fluids;

public class GTPPFluids {
}
