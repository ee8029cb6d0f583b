// Stand-in for BartWorks's VoidMinerUtility: only what this mod calls.
package bwcrossmod.galacticgreg;

public class VoidMinerUtility {
}
