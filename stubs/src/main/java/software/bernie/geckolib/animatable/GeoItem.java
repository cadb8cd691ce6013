// Stand-in for GeckoLib's GeoItem: an animated item; per-stack ids live in a data component.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.util.GeckoLibUtil;

public interface GeoItem extends SingletonGeoAnimatable {
    /** The stack's id, stored on it the first time (a fresh number per stack). */
    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        Long id = stack.get(GeckoLibUtil.STACK_ANIMATABLE_ID);
        if (id == null) {
            id = GeckoLibUtil.nextStackId();
            stack.set(GeckoLibUtil.STACK_ANIMATABLE_ID, id);
        }
        return id;
    }

    /** The stack's id, or Long.MAX_VALUE when it has none yet. */
    static long getId(ItemStack stack) {
        Long id = stack.get(GeckoLibUtil.STACK_ANIMATABLE_ID);
        return id == null ? Long.MAX_VALUE : id;
    }

    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
