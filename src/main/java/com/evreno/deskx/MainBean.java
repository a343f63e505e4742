/*
 * Gson model of the start data returned by getMain. MainActivity compares the update entry's
 * version code with the installed one and passes the entry to the update screen, together with its
 * package file location and MD5.
 */
package com.evreno.deskx;

/**
 * 启动数据：updata 为可更新的应用版本，没有更新时为空
 */
public class MainBean {
    private UpData updata;

    public UpData getUpdata() {
        return updata;
    }

    public void setUpdata(UpData updata) {
        this.updata = updata;
    }

    /**
     * Gson binds these fields by name, so renaming one stops that JSON key from being read.
     */
    public static class UpData {
        private int versioncode;
        private String appfile;
        private String md5;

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
    }
}
