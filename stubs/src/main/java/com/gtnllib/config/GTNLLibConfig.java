// Stand-in for the gtnllib library's GTNLLibConfig: only what this mod calls.
package com.gtnllib.config;

public class GTNLLibConfig {
}
