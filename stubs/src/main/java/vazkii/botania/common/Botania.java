// Stand-in for Botania's main class: only what this mod calls.
package vazkii.botania.common;

import vazkii.botania.common.core.proxy.CommonProxy;

public final class Botania {

    public static CommonProxy proxy = new CommonProxy();

    private Botania() {}
}
