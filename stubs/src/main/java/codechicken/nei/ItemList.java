// Stand-in for NEI's ItemList: only what this mod calls.
package codechicken.nei;

public class ItemList {
}
