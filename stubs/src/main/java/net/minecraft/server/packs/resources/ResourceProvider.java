// Stand-in for Minecraft's ResourceProvider: opens a resource (assets/<ns>/<path>) by its id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** HOST-INTERNAL: reads assets/<ns>/<path> from the classpath. */
    ResourceProvider CLASSPATH = id -> {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) in = ResourceProvider.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    };

    /** Opens the resource; throws (FileNotFoundException) when it is missing. */
    InputStream open(ResourceLocation id) throws IOException;
}
