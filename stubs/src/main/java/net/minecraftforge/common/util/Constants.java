// Stand-in for Forge 1.7.10's Constants: only what this mod calls.
package net.minecraftforge.common.util;

public class Constants {
}
