// Stand-in for the gtnllib library's TextEffectFormat: only what this mod calls.
package com.gtnllib.text;

public class TextEffectFormat {
}
