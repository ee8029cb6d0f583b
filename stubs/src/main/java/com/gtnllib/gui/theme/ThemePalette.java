// Stand-in for the gtnllib library's ThemePalette: only what this mod calls.
package com.gtnllib.gui.theme;

public record ThemePalette(int accent, int accentDim, int hover, int text, int hint, int panelTop, int panelBottom,
    int card, int cardEdge, int button, int buttonHover, int tabHover, int well, int wellEdge, int slotHover, int track,
    int switchOff, int knob, int knobOff, int textOn, int textDim, int textOff, int cursor, int cursorText, int tick,
    int milestone, int danger) {}
