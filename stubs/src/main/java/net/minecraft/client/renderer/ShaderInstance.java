// Stand-in for Minecraft's ShaderInstance: a core shader (json + vsh/fsh) compiled and linked on the GL context.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.HostOut;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

public class ShaderInstance {
    private final String name;
    private final int program;
    private final Map<String, AbstractUniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        JsonObject json;
        try (InputStream in = provider.open(at(id.getNamespace(), id.getPath(), ".json"))) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("bad shader json for " + name + ": " + e.getMessage(), e);
        }
        int vertex = compile(provider, id.getNamespace(), json, "vertex", ".vsh", GL20.GL_VERTEX_SHADER);
        int fragment = compile(provider, id.getNamespace(), json, "fragment", ".fsh", GL20.GL_FRAGMENT_SHADER);
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        List<String> attributes = format.getElementAttributeNames();
        for (int i = 0; i < attributes.size(); i++) GL20.glBindAttribLocation(program, i, attributes.get(i));
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(program);
            GL20.glDeleteProgram(program);
            throw new IOException("could not link shader " + name + ": " + log.trim());
        }
        // The game warns of a declared uniform or sampler that the linked program lacks.
        for (String list : new String[] {"uniforms", "samplers"}) {
            if (!json.has(list)) continue;
            for (var entry : json.getAsJsonArray(list)) {
                String uniform = entry.getAsJsonObject().get("name").getAsString();
                if (GL20.glGetUniformLocation(program, uniform) < 0) {
                    HostOut.print("shader " + name + ": no uniform " + uniform + " in the program");
                }
            }
        }
    }

    private static ResourceLocation at(String defaultNs, String name, String ext) {
        int colon = name.indexOf(':');
        String ns = colon < 0 ? defaultNs : name.substring(0, colon);
        return ResourceLocation.fromNamespaceAndPath(ns, "shaders/core/" + name.substring(colon + 1) + ext);
    }

    private int compile(ResourceProvider provider, String ns, JsonObject json, String key, String ext, int type)
            throws IOException {
        if (!json.has(key)) throw new IOException("shader " + name + " names no " + key + " program");
        ResourceLocation file = at(ns, json.get(key).getAsString(), ext);
        String source;
        try (InputStream in = provider.open(file)) {
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IOException("could not compile " + key + " shader " + file + ": " + log.trim());
        }
        return shader;
    }

    public int getId() {
        return program;
    }

    public String getName() {
        return name;
    }

    /**
     * Makes a uniform for any name at the location GL reports, which is -1 when the program lacks
     * it; Minecraft returns a shared dummy for names the json did not declare.
     */
    public AbstractUniform safeGetUniform(String uniformName) {
        return uniforms.computeIfAbsent(uniformName,
                n -> new AbstractUniform(n, GL20.glGetUniformLocation(program, n)));
    }

    /** Uses the program: the frame matrices, the shader textures (Sampler0..) and every uniform set. */
    public void apply() {
        GL20.glUseProgram(program);
        // Minecraft's apply leaves the frame matrices to its callers; this stub sets them itself
        // on every apply.
        safeGetUniform("ProjMat").set(RenderSystem.getProjectionMatrix());
        safeGetUniform("ModelViewMat").set(RenderSystem.getModelViewMatrix());
        for (int unit = 0; unit < 12; unit++) {
            int texture = RenderSystem.getShaderTexture(unit);
            if (texture == 0) continue;
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            safeGetUniform("Sampler" + unit).set(unit);
        }
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        uniforms.values().forEach(AbstractUniform::upload);
    }
}
