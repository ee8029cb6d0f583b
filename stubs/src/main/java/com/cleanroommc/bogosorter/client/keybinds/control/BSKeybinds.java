// Stand-in for com's BSKeybinds: only what this mod calls.
package com.cleanroommc.bogosorter.client.keybinds.control;

public class BSKeybinds {
}
