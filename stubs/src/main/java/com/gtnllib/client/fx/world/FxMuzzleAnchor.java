// Stand-in for the gtnllib library's FxMuzzleAnchor: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxMuzzleAnchor {
}
