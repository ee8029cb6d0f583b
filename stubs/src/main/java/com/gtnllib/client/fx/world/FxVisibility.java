// Stand-in for the gtnllib library's FxVisibility: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxVisibility {
}
