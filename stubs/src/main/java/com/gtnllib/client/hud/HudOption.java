// Stand-in for the gtnllib library's HudOption: only what this mod calls.
package com.gtnllib.client.hud;

public class HudOption {
}
