/*
 * A Dialog subclass with a fluent Builder that stores a title, a message and up to two button
 * texts with listeners. create() inflates R.layout.custom_dialog, fills it from those values and
 * returns a new dialog themed with R.style.Dialog. The setters only store values, so they can be
 * called in any order before create(), and each create() call builds a new dialog and view. Button
 * clicks go through the Builder's onPositiveClick and onNegativeClick, which pass the dialog and
 * the matching DialogInterface button constant to the stored listener.
 */
package tw.com.callanex.isf.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.callanex.is.androideng.R;

public class CustomDialog extends Dialog {


    /**
     * create() uses this constructor with R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String negativeText;
        private String positiveText;
        private String message;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * In create(), null text hides the negative button whatever the listener is. Text with a
         * null listener shows a button with no click handler set.
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Reads negativeListener when the click happens, not when create() ran, so a later
         * setNegativeButton call on the same Builder changes what an already built dialog calls.
         */
        private void onNegativeClick(CustomDialog dialog, View v) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Like onNegativeClick, this reads positiveListener when the click happens.
         */
        private void onPositiveClick(CustomDialog dialog, View v) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // The layout is inflated with a null parent, so its root's own layout params are not
            // applied. The explicit params below make it match the parent's width and wrap its
            // content height.
            final View layout = inflater.inflate(R.layout.custom_dialog, null);

            ViewGroup.LayoutParams prs = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, prs);

            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // GONE removes the button from the layout so it takes no space; a visible button is
            // only given a click handler when a listener was set.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(
                            (View v)->{
                                onPositiveClick(dialog, v);
                            }
                            );
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(
                    (View v)->{ onNegativeClick(dialog, v); });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller shows it.
            return dialog;
        }
    }
}
