// Stand-in for the gtnllib library's SettingControls: only what this mod calls.
package com.gtnllib.gui.settings;

public class SettingControls {
}
