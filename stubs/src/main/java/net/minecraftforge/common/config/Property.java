// Stand-in for Forge 1.7.10's Property: only what this mod calls.
package net.minecraftforge.common.config;

public class Property {
}
