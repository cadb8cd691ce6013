// Stand-in for Epic Fight's main class: its id helper, plus the hooks the host calls to drive Epic Fight.
package yesman.epicfight;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager.AnimationRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public final class EpicFight {
    public static final String MODID = "epicfight";

    private EpicFight() {
    }

    public static ResourceLocation identifier(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** HOST-INTERNAL: makes the skill, moveset and weapon-preset registries findable by key (once). */
    public static void registerRegistries() {
        if (BuiltInRegistries.byKey(EpicFightRegistries.Keys.SKILL) == null) {
            BuiltInRegistries.add(EpicFightRegistries.SKILL);
            BuiltInRegistries.add(EpicFightRegistries.MOVESET);
            BuiltInRegistries.add(EpicFightRegistries.WEAPON_PRESET);
        }
    }

    /** HOST-INTERNAL: builds Epic Fight's own animations, then the ones the mods add through the event. */
    public static void postAnimationEvent(IEventBus modBus) {
        AnimationRegistryEvent event = new AnimationRegistryEvent();
        event.newBuilder(MODID, Animations::build);
        modBus.post(event);
        event.runBuilders();
    }

    /** HOST-INTERNAL: gives each item with a data/<ns>/capabilities/weapons/<path>.json the preset it names. */
    public static void loadWeaponCapabilities() {
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            String file = "data/" + id.getNamespace() + "/capabilities/weapons/" + id.getPath() + ".json";
            InputStream in = EpicFight.class.getClassLoader().getResourceAsStream(file);
            if (in == null) {
                continue;
            }
            JsonObject json;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("Bad weapon capability file " + file, e);
            }
            ResourceLocation presetId = ResourceLocation.parse(json.get("preset").getAsString());
            WeaponCapability.Builder preset = EpicFightRegistries.WEAPON_PRESET.get(presetId);
            if (preset == null) {
                throw new IllegalStateException("Unknown weapon preset " + presetId + " in " + file);
            }
            Item item = BuiltInRegistries.ITEM.get(id);
            EpicFightCapabilities.setItemCapability(item, preset.build());
        }
    }

    /** HOST-INTERNAL: one animator step for that player's patch (server or client, by the player's side). */
    public static void tickPatch(Player player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        if (patch != null) {
            patch.getAnimator().tick();
        }
    }

    /** HOST-INTERNAL: Epic Fight mode on or off for both patches. */
    public static void setMode(boolean on) {
        EpicFightCapabilities.setMode(on);
    }

    /** HOST-INTERNAL: the mode key. */
    public static void toggleMode() {
        EpicFightCapabilities.toggleMode();
    }
}
