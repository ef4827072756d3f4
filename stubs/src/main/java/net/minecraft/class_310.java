package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's MinecraftClient: the one client of the JVM, with a player in a world.
 * Creating it runs every "client" entrypoint, as Fabric does at game start.
 */
public final class class_310 {
    /** Host side: the size of the GUI that screens are laid out in. */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;
    private static class_310 instance;

    public class_746 field_1724 = new class_746();
    public class_636 field_1761 = new class_636();
    public class_638 field_1687 = new class_638();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    private class_642 currentServerEntry;

    private class_310() {
        instance = this;
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** Host side: the client, created on the first call. */
    public static synchronized class_310 start() {
        return instance != null ? instance : new class_310();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public class_642 method_1558() {
        return this.currentServerEntry;
    }

    /** Host side: the server the client is on, or null for none. */
    public void setCurrentServerEntry(class_642 entry) {
        this.currentServerEntry = entry;
    }

    /** Host side: the end of one client tick. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host side: draws the current screen, if any, into a new GUI-sized context. */
    public class_332 render(int mouseX, int mouseY) {
        class_332 context = new class_332(GUI_WIDTH, GUI_HEIGHT);
        if (this.field_1755 != null) {
            this.field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        return context;
    }
}
