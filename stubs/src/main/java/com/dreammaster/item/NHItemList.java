// Stand-in for NewHorizonsCoreMod's NHItemList: only what this mod calls.
package com.dreammaster.item;

public class NHItemList {
}
