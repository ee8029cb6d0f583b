// Stand-in for the gtnllib library's FxEasing: only what this mod calls.
package com.gtnllib.client.fx;

public class FxEasing {
}
