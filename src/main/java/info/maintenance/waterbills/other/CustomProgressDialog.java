/*
 * Shows and dismisses loading indicators and message dialogs on the context given at construction.
 * Three progress slots are kept in fields: a custom-layout dialog, a spinner with a fixed message
 * and a spinner with a caller's message. Each show method builds a new dialog into its slot, and
 * the matching close method dismisses it and clears the slot. Pair each show with its close,
 * because a second show replaces the reference and close then reaches only the latest dialog. The
 * message methods keep no field, and each of those dialogs dismisses itself from its own button.
 */
package info.maintenance.waterbills.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import info.maintenance.waterbills.R;

public class CustomProgressDialog {

    //Variable
    public Context _context;
    /**
     * Each spinner field is null except between a show that actually displayed a spinner and the
     * matching close.
     */
    public ProgressDialog loadingProgress1,loadingProgress2;
    public Dialog dialogView1;
    public CustomFontStyle customFontStyle;

    //Constructor
    public CustomProgressDialog(Context context) {

        _context = context;

        // Used by the two message dialogs to set their fonts.
        customFontStyle = new CustomFontStyle(_context);
    }

    public void showCustomProgress() {
        dialogView1 = new Dialog(_context);
        // The title feature must be requested before setContentView, and the platform throws
        // otherwise; unlike the spinner methods, this method makes no Activity or finishing check
        // first.
        dialogView1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close it, but back still can, because cancelable is left at its
        // default.
        dialogView1.setCanceledOnTouchOutside(false);
        dialogView1.setContentView(R.layout.dialog_for_progress);
        dialogView1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView1.show();
    }

    public void closeCustomProgress() {
        if (dialogView1 != null) {
            if (dialogView1.isShowing()) {
                // A dialog's context wraps the one it was built with, so its base context is the
                // original, and that context is checked for a finishing Activity before
                // dismissing.
                Context context = ((ContextWrapper) dialogView1.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dialogView1.dismiss();
                    }
                } else {
                    dialogView1.dismiss();
                }
            }
            // Cleared whether or not dismiss ran, so a second close call does nothing and a later
            // show starts fresh.
            dialogView1 = null;
        }
    }

    public void showLoadingProgress1() {
        // Only a live Activity can host the spinner; for any other context, or for a finishing
        // Activity, nothing is shown and the field keeps its previous value.
        if (_context instanceof Activity) {
            if (!((Activity) _context).isFinishing()) {
                loadingProgress1 = new ProgressDialog(_context);
                loadingProgress1.setMessage("please wait...");
                loadingProgress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingProgress1.setCanceledOnTouchOutside(false);
                loadingProgress1.show();
            }
        }
    }

    public void closeLoadingProgress1() {

        if (loadingProgress1 != null) {
            if (loadingProgress1.isShowing()) {
                Context context = ((ContextWrapper) loadingProgress1.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        loadingProgress1.dismiss();
                    }
                } else {
                    loadingProgress1.dismiss();
                }
            }
            // As with the custom dialog, the reference is dropped even when a finishing Activity
            // caused the dismiss to be skipped.
            loadingProgress1 = null;
        }
    }

    //Custom Loading Progress
    public void showLoadingProgress2(String s_message) {
        // Same guard as showLoadingProgress1; only the message text differs.
        if (_context instanceof Activity) {
            if (!((Activity) _context).isFinishing()) {
                loadingProgress2 = new ProgressDialog(_context);
                loadingProgress2.setMessage(s_message);
                loadingProgress2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingProgress2.setCanceledOnTouchOutside(false);
                loadingProgress2.show();
            }
        }
    }

    public void closeLoadingProgress2() {

        if (loadingProgress2 != null) {
            if (loadingProgress2.isShowing()) {
                Context context = ((ContextWrapper) loadingProgress2.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        loadingProgress2.dismiss();
                    }
                } else {
                    loadingProgress2.dismiss();
                }
            }
            loadingProgress2 = null;
        }
    }

    //dialog boxes
    public void showCustomMessage(String s_title,String s_message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        // With no parent given, the layout root's own layout parameters are ignored.
        View dialogView = inflater.inflate(R.layout.dialog_for_custom_message, null);
        alertDialogBuilder.setView(dialogView);

        TextView txt_title = (TextView) dialogView.findViewById(R.id.dialog_custom_message_txt_title);
        TextView txt_message = (TextView) dialogView.findViewById(R.id.dialog_custom_message_txt_message);
        TextView txt_ok = (TextView) dialogView.findViewById(R.id.dialog_custom_message_txt_ok);

        final Dialog dialog = alertDialogBuilder.create();
        // Setting the window animation style before show lets it take effect for this dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_down_up_exit;
        // Outside taps, back and the OK text all close this dialog; only the title gets the
        // Philosopher font here, while the warning dialog sets it on all three texts.
        dialog.setCanceledOnTouchOutside(true);
        txt_title.setText(s_title);
        txt_message.setText(s_message);
        txt_title.setTypeface(customFontStyle.getPhilosopherFont());

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showWarningMessage(String s_title,String s_message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
        LayoutInflater inflater = LayoutInflater.from(_context);
        View dialogView = inflater.inflate(R.layout.dialog_for_warning_message, null);
        alertDialogBuilder.setView(dialogView);

        TextView txt_title = (TextView) dialogView.findViewById(R.id.dialog_warning_message_txt_title);
        TextView txt_message = (TextView) dialogView.findViewById(R.id.dialog_warning_message_txt_message);
        TextView txt_ok = (TextView) dialogView.findViewById(R.id.dialog_warning_message_txt_ok);

        final Dialog dialog = alertDialogBuilder.create();
        // Unlike showCustomMessage, the window background is made transparent so the layout's
        // own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_down_up_exit;
        dialog.setCanceledOnTouchOutside(true);
        txt_title.setText(s_title);
        txt_message.setText(s_message);
        txt_title.setTypeface(customFontStyle.getPhilosopherFont());
        txt_message.setTypeface(customFontStyle.getPhilosopherFont());
        txt_ok.setTypeface(customFontStyle.getPhilosopherFont());

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //notification
    public void showNotifyWithImage(Drawable drawable,int background,
                                  String s_title, String s_message) {
        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are both blocked, so the close button is the only way to dismiss
        // this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_for_notify_with_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // findViewById on the dialog finds these views only after setContentView above has set the
        // layout.
        LinearLayout lyt_notify = (LinearLayout) dialog.findViewById(R.id.dialog_notify_lyt);
        TextView lbl_title = (TextView) dialog.findViewById(R.id.dialog_notify_lbl_title);
        TextView lbl_message = (TextView) dialog.findViewById(R.id.dialog_notify_lbl_message);
        ImageView img = (ImageView) dialog.findViewById(R.id.dialog_notify_img);
        // The view with this id must be an AppCompatButton or a subclass of it, or the cast throws
        // ClassCastException.
        Button b_ok = (AppCompatButton) dialog.findViewById(R.id.dialog_notify_b_close);

        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_down_up_exit;
        lbl_title.setText(s_title);
        lbl_message.setText(s_message);
        img.setImageDrawable(drawable);
        // background is an ARGB color value passed straight to setBackgroundColor, not a color
        // resource id.
        lyt_notify.setBackgroundColor(background);

        b_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

}
