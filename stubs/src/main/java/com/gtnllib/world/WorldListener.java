// Stand-in for the gtnllib library's WorldListener: only what this mod calls.
package com.gtnllib.world;

public class WorldListener {
}
