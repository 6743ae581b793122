/*
 * Holds one news item's text values and a boolean flag, each set through a setter that returns
 * this so an item can be built in one chain.
 */
package com.example.flower.TestData;

public class MyNewsBeans {
    String title;
    String tipContend;
    String NewsPicUrl;
    String newsDate;
    /**
     * isIfreaded() returns the default false until setIfreaded(true) is called.
     */
    boolean ifreaded;
    /**
     * newsNum is a String, so any count it holds is neither parsed nor bounded here.
     */
    String newsNum;

    public String getNewsNum() {
        return newsNum;
    }

    public MyNewsBeans setNewsNum(String newsNum) {
        this.newsNum=newsNum;
        return this;
    }

    public boolean isIfreaded() {
        return ifreaded;
    }

    public MyNewsBeans setIfreaded(boolean ifreaded) {
        this.ifreaded=ifreaded;
        return this;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public MyNewsBeans setNewsDate(String newsDate) {
        this.newsDate=newsDate;
        return this;
    }

    public String getNewsPicUrl() {
        return NewsPicUrl;
    }

    public MyNewsBeans setNewsPicUrl(String newsPicUrl) {
        NewsPicUrl=newsPicUrl;
        return this;
    }

    public String getTipContend() {
        return tipContend;
    }

    public MyNewsBeans setTipContend(String tipContend) {
        this.tipContend=tipContend;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MyNewsBeans setTitle(String title) {
        this.title=title;
        return this;
    }
}
