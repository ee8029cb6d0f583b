// Stand-in for Avaritiaddons's Avaritiaddons: only what this mod calls.
package wanion.avaritiaddons;

public class Avaritiaddons {
}
