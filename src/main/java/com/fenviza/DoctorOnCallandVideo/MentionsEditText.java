package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A comment input that asks its MentionHelper for user suggestions while the word just typed
 * starts with "@" (the text after the "@" is the search key), and puts a chosen user in place of
 * that word as a MentionSpan.
 */
public class MentionsEditText extends ProximaNovaEditText {

    private MentionHelper mentionHelper;
    private BackKeyListener backKeyListener;
    /**
     * Where the last change ended, and where the "@word" that ends there starts (-1 when there is
     * none).
     */
    private int changeEnd = 0;
    private int mentionStart = -1;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                mentionStart = getMentionStart(s, changeEnd);
                if (mentionHelper == null) {
                    return;
                }
                if (mentionStart != -1) {
                    mentionHelper.showSuggestions(s.subSequence(mentionStart + 1, changeEnd).toString());
                } else {
                    mentionHelper.hideSuggestions();
                }
            }
        });
    }

    public void setMentionHelper(MentionHelper mentionHelper) {
        this.mentionHelper = mentionHelper;
    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    /**
     * The index of the "@" that begins the word ending at end (at the start of the text or after a
     * space or line break, and not part of a mention already made), or -1.
     */
    private static int getMentionStart(Editable text, int end) {
        for (int index = Math.min(end, text.length()) - 1; index >= 0; index--) {
            char c = text.charAt(index);
            if (Character.isWhitespace(c)) {
                return -1;
            }
            if (c == '@') {
                boolean wordStart = index == 0 || Character.isWhitespace(text.charAt(index - 1));
                boolean inMention = text.getSpans(index, index + 1, MentionSpan.class).length > 0;
                return wordStart && !inMention ? index : -1;
            }
        }
        return -1;
    }

    /**
     * Replaces the "@word" just typed (or, without one, inserts at the cursor) with "@" +
     * displayName and a space, and marks "@" + displayName with mentionSpan.
     */
    public void insertMentionAtCursor(String displayName, MentionSpan mentionSpan) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = start;
        if (mentionStart != -1) {
            start = mentionStart;
            end = changeEnd;
        }
        String mention = "@" + displayName;
        text.replace(start, end, mention + " ");
        text.setSpan(mentionSpan, start, start + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + mention.length() + 1);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backKeyListener != null) {
            backKeyListener.onBackKeyPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface MentionHelper {

        void showSuggestions(String searchKey);

        void hideSuggestions();
    }

    public interface BackKeyListener {

        void onBackKeyPressed();
    }
}
