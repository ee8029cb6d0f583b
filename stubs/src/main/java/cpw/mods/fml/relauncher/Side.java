// Stand-in for FML (Forge 1.7.10)'s Side: only what this mod calls.
package cpw.mods.fml.relauncher;

public enum Side {

    CLIENT,
    SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
