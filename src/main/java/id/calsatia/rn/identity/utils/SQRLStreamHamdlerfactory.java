/*
 * Supplies a URL handler only for the "sqrl" and "qrl" protocols. Such URLs can then be
 * constructed and parsed by java.net.URL. For any other protocol it returns null, which leaves
 * Java's default handler lookup in effect.
 */
package id.calsatia.rn.identity.utils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SQRLStreamHamdlerfactory implements URLStreamHandlerFactory {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (protocol.equals("sqrl") ||protocol.equals( "qrl")) {
            // An inner factory is created and immediately invoked, so each call returns a new
            // handler instance.
            return new URLStreamHandlerFactory() {

                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) throws IOException {
                            // Placeholder connection; these URLs are only parsed, never opened
                            return new URLConnection(u) {
                                @Override
                                public void connect() throws IOException {

                                }
                            };
                        }
                    };
                }

            }.createURLStreamHandler(protocol);

        }
        return null;

    }
}
