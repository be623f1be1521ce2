/*
 * Gives the names of three app-private subdirectories and returns them as Files under getFilesDir.
 * Each directory is created on demand when it is first requested.
 */
package id.calsatia.rn.identity.utils;

import android.content.Context;

import java.io.File;

public class Settings {
    private static String cardimagedir="carddir";
    private static String recimages="recimages";
    private static String tempdir="temp";

    /**
     * These getters return bare directory names, not paths.
     */
    public static String getRecimages() {
        return recimages;
    }
    public static String getTempdir() {
        return tempdir;
    }
    public static String getCardimagedir() {
        return cardimagedir;
    }

    public static File getTempDir(Context  context){
        File file= context.getFilesDir();

        File image = new File(file,tempdir);
        // The result of mkdirs is not checked, so a failed creation still returns the File.
        if (!image.exists()) {
            image.mkdirs();
        }
        return image;
    }

    public static File getCardImageDir(Context context){
        File file= context.getFilesDir();

        File image = new File(file,cardimagedir);
        if (!image.exists()) {
            image.mkdirs();
        }
        return image;
    }

    public static File getImageDir(Context context){
        File file= context.getFilesDir();

        File image = new File(file,recimages);
        if (!image.exists()) {
            image.mkdirs();
        }
        return image;
    }
}
