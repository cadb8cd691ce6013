// Stand-in for Mojang's BufferUploader: "draws" a mesh with the current shader (applies it, prints the batch).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.HostOut;
import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader == null) throw new IllegalStateException("drawWithShader with no shader set");
        shader.apply();
        HostOut.print("drew " + shader.getName() + ": " + mesh.vertexCount() + " vertices");
    }
}
