/*
 * Holds one candidate entry for display: each constructor sets exactly one of a text label, an
 * icon or a hint face and leaves the other two null.
 */
package app.dict;

import android.graphics.drawable.Drawable;

public final class CandidateItem {

  public final int code;
  public final String label;
  public final Drawable icon;
  /** The face of a formula palette item, whose code is its FormulaUtil command. */
  public final CharSequence hint;

  public CandidateItem(int code, Drawable icon) {
    this.code = code;
    this.icon = icon;
    this.label = null;
    this.hint = null;
  }

  public CandidateItem(int code, CharSequence hint) {
    this.code = code;
    this.hint = hint;
    this.label = null;
    this.icon = null;
  }

  /**
   * Text candidates always get code 0, so callers must tell them apart by label.
   */
  public CandidateItem(String character) {
    this.label = character;
    this.code = 0;
    this.icon = null;
    this.hint = null;
  }

}
