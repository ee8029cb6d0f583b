// Stand-in for the gtnllib library's StepSlider: only what this mod calls.
package com.gtnllib.gui.widget;

public class StepSlider {
}
