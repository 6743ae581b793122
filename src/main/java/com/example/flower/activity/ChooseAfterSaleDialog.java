/*
 * Builds a two-option chooser dialog from the choose_after_sale_dialog layout and records which
 * option the user checked. Callers set button texts and listeners on Builder and then call
 * create(). create() inflates the layout, styles both radio buttons, wires the radio group to
 * write the dialog's type field, and wires or hides each button. Button listeners receive this
 * same dialog instance, so a positive-button listener can read getType() from it. show() works
 * only after create(), because create() is where the builder's customAlertDialog is assigned.
 */
package com.example.flower.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.flower.R;
import com.example.flower.util.CustomNestRadioGroup;
import com.example.flower.util.MyRadioButton;

public class ChooseAfterSaleDialog extends Dialog {
    /**
     * Stays -1 until an option is checked. The radio listener in Builder.create() sets 1 for
     * MyRadioB1 and 3 for MyRadioB2, and nothing sets it back.
     */
    private int type = -1;
    public ChooseAfterSaleDialog(Context context) {
        super(context);
    }
    public ChooseAfterSaleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns the code written by the radio listener, or -1 if no option was checked before a
     * button was pressed.
     */
    public int getType() {
        return type;
    }

    /**
     * Collects button texts and listeners. create() hides any button whose text is left null or
     * empty.
     */
    public static class Builder {
        private Context mContext;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        /**
         * Assigned by create() and captured by every listener that create() installs, so clicks
         * act on the dialog from the latest create() call.
         */
        ChooseAfterSaleDialog customAlertDialog ;
        private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Resolves the text from the builder's context when this setter is called, not when the
         * dialog is built.
         */
        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = (String) mContext.getText(resId);
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = (String) mContext.getText(resId);
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with the MyAlertDialog style and replaces
         * customAlertDialog, so type starts again at -1 for the new dialog.
         */
        public ChooseAfterSaleDialog create() {
            customAlertDialog = new ChooseAfterSaleDialog(mContext, R.style.MyAlertDialog);
            View layout = LayoutInflater.from(mContext).inflate(
                    R.layout.choose_after_sale_dialog, null);
            // Adds the layout at match-parent width and wrap-content height, so the dialog is only
            // as tall as its content.
            customAlertDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            CustomNestRadioGroup RadioGroup_chooseAfterSale = (CustomNestRadioGroup) layout.findViewById(R.id.RadioGroup_chooseAfterSale);
            //样式
            MyRadioButton MyRadioB1 = (MyRadioButton)layout.findViewById(R.id.MyRadioB1);
            MyRadioB1.setmDrawableSize(50);//设置图片的大小
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.my_radio_button);
            MyRadioB1.setDrawableRight(drawable1);
            MyRadioB1.setEnabled(true);

            MyRadioButton MyRadioB2 = (MyRadioButton)layout.findViewById(R.id.MyRadioB2);
            MyRadioB2.setmDrawableSize(50);//设置图片的大小
            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.my_radio_button);
            MyRadioB2.setDrawableRight(drawable2);
            MyRadioB2.setEnabled(true);

            // Maps the checked radio id to a type code. Any other id falls to the default case and
            // leaves type unchanged.
            RadioGroup_chooseAfterSale.setOnCheckedChangeListener(new CustomNestRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomNestRadioGroup group, int checkedId) {
                   switch (checkedId){
                       case R.id.MyRadioB1:
                           customAlertDialog.type=1;
                           Log.d("网址", customAlertDialog.type +"");
                           break;
                       case R.id.MyRadioB2:
                           customAlertDialog.type=3;
                           Log.d("网址", customAlertDialog.type +"");
                           break;
                       default:

                           break;
                   }

                }
            });

            // set the confirm button ,
            Button btnPositive = (Button) layout.findViewById(R.id.btnAlertDialogPositive);
            // If the positive text is set but no listener is given, the button shows but gets no
            // click handler, so pressing it does nothing. Unlike the negative button, it never
            // dismisses the dialog by itself.
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                btnPositive.setText(mPositiveButtonText);
                if (mPositiveButtonClickListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener receives the dialog and decides whether to dismiss it.
                            mPositiveButtonClickListener.onClick(customAlertDialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            // set the cancel button
            Button btnNegative = (Button) layout.findViewById(R.id.btnAlertDialogNegative);
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                btnNegative.setText(mNegativeButtonText);
                if (mNegativeButtonClickListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonClickListener.onClick(customAlertDialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    // no listener given: the button just dismisses the dialog
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customAlertDialog.dismiss();
                        }
                    });
                }
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            // 只有其中一个按钮时设置按钮宽度
            if (Button.VISIBLE == btnPositive.getVisibility() && Button.GONE == btnNegative.getVisibility()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnPositive.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnPositive.setLayoutParams(layoutParams);
            }
            return customAlertDialog;
        }

        /**
         * Precondition: create() must have run first, because customAlertDialog is null until
         * then.
         */
        public void show() {
            customAlertDialog.show();
        }

    }
}
