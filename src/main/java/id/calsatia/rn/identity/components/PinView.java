package id.calsatia.rn.identity.components;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import id.calsatia.rn.identity.listeners.SubmitListener;

/**
 * The submit listener passed to addSubmitListener is neither stored nor called by this class.
 */
public class PinView extends AppCompatEditText {
    public void addSubmitListener(SubmitListener listener){};

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
