/*
 * An edit text for PIN entry that turns two user actions, the soft keyboard's done action and a
 * released enter key, into one submit event. It hands that event to every listener registered
 * through addSubmitListener, passing the view itself.
 */
package id.calsatia.rn.identity.components;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import id.calsatia.rn.identity.listeners.SubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each listener passed to addSubmitListener is kept and told when the user submits the PIN, by
 * the IME done action or the enter key.
 */
public class PinView extends AppCompatEditText {
    /**
     * Listeners are kept in the order added and never removed, so adding the same listener twice
     * makes it run twice per submit.
     */
    private final List<SubmitListener> submitListeners = new ArrayList<>();

    public void addSubmitListener(SubmitListener listener){
        submitListeners.add(listener);
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true marks the enter key as handled, so the super class never sees it. Every
        // other key goes to the super class unchanged.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            submit();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void submit() {
        for (SubmitListener listener : submitListeners) {
            listener.formSubmitted(this);
        }
    }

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
