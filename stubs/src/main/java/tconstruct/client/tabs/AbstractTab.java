// Stand-in for Tinkers' Construct's AbstractTab: only what this mod calls.
package tconstruct.client.tabs;

public class AbstractTab {
}
