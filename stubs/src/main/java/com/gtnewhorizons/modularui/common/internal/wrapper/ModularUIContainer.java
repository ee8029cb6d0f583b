// Stand-in for ModularUI's ModularUIContainer: only what this mod calls.
package com.gtnewhorizons.modularui.common.internal.wrapper;

public class ModularUIContainer {
}
