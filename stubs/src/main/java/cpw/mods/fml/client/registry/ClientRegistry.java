// Stand-in for FML (Forge 1.7.10)'s ClientRegistry: only what this mod calls.
package cpw.mods.fml.client.registry;

public class ClientRegistry {
}
