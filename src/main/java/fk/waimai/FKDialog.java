/*
 * Builds a custom-styled message dialog. The Builder inflates one of two layouts based on the
 * DialogType, prefixes the message with a greeting chosen by that same type, and sets the result
 * as the content of a dialog created with R.style.Dialog. Callers add buttons with addButton in
 * display order and then call show(). show() applies fontFace again, so a typeface assigned after
 * construction still reaches the message text.
 */
package fk.waimai;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FKDialog extends Dialog {
	public FKDialog(Context context) {
		super(context);
	}

	public FKDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected FKDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static enum DialogType {
		DIALOG_XIAOZHU, DIALOG_ZHANGGUI
	};

	public static class Builder {
		public FKDialog dialog;
		private Context context;
		private View layout;
		public Typeface fontFace;
		private LinearLayout buttons;

		public Builder(Context context, String msg, DialogType dtype) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout and the greeting are chosen by separate tests: DIALOG_XIAOZHU selects
			// fk_dialog_qin, while only DIALOG_ZHANGGUI gets the "亲" greeting.
			layout = inflater.inflate(dtype == DialogType.DIALOG_XIAOZHU ? R.layout.fk_dialog_qin
					: R.layout.fk_dialog, null);
			buttons = (LinearLayout) layout.findViewById(R.id.fk_dg_buttons);

			String m = "(^.^)" + (dtype == DialogType.DIALOG_ZHANGGUI ? "亲" : "小主")
					+ ";\n\n";
			TextView txt = (TextView) layout.findViewById(R.id.fk_dg_msg);
			// fontFace cannot have been assigned by the caller yet at this point, which is why
			// show() sets it again.
			txt.setTypeface(fontFace);
			dialog = new FKDialog(context, R.style.Dialog);
			txt.setText(m + msg);
			dialog.setContentView(layout);
		}

		public FKDialog show() {
			((TextView) layout.findViewById(R.id.fk_dg_msg)).setTypeface(fontFace);
			dialog.show();
			return dialog;
		}

		/**
		 * The explicit width in pixels is applied only when positive. A null listener gives a
		 * button that just dismisses this dialog.
		 */
		public void addButton(String title, View.OnClickListener oc, int width) {
			Button bt = new Button(context);
			bt.setPadding(600, 0, 60, 0);
			bt.setText(title);
			bt.setBackgroundResource(R.drawable.blue_button);
			bt.setTextSize(14);
			bt.setPadding(0, 4, 0, 4);
			bt.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top margin of 10 separates each appended button from the view before it in the
			// buttons container.
			lp.setMargins(0, 10, 0, 0);
			if(width > 0){
				bt.setWidth(width);
			}
			bt.setLayoutParams(lp);
			if (oc != null) {
				bt.setOnClickListener(oc);
			} else {
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			buttons.addView(bt);
		}
	}
}
