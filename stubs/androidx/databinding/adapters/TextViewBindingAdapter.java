// Stand-in for the data binding adapters (androidx.databinding:databinding-adapters), which no registry here serves.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text unless it reads the same already, so that the cursor is not moved.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        // Only the characters are compared, so spans are ignored; the library compares a Spanned
        // with equals instead.
        if (text != null && text.toString().contentEquals(old)) return;
        view.setText(text);
    }
}
