// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: a text message body.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    final String text;

    public EMTextMessageBody(String text) {
        this.text = text;
    }

    public String getMessage() {
        return text;
    }
}
