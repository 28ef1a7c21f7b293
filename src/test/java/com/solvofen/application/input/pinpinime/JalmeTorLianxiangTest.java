/*
 * Checks the associated-word lookup, where a committed word returns, in a fixed order, the words
 * that can follow it.
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Associated words: a committed word gives what continues it. */
@RunWith(RobolectricTestRunner.class)
public class JalmeTorLianxiangTest {

  @Test
  public void committedWordGivesTheWordsThatContinueIt() {
    // lookupCandidates returns only the continuations, without the committed word: "中" gives "国",
    // not "中国". The list order is compared as well.
    assertEquals(Arrays.asList("国", "国人", "文", "心", "间", "学"), JalmeTorLianxiang.lookupCandidates("中"));
    assertEquals(Arrays.asList("人"), JalmeTorLianxiang.lookupCandidates("中国"));
  }
}
