// Stand-in for GeckoLib's DataTickets: the data keys GeckoLib fills in (the rendered item stack).
package software.bernie.geckolib.constant;

import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    public static final DataTicket<ItemStack> ITEMSTACK = new DataTicket<>("itemstack", ItemStack.class);

    private DataTickets() {
    }
}
