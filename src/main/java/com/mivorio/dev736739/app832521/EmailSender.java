package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class EmailSender {

    /**
     * Offers the mail apps a message to the given address, with its subject and text filled in.
     */
    public static void send(Context context, String address, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * True on a Chromebook, where Android apps cannot set the wallpaper. Its Android devices are
     * named "..._cheets" or "cheets_...".
     */
    public static boolean isWallpaperDisabled() {
        return Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+");
    }
}
