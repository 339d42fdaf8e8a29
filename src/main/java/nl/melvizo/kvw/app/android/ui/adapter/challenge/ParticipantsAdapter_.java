package nl.melvizo.kvw.app.android.ui.adapter.challenge;

import android.content.Context;

/**
 * Each getInstance_ call creates a new adapter. The root context it receives is the one the rows
 * are built from.
 */
public final class ParticipantsAdapter_
    extends ParticipantsAdapter {

    private Context context_;

    private ParticipantsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ParticipantsAdapter_ getInstance_(Context context) {
        return new ParticipantsAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
