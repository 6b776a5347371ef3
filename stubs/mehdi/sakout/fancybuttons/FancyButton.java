// Stand-in for FancyButtons (mehdi.sakout.fancybuttons), not served: a plain Button; text and clicks as usual.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The fb_ styling attributes are ignored here.
 */
public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
