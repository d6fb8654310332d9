/*
 * Static registry of preset board shapes keyed by integer id, each with a display name. The static
 * block registers plain square boards of sizes 2 to 8 and several patterned boards, where
 * loadPattern takes one comma-separated string per row. findPresetId maps a board back to its id
 * by comparing size and the encoding of the wildcard cells that toCells collects.
 */
package words.gui.android.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import words.grid.CharGrid;
import words.grid.MoveHistory;

public class GridPresets {

    private static final Map<Integer, CharGrid> presets = new HashMap<>();
    /**
     * The linked map keeps registration order, so getNames lists presets in the order of the
     * static block.
     */
    private static final Map<Integer, String> names = new LinkedHashMap<>();

    static {
        register(0x0000002, new CharGrid(2), "2 \u00D7 2"); // square
        register(0x0000003, new CharGrid(3), "3 \u00D7 3"); // square
        register(0x0000004, new CharGrid(4), "4 \u00D7 4"); // square
        register(0x0000005, new CharGrid(5), "5 \u00D7 5"); // square
        register(0x0000006, new CharGrid(6), "6 \u00D7 6"); // square
        register(0x0000007, new CharGrid(7), "7 \u00D7 7"); // square
        register(0x0000008, new CharGrid(8), "8 \u00D7 8"); // square

        CharGrid board = new CharGrid(3);
        board.loadPattern("***,---,---");
        register(302, board, "2 \u00D7 3");

        board = new CharGrid(4);
        board.loadPattern("****,----,----,----");
        register(403, board, "3 \u00D7 4");

        // peephole
        board = new CharGrid(4);
        board.loadPattern("*--*,----,----,*--*");
        register(424, board, "4\u00D74 A");

        // Peephole A
        board = new CharGrid(5);
        board.loadPattern("*---*,-----,-----,-----,*---*");
        register(535, board, "5\u00D75 A");

        // Peephole B
        board = new CharGrid(5);
        board.loadPattern("**-**,*---*,-----,*---*,**-**");
        register(515, board, "5\u00D75 B");

        board = new CharGrid(5);
        board.loadPattern("****-,***--,**---,*----,-----");
        register(531, board, "5\u00D75 C");
    }

    private static void register(int key, CharGrid board, String name) {
        presets.put(key, board);
        names.put(key, name);
    }

    /**
     * Encodes the board's wildcard cells once, then looks for a preset of equal size and equal
     * encoding. If several match, HashMap order decides which id is returned, and no match throws
     * IllegalArgumentException.
     */
    public static int findPresetId(CharGrid board) {
        String encoding = toCells(board).encode();
        Set<Map.Entry<Integer, CharGrid>> entries = presets.entrySet();
        for (Map.Entry<Integer, CharGrid> entry : entries) {
            if (entry.getValue().size == board.size &&
                    encoding.equals(toCells(entry.getValue()).encode())) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the registered instance itself, or null for an unregistered key.
     */
    public static CharGrid getBoard(int key) {
        return presets.get(key);
    }

    public static Map<Integer, String> getNames() {
        return names;
    }

    /**
     * Scans row by row, pushing each wildcard cell, so equal layouts push the same cells in the
     * same order and so encode equally.
     */
    public static MoveHistory toCells(CharGrid board) {
        MoveHistory cells = new MoveHistory(board.size);
        for (int y = 0; y < board.size; y++) {
            for (int x = 0; x < board.size; x++) {
                if (board.isWildcard(x, y)) {
                    cells.push(x, y);
                }
            }
        }
        return cells;
    }
}
