package app.dict;

import android.graphics.drawable.Drawable;

/**
 * Holds either an icon or a text label. The unused fields stay 0 or null.
 */
public final class CandidateItem {

  public final int iconRes;
  public final String label;
  public final Drawable icon;

  public CandidateItem(int iconRes, Drawable icon) {
    this.iconRes = iconRes;
    this.icon = icon;
    this.label = null;
  }

  public CandidateItem(String character) {
    this.label = character;
    this.iconRes = 0;
    this.icon = null;
  }

}
