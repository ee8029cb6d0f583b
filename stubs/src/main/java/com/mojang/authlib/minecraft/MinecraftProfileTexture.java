// Stand-in for authlib's MinecraftProfileTexture: only the texture types the host's skin callback takes.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {

    public enum Type {
        SKIN,
        CAPE
    }
}
