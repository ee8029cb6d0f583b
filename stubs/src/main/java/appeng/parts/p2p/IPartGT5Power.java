// Stand-in for AE2's IPartGT5Power: only what this mod calls.
package appeng.parts.p2p;

public interface IPartGT5Power {
}
