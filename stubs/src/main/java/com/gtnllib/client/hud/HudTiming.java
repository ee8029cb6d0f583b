// Stand-in for the gtnllib library's HudTiming: only what this mod calls.
package com.gtnllib.client.hud;

public class HudTiming {
}
