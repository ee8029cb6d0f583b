// Stand-in for GoodGenerator's GGMaterial: only what this mod calls.
package goodgenerator.items;

import bartworks.system.material.Werkstoff;

public final class GGMaterial {

    public static final Werkstoff orundum = new Werkstoff("Orundum");

    private GGMaterial() {}
}
