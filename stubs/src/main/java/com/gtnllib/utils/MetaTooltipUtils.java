// Stand-in for the gtnllib library's MetaTooltipUtils: only what this mod calls.
package com.gtnllib.utils;

public class MetaTooltipUtils {
}
