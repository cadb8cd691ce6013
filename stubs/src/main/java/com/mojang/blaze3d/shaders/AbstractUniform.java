// Stand-in for Mojang's AbstractUniform: a shader uniform that keeps the values set and uploads them on apply.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

/**
 * In Minecraft, AbstractUniform's setters do nothing and its Uniform subclass stores and uploads
 * values; this stub keeps and uploads the values itself.
 */
public class AbstractUniform {
    private final String name;
    private final int location;
    private float[] floats;
    private int[] ints;
    private Matrix4f matrix;

    /** HOST-INTERNAL: made by ShaderInstance.safeGetUniform; location -1 when the program lacks it. */
    public AbstractUniform(String name, int location) {
        this.name = name;
        this.location = location;
    }

    public void set(float... values) {
        floats = values.clone();
        ints = null;
        matrix = null;
    }

    public void set(int... values) {
        ints = values.clone();
        floats = null;
        matrix = null;
    }

    public void set(Matrix4f value) {
        matrix = new Matrix4f(value);
        floats = null;
        ints = null;
    }

    /** HOST-INTERNAL: sends the kept values to the program in use. */
    public void upload() {
        if (location < 0) return;
        if (matrix != null) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                GL20.glUniformMatrix4fv(location, false, matrix.get(stack.mallocFloat(16)));
            }
        } else if (floats != null) {
            switch (floats.length) {
                case 1 -> GL20.glUniform1f(location, floats[0]);
                case 2 -> GL20.glUniform2f(location, floats[0], floats[1]);
                case 3 -> GL20.glUniform3f(location, floats[0], floats[1], floats[2]);
                case 4 -> GL20.glUniform4f(location, floats[0], floats[1], floats[2], floats[3]);
                default -> GL20.glUniform1fv(location, floats);
            }
        } else if (ints != null) {
            switch (ints.length) {
                case 1 -> GL20.glUniform1i(location, ints[0]);
                case 2 -> GL20.glUniform2i(location, ints[0], ints[1]);
                case 3 -> GL20.glUniform3i(location, ints[0], ints[1], ints[2]);
                case 4 -> GL20.glUniform4i(location, ints[0], ints[1], ints[2], ints[3]);
                default -> GL20.glUniform1iv(location, ints);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
