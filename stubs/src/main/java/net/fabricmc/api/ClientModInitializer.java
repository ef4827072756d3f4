package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type: the stand-in client calls every "client"
 * entrypoint of fabric.mod.json through it when it is created.
 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
