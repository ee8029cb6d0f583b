// Stand-in for com's Ae2TerminalGuiDetector: only what this mod calls.
package com.cleanroommc.bogosorter.compat.ae2;

public class Ae2TerminalGuiDetector {
}
