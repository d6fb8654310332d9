package commons.android.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stands in for the support library's rounded text button; it draws as a plain Button.
 */
public class RoundedRectButton extends Button {

    public RoundedRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
