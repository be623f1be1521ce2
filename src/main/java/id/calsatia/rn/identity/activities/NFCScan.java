/*
 * Reads an electronic passport chip over NFC and returns a Document with the holder's photo to the
 * calling activity. The plugin in pi supplies the passport number, date of birth and expiry date;
 * readNFC turns the dates from yyyy-MM-dd into yyMMdd and starts AsyncReader. AsyncReader
 * authenticates with those values, reads DG1, DG2 and SOD off the UI thread, and keeps the DG2
 * bytes through setDg2. showResult then decodes DG2 into a bitmap, saves it as a JPEG, adds it to
 * the plugin's Document and finishes with that document. Foreground dispatch, on between onResume
 * and onPause, sends discovered tags to onNewIntent, and the running flag allows one read at a
 * time.
 */
package id.calsatia.rn.identity.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;

import id.calsatia.rn.identity.AtamIntegrationModule;
import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.data.Document;
import id.calsatia.rn.identity.dialogs.AtamAlertDialog;
import id.calsatia.rn.identity.plugins.PluginInterface;
import id.calsatia.rn.identity.ui.PleaseWaitDialog;
import id.calsatia.rn.identity.utils.AtamAppDrawerActivity;
import id.calsatia.rn.identity.utils.BitiMRTD.Constants.MrtdConstants;
import id.calsatia.rn.identity.utils.BitiMRTD.Parser.DG1Parser;
import id.calsatia.rn.identity.utils.BitiMRTD.Parser.DG2Parser;
import id.calsatia.rn.identity.utils.BitiMRTD.Reader.AbstractReader;
import id.calsatia.rn.identity.utils.BitiMRTD.Reader.BacInfo;
import id.calsatia.rn.identity.utils.BitiMRTD.Reader.DESedeReader;
import id.calsatia.rn.identity.utils.BitiMRTD.Reader.ProgressListenerInterface;
import id.calsatia.rn.identity.utils.BitiMRTD.Tools.Tools;
import id.calsatia.rn.identity.utils.TagProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * Main MRTD class, activity is called when scanning an ePassport
 */
public class NFCScan extends AtamAppDrawerActivity {

    /**
     * Plugin to handle the data returned
     */
    private PluginInterface pi;
    /**
     * Please wait dialog
     */
    private PleaseWaitDialog pleaseWaitDialog;

    /**
     * Byte array holding dg2 data
     */
    private byte[] dg2;

    /**
     * Int holding the id of the folder to save document in
     */
    private int directory;

    /**
     * Is NFC running
     */
    private boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(">>>> STARTING NFC SCREEN");
        setContentView(R.layout.activity_nfcscan);

        // Restores the plugin and folder id saved by onSaveInstanceState; a plugin in the launch
        // intent replaces the restored one just below.
        if (savedInstanceState != null) {
            pi = (PluginInterface) savedInstanceState.getSerializable("returnClass");
            directory = savedInstanceState.getInt("directory");
        }

        Intent intent = getIntent();
        System.out.println(">>>> INTENT " + intent);
        if (intent != null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            PluginInterface ri = (PluginInterface) intent.getSerializableExtra("returnClass");
            // When the intent is present its "directory" extra, or -1 when that extra is absent,
            // replaces any restored folder id.
            directory = intent.getIntExtra("directory", -1);
            if (ri != null) {
                pi = ri;
            }

            // A read starts here only when the activity was launched by a tag and a plugin is
            // known; otherwise tags arrive later through onNewIntent.
            if (tag != null && pi != null) {
                TagProvider.setTag(IsoDep.get(tag));
                readNFC();
            }

            try {
                // The same conversion as in readNFC, run here only to log the values; any parse
                // failure is printed and ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat mrzFormat = new SimpleDateFormat("yyMMdd");
                String date = pi.getData().get("dateOfBirth");
                String expiry = pi.getData().get("expiration");
                String passportNumber = pi.getData().get("passportNumber");
                date = mrzFormat.format(sdf.parse(date));
                expiry = mrzFormat.format(sdf.parse(expiry));

                System.out.println("DOB " + date);
                System.out.println("EXP " + expiry);
                System.out.println("PAN " + passportNumber);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean requiresOptionsIcon() {
        return false;
    }

    @Override
    protected boolean requiresAddIcon() {
        return false;
    }

    @Override
    protected boolean requiresAppDrawer() {
        return false;
    }

    @Override
    protected boolean requiresShareIcon() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // The plugin's document is returned even when no chip was read; if building it throws,
            // finish runs with no result set and the caller gets the default canceled result.
            Document document = pi.getDocument(this);
            Intent intent = new Intent();
            intent.putExtra("document", document);
            setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {

        }
        finish();
    }

    @Override
    protected void onResume() {
        System.out.println(">>>> ON RESUME");
        super.onResume();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP with CLEAR_TOP hands a tag to this running instance through onNewIntent
        // instead of starting a new activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),0);
        IntentFilter iso = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        // A device without NFC has no adapter
        if (nfc != null) {
            // With foreground dispatch on, this activity gets discovered tags first while it is in
            // the foreground.
            nfc.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{iso}, null);
        }
    }

    @Override
    public void onPause() {
        System.out.println(">>>> ON PAUSE");
        super.onPause();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // Turns dispatch off on pause, pairing with onResume, as the NFC adapter requires.
            nfc.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the document scan started with DOCUMENTSCAN returns, this activity closes as well.
        if (requestCode == AtamIntegrationModule.DOCUMENTSCAN) {
                finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the two values that onCreate reads back.
        savedInstanceState.putSerializable("returnClass", pi);
        savedInstanceState.putInt("directory", directory);
    }
    
    private void readNFC() {
        System.out.println(">>>> READING NFC");
        // A second tag that arrives during a read is ignored; onPostExecute or the catch block
        // below clears the flag.
        if (!running) {
            running = true;
            try {
                pleaseWaitDialog = new PleaseWaitDialog(NFCScan.this, R.string.scanning_passport);
                pleaseWaitDialog.show();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat mrzFormat = new SimpleDateFormat("yyMMdd");
                String date = pi.getData().get("dateOfBirth");
                String expiry = pi.getData().get("expiration");
                String passportNumber = pi.getData().get("passportNumber");
                // Example: a date of birth "1990-05-17" becomes "900517", and an expiry
                // "2030-01-31" becomes "300131".
                date = mrzFormat.format(sdf.parse(date));
                expiry = mrzFormat.format(sdf.parse(expiry));
                // The read runs in the background; the wait dialog stays up until showResult or
                // endTask dismisses it.
                AsyncReader ain = new AsyncReader(this, passportNumber, date, expiry);
                ain.execute();
            } catch (Exception e) {
                // No reader was started, so the next tag may try again
                running = false;
                // No reader was started, so the wait dialog shown above is dismissed here.
                endTask();
                showError("The date of birth and the expiry date must be given as yyyy-MM-dd");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        System.out.println(">>>> ON NEW INTENT");
        PluginInterface ri = (PluginInterface) intent.getSerializableExtra("returnClass");
        if (ri != null) {
            // A newer plugin from the intent replaces the current one; a tag intent without that
            // extra keeps the old plugin.
            pi = ri;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        System.out.println(">>>> INTENT FROM TAG " + tag);
        if (tag != null) {
            // Stores the chip's IsoDep in TagProvider, where AsyncReader.doInBackground reads it.
            TagProvider.setTag(IsoDep.get(tag));
            if (tag != null && pi != null) {
                readNFC();
            }
        }
    }

    public void setMrtdProgressBarPercentage(int p) {
        // Progress is only printed; it ranges from 5 to 95 over one read, as mapped in
        // AsyncReader.updateProgress.
        System.out.println("Progress " + p);
    }

    public void setDg1(byte[] dg1) {

    }

    public void setSOD(byte[] sod) {

    }

    public void setDg2(byte[] dg2) {
        // Called on the reader's background thread; showResult reads this value on the UI thread
        // after the read ends.
        this.dg2 = dg2;
    }

    /**
     * Show an error dialog with message text
     * @param error error message to show to the user
     */
    public void showError(final String error) {
        // Called from the reader's background thread, so the dialog is built on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AtamAlertDialog.Builder builder = new AtamAlertDialog.Builder(NFCScan.this);
                builder.setTitle(R.string.anerroroccured)
                        .setMessage(error)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * End this task, dismiss pleaseWaitDialog
     */
    public void endTask() {
        // Called from onPostExecute and from readNFC's catch block, both on the UI thread.
        pleaseWaitDialog.dismiss();
    }

    /**
     * Called from AsyncReader to show the result returned from NFC Reader
     */
    public void showResult() {
        // DG2 holds the face image, which is decoded into a bitmap here.
        DG2Parser dg2Parser = new DG2Parser(dg2);
        Bitmap img = dg2Parser.getBitmap();

        pleaseWaitDialog.dismiss();

        try {
            Document doc = pi.getDocument(this);
            doc.setDirectory(directory);
            // Each scan writes the same file name in the app's files folder, replacing the image
            // from the scan before.
            File f = new File(getFilesDir(), "temp2.jpg");
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // JPEG at quality 100; the finally block closes the stream even if compression
                // throws.
                img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            // The document stores the file's canonical path, not the image bytes.
            doc.addImage(f.getCanonicalPath());
            System.out.println(">>>> SENDING DOCUMENT BACK");
            Intent intent = new Intent();
            intent.putExtra("document", doc);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // On any failure the activity stays open, so the user can hold the passport to the
            // reader again.
            showError("An error occurred, please try again.");
        }
    }

    /**
     * Asynchronously get data from NFC device
     */
    private class AsyncReader extends AsyncTask<Void, Integer, Boolean> implements ProgressListenerInterface {

        /**
         * Weak Reference to class NFCScan
         */
        private WeakReference<NFCScan> nfcScan;
        /**
         * Passport Number
         */
        private String passportNumber;
        /**
         * Date of Birth
         */
        private String dateOfBirth;
        /**
         * Date of Expiration
         */
        private String dateOfExpiration;

        /**
         * Did we get dg1 and dg2?
         */
        private boolean success = false;

        /**
         * Was this cancelled?
         */
        private boolean isCanceled = false;

        /**
         * What step are we at the moment in?
         */
        private int currentStep = 0;

        /**
         * AsyncReader constructor
         * @param activity Activity that this is called from
         * @param pn Passport Number
         * @param dob Date of Birth
         * @param doe Date of Expiration
         */
        public AsyncReader(NFCScan activity, String pn, String dob, String doe) {
        	passportNumber = pn;
        	dateOfBirth = dob;
        	dateOfExpiration = doe;
        	isCanceled = false;
            // Holds the activity only weakly, so the task itself does not keep a closed activity
            // in memory.
            link(activity);          
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final BacInfo bacInfo;
            try {

                // The tag is the one onCreate or onNewIntent placed in TagProvider.
                if (TagProvider.getTag() != null) {
                    System.out.println("GOT TAG");
                    bacInfo = new BacInfo();
                    bacInfo.setPassportNbr(this.passportNumber);
                    bacInfo.setDateOfBirth(this.dateOfBirth);
                    bacInfo.setDateOfExpiry(this.dateOfExpiration);
                    AbstractReader bdr = new DESedeReader();
                    bdr.setBacInfo(bacInfo);
                    // The session is opened with the passport number, date of birth and expiry
                    // from bacInfo; if it fails, nothing is read and the tag is closed.
                    if (bdr.initSession()) {
                        // Registered once the session is open, so progress reports start with the
                        // first file read.
                        bdr.setProgressListener(new WeakReference<ProgressListenerInterface>(this));
                        nfcScan.get().setMrtdProgressBarPercentage(5);
                        // Read dg1
                        currentStep = 1;
                        // currentStep is set before each read so updateProgress can scale that
                        // file's progress into the overall range.
                        byte[] dg1 = bdr.readFile(MrtdConstants.FID_DG1);
                        if (dg1 == null) {
                        	// The error is shown but reading goes on; success below stays false.
                        	nfcScan.get().showError("DG1 is null");
                        }
                        nfcScan.get().setMrtdProgressBarPercentage(10);
                        nfcScan.get().setDg1(dg1);
                        DG1Parser parser = new DG1Parser(dg1);
                        Tools tools = new Tools();
                        // Read dg2
                        currentStep = 2;
                        byte[] dg2 = bdr.readFile(MrtdConstants.FID_DG2);
                        if (dg2 == null) {
                        	nfcScan.get().showError("DG2 is null");
                        }
                        nfcScan.get().setDg2(dg2);
                        // Read SOD
                        currentStep = 3;
                        // SOD is read and handed over, but it does not affect success.
                        byte[] sod = bdr.readFile(MrtdConstants.FID_EF_SOD);
                        nfcScan.get().setSOD(sod);

                        // Success needs both DG1 and DG2; a missing SOD does not matter.
                        if ((dg1 != null) && (dg2 != null)) {
                            this.success = true;
                        }

                    } else {
                        System.out.println("Failed to init session");
                        nfcScan.get().showError("Authentication failed");
                        // Closed here only on a failed session; a successful read leaves the tag
                        // as it is.
                        TagProvider.closeTag();
                        return false;
                    }
                } else {
                    System.out.println("Couldn't get Tag from intent");
                    nfcScan.get().showError("Connection Lost");
                    return false;
                }
            } catch (Exception e) {
                System.out.println("Exception");
                nfcScan.get().showError("Exception");
                return false;
            }
            // Reached after all three reads, with or without success; this still returns true.
            if (!this.success) {
                nfcScan.get().showError("An error occurred, please try again.");
            }

            nfcScan.get().setMrtdProgressBarPercentage(95);
            return true;

        }

        /**
         * Link AsyncReader and NFCScan together (binding AsyncReader and NFCScan together)
         * @param ds NFCScan to make local variable
         */
        public void link(NFCScan ds) {
            // Also called from the constructor; calling it again points the task at another
            // activity.
            nfcScan = new WeakReference<NFCScan>(ds);
        }


        @Override
        protected void onPostExecute(Boolean tag) {
            // Cleared first, on the UI thread, so a new tag can start a read whatever the outcome.
            nfcScan.get().running = false;
            // The success flag, not the returned Boolean, decides whether a result is built.
            if (success) {
                nfcScan.get().showResult();
            } else {
                nfcScan.get().endTask();
            }
        }

        @Override
        public void updateProgress(int progress) {
            switch (currentStep) {
                case 1:
                    // Integer division happens before Math.round. Example: progress 55 in step 1
                    // gives 550 / 100 = 5; in step 2, progress 50 gives 3750 / 100 = 37, plus 10,
                    // which is 47.
                    nfcScan.get().setMrtdProgressBarPercentage(Math.round(progress * 10 / 100));
                    break;
                case 2:
                    // Step 2 covers 10 to 85, the widest range, since DG2 holds the image.
                    nfcScan.get().setMrtdProgressBarPercentage(Math.round(progress * 75 / 100) + 10);
                    break;
                case 3:
                    // Step 3 covers 85 to 95; doInBackground reports 95 itself at the end.
                    nfcScan.get().setMrtdProgressBarPercentage(Math.round(progress * 10 / 100) + 85);
                    break;

            }
        }

        @Override
        public void cancel() {
            // This, from the listener interface, and onCancelled both set the flag that isCanceled
            // returns.
            isCanceled = true;
        }

        @Override
        protected void onCancelled() {
            isCanceled = true;
            super.onCancelled();
        }

        @Override
        public boolean isCanceled() {
            return isCanceled;
        }
    }


}
