// Stand-in for AE2's PartItemStack: why a part's item form is asked for.
package appeng.api.parts;

public enum PartItemStack {
    Pick, Break, Network, Wrench, World
}
