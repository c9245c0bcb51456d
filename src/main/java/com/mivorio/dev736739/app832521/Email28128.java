/*
 * Reads an email address, subject and body from string resources and passes them, with the
 * caller's context, to EmailSender.
 */
package com.mivorio.dev736739.app832521;

import android.content.Context;
import android.content.res.Resources;

public class Email28128 {

    public void runIntent(Context parentContext) {
        // Resources come from the application context, but the original context is what the sender
        // receives.
        Resources resources = parentContext.getApplicationContext().getResources();
        String destination = resources.getString(R.string.Email28128_address);
        String subject = resources.getString(R.string.Email28128_subject);
        String text = resources.getString(R.string.Email28128_text);

        EmailSender.send(parentContext, destination, subject, text);
    }
}
