/*
 * Final subclass of CategoriesAdapter that is built through getInstance_ with a context; rebind
 * swaps the stored context, and init_ does nothing.
 */
package nl.melvizo.kvw.app.android.ui.adapter;

import android.content.Context;

public final class CategoriesAdapter_
    extends CategoriesAdapter {

  private Context context_;

  private CategoriesAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static CategoriesAdapter_ getInstance_(Context context) {
    return new CategoriesAdapter_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
