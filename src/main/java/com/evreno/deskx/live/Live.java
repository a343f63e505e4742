/*
 * Plain data holder for one live channel: its name, stream address, subtitle line and sort number.
 * Each field is read and written only through its getter and setter.
 */
package com.evreno.deskx.live;

/**
 * 直播频道：sort 为列表中显示的频道号
 */
public class Live {
    private String channelname;
    private String channelurl;
    private String subtitle;
    private int sort;

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getChannelurl() {
        return channelurl;
    }

    public void setChannelurl(String channelurl) {
        this.channelurl = channelurl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
