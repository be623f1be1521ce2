/*
 * Callback that receives the PinView whose form was submitted.
 */
package id.calsatia.rn.identity.listeners;

import id.calsatia.rn.identity.components.PinView;

public interface SubmitListener {
    public void formSubmitted(PinView pinView);
}
