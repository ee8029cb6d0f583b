// Stand-in for Tinkers' Construct's TabRegistry: only what this mod calls.
package tconstruct.client.tabs;

public class TabRegistry {
}
