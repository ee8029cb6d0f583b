// Stand-in for KubaTech's ItemList: only what this mod calls.
package kubatech.api.enums;

public class ItemList {
}
