// Stand-in for com's KeyBind: only what this mod calls.
package com.cleanroommc.bogosorter.client.keybinds;

public class KeyBind {
}
