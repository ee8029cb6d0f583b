// Stand-in for the gtnllib library's LongMath: only what this mod calls.
package com.gtnllib.utils;

public class LongMath {
}
