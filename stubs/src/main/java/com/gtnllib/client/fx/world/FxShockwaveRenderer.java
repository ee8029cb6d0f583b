// Stand-in for the gtnllib library's FxShockwaveRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxShockwaveRenderer {
}
