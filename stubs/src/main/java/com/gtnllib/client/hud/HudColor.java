// Stand-in for the gtnllib library's HudColor: only what this mod calls.
package com.gtnllib.client.hud;

public class HudColor {
}
