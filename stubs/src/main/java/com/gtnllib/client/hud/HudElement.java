// Stand-in for the gtnllib library's HudElement: only what this mod calls.
package com.gtnllib.client.hud;

public class HudElement {
}
