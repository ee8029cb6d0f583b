/*
 * Loads a four-piece armor model on the client the first time it is needed, then draws its named
 * groups through cached OpenGL display lists. ensure() reads a JSON frame description, one OBJ per
 * piece index and the glow texture's pixels, and publishes them only if every step succeeds. A
 * failure sets a flag that stops retrying until the next resource reload. call() compiles each
 * group on first draw and expects models to have been loaded by an earlier frames() call. The
 * reload handler frees all compiled lists and clears the cache, so the next frames() call loads
 * again.
 */
package com.evrerio.gtnl.client.celestweave;

import com.google.gson.Gson;
import com.evrerio.gtnl.ScienceNotLeisure;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.AdvancedModelLoader;
import net.minecraftforge.client.model.IModelCustom;
import net.minecraftforge.client.model.obj.Face;
import net.minecraftforge.client.model.obj.GroupObject;
import net.minecraftforge.client.model.obj.WavefrontObject;

import org.lwjgl.opengl.GL11;

/**
 * The four-piece armor model, compiled group by group into display lists.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveObjModel implements IResourceManagerReloadListener {

    /**
     * Single shared instance; register() adds this same object as the reload listener, so this
     * cache is the one cleared on reload.
     */
    public static final CelestweaveObjModel INSTANCE = new CelestweaveObjModel();

    public static final ResourceLocation BASE = new ResourceLocation(
        "sciencenotleisure",
        "textures/models/armor/celestweave_base.png");
    public static final ResourceLocation GLOW = new ResourceLocation(
        "sciencenotleisure",
        "textures/models/armor/celestweave_glow.png");
    public static final ResourceLocation FX = new ResourceLocation(
        "sciencenotleisure",
        "textures/models/armor/celestweave_fx.png");

    private static final String ROOT = "armor/";

    /**
     * Every display list id allocated by call(), kept so the reload handler can free them all;
     * each id is also stored on its group.
     */
    private final IntArrayList lists = new IntArrayList();

    /**
     * Stays null until ensure() succeeds and is assigned after models and glow pixels, so a
     * non-null value means everything is loaded.
     */
    private CelestweaveFrames frames;
    /**
     * Indexed by group.piece; ensure() fills exactly four entries.
     */
    private IModelCustom[] models;

    /**
     * Glow texture as ARGB ints in row-major order with a row stride of glowWidth, so pixel (x, y)
     * is at y * glowWidth + x.
     */
    private int[] glowPixels;
    private int glowWidth;
    private int glowHeight;

    /**
     * Set when loading throws, so ensure() does not re-read broken resources on every call; only a
     * resource reload clears it.
     */
    private boolean failed;

    /** Registers the reload listener that drops the cached display lists and models. */
    public static void register() {
        // Only a reloadable resource manager accepts listeners; with any other manager nothing is
        // registered and the cache is never dropped.
        if (Minecraft.func_71410_x()
            .func_110442_L() instanceof IReloadableResourceManager manager) {
            manager.func_110542_a(INSTANCE);
        }
    }

    public CelestweaveFrames frames() {
        // frames stays null after a failed load, so callers must handle a null result.
        ensure();
        return frames;
    }

    /** Draws one group, compiling its display list on first use. */
    public void call(CelestweaveFrames.Group group) {
        // Zero marks a group whose display list has not been compiled yet.
        int id = group.list;
        if (id == 0) {
            id = GLAllocation.func_74526_a(1);
            // GL_COMPILE only records the commands, so the glCallList at the end draws the group
            // even on this first pass.
            GL11.glNewList(id, GL11.GL_COMPILE);
            try {
                // The raised path is used only when the glow pixels loaded and the piece model is
                // a WavefrontObject; every other case uses the plain renderPart.
                if (group.layerKind == CelestweaveFrames.Layer.GLOW_FACES && glowPixels != null
                    && models[group.piece] instanceof WavefrontObject obj) {
                    renderRaised(obj, group.name);
                } else {
                    models[group.piece].renderPart(group.name);
                }
            } finally {
                // Runs even if rendering throws, so GL is never left in list-compile mode.
                GL11.glEndList();
            }
            lists.add(id);
            group.list = id;
        }
        GL11.glCallList(id);
    }

    /** Draws a glow part with its faces raised according to {@link #glowPixels}. */
    private void renderRaised(WavefrontObject obj, String name) {
        // Gathers faces from every group object whose name matches case-insensitively, so
        // same-named groups are drawn as one.
        List<Face> faces = new ObjectArrayList<>();
        for (GroupObject part : obj.groupObjects) {
            if (name.equalsIgnoreCase(part.name)) {
                faces.addAll(part.faces);
            }
        }
        // Each returned array holds one quad as four vertices of x, y, z, u, v, which is why the
        // loop below steps through 20 floats by 5.
        List<float[]> quads = CelestweaveRaise.raise(faces, glowPixels, glowWidth, glowHeight, 0.25F);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        for (float[] quad : quads) {
            float[] normal = CelestweaveRaise.normal(quad);
            // When no normal is returned, the quad keeps whatever normal the tessellator last had.
            if (normal != null) {
                tessellator.func_78375_b(normal[0], normal[1], normal[2]);
            }
            for (int i = 0; i < 20; i += 5) {
                tessellator.func_78374_a(quad[i], quad[i + 1], quad[i + 2], quad[i + 3], quad[i + 4]);
            }
        }
        tessellator.func_78381_a();
    }

    @Override
    public void func_110549_a(IResourceManager manager) {
        for (int i = 0; i < lists.size(); i++) {
            // Freed ids are not reused: the groups that held them are dropped along with frames,
            // and newly parsed groups start again at zero.
            GLAllocation.func_74523_b(lists.getInt(i));
        }
        lists.clear();
        frames = null;
        models = null;
        glowPixels = null;
        // Clearing the flag lets a reload retry a load that failed earlier.
        failed = false;
    }

    private void ensure() {
        if (frames != null || failed) {
            return;
        }
        try {
            IResource resource = Minecraft.func_71410_x()
                .func_110442_L()
                .func_110536_a(new ResourceLocation("sciencenotleisure", ROOT + "celestweave_frames.json"));
            CelestweaveFrames parsed;
            try (Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
                parsed = new Gson().fromJson(reader, CelestweaveFrames.class);
            }
            // The parsed frames are resolved before objFile() and bind() use them.
            parsed.resolve();

            // Built in a local array, so a failure part-way through leaves models untouched.
            IModelCustom[] loaded = new IModelCustom[4];
            for (int piece = 0; piece < 4; piece++) {
                loaded[piece] = AdvancedModelLoader
                    .loadModel(new ResourceLocation("sciencenotleisure", ROOT + parsed.objFile(piece)));
            }

            BufferedImage glow;
            try (InputStream stream = Minecraft.func_71410_x()
                .func_110442_L()
                .func_110536_a(GLOW)
                .func_110527_b()) {
                glow = ImageIO.read(stream);
            }
            this.glowWidth = glow.getWidth();
            this.glowHeight = glow.getHeight();
            this.glowPixels = glow.getRGB(0, 0, glowWidth, glowHeight, null, 0, glowWidth);

            this.models = loaded;
            this.frames = parsed;
            // Assigned last, after models, so frames() never hands out frames whose models are
            // missing.
            CelestweaveAnimator.bind(parsed);
        } catch (Exception e) {
            // Any exception lands here, such as a missing resource, bad JSON, or a null image from
            // ImageIO.read failing at getWidth().
            failed = true;
            ScienceNotLeisure.LOG.error("Failed to load Celestweave armor model", e);
        }
    }
}
