// Stand-in for the gtnllib library's FxRenderHelper: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxRenderHelper {
}
