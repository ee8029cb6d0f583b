// Stand-in for AE2's ItemRepo: only what this mod calls.
package appeng.client.me;

public class ItemRepo {
}
