// Stand-in for ModularUI 2's Animator: only what this mod calls.
package com.cleanroommc.modularui.animation;

public class Animator {
}
