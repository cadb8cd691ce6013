/*
 * Defines EpicFight weapon capabilities for the longsword and the greatsword, registered under the
 * moonknight namespace. Each preset sets a weapon category, a blade collider, reach and sounds,
 * sets all four tier values to zero, and binds movesets from MoonKnightMovesets to wield styles.
 * The listed conditionals decide which style applies. The longsword offers one-hand, two-hand and
 * ochs styles, while the greatsword offers only two-hand.
 */
package dev.galvimex.moonknight.epicfight;

import dev.galvimex.moonknight.MoonKnight;

import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.EpicFight;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.registry.deferred.ItemPresetRegister;
import yesman.epicfight.registry.deferred.holders.DeferredWeapon;
import yesman.epicfight.registry.entries.EpicFightProviderConditionals;
import yesman.epicfight.registry.entries.EpicFightSounds;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * EpicFight weapon presets for the Moon Knight longsword and greatsword
 * (see {@link MoonKnightMovesets}).
 */
public final class MoonKnightWeaponPresets {

    public static final ItemPresetRegister REGISTRY = ItemPresetRegister.create("moonknight");
    private MoonKnightWeaponPresets() {
    }

    public static void register(IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }

    /**
     * Blade hitboxes, each given as a count of 3, a box size and a centre offset. The greatsword
     * blade is larger on every axis and centred further along negative z (-1.5 against -1.15).
     * Mixed float and double literals widen to double.
     */
    private static final MultiOBBCollider KNIGHT_BLADE = new MultiOBBCollider(3, 0.25, 0.45F, 1.15F,    0.0, 0.0, -1.15F);
    private static final MultiOBBCollider MOON_BLADE = new MultiOBBCollider(3, 0.35F, 0.55F, 1.35F,    0.0, 0.0, -1.5);

    /**
     * May be placed in the offhand. The Liechtenauer and shield-offhand conditionals choose among
     * its three styles. It is tagged both as an EpicFight longsword and with the mod's own id.
     */
    public static final DeferredWeapon MOON_LONGSWORD = REGISTRY.registerWeapon("moon_longsword",
            () -> WeaponCapability.builder()
                    .category(CapabilityItem.WeaponCategories.LONGSWORD)
                    .collider(KNIGHT_BLADE)
                    .reach(0.6F)
                    .hitSound(EpicFightSounds.BLADE_HIT)
                    .canBePlacedOffhand(true)
                    .setTierValues(0.0, 0.0, 0.0, 0.0)
                    .addMoveset(CapabilityItem.Styles.ONE_HAND, MoonKnightMovesets.MOON_LONGSWORD_1H)
                    .addMoveset(CapabilityItem.Styles.TWO_HAND, MoonKnightMovesets.MOON_LONGSWORD_2H)
                    .addMoveset(CapabilityItem.Styles.OCHS, MoonKnightMovesets.MOON_LIECHTENAUER)
                    .addConditionals(EpicFightProviderConditionals.LIECHTENAUER_CONDITION, EpicFightProviderConditionals.SHIELD_OFFHAND)
                    .addTag(EpicFight.identifier("longsword"))
                    .addTag(MoonKnight.id("moon_longsword"))
    );

    /**
     * Kept out of the offhand and given only a two-hand moveset, so the default two-handed wield
     * conditional is its single style selector.
     */
    public static final DeferredWeapon MOON_GREATSWORD = REGISTRY.registerWeapon("moon_greatsword",
            () -> WeaponCapability.builder()
                    .category(CapabilityItem.WeaponCategories.GREATSWORD)
                    .collider(MOON_BLADE)
                    .swingSound(EpicFightSounds.WHOOSH_BIG)
                    .hitSound(EpicFightSounds.BLADE_HIT)
                    .canBePlacedOffhand(false)
                    .reach(1.3F)
                    .setTierValues(0.0, 0.0, 0.0, 0.0)
                    .addMoveset(CapabilityItem.Styles.TWO_HAND, MoonKnightMovesets.MOON_GREATSWORD_2H)
                    .addConditionals(EpicFightProviderConditionals.DEFAULT_2H_WIELD_STYLE)
                    .addTag(EpicFight.identifier("greatsword"))
                    .addTag(MoonKnight.id("moon_greatsword"))
    );
}
