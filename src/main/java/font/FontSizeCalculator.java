/*
 * Picks a narrow and a wide integer size from the editor's mode field, with fixed values for modes
 * 1 to 3 and a fallback for any other mode.
 */
package font;

import app.ralmetec.FormulaEditor;

import android.graphics.Typeface;

public final class FontSizeCalculator {

    static {
        Typeface.create("Batang", Typeface.ITALIC);
    }


    /**
     * Any mode outside 1 to 3 keeps the starting 12, the same value as mode 2.
     */
    public static int computeNarrowSize(FormulaEditor editor) {
        int returnSize = 12;
        switch (editor.mode) {
            case 1: {
                returnSize = 8;
                break;
            }
            case 2: {
                returnSize = 12;
                break;
            }
            case 3: {

                returnSize = 20;
                break;
            }
        }

        return returnSize;
    }

    /**
     * Wide sizes are 12, 24 and 28 for modes 1 to 3; any other mode, including 0, keeps the
     * starting 20.
     */
    public static int computeWideSize(FormulaEditor editor) {
        int returnSize = 20;
        switch (editor.mode) {
            case 1: {
                returnSize = 12;
                break;
            }
            case 2: {
                returnSize = 24;
                break;
            }
            case 3: {
                returnSize = 28;
                break;
            }
        }
        return returnSize;
    }


}
