// Stand-in for ModularUI 2's JsonBuilder: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class JsonBuilder {
}
