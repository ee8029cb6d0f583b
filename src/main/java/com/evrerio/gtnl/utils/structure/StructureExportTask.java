package com.evrerio.gtnl.utils.structure;

import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Turns the blocks of a structure compiler's selection into structure code: one character per
 * distinct block and meta, air as a space, the controller as '~'.
 */
public class StructureExportTask {

    /** Export names: letters, digits, '_' and '-', 1 to 64 characters. */
    public static final Pattern FILE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    /** The most blocks one export scans. */
    public static final int MAX_VOLUME = 10485760;

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@$%^&*()[]{}<>=+";

    public record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}

    /**
     * The origin is the controller's place inside the selection (a right, b down, c back, as
     * StructureLib counts), the size the selection's extent along a, b and c.
     */
    public record Selection(ForgeDirection front, Rotation rotation, Flip flip, short originA, short originB,
        short originC, short sizeA, short sizeB, short sizeC, boolean transpose) {

        public long volume() {
            return (long) sizeA * sizeB * sizeC;
        }

        /** The world position of the block at (a, b, c) of the selection. */
        public int[] worldPosition(int x, int y, int z, int a, int b, int c) {
            int[] offset = ExtendedFacing.of(front, rotation, flip)
                .getWorldOffset(a - originA, b - originB, c - originC);
            return new int[] { x + offset[0], y + offset[1], z + offset[2] };
        }

        /** The world box of the selection of a controller at (x, y, z). */
        public Bounds bounds(int x, int y, int z) {
            int[] first = worldPosition(x, y, z, 0, 0, 0);
            int[] last = worldPosition(x, y, z, sizeA - 1, sizeB - 1, sizeC - 1);
            return new Bounds(
                Math.min(first[0], last[0]),
                Math.min(first[1], last[1]),
                Math.min(first[2], last[2]),
                Math.max(first[0], last[0]),
                Math.max(first[1], last[1]),
                Math.max(first[2], last[2]));
        }
    }

    private final World world;
    private final Selection selection;
    private final int x;
    private final int y;
    private final int z;
    private final Map<String, Character> symbols = new LinkedHashMap<>();
    private final char[][][] cells;
    private long scanned;

    /**
     * @throws IllegalArgumentException when the selection holds more than MAX_VOLUME blocks
     */
    public StructureExportTask(World world, Selection selection, int x, int y, int z) {
        if (selection.volume() > MAX_VOLUME) {
            throw new IllegalArgumentException("Selection too large: " + selection.volume() + " blocks");
        }
        this.world = world;
        this.selection = selection;
        this.x = x;
        this.y = y;
        this.z = z;
        this.cells = new char[selection.sizeC()][selection.sizeB()][selection.sizeA()];
    }

    /**
     * Scans up to {@code budget} more blocks.
     *
     * @return true once every block is scanned
     */
    public boolean scan(long budget) {
        long total = selection.volume();
        int sizeA = selection.sizeA(), sizeB = selection.sizeB();
        for (long done = 0; done < budget && scanned < total; done++, scanned++) {
            int a = (int) (scanned % sizeA);
            int b = (int) (scanned / sizeA % sizeB);
            int c = (int) (scanned / sizeA / sizeB);
            cells[c][b][a] = symbolAt(a, b, c);
        }
        return scanned >= total;
    }

    /** Scanned share in percent. */
    public int progress() {
        long total = selection.volume();
        return total == 0 ? 100 : (int) (scanned * 100 / total);
    }

    private char symbolAt(int a, int b, int c) {
        if (a == selection.originA() && b == selection.originB() && c == selection.originC()) return '~';
        int[] pos = selection.worldPosition(x, y, z, a, b, c);
        if (world.func_147437_c(pos[0], pos[1], pos[2])) return ' ';
        Block block = world.func_147439_a(pos[0], pos[1], pos[2]);
        String key = Block.field_149771_c.func_148750_c(block) + ":" + world.func_72805_g(pos[0], pos[1], pos[2]);
        Character symbol = symbols.get(key);
        if (symbol == null) {
            // Past the symbol table, further kinds share the last symbol.
            symbol = SYMBOLS.charAt(Math.min(symbols.size(), SYMBOLS.length() - 1));
            symbols.put(key, symbol);
        }
        return symbol;
    }

    /**
     * The scanned shape as Java code: a String[][] of layers along c, or transposed to layers
     * along b when the selection asks for it, followed by the legend of symbols.
     */
    public String generateCode() {
        StringBuilder code = new StringBuilder();
        for (Map.Entry<String, Character> entry : symbols.entrySet()) {
            code.append("// ")
                .append(entry.getValue())
                .append(" -> ")
                .append(entry.getKey())
                .append('\n');
        }
        int sizeA = selection.sizeA(), sizeB = selection.sizeB(), sizeC = selection.sizeC();
        boolean transpose = selection.transpose();
        code.append(transpose ? "transpose(new String[][] {\n" : "new String[][] {\n");
        int outer = transpose ? sizeB : sizeC;
        int inner = transpose ? sizeC : sizeB;
        for (int i = 0; i < outer; i++) {
            code.append("    { ");
            for (int j = 0; j < inner; j++) {
                int b = transpose ? i : j;
                int c = transpose ? j : i;
                code.append('"')
                    .append(new String(cells[c][b], 0, sizeA).replace("\\", "\\\\").replace("\"", "\\\""))
                    .append('"');
                if (j < inner - 1) code.append(", ");
            }
            code.append(i < outer - 1 ? " },\n" : " }\n");
        }
        code.append(transpose ? "})" : "}");
        return code.toString();
    }
}
