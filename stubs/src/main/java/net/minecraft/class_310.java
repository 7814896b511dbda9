package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's MinecraftClient: the running client, with its player, world and
 * screen, joined to a server. It turns the player's input into calls (right-clicks, sneaking,
 * mouse clicks on the screen), runs game ticks and frames, and takes what the server sends.
 */
public class class_310 implements class_2602 {
    private static class_310 instance;

    public class_1657 field_1724;
    public class_638 field_1687;
    public final class_327 field_1772 = new class_327();
    private final class_898 entityRenderDispatcher = new class_898();
    private final Map<class_2591<?>, class_827<?>> blockEntityRenderers = new HashMap<>();
    private final MinecraftServer server;
    private class_437 screen;
    private final int width = 640;
    private final int height = 360;
    private int mouseX;
    private int mouseY;

    private class_310(MinecraftServer server) {
        this.server = server;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Starts a client for a player who joins the server; it becomes the running client. */
    public static class_310 join(MinecraftServer server, String name) {
        class_310 client = new class_310(server);
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        client.field_1687 = new class_638();
        client.field_1724 = new class_1657(client.field_1687, name, uuid);
        server.connect(client, name, uuid);
        instance = client;
        return client;
    }

    /** Makes this client the running one, as when several play on one machine in turn. */
    public void makeCurrent() {
        instance = this;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3222 serverPlayer() {
        return server.getPlayer(field_1724.method_5667());
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public void method_1507(class_437 screen) {
        // Unlike the game, the previous screen's removed() is not called first.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public class_437 currentScreen() {
        return screen;
    }

    public void sendToServer(class_2960 id, class_2540 buf) {
        server.receivePayload(field_1724.method_5667(), id, buf);
    }

    @Override
    public void onBlockUpdate(class_2338 pos, class_2680 state) {
        field_1687.method_8652(pos, state, class_2248.field_31036);
    }

    @Override
    public void onBlockEntityUpdate(class_2622 packet) {
        class_2586 blockEntity = field_1687.method_8321(packet.getPos());
        if (blockEntity != null) {
            blockEntity.read(packet.getNbt(), class_7225.class_7874.EMPTY);
        }
    }

    // ---- the player's input

    /** Puts a stack in the main hand, as picking it in the creative inventory does, on both sides. */
    public void setMainHandStack(class_1799 stack) {
        field_1724.method_6122(class_1268.field_5808, stack);
        serverPlayer().method_6122(class_1268.field_5808, stack.method_7972());
    }

    public void setCreative(boolean creative) {
        field_1724.method_31549().field_7477 = creative;
        serverPlayer().method_31549().field_7477 = creative;
    }

    public void setSneaking(boolean sneaking) {
        field_1724.setSneaking(sneaking);
        serverPlayer().setSneaking(sneaking);
    }

    public void moveTo(double x, double y, double z, float yaw) {
        for (class_1657 player : new class_1657[] {field_1724, serverPlayer()}) {
            player.method_5814(x, y, z);
            player.setYaw(yaw);
        }
    }

    /**
     * A right-click on a block face with the main hand: handled in the client's world, then sent
     * to the server unless the UseBlockCallback answered other than PASS or SUCCESS.
     */
    public class_1269 rightClickBlock(class_3965 hit) {
        PlayerInteractions.Result client = PlayerInteractions.interactBlock(field_1724, field_1687, class_1268.field_5808, hit);
        if (client.byCallback() && client.result() != class_1269.field_5812) {
            return client.result();
        }
        server.interactBlock(field_1724.method_5667(), class_1268.field_5808, hit);
        return client.result();
    }

    /** A right-click on an entity with the main hand: handled on the client, then on the server. */
    public class_1269 rightClickEntity(class_1297 entity) {
        class_1269 result = PlayerInteractions.interactEntity(field_1724, entity, class_1268.field_5808);
        server.interactEntity(field_1724.method_5667(), entity, class_1268.field_5808);
        return result;
    }

    public void mouseMoved(int x, int y) {
        this.mouseX = x;
        this.mouseY = y;
    }

    /** A left click at a point of the open screen: pressed there and released. */
    public boolean click(int x, int y) {
        mouseMoved(x, y);
        if (screen == null) {
            return false;
        }
        boolean handled = screen.method_25402(x, y, 0);
        if (screen != null) {
            screen.method_25406(x, y, 0);
        }
        return handled;
    }

    /** A drag with the left button held, from one point to another, in one move. */
    public void drag(int fromX, int fromY, int toX, int toY) {
        mouseMoved(fromX, fromY);
        screen.method_25402(fromX, fromY, 0);
        mouseMoved(toX, toY);
        screen.method_25403(toX, toY, 0, toX - fromX, toY - fromY);
    }

    // ---- ticks and frames

    /** One game tick: the world's time advances and the tickers that blocks give run. */
    public void tick() {
        field_1687.tickTime();
        for (class_2586 blockEntity : field_1687.blockEntities()) {
            tickBlockEntity(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tickBlockEntity(T blockEntity) {
        class_2680 state = blockEntity.method_11010();
        if (state.method_26204() instanceof class_2237 block) {
            class_5558<T> ticker = block.method_31645(field_1687, state, (class_2591<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(field_1687, blockEntity.method_11016(), state, blockEntity);
            }
        }
    }

    /**
     * One frame: every block entity with a registered renderer is drawn, WorldRenderEvents.END
     * fires, then the open screen is drawn.
     */
    public class_332 renderFrame(float tickDelta) {
        class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
        for (class_2586 blockEntity : field_1687.blockEntities()) {
            class_827<class_2586> renderer = renderer(blockEntity.getType());
            if (renderer != null) {
                class_4587 matrices = new class_4587();
                class_2338 pos = blockEntity.method_11016();
                // Absolute block position; the game subtracts the camera position first.
                matrices.method_22904(pos.method_10263(), pos.method_10264(), pos.method_10260());
                // Always full light, where the game passes the light at the block.
                renderer.method_3569(blockEntity, tickDelta, matrices, vertexConsumers, class_765.field_32767, 0);
            }
        }
        WorldRenderEvents.END.invoker().onEnd(new WorldRenderEvents.WorldRenderContext(field_1687));
        class_332 frame = new class_332();
        if (screen != null) {
            screen.method_25394(frame, mouseX, mouseY, tickDelta);
        }
        return frame;
    }

    @SuppressWarnings("unchecked")
    private class_827<class_2586> renderer(class_2591<?> type) {
        return (class_827<class_2586>) blockEntityRenderers.computeIfAbsent(type, key -> {
            class_5614<?> factory = class_5616.get(key);
            return factory == null ? null : factory.create(new class_5614.class_5615());
        });
    }
}
