// Stand-in for the gtnllib library's ColorMath: only what this mod calls.
package com.gtnllib.utils;

public class ColorMath {
}
