// Stand-in for Epic Fight's AnimationManager: the accessor type and the registry event that builds animations.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import yesman.epicfight.api.animation.types.StaticAnimation;

public final class AnimationManager {
    private AnimationManager() {
    }

    /** A named handle to one animation; get() is null until the animation is built. */
    public static final class AnimationAccessor<A extends StaticAnimation> {
        private final ResourceLocation id;
        private A animation;

        AnimationAccessor(ResourceLocation id) {
            this.id = id;
        }

        public A get() {
            return animation;
        }

        public ResourceLocation registryName() {
            return id;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }

    /** Builds the accessors of one namespace, in call order. */
    public static final class AnimationBuilder {
        private final String namespace;

        AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            AnimationAccessor<A> accessor = new AnimationAccessor<>(ResourceLocation.fromNamespaceAndPath(namespace, path));
            accessor.animation = factory.apply(accessor);
            return accessor;
        }
    }

    /** Posted on the mod bus; the builders registered through newBuilder run right after the post. */
    public static final class AnimationRegistryEvent extends Event implements IModBusEvent {
        private final List<Runnable> builders = new ArrayList<>();

        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            builders.add(() -> task.accept(new AnimationBuilder(namespace)));
        }

        /** HOST-INTERNAL: runs the builders in the order they were added. */
        public void runBuilders() {
            builders.forEach(Runnable::run);
        }
    }
}
