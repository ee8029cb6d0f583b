// Stand-in for me's InputEvents: only what this mod calls.
package me.eigenraven.lwjgl3ify.api;

public class InputEvents {
}
