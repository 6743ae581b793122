/*
 * Order-list activity whose onCreate only sets its layout. initialization binds a RefreshListView
 * with its refresh head turned off. getGeRenZhangTai issues a GET whose callback is typed to a
 * list of MyOrderSemiBean and stores the delivered list in the temporary field. TestThread walks,
 * for a list given at construction, each order and each of that order's detail entries.
 */
package com.example.flower.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.example.flower.R;
import com.example.flower.bean.MyOrderSemiBean;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.RefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MyOrderTest extends AppCompatActivity  {
    RefreshListView list_myOrder_AllTest;
    /**
     * Two lists, main and temporary; onSuccess replaces the temporary one's reference rather than
     * copying into it.
     */
    List<MyOrderSemiBean> myOrderSemiBean_S = new ArrayList<MyOrderSemiBean>();
    List<MyOrderSemiBean> myOrderSemiBean_STemp = new ArrayList<MyOrderSemiBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order_test);
    }

    public void initialization(){
        list_myOrder_AllTest = (RefreshListView) findViewById(R.id.list_myOrder_AllTest);
        list_myOrder_AllTest.setIsRefreshHead(false);
    }

    public void setViewListener() {

    }
    private void getGeRenZhangTai(){
        String url = null;
        Log.d("登入网址",url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        // The callback's type argument makes onSuccess receive a List of MyOrderSemiBean.
        okHttpHelp.get(url, new BaseCallBack<List<MyOrderSemiBean>>(  )	{
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onSuccess(Response response, List<MyOrderSemiBean> myOrderSemiBeanS) {
                myOrderSemiBean_STemp = myOrderSemiBeanS;

            }
            @Override
            public void onError(Response response, int code, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });

    }
    /**
     * Iterates the list it was constructed with; every order in it must have a non-null detail
     * list.
     */
    public class TestThread extends Thread {
        List<MyOrderSemiBean> myOrderSemiBean_S;
        public TestThread(List<MyOrderSemiBean> myOrderSemiBean_S){
            this.myOrderSemiBean_S = myOrderSemiBean_S;
        }
        @Override
        public void run() {
            for(int i=0;i<myOrderSemiBean_S.size();i++){
                for(int j=0;j<myOrderSemiBean_S.get(i).getDetailList().size();j++){
                }
            }
        }
    }

}
