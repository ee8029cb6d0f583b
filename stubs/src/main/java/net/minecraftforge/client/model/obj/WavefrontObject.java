// Stand-in for Forge 1.7.10's WavefrontObject: only what this mod calls.
package net.minecraftforge.client.model.obj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModelCustom;
import net.minecraftforge.client.model.ModelFormatException;

/** Reads v, vt, vn, f, g and o lines; faces of three or four corners. */
public class WavefrontObject implements IModelCustom {

    public ArrayList<Vertex> vertices = new ArrayList<>();
    public ArrayList<Vertex> vertexNormals = new ArrayList<>();
    public ArrayList<TextureCoordinate> textureCoordinates = new ArrayList<>();
    public ArrayList<GroupObject> groupObjects = new ArrayList<>();
    private GroupObject currentGroupObject;
    private final String fileName;

    public WavefrontObject(ResourceLocation resource) throws ModelFormatException {
        this.fileName = resource.toString();
        try (InputStream stream = Minecraft.func_71410_x().func_110442_L().func_110536_a(resource).func_110527_b()) {
            loadObjModel(stream);
        } catch (IOException e) {
            throw new ModelFormatException("IO Exception reading model format", e);
        }
    }

    private void loadObjModel(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String line;
        int lineCount = 0;
        while ((line = reader.readLine()) != null) {
            lineCount++;
            line = line.replaceAll("\\s+", " ").trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] tokens = line.split(" ");
            try {
                switch (tokens[0]) {
                    case "v" -> vertices.add(new Vertex(f(tokens[1]), f(tokens[2]), tokens.length > 3 ? f(tokens[3]) : 0));
                    case "vn" -> vertexNormals.add(new Vertex(f(tokens[1]), f(tokens[2]), f(tokens[3])));
                    // Forge stores a texture coordinate's v as 1 minus the value read, flipping it
                    // vertically; this stub keeps v as written in the file. So with "vt 0.25
                    // 0.75", Forge gets v 0.25 and this stub gets 0.75.
                    case "vt" -> textureCoordinates.add(new TextureCoordinate(f(tokens[1]), tokens.length > 2 ? f(tokens[2]) : 0));
                    case "g", "o" -> {
                        currentGroupObject = new GroupObject(tokens.length > 1 ? tokens[1] : "", -1);
                        groupObjects.add(currentGroupObject);
                    }
                    case "f" -> parseFace(tokens);
                    default -> {}
                }
            } catch (RuntimeException e) {
                throw new ModelFormatException("Error parsing entry ('" + line + "', line " + lineCount + ") in file '"
                    + fileName + "' - Incorrect format", e);
            }
        }
    }

    private void parseFace(String[] tokens) {
        int corners = tokens.length - 1;
        if (corners != 3 && corners != 4) throw new IllegalArgumentException("faces need 3 or 4 corners");
        if (currentGroupObject == null) {
            currentGroupObject = new GroupObject("Default", -1);
            groupObjects.add(currentGroupObject);
        }
        int mode = corners == 3 ? 4 : 7;
        if (currentGroupObject.glDrawingMode == -1) currentGroupObject.glDrawingMode = mode;
        else if (currentGroupObject.glDrawingMode != mode) throw new IllegalArgumentException("mixed face kinds in a group");
        Face face = new Face();
        face.vertices = new Vertex[corners];
        Vertex[] normals = new Vertex[corners];
        TextureCoordinate[] uvs = new TextureCoordinate[corners];
        boolean hasNormals = false, hasUvs = false;
        for (int i = 0; i < corners; i++) {
            String[] parts = tokens[i + 1].split("/");
            face.vertices[i] = vertices.get(Integer.parseInt(parts[0]) - 1);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                uvs[i] = textureCoordinates.get(Integer.parseInt(parts[1]) - 1);
                hasUvs = true;
            }
            if (parts.length > 2 && !parts[2].isEmpty()) {
                normals[i] = vertexNormals.get(Integer.parseInt(parts[2]) - 1);
                hasNormals = true;
            }
        }
        if (hasUvs) face.textureCoordinates = uvs;
        if (hasNormals) face.vertexNormals = normals;
        face.faceNormal = face.calculateFaceNormal();
        currentGroupObject.faces.add(face);
    }

    private static float f(String token) {
        return Float.parseFloat(token);
    }

    /**
     * Forge's model also has renderAll, renderOnly and renderAllExcept; this stub can draw only
     * one named part at a time.
     */
    @Override
    public void renderPart(String partName) {
        for (GroupObject group : groupObjects) {
            if (partName.equalsIgnoreCase(group.name)) group.render();
        }
    }
}
