// Stand-in for Thaumcraft's Config: only what this mod calls.
package thaumcraft.common.config;

public class Config {
}
