// Stand-in for ModularUI 2's ClientGUI: only what this mod calls.
package com.cleanroommc.modularui.factory;

public class ClientGUI {
}
