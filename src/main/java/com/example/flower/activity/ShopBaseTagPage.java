/*
 * Base for pages hosted by ShopMainActivity: construction runs initView then initEvent, getRoot
 * exposes the built layout, and initData is an empty hook.
 */
package com.example.flower.activity;

import android.view.View;

public abstract class ShopBaseTagPage {
    protected ShopMainActivity shopMainActivity;// 依赖的activity对象
    protected View root;// 根布局

    /**
     * Both hooks run before subclass field initializers, so they cannot rely on those fields;
     * initView is expected to assign root.
     */
    public ShopBaseTagPage( ShopMainActivity shopMainActivity) {
        this.shopMainActivity = shopMainActivity;
        // 初始化子类的界面
        initView();
        // 初始化事件
        initEvent();

    }

    public abstract void initView();

    public void initData() {
    }

    public abstract void initEvent();

    /**
     * 暴露根布局的对外接口
     */
    public View getRoot() {
        return root;
    }

}
