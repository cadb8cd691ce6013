// Stand-in for GeckoLib's GeoRenderProvider: hands out an item's GeoItemRenderer.
package software.bernie.geckolib.animatable.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public interface GeoRenderProvider {
    default GeoItemRenderer<?> getGeoItemRenderer() {
        return null;
    }

    /** HOST-INTERNAL: the provider from the item's createGeoRenderer (cached per item), or null for a non-GeoItem. */
    static GeoRenderProvider of(ItemStack stack) {
        Item item = stack.getItem();
        if (!(item instanceof GeoItem geoItem)) return null;
        return Providers.BY_ITEM.computeIfAbsent(item, i -> {
            GeoRenderProvider[] made = new GeoRenderProvider[1];
            geoItem.createGeoRenderer(p -> made[0] = p);
            return made[0];
        });
    }
}

final class Providers {
    static final Map<Item, GeoRenderProvider> BY_ITEM = new HashMap<>();

    private Providers() {
    }
}
