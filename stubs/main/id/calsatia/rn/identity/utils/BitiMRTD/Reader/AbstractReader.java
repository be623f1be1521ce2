// Replacement for the outside passport-reading library (not served): reads an ePassport chip on
// the IsoDep that TagProvider holds. JMRTD does the work (applet selection, Basic Access Control,
// secure messaging, file reads); this class only adapts its calls.
package id.calsatia.rn.identity.utils.BitiMRTD.Reader;

import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import id.calsatia.rn.identity.utils.TagProvider;

public abstract class AbstractReader {
    private BacInfo bacInfo;
    private WeakReference<ProgressListenerInterface> progressListener;
    private PassportService service;

    public void setBacInfo(BacInfo bacInfo) {
        this.bacInfo = bacInfo;
    }

    public void setProgressListener(WeakReference<ProgressListenerInterface> progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Selects the passport application and runs Basic Access Control; false when either fails.
     */
    public boolean initSession() {
        try {
            service = new PassportService(new IsoDepCardService(TagProvider.getTag()),
                    PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE,
                    false, false);
            service.open();
            service.sendSelectApplet(false);
            service.doBAC(new BACKey(bacInfo.getPassportNbr(), bacInfo.getDateOfBirth(), bacInfo.getDateOfExpiry()));
            return true;
        } catch (CardServiceException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file, or null when it can't be read or the listener cancels the read.
     */
    public byte[] readFile(short fid) {
        try {
            CardFileInputStream in = service.getInputStream(fid);
            int length = in.getLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream(length);
            byte[] buffer = new byte[PassportService.DEFAULT_MAX_BLOCKSIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                ProgressListenerInterface listener = progressListener == null ? null : progressListener.get();
                if (listener != null) {
                    if (listener.isCanceled()) {
                        return null;
                    }
                    listener.updateProgress(out.size() * 100 / length);
                }
            }
            return out.toByteArray();
        } catch (CardServiceException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands JMRTD's command APDUs to the NFC tag.
     */
    private static class IsoDepCardService extends CardService {
        private final IsoDep isoDep;

        IsoDepCardService(IsoDep isoDep) {
            this.isoDep = isoDep;
        }

        @Override
        public void open() throws CardServiceException {
            try {
                if (!isoDep.isConnected()) {
                    isoDep.connect();
                }
            } catch (IOException e) {
                throw new CardServiceException(e.getMessage());
            }
        }

        @Override
        public boolean isOpen() {
            return isoDep.isConnected();
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
            try {
                return new ResponseAPDU(isoDep.transceive(command.getBytes()));
            } catch (IOException e) {
                throw new CardServiceException(e.getMessage());
            }
        }

        @Override
        public byte[] getATR() {
            return isoDep.getHistoricalBytes();
        }

        @Override
        public void close() {
            try {
                isoDep.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public boolean isConnectionLost(Exception e) {
            return !isoDep.isConnected();
        }
    }
}
