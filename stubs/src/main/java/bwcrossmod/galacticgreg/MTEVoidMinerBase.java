// Stand-in for BartWorks's MTEVoidMinerBase: only what this mod calls.
package bwcrossmod.galacticgreg;

public class MTEVoidMinerBase {
}
