// Stand-in for AE2's MEInventoryCrafting: only what this mod calls.
package appeng.util.inv;

public class MEInventoryCrafting {
}
