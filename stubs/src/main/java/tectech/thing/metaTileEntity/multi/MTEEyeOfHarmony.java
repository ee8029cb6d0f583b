// Stand-in for TecTech's MTEEyeOfHarmony: only what this mod calls.
package tectech.thing.metaTileEntity.multi;

public class MTEEyeOfHarmony {
}
