/* Replacement of Easemob's message body base class. */
package com.easemob.chat;

public abstract class MessageBody {
}
