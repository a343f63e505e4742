/*
 * Plain data holder for one home-screen entry, read through getters and filled through setters.
 * Its type decides what HomeActivity.actionAppBean does when the entry is clicked, and each type
 * uses its own field: the app group id, channel group id, product group ids, about image or
 * password. AppsPresenter shows namech or nameen beside the image loaded from iconimage.
 */
package com.evreno.deskx.home;

public class AppBean {
    /**
     * Shown when the current language is "zh"; nameen is shown for any other language.
     */
    private String namech;
    private String nameen;
    /**
     * Passed unchanged to Glide as the load source for the tile icon.
     */
    private String iconimage;
    private int versioncode;
    private String packagename;
    private String appfile;
    private String md5;
    /**
     * 1 launches an app, 2 opens an app group, 3 a channel group, 4 a product group, 5 the about
     * page, and 6 the password-gated settings page; any other value does nothing.
     */
    private int type;
    private int appgroup_id;

    private int channelgroup_id;

    /**
     * Passed whole, as one string, to ProductActivity.start.
     */
    private String productgroup_ids;

    /**
     * Compared with the typed text through its decimal string form, so 4321 matches only "4321".
     */
    private int password;
    private String aboutimage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNamech() {
        return namech;
    }

    public void setNamech(String namech) {
        this.namech = namech;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    public String getIconimage() {
        return iconimage;
    }

    public void setIconimage(String iconimage) {
        this.iconimage = iconimage;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getAppfile() {
        return appfile;
    }

    public void setAppfile(String appfile) {
        this.appfile = appfile;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getAppgroup_id() {
        return appgroup_id;
    }

    public void setAppgroup_id(int appgroup_id) {
        this.appgroup_id = appgroup_id;
    }

    public int getChannelgroup_id() {
        return channelgroup_id;
    }

    public void setChannelgroup_id(int channelgroup_id) {
        this.channelgroup_id = channelgroup_id;
    }

    public String getProductgroup_ids() {
        return productgroup_ids;
    }

    public void setProductgroup_ids(String productgroup_ids) {
        this.productgroup_ids = productgroup_ids;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public String getAboutimage() {
        return aboutimage;
    }

    public void setAboutimage(String aboutimage) {
        this.aboutimage = aboutimage;
    }
}
