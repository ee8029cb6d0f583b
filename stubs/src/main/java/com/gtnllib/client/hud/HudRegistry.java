// Stand-in for the gtnllib library's HudRegistry: only what this mod calls.
package com.gtnllib.client.hud;

public class HudRegistry {
}
