// Stand-in for GregTech 5's MarkdownTooltipLoader: only what this mod calls.
package gregtech.api.util.tooltip;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class MarkdownTooltipLoader {

    public static final MarkdownTooltipLoader STANDARD = new MarkdownTooltipLoader("tooltips/");

    private final String folder;

    public MarkdownTooltipLoader(String folder) {
        this.folder = folder;
    }

    /** Reads assets/<domain>/tooltips/<path>.md; each non-empty line is one tooltip line, {name} is replaced. */
    public List<String> loadStandardPath(ResourceLocation location, Map<String, Object> vars) {
        String id = location.toString();
        int colon = id.indexOf(':');
        String domain = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = "/assets/" + domain + "/" + folder + id.substring(colon + 1) + ".md";
        try (InputStream in = MarkdownTooltipLoader.class.getResourceAsStream(path)) {
            if (in == null) throw new FileNotFoundException(path);
            List<String> lines = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String text = line.strip();
                if (text.isEmpty() || text.startsWith("#")) continue;
                if (text.startsWith("- ")) text = text.substring(2);
                for (Map.Entry<String, Object> var : vars.entrySet()) {
                    text = text.replace("{" + var.getKey() + "}", String.valueOf(var.getValue()));
                }
                lines.add(text);
            }
            return lines;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
