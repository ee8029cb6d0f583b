// Stand-in for Forge 1.7.10's FakePlayer: only what this mod calls.
package net.minecraftforge.common.util;

public class FakePlayer {
}
