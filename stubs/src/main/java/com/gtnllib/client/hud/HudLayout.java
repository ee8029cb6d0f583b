// Stand-in for the gtnllib library's HudLayout: only what this mod calls.
package com.gtnllib.client.hud;

public class HudLayout {
}
