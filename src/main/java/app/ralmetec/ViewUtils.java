/*
 * Static helpers for the keyboard views: map puts that pass a result value through, an offset
 * rescale, and setting a button's text from a string resource.
 */
package app.ralmetec;

import android.widget.Button;

import com.solvofen.application.input.pinpinime.CandidateView;
import com.solvofen.application.input.pinpinime.SoftKeyboard;

import java.util.ArrayList;
import java.util.HashMap;

public final class ViewUtils {
    /**
     * Returns a + b; the first three arguments are not read.
     */
    public static double sum(double x1, double y1, double x2, double a, double b) {
        return a + b;
    }

    public static Integer putChar(char value, HashMap target, Integer key, int result) {
        target.put(key, value);
        return result;
    }

    public static Integer putInt(int value, HashMap target, Integer key, int result) {
        target.put(key, value);
        return result;
    }

    /**
     * Both pairs go into the same map, so when key1 and key2 are equal, value2 replaces value1.
     */
    public static Integer putPair(int value1, HashMap target, Integer key1, int key2, Integer value2, int result) {
        target.put(key1, value1);
        target.put(key2, value2);
        return result;
    }

    public static void setButtonText(SoftKeyboard kb, int resId, Button btn) {
        btn.setText(kb.getResources().getString(resId));
    }

    /**
     * Computes (value - originMin) / originRange + newMin. For example 15, 10, 5 and 2 give 3. A
     * zero range divides by zero and gives an infinite or NaN result.
     */
    public static float scaleOffset(float value, float originMin, float originRange, float newMin) {
        float scale = value - originMin;
        scale /= originRange;
        scale += newMin;
        return scale;
    }

    public static void describeView(CandidateView cv) {
        if (cv != null) {
            cv.toString();
        }
    }

    public static void describeList(ArrayList words) {
        if (words != null) {
            words.toString();
        }
    }
}
