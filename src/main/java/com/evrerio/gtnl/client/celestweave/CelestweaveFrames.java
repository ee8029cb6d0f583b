package com.evrerio.gtnl.client.celestweave;

import com.evrerio.gtnl.common.celestweave.CelestweaveModule;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.BufferUtils;

/**
 * The Celestweave rig as deserialized data: frames, mesh groups, textures and arc sheet.
 * {@link #resolve()} links the cross-references into typed values once after loading.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveFrames {

    /** The motion bones a frame can hang from, addressed as {@code bone:<name>}. */
    public static final String[] BONES = { "head", "body", "rightArm", "leftArm", "rightLeg", "leftLeg" };

    /** Index of the right arm in {@link #BONES}. */
    public static final int RIGHT_ARM = 2;

    /** Keys into {@link #objFiles}, in piece order: helmet, chest, legs, boots. */
    public static final String[] FILE_KEYS = { "helmet", "chest", "legs", "boots" };

    public Map<String, String> objFiles;
    public Textures textures;
    public List<Frame> frames;
    public List<Group> groups;
    /** The arc sheet; may be {@code null}. */
    public Arcs arcs;

    private transient Map<String, Frame> frameByName;
    private transient String[] objByPiece;
    private transient List<Group>[] groupsByPiece;
    private transient CelestweaveSeam[] seams;

    public enum Layer {
        SOLID,
        SOLID_DETAIL,
        GLOW_FACES,
        GLOW,
        PANE
    }

    /** The armor piece a group belongs to, and the module that decides whether it is shown. */
    public enum Part {

        /** Wearable slots; shown whenever worn. */
        HELMET(0, null, false),
        CHEST(1, null, false),
        LEGS(2, null, false),
        BOOTS(3, null, false),

        /** Shown only while the module is visible. */
        GOGGLES(0, CelestweaveModule.REVEALING, false),
        HOLO(0, CelestweaveModule.HOLO, false),
        PACK(1, CelestweaveModule.BACKPACK, false),

        /** Shown only while the module is not visible. */
        COILS(1, CelestweaveModule.BACKPACK, true),

        WINGS(2, CelestweaveModule.FLIGHT, false);

        public final int piece;
        public final CelestweaveModule module;
        // false shows the part while the module is visible; true shows it while it is not
        public final boolean whenAbsent;

        Part(int piece, CelestweaveModule module, boolean whenAbsent) {
            this.piece = piece;
            this.module = module;
            this.whenAbsent = whenAbsent;
        }

        public boolean visible(CelestweaveLook look) {
            // With whenAbsent false the part shows while the module is visible; with true, only
            // while it is not.
            return module == null || look.visible(module) != whenAbsent;
        }
    }

    /** The tint style of a group, read off its {@code tint}. */
    public enum Tint {
        NONE,
        GLOW,
        FIXED,
        DYNAMIC
    }

    /** One node in the rig: a name, an optional parent, a pivot and a rotation. */
    public static class Frame {

        public String name;
        public String file;
        public String part;
        public String parent;
        public float[] chain;
        public float[] pivot;
        public float[] rot;
        transient int index;
        transient int bone = -1;
        /** The frame {@link #parent} resolves to. */
        transient Frame parentFrame;
        /** The {@link #chain} matrix as a flipped buffer; only set when it has 16 entries. */
        transient FloatBuffer chainBuffer;

        public int index() {
            return index;
        }

        public String name() {
            return name;
        }
    }

    /** One group of an OBJ's faces together with its render settings. */
    public static class Group {

        public String obj;
        public String name;
        public String frame;
        public String part;
        public String layer;
        public String tint;
        public String blend;
        public String texture;
        public int[] color;
        public int quads;
        transient int piece;
        transient int bone = -1;
        transient Frame frameRef;
        transient Layer layerKind;
        transient Part partKind;
        transient Tint tintKind;
        transient boolean additive;
        transient Strip strip;
        transient float[] rgb;
        transient int list;
    }

    public static class Strip {

        public int frames;
        public float strideU;
    }

    /** The arc sheet's parsed blocks. */
    public static class Arcs {

        public List<Seam> seams;
        public Line antenna;
        public Core core;
        public Map<String, Line> dash;
        public Map<String, Line> wingFore;
    }

    /**
     * A seam on a part, placed relative to its {@link #anchor}: a line from {@link #a} to {@link #b},
     * or a patch along that line when {@link #half} is set.
     */
    public static class Seam {

        public String part;
        public String anchor;
        public float[] a;
        public float[] b;
        public float[] half;
    }

    public static class Line {

        public String anchor;
        public float[] a;
        public float[] b;
    }

    public static class Core {

        public String anchor;
        public float[] center;
        public float[] inner;
        public float[] innerRadius;
        public float[] hitRadius;
        public float[] hitReach;
        public float lowRadius;
    }

    public static class Tex {

        public String file;
        public int[] size;
        public Map<String, Strip> strips;
    }

    public static class Textures {

        public Tex base;
        public Tex glow;
        public Tex fx;
    }

    /** Resolves every cross-reference into typed values once, so the renderer never re-looks a name by string. */
    void resolve() {
        frameByName = new Object2ObjectOpenHashMap<>();
        for (int i = 0; i < frames.size(); i++) {
            Frame f = frames.get(i);
            // index is the list position; with duplicate names the later frame wins in frameByName
            // while both keep their own index.
            f.index = i;
            frameByName.put(f.name, f);
        }
        for (Frame f : frames) {
            // A missing or wrong-length pivot or rotation becomes zeros, so later code can index
            // three entries.
            if (f.pivot == null || f.pivot.length != 3) f.pivot = new float[3];
            if (f.rot == null || f.rot.length != 3) f.rot = new float[3];
            if (f.chain != null && f.chain.length == 16) {
                f.chainBuffer = BufferUtils.createFloatBuffer(16);
                // flip leaves position 0 and limit 16 so the whole matrix is read from the start.
                f.chainBuffer.put(f.chain).flip();
            }
            // A parent like bone:head names no frame, so parentFrame stays null there and boneOf
            // reads the bone from the parent string instead.
            f.parentFrame = frameByName.get(f.parent);
        }
        // This runs as its own pass because boneOf follows parentFrame links, which must be set on
        // every frame first.
        for (Frame f : frames) f.bone = boneOf(f);

        objByPiece = new String[4];
        for (int i = 0; i < 4; i++) objByPiece[i] = objFiles.get(FILE_KEYS[i]);
        groupsByPiece = new List[4];
        for (int i = 0; i < 4; i++) groupsByPiece[i] = new ObjectArrayList<>();
        Map<String, Strip> strips = textures != null && textures.fx != null && textures.fx.strips != null
            ? textures.fx.strips : Collections.emptyMap();
        for (Group g : groups) {
            // The first piece whose OBJ file equals g.obj wins, so two keys sharing one file send
            // all its groups to the lower piece.
            g.piece = Arrays.asList(objByPiece)
                .indexOf(g.obj);
            // Groups outside the four piece files, or with no reachable bone, are left unresolved
            // and kept out of groupsByPiece.
            if (g.piece < 0) continue;
            g.frameRef = frameByName.get(g.frame);
            g.bone = g.frameRef != null ? g.frameRef.bone : boneIndex(g.frame);
            if (g.bone < 0) continue;
            // layer must not be null, since a string switch on null throws; any unrecognized value
            // renders as SOLID.
            g.layerKind = switch (g.layer) {
                case "solidDetail" -> Layer.SOLID_DETAIL;
                case "glowFaces" -> Layer.GLOW_FACES;
                case "glow" -> Layer.GLOW;
                case "pane" -> Layer.PANE;
                default -> Layer.SOLID;
            };
            // part must name a Part constant in any case; an unknown or null name throws and
            // aborts the whole resolve. Seams follow the same rule.
            g.partKind = Part.valueOf(
                g.part.toUpperCase(Locale.ROOT));
            // Unlike layer, a null tint is allowed and means NONE.
            g.tintKind = g.tint == null ? Tint.NONE : switch (g.tint) {
                case "glow" -> Tint.GLOW;
                case "fixed" -> Tint.FIXED;
                case "dynamic" -> Tint.DYNAMIC;
                default -> Tint.NONE;
            };
            // Only the exact value alpha blends normally; a missing or other blend is additive.
            g.additive = !"alpha".equals(g.blend);
            // Channels are scaled from 0..255 without clamping, e.g. {255, 128, 0} gives {1.0,
            // 0.502, 0.0}; a missing or wrong-length color gives white.
            g.rgb = g.color == null || g.color.length != 3 ? new float[] { 1f, 1f, 1f }
                : new float[] { g.color[0] / 255f, g.color[1] / 255f, g.color[2] / 255f };
            if (g.texture != null) {
                g.strip = strips.get(g.texture);
                // A texture with no strip under its own name falls back to the same name with _n
                // appended.
                if (g.strip == null) g.strip = strips.get(g.texture + "_n");
            }
            groupsByPiece[g.piece].add(g);
        }
        List<Seam> data = arcs != null && arcs.seams != null ? arcs.seams : Collections.emptyList();
        seams = new CelestweaveSeam[data.size()];
        for (int i = 0; i < seams.length; i++) {
            Seam s = data.get(i);
            Part part = Part.valueOf(s.part.toUpperCase(Locale.ROOT));
            // A seam with half becomes a patch; without it, a line.
            seams[i] = s.half == null ? CelestweaveSeam.line(part, s.anchor, s.a, s.b)
                : CelestweaveSeam.patch(part, s.anchor, s.a, s.b, s.half);
        }
    }

    /** Every seam of the arc sheet, resolved to its concrete build call. */
    public CelestweaveSeam[] seams() {
        return seams;
    }

    public CelestweaveFrames.Frame frame(String name) {
        return frameByName.get(name);
    }

    /**
     * piece must be 0 to 3, in FILE_KEYS order, and resolve must have run first.
     */
    public List<Group> groups(int piece) {
        return groupsByPiece[piece];
    }

    public String objFile(int piece) {
        return objByPiece[piece];
    }

    /** {@code bone:head} resolves to the head bone's index; anything else that names no bone resolves to {@code -1}. */
    public static int boneIndex(String name) {
        // The five characters cut off are the bone: prefix; a name after it that is not in BONES
        // gives -1.
        if (name == null || !name.startsWith("bone:")) return -1;
        return Arrays.asList(BONES)
            .indexOf(name.substring(5));
    }

    /** The nearest motion bone above {@code f}, {@code -1} when its chain never reaches a bone. */
    private int boneOf(Frame f) {
        Frame at = f;
        // The walk starts at f itself and checks each frame's parent name, so a frame parented
        // directly to bone:x gets x. The 64-hop cap ends the loop when parent links form a cycle,
        // which then yields -1.
        for (int hops = 0; at != null && hops < 64; hops++, at = at.parentFrame) {
            int bone = boneIndex(at.parent);
            if (bone >= 0) return bone;
        }
        return -1;
    }

    /** A marker's anchor resolved to the motion bone it follows: a bone anchor names itself, a frame anchor inherits its frame's. */
    public int anchorBone(String anchor) {
        int bone = boneIndex(anchor);
        if (bone >= 0) return bone;
        Frame frame = frameByName.get(anchor);
        return frame != null ? frame.bone : -1;
    }
}
