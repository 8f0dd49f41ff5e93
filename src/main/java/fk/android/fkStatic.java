package fk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fk.waimai.R;

/**
 * Shared helpers: the server's API addresses, toasts, message dialogs, loading overlays, the
 * empty-list view and closing a screen.
 */
public class fkStatic {
	/** The API entry of the backend; buildServerJsonString adds module, controller and action. */
	public static final String SERVER_API = "http://www.takeout.example/index.php";

	/** SERVER_API?m=m&c=c&a=a, then the query, which may be empty or start with "&". */
	public static String buildServerJsonString(String m, String c, String a, String query) {
		String q = query == null ? "" : query;
		while (q.startsWith("&"))
			q = q.substring(1);
		return SERVER_API + "?m=" + m + "&c=" + c + "&a=" + a + (q.length() > 0 ? "&" + q : "");
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	/** A short toast; callers may be on any thread. */
	public static void ToastMessage(final Context ctx, final String msg) {
		onMain(new Runnable() {
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showDialogMsg(String msg, Context ctx) {
		showDialogMsg(msg, "确定", ctx, null, null);
	}

	public static void showDialogMsg(String msg, String buttonText, Context ctx) {
		showDialogMsg(msg, buttonText, ctx, null, null);
	}

	public static void showDialogMsg(String msg, Context ctx, DialogInterface.OnClickListener onOk) {
		showDialogMsg(msg, "确定", ctx, onOk, null);
	}

	/** Two buttons: 确定 runs first, 取消 runs second; both close the dialog. */
	public static void showDialogMsg(String msg, Context ctx, DialogInterface.OnClickListener first,
			DialogInterface.OnClickListener second) {
		showDialogMsg(msg, "确定", ctx, first, second == null ? CLOSE : second);
	}

	private static final DialogInterface.OnClickListener CLOSE = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	private static void showDialogMsg(final String msg, final String ok, final Context ctx,
			final DialogInterface.OnClickListener onOk, final DialogInterface.OnClickListener onCancel) {
		onMain(new Runnable() {
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle("送送提示").setMessage(msg)
						.setPositiveButton(ok, onOk);
				if (onCancel != null)
					b.setNegativeButton("取消", onCancel);
				b.show();
			}
		});
	}

	/**
	 * A full-window overlay with a spinner and label over the activity behind ctx. It starts
	 * hidden; callers show and hide it with setVisibility.
	 */
	public static View initFullWindowLoading(Context ctx, String label) {
		View box = LayoutInflater.from(ctx).inflate(R.layout.window_loading, null);
		((TextView) box.findViewById(R.id.ld_txt)).setText(label);
		box.findViewById(R.id.maskBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		box.setVisibility(View.GONE);
		if (ctx instanceof Activity) {
			ViewGroup content = (ViewGroup) ((Activity) ctx).findViewById(android.R.id.content);
			content.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return box;
	}

	/** The shared "no data" view, put beside lv in its parent and hidden until asked for. */
	public static View initNoDataView(ListView lv) {
		View v = LayoutInflater.from(lv.getContext()).inflate(R.layout.no_data_view, null);
		ViewGroup parent = (ViewGroup) lv.getParent();
		parent.addView(v, parent.indexOfChild(lv) + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		v.setVisibility(View.GONE);
		return v;
	}

	public static void setNodataViewState(View v, int count) {
		v.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	public static void finishActivity(Activity ac) {
		ac.finish();
		ac.overridePendingTransition(R.anim.nav_in, R.anim.nav_out);
	}

	public static void finish(Activity ac) {
		finishActivity(ac);
	}

	public static String join(String[] parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			sb.append(i > 0 ? sep : "").append(parts[i]);
		return sb.toString();
	}
}
