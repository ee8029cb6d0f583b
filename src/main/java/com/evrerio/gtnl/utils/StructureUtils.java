package com.evrerio.gtnl.utils;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.IHatchElement;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.GTStructureUtility;
import gregtech.api.util.GTUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Reads structure shapes shipped as text files, and builds the casing cube of the small multiblocks.
 */
public final class StructureUtils {

    /** The piece name and controller offsets of {@link #casingCube}. */
    public static final String CUBE_PIECE = "main";
    public static final int CUBE_OFFSET_X = 1;
    public static final int CUBE_OFFSET_Y = 1;
    public static final int CUBE_OFFSET_Z = 0;

    private StructureUtils() {}

    /**
     * A 3x3x3 cube of {@code GregTechAPI.sBlockCasings4} casings of {@code casingMeta}, with the
     * controller in the middle of its front face. Every other place takes one of {@code hatches},
     * or a casing that {@code onCasing} counts.
     */
    @SafeVarargs
    public static <T extends MTEMultiBlockBase> IStructureDefinition<T> casingCube(Class<T> type, int casingMeta,
        Consumer<T> onCasing, IHatchElement<? super T>... hatches) {
        return StructureDefinition.<T>builder()
            .addShape(
                CUBE_PIECE,
                StructureUtility.transpose(
                    new String[][] { { "AAA", "AAA", "AAA" }, { "A~A", "AAA", "AAA" }, { "AAA", "AAA", "AAA" } }))
            .addElement(
                'A',
                GTStructureUtility.buildHatchAdder(type)
                    .atLeast(hatches)
                    .casingIndex(GTUtility.getCasingTextureIndex(GregTechAPI.sBlockCasings4, casingMeta))
                    .hint(1)
                    .buildAndChain(
                        StructureUtility.onElementPass(onCasing, StructureUtility.ofBlock(GregTechAPI.sBlockCasings4, casingMeta))))
            .build();
    }

    /**
     * Reads {@code domain:path} from {@code /assets/<domain>/<path>.txt}. Each block of lines is one
     * layer, blocks are separated by blank lines, and lines starting with '#' are comments.
     *
     * @throws IllegalArgumentException when the file is missing, unreadable or holds no layer
     */
    public static String[][] readStructureFromFile(String resource) {
        int colon = resource.indexOf(':');
        String domain = colon < 0 ? "minecraft" : resource.substring(0, colon);
        String path = "/assets/" + domain + "/" + resource.substring(colon + 1) + ".txt";
        List<String[]> layers = new ArrayList<>();
        try (InputStream stream = StructureUtils.class.getResourceAsStream(path)) {
            if (stream == null) throw new IllegalArgumentException("Structure file not found: " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            List<String> layer = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) continue;
                if (line.trim()
                    .isEmpty()) {
                    if (!layer.isEmpty()) layers.add(layer.toArray(new String[0]));
                    layer.clear();
                } else {
                    layer.add(line);
                }
            }
            if (!layer.isEmpty()) layers.add(layer.toArray(new String[0]));
        } catch (IOException e) {
            throw new IllegalArgumentException("Structure file unreadable: " + path, e);
        }
        if (layers.isEmpty()) throw new IllegalArgumentException("Structure file is empty: " + path);
        return layers.toArray(new String[0][]);
    }
}
