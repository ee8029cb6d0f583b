// Stand-in for Forge 1.7.10's ClientCommandHandler: only what this mod calls.
package net.minecraftforge.client;

public class ClientCommandHandler {
}
