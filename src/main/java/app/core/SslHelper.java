package app.core;

import android.app.Service;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;

/** TLS settings for the DoH client, and the foreground removal of the VPN service. */
public final class SslHelper {
    private SslHelper() {
    }

    /** Nothing to set up before the server name is made: the platform's TLS is used as it is. */
    public static void prepare() {
    }

    public static SNIHostName sniHostName(String host) {
        return new SNIHostName(host);
    }

    /** Checks that the server's certificate is for the host it was asked for. */
    public static void configure(SSLParameters params) {
        params.setEndpointIdentificationAlgorithm("HTTPS");
    }

    public static void removeForeground(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
