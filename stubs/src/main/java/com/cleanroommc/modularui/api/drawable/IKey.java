// Stand-in for ModularUI 2's IKey: only what this mod calls.
package com.cleanroommc.modularui.api.drawable;

public class IKey {
}
