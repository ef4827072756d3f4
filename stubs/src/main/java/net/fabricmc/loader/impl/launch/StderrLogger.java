/*
 * Every log call ends in the three-argument log, which prints one "[id/level] message" line and
 * then any throwable's stack trace.
 */
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Stand-in for Fabric Loader's Mixin log: INFO and above go to stderr, since stdout carries
 * surefire's channel to its forked test JVM.
 */
final class StderrLogger extends LoggerAdapterAbstract {
    StderrLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "stderr";
    }

    @Override
    public void catching(Level level, Throwable throwable) {
        log(level, "Catching", throwable);
    }

    @Override
    public void log(Level level, String message, Object... parameters) {
        FormattedMessage formatted = new FormattedMessage(message, parameters);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        if (level.compareTo(Level.INFO) > 0) {
            return;
        }
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public <T extends Throwable> T throwing(T throwable) {
        log(Level.WARN, "Throwing", throwable);
        return throwable;
    }
}
