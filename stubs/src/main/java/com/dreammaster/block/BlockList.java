// Stand-in for NewHorizonsCoreMod's BlockList: only what this mod calls.
package com.dreammaster.block;

public class BlockList {
}
