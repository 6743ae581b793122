package com.example.flower.activity;

/**
 * activity.startActivityForResult(Intent intent, int requestCode) ;
 */
public interface ResultFromActivityIndex{
	/**
	 * 退款申请 Activity
	 */
	int ApplyDrawbackActivity = 1 ;
	/**
	 * 我的订单列表详情
	 */
	int MyOrderListDetail = 2 ;
	/**
	 * 支付订单
	 */
	int PaymentOrderActivity = 3 ;
	/**
	 * 我的支付成功
	 */
	int MyPaySuccessActivity = 4 ;
}
