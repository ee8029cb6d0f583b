/*
 * Adds the faces of an axis-aligned box to a tessellator the caller has already started. Only
 * faces whose direction is in the given set are added, each as four corners in a flat colour at
 * alpha 0.9. Nothing is started or finished on the tessellator here, so the caller opens the draw
 * before calling and finishes it afterwards.
 */
package com.evrerio.gtnl.common.render.beamformer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;

import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.common.util.ForgeDirection;

@SideOnly(Side.CLIENT)
public class RenderUtils {

    public static void drawCube(Tessellator tessellator, double x, double y, double z, double scaleX, double scaleY,
        double scaleZ, float[] rgb, EnumSet<ForgeDirection> facings) {
        // An empty set adds no vertices.
        if (facings.isEmpty()) {
            return;
        }

        // The box is centred on (x, y, z) and the scales are full edge lengths: x 0 with scaleX 1
        // gives corners at -0.5 and 0.5.
        double halfScaleX = scaleX / 2D;
        double halfScaleY = scaleY / 2D;
        double halfScaleZ = scaleZ / 2D;
        double x0 = x - halfScaleX;
        double y0 = y - halfScaleY;
        double z0 = z - halfScaleZ;
        double x1 = x + halfScaleX;
        double y1 = y + halfScaleY;
        double z1 = z + halfScaleZ;
        float r = rgb[0], g = rgb[1], b = rgb[2];
        float alpha = 0.9f;

        if (facings.contains(ForgeDirection.DOWN)) {
            // The colour is set before every face, so the faces have no texture coordinates or
            // normals.
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x0, y0, z0);
            tessellator.func_78377_a(x1, y0, z0);
            tessellator.func_78377_a(x1, y0, z1);
            tessellator.func_78377_a(x0, y0, z1);
        }
        if (facings.contains(ForgeDirection.UP)) {
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x0, y1, z0);
            tessellator.func_78377_a(x0, y1, z1);
            tessellator.func_78377_a(x1, y1, z1);
            tessellator.func_78377_a(x1, y1, z0);
        }
        if (facings.contains(ForgeDirection.NORTH)) {
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x0, y0, z0);
            tessellator.func_78377_a(x0, y1, z0);
            tessellator.func_78377_a(x1, y1, z0);
            tessellator.func_78377_a(x1, y0, z0);
        }
        if (facings.contains(ForgeDirection.SOUTH)) {
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x0, y0, z1);
            tessellator.func_78377_a(x1, y0, z1);
            tessellator.func_78377_a(x1, y1, z1);
            tessellator.func_78377_a(x0, y1, z1);
        }
        if (facings.contains(ForgeDirection.WEST)) {
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x0, y0, z0);
            tessellator.func_78377_a(x0, y0, z1);
            tessellator.func_78377_a(x0, y1, z1);
            tessellator.func_78377_a(x0, y1, z0);
        }
        if (facings.contains(ForgeDirection.EAST)) {
            tessellator.func_78369_a(r, g, b, alpha);
            tessellator.func_78377_a(x1, y0, z0);
            tessellator.func_78377_a(x1, y1, z0);
            tessellator.func_78377_a(x1, y1, z1);
            tessellator.func_78377_a(x1, y0, z1);
        }
    }
}
