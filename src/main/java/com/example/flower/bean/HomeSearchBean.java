/*
 * Holds two lists of search words, both with the element type HomeSearchListBean: hotList from the
 * JSON key search_list and userList from usersearch_list. The fields are public and also have
 * accessors, so either route reads or replaces the same list.
 */
package com.example.flower.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeSearchBean {

    //搜索词热门、记录集合封装bean
    @SerializedName("search_list")
    public List<HomeSearchListBean> hotList;
    @SerializedName("usersearch_list")
    public List<HomeSearchListBean> userList;

    public List<HomeSearchListBean> getHotList() {
        return hotList;
    }

    public void setHotList(List<HomeSearchListBean> hotList) {
        this.hotList = hotList;
    }

    public List<HomeSearchListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<HomeSearchListBean> userList) {
        this.userList = userList;
    }

    /**
     * HomeSearchListBean is an inner, non-static class, so creating one in Java code needs an
     * enclosing HomeSearchBean, as in outer.new HomeSearchListBean().
     */
    public class HomeSearchListBean{
        public String selectname;
        /**
         * type is an int and defaults to 0 when it is never set.
         */
        public int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSelectname() {
            return selectname;
        }

        public void setSelectname(String selectname) {
            this.selectname = selectname;
        }
    }
}
