package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's entrypoint type: the host reaches it through the "modmenu" entrypoints. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
