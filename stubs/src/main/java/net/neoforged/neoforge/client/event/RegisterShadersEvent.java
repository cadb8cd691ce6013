// Stand-in for NeoForge's RegisterShadersEvent: mods hand over their loaded core shaders; the callback gets each one.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.HostOut;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    private final ResourceProvider resourceProvider;

    /** HOST-INTERNAL. */
    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        HostOut.print("registered shader " + shaderInstance.getName());
        // Calls onLoaded at once; NeoForge queues the pair and calls it after the event.
        onLoaded.accept(shaderInstance);
    }
}
