// Stand-in for the gtnllib library's GameUtils: only what this mod calls.
package com.gtnllib.utils;

public class GameUtils {
}
