package id.calsatia.rn.identity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the encrypted document images kept in Settings.getImageDir. A file is named
 * "&lt;uuid&gt;_&lt;order&gt;.jpg.dat" and holds a 16-byte salt, a 12-byte IV, then the JPEG encrypted
 * with AES-256/GCM (128-bit tag) under a key derived from the pass key with
 * PBKDF2WithHmacSHA256, 10000 iterations, over that salt.
 */
public class Encryption {
    private static Encryption instance = null;
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    private static final int ITERATIONS = 10000;

    private Activity activity;

    private Encryption(Activity activity) {
        this.activity = activity;
    }

    public static synchronized Encryption getInstance(Activity activity) {
        if (instance == null) {
            instance = new Encryption(activity);
        }
        return instance;
    }

    /**
     * The decrypted image, or null when the file is missing or the pass key does not open it.
     */
    public Bitmap getBitmap(String uuid, int order, String passKey) {
        File file = new File(Settings.getImageDir(activity), uuid + "_" + order + ".jpg.dat");
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
            byte[] iv = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            byte[] key = factory.generateSecret(new PBEKeySpec(passKey.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] jpeg = cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
