// Stand-in for Forge 1.7.10's GroupObject: only what this mod calls.
package net.minecraftforge.client.model.obj;

import java.util.ArrayList;
import net.minecraft.client.renderer.Tessellator;

public class GroupObject {

    public String name;
    public ArrayList<Face> faces = new ArrayList<>();
    public int glDrawingMode;

    public GroupObject(String name, int glDrawingMode) {
        this.name = name;
        this.glDrawingMode = glDrawingMode;
    }

    /**
     * Package-private here; Forge's render() is public.
     */
    void render() {
        if (faces.isEmpty()) return;
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78371_b(glDrawingMode);
        for (Face face : faces) face.addFaceForRender(tessellator);
        tessellator.func_78381_a();
    }
}
