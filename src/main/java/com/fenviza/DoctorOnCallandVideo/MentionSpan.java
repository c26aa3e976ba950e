package com.fenviza.DoctorOnCallandVideo;

import android.text.style.ForegroundColorSpan;

import com.zoho.creator.framework.model.conversation.ZCUser;

/**
 * Marks the text of a mention ("@Name") in a comment, drawn in the given colour, and keeps the
 * user it names.
 */
public class MentionSpan extends ForegroundColorSpan {

    private final ZCUser mentionedUser;

    public MentionSpan(ZCUser mentionedUser, int color) {
        super(color);
        this.mentionedUser = mentionedUser;
    }

    public ZCUser getMentionedUser() {
        return mentionedUser;
    }
}
