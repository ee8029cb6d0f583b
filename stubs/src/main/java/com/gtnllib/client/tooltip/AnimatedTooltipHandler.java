// Stand-in for the gtnllib library's AnimatedTooltipHandler: only what this mod calls.
package com.gtnllib.client.tooltip;

public class AnimatedTooltipHandler {
}
