package nl.melvizo.kvw.app.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.FilterUtil;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;

/**
 * Nickname input that tells its listener when the user has changed the nickname (after a pause
 * in typing), so the host can filter and check it, and that shows the outcome: the spam words
 * found, an error message or success.
 */
public class NicknameEditText extends AppCompatEditText {

    /**
     * Pause in typing after which a change is reported.
     */
    private static final long TRIGGER_DELAY = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private NicknameChangeListener nicknameChangeListener;

    /**
     * Set while the text is replaced by a filter result, which is no change by the user.
     */
    private boolean showingResult;

    private final Runnable trigger = new Runnable() {
        @Override
        public void run() {
            if (nicknameChangeListener != null) {
                nicknameChangeListener.onTrigger();
            }
        }
    };

    public NicknameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!showingResult) {
                    handler.removeCallbacks(trigger);
                    handler.postDelayed(trigger, TRIGGER_DELAY);
                }
            }
        });
    }

    public void setNicknameChangeListener(NicknameChangeListener nicknameChangeListener) {
        this.nicknameChangeListener = nicknameChangeListener;
    }

    /**
     * Clears the shown outcome (error, success, marked words); the text stays.
     */
    public void clear() {
        setError(null);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        FilterUtil.clearSpans(this);
    }

    /**
     * Shows the nickname with the spam words found in it marked, as an error.
     */
    public void setFilterResult(FilterResult filterResult) {
        int selection = getSelectionEnd();
        showingResult = true;
        setText(filterResult.getResult());
        showingResult = false;
        setSelection(Math.min(Math.max(selection, 0), length()));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setError(getContext().getString(R.string.nickname_filter_error));
    }

    public void setErrorMsg(String errorMsg) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setError(errorMsg);
    }

    /**
     * Marks the nickname as accepted.
     */
    public void setSuccess() {
        setError(null);
        setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(getContext(), R.drawable.nickname_success), null);
    }

    /**
     * Told when the user has changed the nickname.
     */
    public interface NicknameChangeListener {

        void onTrigger();
    }
}
