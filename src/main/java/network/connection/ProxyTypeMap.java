/*
 * Builds a table once, at class load, that maps Proxy.Type ordinals to case numbers: DIRECT is 1,
 * HTTP is 2, and every other type stays 0.
 */
package network.connection;

import java.net.Proxy;

// Ordinal lookup table for switches over Proxy.Type.
public abstract class ProxyTypeMap {

    public static final int[] $SwitchMap$java$net$Proxy$Type;

    static {
        int[] ordinals = new int[Proxy.Type.values().length];
        // Each entry is guarded against NoSuchFieldError, so a runtime that lacks that constant
        // still loads the table.
        try {
            ordinals[Proxy.Type.DIRECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[Proxy.Type.HTTP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$java$net$Proxy$Type = ordinals;
    }

}
