// Stand-in for the gtnllib library's FxMoteRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxMoteRenderer {
}
