/*
 * Shows a list of coupon cards in a dialog and lets the user pick at most one whose minimum spend
 * the order total meets, then reports the choice. The caller passes a row position, the card list
 * and the order total. The constructor clears every card's selected flag, and onCreateView
 * inflates the layout, gives the list and total to CouponChooseAdapter and installs the click
 * listeners. Item clicks toggle flags on the card objects and track the chosen index. Confirm
 * passes listPostion, that index and the coupon name to the listener set through setMyListener, so
 * setMyListener must be called before Confirm is pressed.
 */
package com.example.flower.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.TestData.CouponTestBean;
import com.example.flower.adapter.CouponChooseAdapter;
import com.example.flower.bean.ConfirmOrderSeimBean;
import com.example.flower.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseDialog extends DialogFragment {

    View view;
    List<CouponTestBean> testDatas = new ArrayList<>();
    CouponChooseAdapter couponChooseAdapter;
    DisplayMetrics dm;

    TextView textCannel, textConfirm;
    RefreshListView listCouponChoose;
    Window window;

    /**
     * detailPostion is an index into CardTest, or -1 when no card is selected. listPostion is handed
     * back unchanged.
     */
    int listPostion = -1,detailPostion = -1;
    public int lastPosition;
    String couponType = "";

    /**
     * Handles only message 1, and only reads EventId from it (-1 when the key is absent).
     * MyTask.onPostExecute sends this message with EventId 100.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    int EventId = data.getInt("EventId", -1);

                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    MyListener myListener;

    /**
     * Given to the adapter in initialize(). The item-click handler changes the flags on these card
     * objects and then calls notifyDataSetChanged.
     */
    List<ConfirmOrderSeimBean.Card> CardTest;
    double totalPriceFromConfrimOrder;
    /**
     * When the system re-creates the fragment, it uses this constructor. CardTest is then null and
     * listPostion is -1, so a re-created dialog closes itself.
     */
    public CouponChooseDialog() {

    }


    /**
     * Precondition: CardTest must be non-null, because the loop dereferences it. Clearing every
     * flag means the dialog opens with nothing selected, which matches detailPostion -1.
     */
    @SuppressLint("ValidFragment")
    public CouponChooseDialog(int ListPostion
                              , List<ConfirmOrderSeimBean.Card> CardTest, double totalPriceFromConfrimOrder ) {
        this.listPostion = ListPostion;
        this.CardTest = CardTest;
        this.totalPriceFromConfrimOrder = totalPriceFromConfrimOrder;
        for (ConfirmOrderSeimBean.Card card : CardTest) {
            card.setIfselected(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setShowsDialog(false) keeps the fragment from showing its dialog, and returning null
        // leaves it with no content view.
        if (CardTest == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        view = inflater.inflate(R.layout.dialog_coupon_choose, container);

        initialize();
        setViewListenner();
        return view;
    }


    /**
     * Must run from onCreateView, after the dialog exists, because it calls getDialog().
     * requestFeature is accepted here because DialogFragment sets the dialog's content only after
     * onCreateView returns.
     */
    private void initialize() {

        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        getDialog().setCanceledOnTouchOutside(true);
        window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景


        textCannel = ((TextView) view.findViewById(R.id.textCannel));
        textConfirm = ((TextView) view.findViewById(R.id.textConfirm));
        listCouponChoose = (RefreshListView) view.findViewById(R.id.listCouponChoose);


        listCouponChoose.setIsRefreshHead(false); //true 下拉刷新头部  false 上拉加载底部

        listCouponChoose.setVisibility(View.GONE);
        couponChooseAdapter = new CouponChooseAdapter(this.getActivity().getApplication().getApplicationContext());
        listCouponChoose.setVisibility(View.VISIBLE);

        couponChooseAdapter.setFileList(CardTest);
        couponChooseAdapter.setTotalPriceForcompare(totalPriceFromConfrimOrder);


        listCouponChoose.setAdapter(couponChooseAdapter);


    }


    private void setViewListenner() {
        textCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports even when nothing is selected, in which case detailPostion is -1.
                myListener.refreshActivity(listPostion,detailPostion,couponType);
                getDialog().dismiss();
            }
        });
        listCouponChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

             // Click positions are one higher than card indexes, so row 1 is card 0. A click on a
             // card whose least cost is above the total is ignored; for example, a total of 80
             // with a least cost of 100 changes nothing.
             if(totalPriceFromConfrimOrder>=CardTest.get(position-1).getLeast_cost()) {
                 // lastPosition starts at 0 and becomes -1 after a deselect. Example: card 2 is
                 // chosen and row 5 is clicked, so card 2 is cleared, card 4 is set, and
                 // detailPostion and lastPosition both become 4.
                 if (lastPosition >= 0 && lastPosition != position - 1) {
                     CardTest.get(lastPosition).setIfselected(false);
                 }
                 if (!CardTest.get(position - 1).isIfselected()) {
                     TextView text_couponName = (TextView) view.findViewById(R.id.text_couponName);
                     CardTest.get(position - 1).setIfselected(true);
                     detailPostion = position - 1;

                     // Takes the name from the clicked row's view, not from the card object.
                     // Deselecting a card does not clear it.
                     couponType = text_couponName.getText().toString().trim();
                     lastPosition = position - 1;

                 } else {
                     // Clicking the chosen card again deselects it and resets both indexes to -1.
                     CardTest.get(position - 1).setIfselected(false);
                     detailPostion = -1;
                     lastPosition = -1;
                 }
                 couponChooseAdapter.notifyDataSetChanged();
             }
            }
        });
       listCouponChoose.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
            @Override
            public void refresdData() {

            // Loads no data; the refresh state is ended 2000 ms later. loadingMore below does the
            // same with refreshStateFinish(true).
            new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        listCouponChoose.refreshStateFinish();
                     }
                 }, 2000);
            }

            @Override
            public void loadingMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        listCouponChoose.refreshStateFinish(true);
                    }
                }, 2000);
            }
        });

    }

    /**
     * Adds five unused CouponTestBean entries with ids 0 to 4 to testDatas in the background, then
     * sends message 1 to myhandler.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {

            for (int i = 0; i < 5; i++) {
                CouponTestBean couponTestBean = new CouponTestBean();
                couponTestBean.setId(i)
                        .setIfUse(false);
                testDatas.add(couponTestBean);

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("EventId", 100);
            msg.setData(b);
            myhandler.sendMessage(msg);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    interface MyListener {
        void refreshActivity(int listPostion, int detailPostion,String couponType);
    }
}
