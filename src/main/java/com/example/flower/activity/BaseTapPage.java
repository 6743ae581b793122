/*
 * Base for tab pages: the constructor stores context, then calls initView and initEvent, so
 * subclasses assign root in initView for getRoot.
 */
package com.example.flower.activity;

import android.content.Context;
import android.view.View;

public abstract class BaseTapPage {

	public Context context;

	protected View root;



	public BaseTapPage(Context context ) {
        this.context= context;
		initView();
        initEvent();
	
	}



	/*
	 * 初始化数据的方法(子类继承自BaseTapPage,重写此方法，实现需要的功能)
	 */
	public void initData() {
	
			
	}
public abstract   void initEvent();
	public abstract  void initView();
	
	
	public View getRoot() {
		return root;
	}

}
