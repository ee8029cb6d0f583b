// Stand-in for the gtnllib library's Vec3d: only what this mod calls.
package com.gtnllib.utils;

public class Vec3d {
}
