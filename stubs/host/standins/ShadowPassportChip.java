// Stand-in for the NFC link to an ePassport chip (a device, not rebuilt here): Robolectric's
// ShadowIsoDep only replays fixed answers, so this shadow hands each command to the PassportChip
// held to the phone and returns what the chip computes.
package standins;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.security.GeneralSecurityException;

@Implements(IsoDep.class)
public class ShadowPassportChip extends ShadowIsoDep {

    @Override
    @Implementation
    protected byte[] transceive(byte[] command) throws IOException {
        if (PassportChip.held == null) {
            throw new IOException("No chip in the field");
        }
        try {
            return PassportChip.held.process(command);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
