// Stand-in for ModularUI's ModularUITextures: only what this mod calls.
package com.gtnewhorizons.modularui.api;

public class ModularUITextures {
}
