/*
 * Driving licence plugin: type DRIVINGLICENSE, name "drivinglicense", a card-shaped window and two
 * required images.
 */
package id.calsatia.rn.identity.plugins;

import id.calsatia.rn.identity.data.Document;

import java.io.Serializable;

public class UKDriversPassiveLicense extends PluginInterface implements Serializable {
    @Override
    public Integer getType() {
        return Document.DRIVINGLICENSE;
    }

    @Override
    public AtamRect getScanWindow(AtamSize fromSize) {
        // Same window as CreditCardPlugin: a 1000x1000 frame gives left 50, top 215, width 900,
        // height 571.
        int top = fromSize.height() / 2;
        int left = fromSize.width() / 20;
        int cardWidth = fromSize.width() - (2 * left);
        int cardHeight = (int) (cardWidth * 0.635294118);
        top -= cardHeight / 2;
        return new AtamRect(left, top, fromSize.width() - (2 * left), cardHeight);
    }

    @Override
    public String getName() {
        return "drivinglicense";
    }

    /**
     * Two images instead of the default one.
     */
    @Override
    public int imagesRequired() {
        return 2;
    }
}
