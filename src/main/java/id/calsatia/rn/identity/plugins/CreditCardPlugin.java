/*
 * Rebuilds a generic card plugin from a stored Document so it can be edited or saved again. The
 * constructor decodes each stored image path and saves it again through setCardImage, then copies
 * every decoded detail into the plugin's data map.
 */
package id.calsatia.rn.identity.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import id.calsatia.rn.identity.data.Document;
import id.calsatia.rn.identity.data.DocumentImage;

import java.util.Map;

public class CreditCardPlugin extends PluginInterface {

    /**
     * Each image is written to a new temp file, so getDocument later returns new paths, not the
     * original ones.
     */
    public CreditCardPlugin(Document document, Context context){
        for( DocumentImage image : document.getImages()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(image.getImage(), options);
            setCardImage(bitmap, context);
        }
        Map<String, String> details = document.getDecodedDetails();

        for( String key : details.keySet()) {

            setData(key, details.get(key));

        }
    }

    @Override
    public Integer getType() {
        return Document.CREDITCARD;
    }

    @Override
    public AtamRect getScanWindow(AtamSize fromSize) {
        int top = fromSize.height() / 2;
        int left = fromSize.width() / 20;
        int cardWidth = fromSize.width() - (2 * left);
        // For a 1000x1000 frame: left 50, cardWidth 900, cardHeight (int)571.76 = 571, top 500 -
        // 285 = 215; passed as 50, 215, 900, 571.
        int cardHeight = (int) (cardWidth * 0.635294118);
        top -= cardHeight / 2;
        return new AtamRect(left, top, fromSize.width() - (2 * left), cardHeight);
    }

    @Override
    public String getName() {
        return "genericcard";
    }


}
