// Stand-in for Forge 1.7.10's Configuration: only what this mod calls.
package net.minecraftforge.common.config;

public class Configuration {
}
