// Stand-in for the gtnllib library's CreativeCursor: only what this mod calls.
package com.gtnllib.utils;

public class CreativeCursor {
}
