// Stand-in for AE2's BlockPosHighlighter: only what this mod calls.
package appeng.client.render.highlighter;

public class BlockPosHighlighter {
}
