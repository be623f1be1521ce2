/*
 * Shows a dialog built from a custom layout with a title, a message and two buttons, any of which
 * can be hidden. newInstance packs the texts and button resource ids into the fragment's
 * arguments; onCreateDialog reads them back and fills or hides each view. The click listeners are
 * plain fields set after creation, and each button click calls the matching listener and then
 * dismisses the dialog.
 */
package id.calsatia.rn.identity.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.calsatia.rn.identity.R;

public class GenericDialogFragment extends DialogFragment {

    Button positiveButton;
    Button negativeButton;
    TextView title;
    TextView message;
    DialogInterface.OnClickListener posListener;
    DialogInterface.OnClickListener negListener;

    /**
     * Title, message and button ids go into the arguments Bundle, which Android restores when it
     * recreates the fragment; the listeners are not part of it.
     */
    public static GenericDialogFragment newInstance(String title, String message, int posResource, int negResource) {
        GenericDialogFragment mdf = new GenericDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("posResource", posResource);
        args.putInt("negResource", negResource);
        mdf.setArguments(args);
        return mdf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        String title = getArguments().getString("title");
        // getInt returns 0 for a missing key, so only an explicit -1 hides a button.
        int negResource = getArguments().getInt("negResource");
        int posResource = getArguments().getInt("posResource");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.generic_dialog_fragment, null);
        // The layout supplies its own buttons, so clicks reach this class through the listeners
        // set below, not through AlertDialog's built-in button callbacks.
        builder.setView(view);
        this.title = view.findViewById(R.id.title);
        this.message = view.findViewById(R.id.message);
        this.positiveButton = view.findViewById(R.id.positiveButton);
        this.negativeButton = view.findViewById(R.id.negativeButton);

        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posClicked();
            }
        });

        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negClicked();
            }
        });

        // A null title sets the view to GONE, so it takes no space in the layout.
        if( title != null) {
            this.title.setText(title);
        } else {
            this.title.setVisibility(View.GONE);
        }

        if( message != null) {
            this.message.setText(message);
        } else {
            this.message.setVisibility(View.GONE);
        }

        // -1 hides the button; any other value must be a valid string resource, or getString
        // throws.
        if( posResource != -1) {
            this.positiveButton.setText(getString(posResource));
            this.positiveButton.setVisibility(View.VISIBLE);
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        if( negResource != -1) {
            this.negativeButton.setText(getString(negResource));
            this.negativeButton.setVisibility(View.VISIBLE);
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }


        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * Must be called before a click; a listener that is never set is skipped and the click only
     * dismisses.
     */
    public void setPositiveListener(DialogInterface.OnClickListener posListener) {
        this.posListener = posListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negListener) {
        this.negListener = negListener;
    }

    public void posClicked() {
        if(this.posListener != null){
            // The which argument is the constant 1 for either button.
            this.posListener.onClick(getDialog(),1);
        }
        // Dismissing after the listener runs means the listener still receives a showing dialog.
        getDialog().dismiss();
    }

    public void negClicked() {
        if(this.negListener != null){
            this.negListener.onClick(getDialog(),1);
        }
        getDialog().dismiss();
    }

}
