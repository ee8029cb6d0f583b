// Stand-in for the gtnllib library's FxCamera: only what this mod calls.
package com.gtnllib.client.fx.world;

public class FxCamera {
}
