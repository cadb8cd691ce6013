// Stand-in for GeckoLib's BakedGeoModel: a loaded geo model (here: its bone names).
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<String> boneNames) {
}
