// Stand-in for Epic Fight's EpicFightCapabilities: the per-player patches and the per-item weapon capabilities.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightCapabilities {
    private static final Map<Player, PlayerPatch<?>> PATCHES = new IdentityHashMap<>();
    private static final Map<UUID, ServerPlayerPatch> SERVER_BY_UUID = new HashMap<>();
    private static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = new IdentityHashMap<>();
    /** The mode new patches start in; on at start. */
    private static boolean mode = true;

    private EpicFightCapabilities() {
    }

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return player == null ? null : (ServerPlayerPatch) getPlayerPatch(player);
    }

    /** The client player's patch; null for any other player. */
    public static LocalPlayerPatch getLocalPlayerPatch(Player player) {
        return player instanceof LocalPlayer ? (LocalPlayerPatch) getPlayerPatch(player) : null;
    }

    /** The player's patch, made on first use: a ServerPlayerPatch or a LocalPlayerPatch. */
    public static PlayerPatch<?> getPlayerPatch(Player player) {
        if (player == null) {
            return null;
        }
        PlayerPatch<?> patch = PATCHES.get(player);
        if (patch == null) {
            if (player instanceof ServerPlayer server) {
                ServerPlayerPatch serverPatch = new ServerPlayerPatch(server, mode);
                SERVER_BY_UUID.put(server.getUUID(), serverPatch);
                patch = serverPatch;
            } else if (player instanceof LocalPlayer local) {
                patch = new LocalPlayerPatch(local, mode);
            } else {
                return null;
            }
            PATCHES.put(player, patch);
        }
        return patch;
    }

    /** HOST-INTERNAL: the server patch of the player with that UUID (how a client request reaches the server). */
    public static ServerPlayerPatch getServerPatchFor(UUID uuid) {
        return SERVER_BY_UUID.get(uuid);
    }

    /** HOST-INTERNAL: sets Epic Fight mode on every patch and for patches made later. */
    public static void setMode(boolean on) {
        mode = on;
        PATCHES.values().forEach(p -> p.setEpicFightMode(on));
    }

    /** HOST-INTERNAL: flips Epic Fight mode (the mode key). */
    public static void toggleMode() {
        setMode(!mode);
    }

    /** HOST-INTERNAL: forgets every patch (a new world); Epic Fight mode is on again. */
    public static void reset() {
        PATCHES.clear();
        SERVER_BY_UUID.clear();
        mode = true;
    }

    /** HOST-INTERNAL: the item's weapon capability, read from its data file. */
    public static void setItemCapability(Item item, CapabilityItem capability) {
        ITEM_CAPABILITIES.put(item, capability);
    }

    /** The stack's capability; the plain fist capability for items without one. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        CapabilityItem capability = stack.isEmpty() ? null : ITEM_CAPABILITIES.get(stack.getItem());
        return capability != null ? capability : CapabilityItem.EMPTY;
    }
}
