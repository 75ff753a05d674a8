// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: the body of a chat message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
