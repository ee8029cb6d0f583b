// Stand-in for the gtnllib library's IBlockStateListener: only what this mod calls.
package com.gtnllib.world;

public interface IBlockStateListener {
}
