// Stand-in for the androidtagview library's TagView (co.lujun.androidtagview): one tag's text in a
// TagContainerLayout, and the listener interface the app implements.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF388E3C);
        setPadding(12, 6, 12, 6);
    }
}
