// Stand-in for the gtnllib library's HotbarMessages: only what this mod calls.
package com.gtnllib.utils;

public class HotbarMessages {
}
