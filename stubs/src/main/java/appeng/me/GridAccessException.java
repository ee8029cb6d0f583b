// Stand-in for AE2's GridAccessException: only what this mod calls.
package appeng.me;

public class GridAccessException {
}
