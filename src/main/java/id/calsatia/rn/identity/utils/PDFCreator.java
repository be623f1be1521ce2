/*
 * Renders a list of document maps into a multi-page PDF in the activity's cache directory and
 * returns that file, or null on any exception. createPdf builds one page per document by inflating
 * pdf_page, placing a filled pdf_item inside it, and drawing the view onto the page canvas.
 * addDocumentDetails adds the extra fields and drawWatermark tiles signMessage over each page. If
 * any document is a driving licence or passport, a final selfie page is added whose image comes
 * from getSelfieBitmap. All of this depends on the Activity captured by the first getInstance
 * call.
 */
package id.calsatia.rn.identity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.data.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PDFCreator {
    private static PDFCreator instance = null;
    private Activity activity=null;

    private PDFCreator(Activity activity){
        this.activity=activity;

    }


    /**
     * The first caller's Activity is kept for the life of the process, and later arguments are
     * ignored. Inflation, resources and file paths therefore always come from that first activity.
     */
    public static synchronized PDFCreator getInstance(Activity activity) {
        if (instance == null) {
            instance = new PDFCreator(activity);
        }
        return instance;
    }


    /**
     * Each map needs "type" (Double), "name", "status" and "statusDesc" (String) and an "images"
     * list. Every other non-blank key becomes a detail row. A wrong type or a missing "images"
     * throws, which is caught and turns into a null return.
     */
    public File createPdf(List<Object> documentList, String signMessage,String now,String passKey) {
        try {
            File pdfFile = getDocumentFile();
            FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
            PdfDocument pdfDocument = new PdfDocument();
            // A single PageInfo (2100 by 2970, page number 1) is reused for every page, so all
            // pages share one size.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(2100, 2970, 1).create();
            boolean first=true;
            boolean foundSelfie=false;
            // Each document yields exactly one page. Pages follow list order, and an empty list
            // produces a PDF with no document pages.
            for (Object item:documentList) {
                Map<String,Object> document=(Map<String,Object>)item;
                System.out.println(">>>>>> 1");
                // Numbers arrive as Double rather than Integer, so they are narrowed with intValue
                // before being compared with the Document constants.
                if ((((Double)document.get("type")).intValue()==Document.DRIVINGLICENSE)||(((Double)document.get("type")).intValue()==Document.PASSPORT)){
                    foundSelfie=true;
                }

                System.out.println(">>>>>> 2");
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                System.out.print(">>>>>>> " + activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                // A fresh page view is inflated per document, so rows and images never carry over
                // from the previous page.
                View content = inflater.inflate(R.layout.pdf_page, null);
                LinearLayout pdf_item = (LinearLayout) inflater.inflate(R.layout.pdf_item, null, false);
                pdf_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                ((LinearLayout) content.findViewById(R.id.page)).addView(pdf_item);
                TextView text=pdf_item.findViewById(R.id.text);
                TextView documentStatus=pdf_item.findViewById(R.id.documentStatus);
                TextView documentDescription=pdf_item.findViewById(R.id.documentStatusDescription);
                TextView dateSent=pdf_item.findViewById(R.id.dateSent);
                ImageView image=pdf_item.findViewById(R.id.image);
                LinearLayout details=pdf_item.findViewById(R.id.details);
                text.setText((String)document.get("name"));

                System.out.println(">>>>>> 3");
                // Only the first page shows the "sent" line. It is built from the caller's `now`
                // label plus the current date formatted by FieldFormatter.
                if (first){
                    dateSent.setText(now+": "+ FieldFormatter.getInstance(activity).formatDate(new Date(),null));
                } else {
                    dateSent.setVisibility(View.GONE);

                }
                System.out.println(">>>>>> 3 ["+document.get("status")+"]");
                documentStatus.setText((String)document.get("statusDesc"));
                documentDescription.setText((String)document.get("status"));
                int imagesize=((ArrayList)document.get("images")).size();
                // Only the first image of a document is shown. Its "_order" and the document uuid,
                // together with passKey, select and decrypt the stored bitmap.
                if (imagesize>0) {
                    Map<String,Object> firstImage=(Map<String, Object>) (((ArrayList) document.get("images")).get(0));
                    String uuid=(String)document.get("uuid");
                    int order=((Double)firstImage.get("_order")).intValue();
                    System.out.println(">>>>> Docuemnt is " + uuid+" "+order);
                    Bitmap bitmap = Encryption.getInstance(activity).getBitmap(uuid, order, passKey);
                    image.setImageBitmap(bitmap);
                }
                addDocumentDetails(activity,document,details);
                // The view tree is never attached to a window, so it must be measured and laid out
                // at exactly the canvas size before draw. Without this it would have zero size and
                // draw nothing.
                content.measure(View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
                content.layout(0, 0, page.getCanvas().getWidth(), page.getCanvas().getHeight());
                content.draw(page.getCanvas());
                // The watermark is drawn after the content so it lies on top of it.
                drawWatermark(activity,page.getCanvas(), signMessage);
                System.out.println();
                // PdfDocument allows only one open page, so each page must be finished before the
                // next startPage.
                pdfDocument.finishPage(page);
                if (first){
                    first=false;
                }
            }
            System.out.println(">>>>>> 4");
            // Extra page with the selfie when an identity document was included
            if (foundSelfie){
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                LayoutInflater inflater = activity.getLayoutInflater();
                View content = inflater.inflate(R.layout.pdf_page, null);
                LinearLayout pdf_selfie = (LinearLayout) inflater.inflate(R.layout.pdf_selfie, null, false);
                pdf_selfie.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                ((LinearLayout) content.findViewById(R.id.page)).addView(pdf_selfie);
                TextView text=pdf_selfie.findViewById(R.id.text);
                ImageView image=pdf_selfie.findViewById(R.id.image);
                text.setText(R.string.selfietaken);
                Bitmap bitmap = getSelfieBitmap();
                image.setImageBitmap(bitmap);

                content.measure(View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
                content.layout(0, 0, page.getCanvas().getWidth(), page.getCanvas().getHeight());
                content.draw(page.getCanvas());
                drawWatermark(activity,page.getCanvas(), signMessage);
                System.out.println();
                pdfDocument.finishPage(page);
            }

            System.out.println(">>>>>> 5");
            // The file is written only after all pages are finished. It is then closed, and each
            // call overwrites the same document.pdf.
            pdfDocument.writeTo(fileOutputStream);
            pdfDocument.close();
            fileOutputStream.close();

            return pdfFile;
        } catch (Exception e) {
            System.out.println(">>>>>> PROBLEMS "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    private File getDocumentFile() {
        // The app's own cache dir, which other apps cannot read
        File rootDirectory = activity.getCacheDir();

        return new File(rootDirectory, "document.pdf");
    }
    /**
     * Prefers cardimage.jpg in the card image directory and falls back to 5.jpg.dat in the image
     * directory. Returns null if the chosen file cannot be decoded.
     */
    public Bitmap getSelfieBitmap() {
        File file = new File(Settings.getCardImageDir(activity),"cardimage.jpg");
        if (!file.exists()) {
            file = new File(Settings.getImageDir(activity),"5.jpg"+".dat");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        return bitmap;
    }

    /**
     * Clears the container, then adds one name/value row for each key except the reserved fields
     * already shown on the page and blank keys. Rows appear in the map's key iteration order.
     * Every other value must be a String or the cast throws.
     */
    public void addDocumentDetails(Activity activity,Map<String,Object> map,LinearLayout lin) {
        lin.removeAllViews();
        for (String key:map.keySet()) {
            if ((key.trim().length() == 0)|| key.equals("uuid") || key.equals("type")|| key.equals("name") || key.equals("status") || key.equals("statusDesc")||key.equals("images")) {
            } else {
                String value = (String) map.get(key);
                System.out.println(">>>>> AD1");
                View v = activity.getLayoutInflater().inflate(R.layout.view_document_item, null);
                System.out.println(">>>>> AD2");
                TextView nameText = v.findViewById(R.id.name);
                TextView valueText = v.findViewById(R.id.value);
                nameText.setText(key);
                valueText.setText(value);
                lin.addView(v);
            }
        }
    }

    /**
     * Text size is 50, and the colour comes from R.color.watermark.
     */
    private void drawWatermark(Activity activity, Canvas canvas, String watermarkText) {
        Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG);
        paint.setTextSize(50);
        paint.setColor(activity.getResources().getColor(R.color.watermark));


        Rect textBounds = new Rect();
        paint.getTextBounds(watermarkText, 0, watermarkText.length(), textBounds);


        // The steps are 1.1 times the text bounds. For text 400 wide and 40 high, x advances by
        // 440, y by 44, and the shift is 220.
        int xIncrement = (int) (textBounds.width() * 1.1);
        int yIncrement = (int) (textBounds.height() * 1.1);
        int yOffset = xIncrement / 2;

        boolean toggle = true;

        // Tile the text across the page, shifting every other row by half a step
        for (int y = 0; y < canvas.getHeight(); y += yIncrement) {
            // The x range is extended by the shift, so rows drawn 220 further left still reach the
            // right edge.
            for (int x = 0; x < canvas.getWidth() + yOffset; x += xIncrement) {
                if (toggle) {
                    canvas.drawText(watermarkText, x, y, paint);
                } else {
                    canvas.drawText(watermarkText, x - yOffset, y, paint);
                }
            }
            toggle = !toggle;
        }
    }

}
