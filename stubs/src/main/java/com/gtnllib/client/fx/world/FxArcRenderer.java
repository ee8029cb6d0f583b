// Stand-in for the gtnllib library's FxArcRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxArcRenderer {
}
