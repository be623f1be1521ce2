/*
 * Shows a non-cancelable dialog with no title bar whose only content is a message from the string
 * resource passed in, so the caller must dismiss it itself.
 */
package id.calsatia.rn.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import id.calsatia.rn.identity.R;

public class PleaseWaitDialog extends Dialog {

    private int resourceString;
    TextView dialogText;

    public PleaseWaitDialog(@NonNull Context context, int resource) {
        super(context);
        setCancelable(false);
        resourceString=resource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.please_wait_dialog);
        dialogText=findViewById(R.id.dialogtext);
        dialogText.setText(resourceString);
    }
}
