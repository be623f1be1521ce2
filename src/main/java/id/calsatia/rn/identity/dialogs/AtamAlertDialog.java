/*
 * Lets an Activity describe a dialog with a title, a message and up to two buttons through chained
 * setters, then shows it as a GenericDialogFragment. The setters only record values; show() builds
 * the fragment transaction, passes every stored value and listener to the fragment, and displays
 * it under the tag "dialog".
 */
package id.calsatia.rn.identity.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

public class AtamAlertDialog {
    public static class Builder {

        String message = null;
        String title = null;
        /**
         * -1 means "no button"; GenericDialogFragment hides a button whose resource is -1, so
         * leaving a button unset removes it.
         */
        int posTitle = -1;
        int negTitle = -1;
        DialogInterface.OnClickListener posListener;
        DialogInterface.OnClickListener negListener;
        Activity context;
        GenericDialogFragment dialogFragment;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setMessage(int resource) {
            this.message = context.getString(resource);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(int resource) {
            this.title = context.getString(resource);
            return this;
        }

        public Builder setPositiveButton(int resource, DialogInterface.OnClickListener listener) {
            // Keeps the string resource id itself; the fragment resolves it with getString when it
            // builds its view.
            this.posTitle = resource;
            this.posListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resource, DialogInterface.OnClickListener listener) {
            this.negTitle = resource;
            this.negListener = listener;
            return this;
        }

        public void show() {


            final FragmentTransaction ft = context.getFragmentManager()
                    .beginTransaction();
            // Any earlier fragment tagged "dialog" is removed in the same transaction, so a second
            // show() replaces the visible dialog rather than stacking another one under the same
            // tag.
            Fragment prev =
                    context.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding the transaction to the back stack lets the back key reverse it.
            ft.addToBackStack(null);

            // Create and show the dialog
            dialogFragment = GenericDialogFragment
                    .newInstance(title, message, posTitle, negTitle);

            dialogFragment.setNegativeListener(negListener);
            dialogFragment.setPositiveListener(posListener);
            dialogFragment.show(ft, "dialog");
        }

        /**
         * Returns the same builder unchanged; nothing appears until show() is called.
         */
        public Builder create() {
            return this;
        }
    }
}
