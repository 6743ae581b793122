/*
 * Dialog that lists delivery options as radio buttons for one item of the caller's list. The
 * caller creates it with the item's position and the options, and sets a MyListener. onCreateView
 * builds a full-width, transparent-background window and adds one button per option inside a
 * scroll view, with the first one checked. Checking a button records the index of the option whose
 * name matches its text. Confirm passes both positions to the listener and closes; cancel just
 * closes.
 */
package com.example.flower.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.ConfirmOrderSeimBean;
import com.example.flower.util.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMethodDialog extends DialogFragment {
    /**
     * Built in code rather than inflated, then added to the layout's scroll view.
     */
    RadioGroup     radiogroup;
    /**
     * Buttons in option order; each button's index id equals its position here.
     */
    List<MyRadioButton> radio_S = new ArrayList<>();
    DisplayMetrics dm;
    Window         window;
    Context        context;
    View           view;
    /**
     * The caller's item position, passed back unchanged on confirm.
     */
    int listPostion;
    /**
     * Index of the chosen option. It starts at 0, which matches the first button being checked
     * before the change listener is attached, so that initial check never runs the listener.
     */
    int detailPostion;
    LinearLayout   layout_delivery_method_Dia_main;
    LinearLayout   LayoutRadioButton;
    TextView       textCannel;
    TextView       textConfirm;
    ScrollView     scrollView;
    /**
     * Null only when the no-argument constructor was used; onCreateView checks for that.
     */
    List<ConfirmOrderSeimBean.Deliver> DeliveryWayTest;


    /**
     * The system re-creates fragments through this constructor. The values from the other
     * constructor are not kept across that re-creation, so a re-created dialog closes itself.
     */
    public DeliveryMethodDialog(){
    }
    /**
     * Lint's ValidFragment check warns about fragment constructors that take arguments.
     */
    @SuppressLint("ValidFragment")
    public DeliveryMethodDialog(int ListPostion, List<ConfirmOrderSeimBean.Deliver> DeliveryWayTest_S){
        listPostion = ListPostion;
        DeliveryWayTest = DeliveryWayTest_S;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without options there is nothing to build, so the dialog is not shown and is dismissed
        // without the state check.
        if (DeliveryWayTest == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        view = inflater.inflate(R.layout.dialog_delivery_method, container);
        initialize();
        setViewListenner();
        return view;
    }

    public void initialize(){
        context = getActivity().getApplication();
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        getDialog().setCanceledOnTouchOutside(true);
        window = getDialog().getWindow();
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the full display width; height stays at the window's current layout height.
        window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            radiogroup = new RadioGroup(context);
        radiogroup.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each button is the screen width minus 200 px wide. On a 1080 px screen that is 880 px,
        // with 15 px margins on every side.
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(dm.widthPixels-200, RadioGroup.LayoutParams.WRAP_CONTENT);
        int magin=   15;
        params_rb.setMargins(magin, magin, magin, magin);
        for (ConfirmOrderSeimBean.Deliver deliveryWayTest : DeliveryWayTest) {
            MyRadioButton myRadioButton = new MyRadioButton(context);
            // A null or empty name gives the button empty text.
            if (deliveryWayTest.getName() == null || deliveryWayTest.getName().equals("")) {
                myRadioButton.setText("");
            } else {
                myRadioButton.setText(deliveryWayTest.getName());
            }
            myRadioButton.setmDrawableSize(50);
            myRadioButton.setDrawableRight(context.getResources().getDrawable(R.drawable.my_radio_button));
            myRadioButton.setPadding(15, 0, 15, 0);
            myRadioButton.setTextColor(context.getResources().getColor(R.color.color_black));
            myRadioButton.setIndexId(radio_S.size());
            myRadioButton.setGravity(Gravity.CENTER_VERTICAL);
            myRadioButton.setEnabled(true);
            myRadioButton.setBackgroundResource(R.mipmap.myradiobuttomback);
            radio_S.add(myRadioButton);
            radiogroup.addView(myRadioButton, params_rb);
        }
        // The list must have at least one option; get(0) is not guarded.
        radio_S.get(0).setChecked(true);


        LayoutRadioButton = (LinearLayout) view.findViewById(R.id.LayoutRadioButton);
        layout_delivery_method_Dia_main = (LinearLayout) view.findViewById(R.id.layout_delivery_method_Dia_main);
        textCannel = (TextView) view.findViewById(R.id.textCannel);
        textConfirm = (TextView) view.findViewById(R.id.textConfirm);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // The radio group becomes the scroll view's single child.
        scrollView.addView(radiogroup);
}


    private void setViewListenner(){
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button by view id, then matches its text against option names.
                // The loop does not stop at a match, so with duplicate names the last one wins:
                // for names A, B, A, checking either A sets index 2.
                MyRadioButton tempButton = (MyRadioButton) radiogroup.findViewById(checkedId);
                for (int i = 0; i < DeliveryWayTest.size(); i++) {
                    if(tempButton.getText().equals(DeliveryWayTest.get(i).getName())){
                        detailPostion=i;
                        Log.d("网址","选中配送方式： tempButton.getText()"+detailPostion);
                    }
                }}});
        /**
         * 取消
         */
        textCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }});
        /**
         * 确定
         */
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMyListener must have been called before confirm is pressed; there is no null
                // check.
                myListener.refreshActivity(listPostion,detailPostion);
                getDialog().dismiss();
            }});
    }


    MyListener myListener ;
    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }



    /**
     * Package-private callback through which the host receives the item position and the chosen
     * option index.
     */
    interface MyListener{
        void refreshActivity(int listPosition,int detailPosition);
    }


}
