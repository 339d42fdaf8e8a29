/*
 * Marks each match of a list of regular expressions in some text with a strikethrough and an error
 * colour, counting the matches. filterInput returns the styled copy and the count in a
 * FilterResult, and clearSpans later removes both span types from an EditText.
 */
package nl.melvizo.kvw.app.android.utility;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.melvizo.kvw.app.network.model.filter.FilterResult;

/**
 * Util class for filtering input on (already fetched) filter values (Regex).
 */
public class FilterUtil {

  /**
   * Uses regexes to strike through and color matches.
   *
   * @param input          Text to filter.
   * @param filterExamples a list of filter values.
   */
  public static FilterResult filterInput(final int errorColor, final String input, final List<String> filterExamples) {
    // Counts every match of every pattern, so overlaps count twice: patterns "ab" and "b" on
    // "abab" give 4.
    int encounters = 0;
    final SpannableString spannableString = new SpannableString(input);

    // A null or empty list returns the text unstyled with a count of 0.
    if ((filterExamples != null)
        && !filterExamples.isEmpty()) {

      for (final String filter : filterExamples) {
        // Each value is compiled as a case-insensitive regex, so its special characters act as
        // regex syntax, and an invalid one throws PatternSyntaxException.
        final Pattern p = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = p.matcher(input);
        matcher.useTransparentBounds(true);

        while (matcher.find()) {
          encounters++;

          final int startIndex = matcher.start();
          final int endIndex = matcher.end();
          // With exclusive flags, text typed at either edge of a match does not get the styling.
          spannableString.setSpan(new StrikethroughSpan(), startIndex, endIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannableString.setSpan(new ForegroundColorSpan(errorColor), startIndex, endIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }

    }

    return new FilterResult(spannableString, encounters);
  }


  /**
   * Clear all earlier set spans.
   *
   * @param editText the editText to clear the spans from.
   */
  public static void clearSpans(final EditText editText) {
    // Only text held as a SpannableStringBuilder is cleared; other text types are left as they
    // are.
    if (editText.getText() instanceof SpannableStringBuilder) {
      final SpannableStringBuilder spannableString = (SpannableStringBuilder) editText.getText();
      clearSpan(spannableString, StrikethroughSpan.class);
      clearSpan(spannableString, ForegroundColorSpan.class);
    }
  }

  private static void clearSpan(final SpannableStringBuilder spannableString,
                                final Class<? extends CharacterStyle> clazz) {
    // Only spans of the given class are removed, so other styling on the text stays.
    final CharacterStyle[] spans = spannableString.getSpans(0, spannableString.length(), clazz);
    for (final CharacterStyle characterStyle : spans) {
      spannableString.removeSpan(characterStyle);
    }
  }
}
