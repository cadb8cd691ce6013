// Stand-in for GeckoLib's SingletonGeoAnimatable: one animatable object (an item) shared by many instances.
package software.bernie.geckolib.animatable;

import java.util.LinkedHashSet;
import java.util.Set;

public interface SingletonGeoAnimatable extends GeoAnimatable {
    /** Marks the animatable as one whose per-instance ids are synced (kept in a set here). */
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        SyncedAnimatables.ALL.add(animatable);
    }
}

final class SyncedAnimatables {
    static final Set<GeoAnimatable> ALL = new LinkedHashSet<>();

    private SyncedAnimatables() {
    }
}
