// Stand-in for the gtnllib library's MathUtils: only what this mod calls.
package com.gtnllib.utils;

public class MathUtils {
}
