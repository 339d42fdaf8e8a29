/*
 * Bordered button with a title and an optional icon on the left or right. The constructors read
 * the title and the icon direction from the XML attributes before any child view exists. They keep
 * both in fields. After the layout's views are bound, init applies the title and shows at most one
 * icon.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import nl.melvizo.kvw.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_button_bordered)
public class ButtonBordered extends LinearLayout {
  @ViewById(R.id.icon_left) View iconLeft;
  @ViewById(R.id.icon_right) View iconRight;
  @ViewById(R.id.button_title) TextView buttonTitle;

  /**
   * Stay null when the view is built without attributes. Then init sets a null title and keeps
   * both icons invisible.
   */
  String buttonTitleString;
  Direction iconDirection;

  public ButtonBordered(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, R.attr.buttonBorderedStyle);
    init(context, attrs);
  }

  public ButtonBordered(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.buttonBorderedStyle);
    init(context, attrs);
  }

  /**
   * Reads the CustomButton attributes. The TypedArray is recycled in finally, even if a read
   * throws.
   */
  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray =
          context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
      try {
        // Indices within R.styleable.CustomButton: 1 = title, 2 = icon direction
        buttonTitleString = typedArray.getString(R.styleable.CustomButton_buttonTitle);
        int iconDirectionCode = typedArray.getInteger(R.styleable.CustomButton_iconDirection, 0);
        // A code that no constant uses, say 5, gives null here, and then neither icon is shown.
        iconDirection = Direction.findByCode(iconDirectionCode);
      } finally {
        typedArray.recycle();
      }
    }
  }

  @AfterViews public void init() {
    buttonTitle.setText(buttonTitleString);

    // INVISIBLE rather than GONE keeps the hidden icon's space, so the title stays in the same
    // place for every direction.
    iconRight.setVisibility(iconDirection == Direction.RIGHT ? VISIBLE : INVISIBLE);
    iconLeft.setVisibility(iconDirection == Direction.LEFT ? VISIBLE : INVISIBLE);
  }

  /**
   * The numeric codes, not the constant order, map the XML integer to a direction: 1 is RIGHT, 2
   * is LEFT, 0 is NONE.
   */
  public enum Direction {
    LEFT(2),
    RIGHT(1),
    NONE(0);

    /**
     * Filled once, when the enum class loads, from each constant's code. findByCode then needs
     * only a single map lookup.
     */
    private final static Map<Integer, Direction> INTEGER_MAPPING = new HashMap<>();

    static {
      for (Direction direction : Direction.values()) {
        INTEGER_MAPPING.put(direction.getCode(), direction);
      }
    }

    private final int code;

    public int getCode() {
      return code;
    }

    Direction(int code) {
      this.code = code;
    }

    public static Direction findByCode(int code) {
      return INTEGER_MAPPING.get(code);
    }
  }
}
