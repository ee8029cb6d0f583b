// Stand-in for the gtnllib library's HudEditor: only what this mod calls.
package com.gtnllib.client.hud;

public class HudEditor {
}
