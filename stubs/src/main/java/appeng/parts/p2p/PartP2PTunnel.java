// Stand-in for AE2's PartP2PTunnel: only what this mod calls.
package appeng.parts.p2p;

public class PartP2PTunnel {
}
