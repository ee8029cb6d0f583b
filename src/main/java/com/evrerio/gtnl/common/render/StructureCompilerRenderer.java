/*
 * Draws a red outline around the selection box of each tracked StructureCompiler whose highlight
 * flag is on, once per frame after the world has rendered. Machines join a shared weak set through
 * track. Each frame the handler walks that set, drops entries whose tile entity is gone, dead or
 * in another world, and draws the rest in world coordinates shifted by the interpolated camera
 * position. Matrix and attribute state are pushed first and popped in a finally block, so the
 * changes made here never reach later rendering.
 */
package com.evrerio.gtnl.common.render;

import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.utils.ColorUtils;
import com.evrerio.gtnl.utils.structure.StructureExportTask;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class StructureCompilerRenderer {

    /**
     * Keys are held weakly, so an otherwise unreferenced machine leaves the set; the render loop
     * also prunes entries it can no longer draw.
     */
    private static final Set<StructureCompiler> MACHINES = Collections.newSetFromMap(new WeakHashMap<>());

    public static void track(StructureCompiler machine) {
        MACHINES.add(machine);
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        // Skips all camera and GL work when nothing is tracked.
        if (MACHINES.isEmpty()) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        Entity camera = minecraft.field_71451_h;

        if (minecraft.field_71441_e == null || camera == null) {
            return;
        }

        // Blends the camera's previous and current tick positions by partialTicks, e.g. 10 and 11
        // at 0.25 give 10.25, so the box does not jitter as the view moves between ticks.
        double camX = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * event.partialTicks;
        double camY = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * event.partialTicks;
        double camZ = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * event.partialTicks;

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT);
        try {
            // After this translation, block coordinates can be passed straight to the drawing
            // call.
            GL11.glTranslated(-camX, -camY, -camZ);

            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            // With depth testing off and depth writes masked, the outline shows through blocks and
            // does not hide anything drawn later.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);

            GL11.glLineWidth(2.0F);

            Iterator<StructureCompiler> iterator = MACHINES.iterator();
            while (iterator.hasNext()) {
                StructureCompiler machine = iterator.next();

                IGregTechTileEntity base = machine.getBaseMetaTileEntity();
                if (base == null || base.isDead() || base.getWorld() != minecraft.field_71441_e) {
                    // Removing through the iterator is what lets the set be pruned while it is
                    // being walked.
                    iterator.remove();
                    continue;
                }
                if (!machine.getShowHighlightBox()) continue;

                StructureExportTask.Bounds bounds = machine.getSelectionBounds();
                // Bounds are inclusive block coordinates, so one is added to each max to cover the
                // last block: minX 0 and maxX 2 give a box from 0 to 3, three blocks wide.
                AxisAlignedBB aabb = AxisAlignedBB.func_72330_a(
                    bounds.minX(),
                    bounds.minY(),
                    bounds.minZ(),
                    bounds.maxX() + 1.0D,
                    bounds.maxY() + 1.0D,
                    bounds.maxZ() + 1.0D);

                RenderGlobal.func_147590_a(aabb, ColorUtils.rgb(ColorUtils.guiTextColorRed));
            }

        } finally {
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }
}
