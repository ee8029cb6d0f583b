// Stand-in for the gtnllib library's ModList: only what this mod calls.
package com.gtnllib.mod;

public class ModList {
}
