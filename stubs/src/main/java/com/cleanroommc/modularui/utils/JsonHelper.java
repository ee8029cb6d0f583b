// Stand-in for ModularUI 2's JsonHelper: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class JsonHelper {
}
