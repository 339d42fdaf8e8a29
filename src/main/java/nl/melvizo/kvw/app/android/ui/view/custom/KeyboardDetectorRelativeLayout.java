/*
 * RelativeLayout that tells registered listeners when the soft keyboard seems to open or close.
 * The keyboard counts as shown when a new measure offers less height than the current height. It
 * counts as hidden when the back key arrives before the input method while shown, or when a caller
 * calls notifyKeyboardHidden. isKeyboardShowing keeps a shown event from firing again until a
 * hidden one has reset it.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
  private ArrayList<KeyboardListener> keyboardListeners = new ArrayList<>();

  /**
   * Changed only by the two notify methods, and both set it before calling listeners.
   */
  private boolean isKeyboardShowing;
  private Rect rect = new Rect();
  private Point outSize = new Point();

  public KeyboardDetectorRelativeLayout(Context context) {
    super(context);
  }

  public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addKeyboardStateChangedListener(KeyboardListener listener) {
    this.keyboardListeners.add(listener);
  }

  public void removeKeyboardStateChangedListener(KeyboardListener listener) {
    this.keyboardListeners.remove(listener);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!isInEditMode()) {
      int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
      int actualHeight = getHeight();
      // For example, at a height of 1800 with 1000 offered, the keyboard is taken as shown. This
      // is skipped in the layout editor, and skipped while already showing.
      if (actualHeight > proposedHeight && !isKeyboardShowing) {
        notifyKeyboardShown();
      }
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Checked before the input method handles the event, so the back press that closes the keyboard
   * is seen here. The event is still passed on.
   */
  @Override public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isKeyboardShowing) {
      notifyKeyboardHidden();
    }

    return super.dispatchKeyEventPreIme(event);
  }

  /**
   * Public, so code that closes the keyboard itself can reset the state. Listeners run in the
   * order they were added.
   */
  public void notifyKeyboardHidden() {
    isKeyboardShowing = false;
    for (KeyboardListener listener : keyboardListeners) {
      listener.onKeyboardHidden();
    }
  }

  public void notifyKeyboardShown() {
    isKeyboardShowing = true;
    for (KeyboardListener listener : keyboardListeners) {
      listener.onKeyboardShown();
    }
  }

  public interface KeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
  }
}
