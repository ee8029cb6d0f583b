// Stand-in for GoodGenerator's GGMaterial: only what this mod calls.
package goodgenerator.items;

public class GGMaterial {
}
