// Stand-in for LaunchWrapper's IClassTransformer: a pass over each class's bytes as the launch loader defines it.
package net.minecraft.launchwrapper;

public interface IClassTransformer {

    byte[] transform(String name, String transformedName, byte[] basicClass);
}
