package app.core;

/** The check, outlined by R8, that runs before the VPN channel is made; there is nothing to prepare. */
public final class ChannelSetup {
    private ChannelSetup() {
    }

    public static void init() {
    }
}
