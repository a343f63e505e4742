/*
 * Holds the home screen configuration that the home request returns and that is cached as JSON in
 * preferences. type chooses the media. A value of 1 means a downloaded video, checked against
 * homemd5. Any other value means live channels from channelgroup_id. The other fields feed the
 * view's banner, marquee, logo and app menu.
 */
package com.evreno.deskx.home;

import java.util.List;

public class HomeBean {
    private int type;
    private String logoimage;
    private String subtitle;
    private String homeimages;
    private String homevideofile;
    /**
     * Compared with the stored hash to decide whether the cached video file can be reused instead
     * of downloaded again.
     */
    private String homemd5;
    private int channelgroup_id;
    /**
     * Passed as is to initApps, so it may be null if the response omits it.
     */
    private List<AppBean> appmenu;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogoimage() {
        return logoimage;
    }

    public void setLogoimage(String logoimage) {
        this.logoimage = logoimage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHomeimages() {
        return homeimages;
    }

    public void setHomeimages(String homeimages) {
        this.homeimages = homeimages;
    }

    public String getHomevideofile() {
        return homevideofile;
    }

    public void setHomevideofile(String homevideofile) {
        this.homevideofile = homevideofile;
    }

    public String getHomemd5() {
        return homemd5;
    }

    public void setHomemd5(String homemd5) {
        this.homemd5 = homemd5;
    }

    public int getChannelgroup_id() {
        return channelgroup_id;
    }

    public void setChannelgroup_id(int channelgroup_id) {
        this.channelgroup_id = channelgroup_id;
    }

    public List<AppBean> getAppmenu() {
        return appmenu;
    }

    public void setAppmenu(List<AppBean> appmenu) {
        this.appmenu = appmenu;
    }
}
