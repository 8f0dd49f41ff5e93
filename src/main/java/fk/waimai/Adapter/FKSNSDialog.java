/*
 * A dialog on the Dialog style with the hj_fx_dialog layout, showing a multi-line message above
 * two buttons. The Builder inflates the layout, fills in the text and exposes the buttons as
 * public fields, so callers attach their own listeners before calling show.
 */
package fk.waimai.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fk.waimai.R;

public class FKSNSDialog extends Dialog{
    public FKSNSDialog(Context context) {
        super(context);
    }

    public FKSNSDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FKSNSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{
        public Context context;
        private View layout;
        public FKSNSDialog dialog;
        public TextView msg;
        public Button fx_cancel;
        public Button fx_send;
        public Typeface fontFace;

        /**
         * The dialog is created and given its layout right here, so callers can set listeners on
         * fx_cancel and fx_send before anything is shown.
         */
        public Builder(Context context, String msg_text) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.hj_fx_dialog, null);
            dialog = new FKSNSDialog(context,R.style.Dialog);
            dialog.setContentView(layout);

            msg = (TextView)layout.findViewById(R.id.fx_text);
            // Together these let long text wrap over several lines from the top of the view
            // instead of scrolling sideways on one line.
            msg.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            msg.setGravity(Gravity.TOP);
            msg.setSingleLine(false);
            msg.setHorizontallyScrolling(false);
            msg.setText(msg_text);

            fx_cancel  = (Button)layout.findViewById(R.id.fx_cancel);
            fx_send    = (Button)layout.findViewById(R.id.fx_send);
        }

        /**
         * Shows the dialog built in the constructor and returns it so the caller can dismiss it
         * later.
         */
        public FKSNSDialog show(){
            dialog.show();
            return dialog;
        }

    }
}
