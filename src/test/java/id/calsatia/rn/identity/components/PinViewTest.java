/*
 * PinView notifies every registered SubmitListener on submit, whether triggered by the keyboard's
 * done action or by the Enter key, while digit keys only edit the text. Two listeners are
 * registered so the test can see both receive the same view.
 */
package id.calsatia.rn.identity.components;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import id.calsatia.rn.identity.listeners.SubmitListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Submitting a PIN reaches every SubmitListener. */
@RunWith(RobolectricTestRunner.class)
public class PinViewTest {

    @Test
    public void doneActionAndEnterCallEachListenerButTypingDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinView pinView = new PinView(activity);
        activity.setContentView(pinView);
        final List<PinView> first = new ArrayList<>();
        final List<PinView> second = new ArrayList<>();
        pinView.addSubmitListener(new SubmitListener() {
            @Override
            public void formSubmitted(PinView view) {
                first.add(view);
            }
        });
        pinView.addSubmitListener(new SubmitListener() {
            @Override
            public void formSubmitted(PinView view) {
                second.add(view);
            }
        });

        pinView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        pinView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        // A digit key edits the text and fires no listener.
        assertEquals("1", pinView.getText().toString());
        assertEquals(0, first.size());

        pinView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, first.size());
        // Done reached both listeners, and the second got the PinView itself.
        assertSame(pinView, second.get(0));

        pinView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pinView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Down and up of Enter together raise each count by one, so only one of the two events
        // submits.
        assertEquals(2, first.size());
        assertEquals(2, second.size());
    }
}
