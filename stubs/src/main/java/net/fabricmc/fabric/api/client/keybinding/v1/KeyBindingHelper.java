package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;

/** Stand-in for Fabric API's key binding registration: it keeps the bindings the game's controls list would show. */
public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        REGISTERED.add(binding);
        return binding;
    }

    /** Host side: the bindings registered so far, as the Controls screen lists them. */
    public static List<class_304> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}
