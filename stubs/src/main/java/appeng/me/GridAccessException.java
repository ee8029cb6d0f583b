// Stand-in for AE2's GridAccessException: the node is not on a grid.
package appeng.me;

public class GridAccessException extends Exception {
}
