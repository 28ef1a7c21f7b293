/*
 * Starts SetupActivity through Robolectric's full lifecycle and checks that its content holds a
 * single TextView showing the set string.
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings activity, started as Android starts it, shows setting_view. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

  @Test
  public void startShowsTheSettingView() {
    SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    // A count of one means the activity set exactly one root view, and the cast below requires
    // that root to be a TextView.
    assertEquals(1, content.getChildCount());
    assertEquals(activity.getString(R.string.set), ((TextView) content.getChildAt(0)).getText().toString());
  }
}
