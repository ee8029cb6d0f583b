// Stand-in for GoodGenerator's ItemRefer: only what this mod calls.
package goodgenerator.util;

public class ItemRefer {
}
