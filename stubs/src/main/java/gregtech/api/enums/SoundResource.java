// Stand-in for GregTech 5's SoundResource: only what this mod calls.
package gregtech.api.enums;

public enum SoundResource {
}
