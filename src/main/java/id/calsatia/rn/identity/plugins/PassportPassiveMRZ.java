/*
 * Passport plugin: type PASSPORT, name "passport", and a scan window sized from the frame width.
 */
package id.calsatia.rn.identity.plugins;

import id.calsatia.rn.identity.data.Document;

import java.io.Serializable;

public class PassportPassiveMRZ extends PluginInterface implements Serializable {
    @Override
    public AtamRect getScanWindow(AtamSize fromSize) {
        int left = fromSize.width() / 20;
        int top = fromSize.height() / 2;
        // The top offset uses 0.176 of the inner width while the height uses 0.68; for 1000x1000:
        // left 50, inner 900, bottomWidth 158, top 421, height 612.
        int bottomWidth = (int) (0.176 * (fromSize.width() - 2 * left));
        top -= bottomWidth / 2;
        return new AtamRect(left, top, fromSize.width() - (2 * left), (int) (0.68 * (fromSize.width() - 2 * left)));
    }


    @Override
    public Integer getType() {
        return Document.PASSPORT;
    }

    @Override
    public String getName() {
        return "passport";
    }
}
