/*
 * Builder setters store texts and listeners. show then builds the view in code as a vertical
 * layout of title, message and a button row. It adds that to a new MyAlertDialog themed
 * R.style.MyAlertDialog and shows it. Each call to show makes a separate dialog from the same
 * stored values.
 */
package com.example.flower.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.flower.R;

/**
 * Confirm dialog with a title, a message and up to two buttons, built by its Builder.
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * A null listener also makes this button just dismiss. A non-null one runs instead and
         * must dismiss the dialog itself if it should close.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * A null listener makes the button just dismiss the dialog.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds from whatever was set; an unset title or message leaves its TextView empty.
         */
        public MyAlertDialog show() {
            final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.MyAlertDialog);
            // 16dp in pixels, for example 48px at density 3, used around the layout and above and
            // below the message.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);

            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextSize(15);
            message.setGravity(Gravity.CENTER);
            message.setPadding(0, padding, 0, padding);
            layout.addView(message);

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(buttons);
            // Negative is added first, so it sits left of positive. A button whose text is null or
            // empty is left out, and the other then fills the row.
            addButton(dialog, buttons, R.id.btnAlertDialogNegative, mNegativeButtonText,
                    mNegativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, R.id.btnAlertDialogPositive, mPositiveButtonText,
                    mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
            return dialog;
        }

        private void addButton(final MyAlertDialog dialog, LinearLayout parent, int id, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // TextUtils.isEmpty treats null and an empty String alike, so no text means no button.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(mContext);
            // Fixed ids let callers find either button in the shown dialog with findViewById.
            button.setId(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, the values DialogInterface
                        // listeners expect.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly between however many buttons were
            // added.
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
