/*
 * Wraps an edit text so one listener hears the new text length after each edit, and offers a
 * length cap through an input filter.
 */
package nl.melvizo.kvw.app.android.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Text input that reports its length on every change and can limit it.
 */
public class CountableEditText extends AppCompatEditText {

    /**
     * Null until setCountListener is called; edits made before then are not reported.
     */
    private CountableTextViewListener countListener;

    public CountableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor, so text set in code through setText is counted as well as
        // typing.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (countListener != null) {
                    // Reports the full length after the change, not the size of the change: typing
                    // a fourth character into "abc" reports 4.
                    countListener.onCountChanged(s.length());
                }
            }
        });
    }

    public void setCountListener(CountableTextViewListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Limits the text to the given number of characters, replacing an earlier limit.
     */
    public void setMaxLength(int maxLength) {
        // Passing a new one-element array drops any other input filter on the view, not just a
        // previous length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public interface CountableTextViewListener {

        void onCountChanged(int count);
    }
}
