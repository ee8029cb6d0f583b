// Stand-in for AE2's IterationCounter: only what this mod calls.
package appeng.util;

public class IterationCounter {
}
