// Stand-in for AE2's PacketCraftingTreeData: one gzip chunk of a serialized crafting tree; the client joins the
// chunks and shows the tree on the open confirm screen.
package appeng.core.sync.packets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import appeng.api.config.CraftingMode;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.core.sync.AppEngPacket;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.CraftingTreeSerializer;
import appeng.crafting.v2.resolvers.CraftableItemResolver;
import appeng.crafting.v2.resolvers.CraftingTask;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;

public class PacketCraftingTreeData extends AppEngPacket {

    private static final List<ByteBuf> received = new ArrayList<>();

    private final ByteBuf data;
    private final int index;
    private final int count;

    private PacketCraftingTreeData(ByteBuf data, int index, int count) {
        this.data = data.copy();
        this.index = index;
        this.count = count;
        configureWrite(data);
    }

    @Override
    public void clientPacketData(EntityPlayer player) {
        if (index == 0) received.clear();
        received.add(data);
        if (index + 1 < count || received.size() != count) return;
        ByteBuf joined = Unpooled.wrappedBuffer(received.toArray(new ByteBuf[0]));
        received.clear();
        try (InputStream in = new GZIPInputStream(new ByteBufInputStream(joined))) {
            CraftingTreeSerializer serializer = new CraftingTreeSerializer(player.field_70170_p,
                Unpooled.wrappedBuffer(in.readAllBytes()));
            ByteBuf buf = serializer.getBuffer();
            ByteBufUtils.readUTF8String(buf);
            buf.readLong();
            buf.readByte();
            ByteBufUtils.readUTF8String(buf);
            CraftingRequest request = readRequest(serializer, null);
            if (Minecraft.func_71410_x().field_71462_r instanceof GuiCraftConfirm confirm) {
                confirm.getCraftingTree().setRequest(request);
            }
        } catch (IOException | RuntimeException e) {
            // A tree that does not read leaves the screen as it was.
        }
    }

    private static CraftingRequest readRequest(CraftingTreeSerializer serializer, CraftingRequest parent) {
        ByteBuf buf = serializer.getBuffer();
        IAEStack<?> stack = serializer.readStackWithSize();
        CraftingRequest.SubstitutionMode mode = serializer.readEnum(CraftingRequest.SubstitutionMode.values());
        buf.readBoolean();
        buf.readLong();
        buf.readLong();
        buf.readLong();
        boolean simulated = buf.readBoolean();
        buf.readBoolean();
        CraftingMode craftingMode = CraftingMode.values()[buf.readInt()];
        buf.readLong();
        CraftingRequest request = new CraftingRequest(parent, stack, mode, simulated, craftingMode, p -> true);
        for (int resolvers = ByteBufUtils.readVarInt(buf, 5); resolvers > 0; resolvers--) {
            ByteBufUtils.readUTF8String(buf);
            IAEStack<?> resolved = serializer.readStackWithSize();
            for (int tasks = ByteBufUtils.readVarInt(buf, 5); tasks > 0; tasks--) {
                request.usedResolvers.add(new CraftingRequest.UsedResolverEntry(request, readTask(serializer, request),
                    resolved));
            }
        }
        return request;
    }

    private static CraftingTask readTask(CraftingTreeSerializer serializer, CraftingRequest request) {
        ByteBuf buf = serializer.getBuffer();
        String kind = ByteBufUtils.readUTF8String(buf);
        int priority = buf.readInt();
        serializer.readEnum(CraftingTask.State.values());
        switch (kind) {
            case ":tc" -> {
                IAEStack<?> pattern = serializer.readStack();
                ItemStack patternItem = pattern instanceof IAEItemStack item ? item.getItemStack() : null;
                ICraftingPatternDetails details = patternItem != null
                    && patternItem.func_77973_b() instanceof ICraftingPatternItem patterns
                        ? patterns.getPatternForItem(patternItem, serializer.getWorld())
                        : null;
                boolean allowSimulation = buf.readBoolean();
                boolean isComplex = buf.readBoolean();
                serializer.readStackWithSize();
                serializer.readStack();
                buf.readLong();
                var task = new CraftableItemResolver.CraftFromPatternTask(request, details, priority, allowSimulation,
                    isComplex);
                for (int children = ByteBufUtils.readVarInt(buf, 5); children > 0; children--) {
                    ByteBufUtils.readUTF8String(buf);
                    buf.readLong();
                    task.getChildRequests().add(readRequest(serializer, request));
                }
                return task;
            }
            case ":tx" -> {
                for (int list = 0; list < 2; list++) {
                    for (int stacks = ByteBufUtils.readVarInt(buf, 5); stacks > 0; stacks--) serializer.readStackWithSize();
                }
            }
            default -> buf.readLong();
        }
        ByteBufUtils.readVarInt(buf, 5);
        // Every task other than a pattern craft comes back as a bare task whose tooltip is its
        // kind tag, and its fields are skipped. AE2 rebuilds each task as its own class.
        return new CraftingTask(request, priority) {

            @Override
            public String getTooltipText() {
                return kind;
            }
        };
    }
}
