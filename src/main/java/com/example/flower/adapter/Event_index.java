/*
 * Holds distinct int codes 1 to 24 that name user actions on orders, goods, coupons and delivery;
 * interface fields are implicitly public static final, so these are compile-time constants usable
 * as switch cases.
 */
package com.example.flower.adapter;

public interface Event_index {
	int GoToWholesaler = 1;
	int CheckDistribution = 2;
	int APPRDrawback = 3;
	int ConfirmReceipt = 4;
	int OrderDetail = 5;
	int APPFAfterSale = 6;
	int Evaluate = 7;
	int ConnectWholesaler = 8;
	int CanncelOrder = 9;
	int Payment = 10;
	int PaymentAll = 11;
	int ReApply = 12;
	int Subtraction = 13;
	int Additon = 14;
	int AllGoodsLoadData = 15;
	int ReAPPRDrawback =16;
	int SetMessgaeToWholesaler = 17;
	int ChooseCoupons = 18;
	int ChooseDeliveryWay = 19;
	int ReceptCoupon = 20;
	int ReflashAdapter = 21;	//刷新adapter
	
	int OrderListDetail = 22;

	int ChangeOrderSeclectStatus = 23;
	int RecordMaiJiaLiuYan = 24;
	
}
