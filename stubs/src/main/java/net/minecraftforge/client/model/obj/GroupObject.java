// Stand-in for Forge 1.7.10's GroupObject: only what this mod calls.
package net.minecraftforge.client.model.obj;

public class GroupObject {
}
