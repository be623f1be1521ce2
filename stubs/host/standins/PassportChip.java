// Stand-in for an ePassport chip (a device, not rebuilt here). It holds a document number, the
// birth and expiry dates (yyMMdd), DG1 built from them, a DG2 with a JPEG face and a signed SOD.
// It answers SELECT of the passport application, GET CHALLENGE and EXTERNAL AUTHENTICATE per
// ICAO 9303 Basic Access Control with keys from its own MRZ data (wrong MRZ data fails as on a
// chip), then secure-messaged (3DES, retail MAC) SELECT and READ BINARY of its files.
// ShadowPassportChip hands the IsoDep commands to the chip held to the reader.
package standins;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import net.sf.scuba.data.Gender;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PassportChip {
    private static final byte[] PASSPORT_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] NOT_SATISFIED = {(byte) 0x69, (byte) 0x82};
    private static final byte[] NOT_FOUND = {(byte) 0x6A, (byte) 0x82};

    static PassportChip held;

    /**
     * Holds DG1, DG2 and the SOD only, with no EF.COM, which ICAO 9303 requires on real passports;
     * a secure-messaged SELECT of any other file identifier answers 6A82.
     */
    private final Map<Short, byte[]> files = new HashMap<>();
    private final SecretKey kEnc;
    private final SecretKey kMac;
    private final SecureRandom random = new SecureRandom();
    private boolean selected;
    private byte[] rndIc;
    private SecretKey ksEnc;
    private SecretKey ksMac;
    private long ssc;
    private byte[] file;

    public PassportChip(String documentNumber, String dateOfBirth, String dateOfExpiry, byte[] faceJpeg, int faceWidth, int faceHeight) throws Exception {
        byte[] seed = new BACKey(documentNumber, dateOfBirth, dateOfExpiry).getKey();
        kEnc = Util.deriveKey(seed, Util.ENC_MODE);
        kMac = Util.deriveKey(seed, Util.MAC_MODE);

        byte[] dg1 = new DG1File(new MRZInfo("P<", "UTO", "ERIKSSON", "ANNA MARIA", documentNumber, "UTO",
                dateOfBirth, Gender.FEMALE, dateOfExpiry, "")).getEncoded();
        FaceImageInfo face = new FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0,
                new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
                FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0, new FaceImageInfo.FeaturePoint[0],
                faceWidth, faceHeight, new ByteArrayInputStream(faceJpeg), faceJpeg.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        byte[] dg2 = new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(face)))).getEncoded();
        files.put(PassportService.EF_DG1, dg1);
        files.put(PassportService.EF_DG2, dg2);
        files.put(PassportService.EF_SOD, signedSod(dg1, dg2));
    }

    /** An SOD over the two data groups, signed by a document signer certificate made here. */
    private static byte[] signedSod(byte[] dg1, byte[] dg2) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The document signer certificate is self-signed, with the same name as subject and issuer
        // and a validity of one day, whereas a real passport's signer certificate is issued by its
        // country signing CA.
        X500Name name = new X500Name("CN=Document Signer, C=UT");
        Date now = new Date();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, digest.digest(dg1));
        hashes.put(2, digest.digest(dg2));
        return new SODFile("SHA-256", "SHA256withRSA", hashes, pair.getPrivate(), certificate).getEncoded();
    }

    /** Holds the chip to the phone: the intent that Android delivers for the discovered tag. */
    public Intent tagDiscovered() {
        held = this;
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP},
                new Bundle[] {new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    byte[] process(byte[] apdu) throws GeneralSecurityException {
        int ins = apdu[1] & 0xFF;
        if ((apdu[0] & 0x0C) == 0x0C) {
            return ksEnc == null ? NOT_SATISFIED : secureMessaging(apdu);
        }
        if (ins == 0xA4 && apdu[2] == 0x04 && Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + apdu[4]), PASSPORT_AID)) {
            selected = true;
            ksEnc = null;
            return OK;
        } else if (ins == 0x84 && selected) {
            rndIc = new byte[8];
            random.nextBytes(rndIc);
            return concat(rndIc, OK);
        } else if (ins == 0x82 && rndIc != null && apdu[4] == 0x28) {
            return mutualAuthenticate(Arrays.copyOfRange(apdu, 5, 45));
        }
        return NOT_SATISFIED;
    }

    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] eIfd = Arrays.copyOfRange(data, 0, 32);
        if (!Arrays.equals(mac(kMac, eIfd), Arrays.copyOfRange(data, 32, 40))) {
            rndIc = null;
            return new byte[] {0x63, 0x00};
        }
        byte[] s = des(Cipher.DECRYPT_MODE, kEnc, eIfd);
        byte[] rndIfd = Arrays.copyOfRange(s, 0, 8);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIc)) {
            return new byte[] {0x63, 0x00};
        }
        byte[] kIfd = Arrays.copyOfRange(s, 16, 32);
        byte[] kIc = new byte[16];
        random.nextBytes(kIc);
        byte[] eIc = des(Cipher.ENCRYPT_MODE, kEnc, concat(rndIc, rndIfd, kIc));

        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (kIfd[i] ^ kIc[i]);
        }
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = new BigInteger(1, concat(Arrays.copyOfRange(rndIc, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8))).longValue();
        rndIc = null;
        return concat(eIc, mac(kMac, eIc), OK);
    }

    private byte[] secureMessaging(byte[] apdu) throws GeneralSecurityException {
        byte[] body = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
        byte[] data = null;
        int le = -1;
        int pos = 0;
        ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        macInput.write(pad(Arrays.copyOfRange(apdu, 0, 4)), 0, 8);
        byte[] cc = null;
        while (pos < body.length) {
            int tag = body[pos] & 0xFF;
            int length = body[pos + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(body, pos + 2, pos + 2 + length);
            if (tag == 0x8E) {
                cc = value;
            } else {
                macInput.write(body, pos, 2 + length);
                if (tag == 0x87) {
                    data = unpad(des(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(value, 1, value.length)));
                } else if (tag == 0x97) {
                    le = length == 0 ? 256 : (value[0] & 0xFF) == 0 ? 256 : value[0] & 0xFF;
                }
            }
            pos += 2 + length;
        }
        ssc++;
        if (cc == null || !Arrays.equals(cc, mac(ksMac, concat(counter(), macInput.toByteArray())))) {
            ksEnc = null;
            return NOT_SATISFIED;
        }

        byte[] reply = null;
        byte[] status = OK;
        int ins = apdu[1] & 0xFF;
        if (ins == 0xA4 && data != null && data.length == 2) {
            file = files.get((short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)));
            status = file == null ? NOT_FOUND : OK;
        } else if (ins == 0xB0 && file != null) {
            // Bit 8 of P1 is masked off instead of being read as the short file identifier flag
            // that ISO 7816-4 defines, so READ BINARY always reads the file last selected, with P1
            // and P2 as its offset.
            int offset = ((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF);
            if (offset >= file.length) {
                status = new byte[] {0x6B, 0x00};
            } else {
                reply = Arrays.copyOfRange(file, offset, Math.min(file.length, offset + le));
            }
        } else {
            status = new byte[] {0x6D, 0x00};
        }
        return protect(reply, status);
    }

    private byte[] protect(byte[] reply, byte[] status) throws GeneralSecurityException {
        byte[] do87 = new byte[0];
        if (reply != null) {
            byte[] encrypted = des(Cipher.ENCRYPT_MODE, ksEnc, pad(reply));
            do87 = concat(new byte[] {(byte) 0x87}, berLength(encrypted.length + 1), new byte[] {0x01}, encrypted);
        }
        byte[] do99 = concat(new byte[] {(byte) 0x99, 0x02}, status);
        ssc++;
        byte[] cc = mac(ksMac, concat(counter(), do87, do99));
        return concat(do87, do99, new byte[] {(byte) 0x8E, 0x08}, cc, OK);
    }

    private byte[] counter() {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (ssc >>> (56 - 8 * i));
        }
        return bytes;
    }

    private static byte[] berLength(int length) {
        return length < 0x80 ? new byte[] {(byte) length}
                : length < 0x100 ? new byte[] {(byte) 0x81, (byte) length}
                : new byte[] {(byte) 0x82, (byte) (length >> 8), (byte) length};
    }

    private static byte[] des(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getEncoded(), "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 with padding method 2, as ICAO 9303 uses. */
    private static byte[] mac(SecretKey key, byte[] data) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine(), new ISO7816d4Padding());
        mac.init(new KeyParameter(Arrays.copyOf(key.getEncoded(), 16)));
        mac.update(data, 0, data.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] pad(byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (data[end] == 0) {
            end--;
        }
        return Arrays.copyOf(data, end);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
