// Stand-in for ModularUI's ModularUIContext: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

public class ModularUIContext {
}
