/*
 * Final subclass of ChallengeAdapter that is built through getInstance_ with a context; rebind
 * swaps the stored context, and init_ does nothing.
 */
package nl.melvizo.kvw.app.android.ui.adapter.challenge;

import android.content.Context;

public final class ChallengeAdapter_
    extends ChallengeAdapter {

  private Context context_;

  private ChallengeAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ChallengeAdapter_ getInstance_(Context context) {
    return new ChallengeAdapter_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
