// Stand-in for Avaritia's LudicrousItems: only what this mod calls.
package fox.spiteful.avaritia.items;

public class LudicrousItems {
}
