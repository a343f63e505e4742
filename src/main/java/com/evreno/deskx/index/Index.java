package com.evreno.deskx.index;

import com.blankj.utilcode.util.StringUtils;

/**
 * Bean for the welcome screen payload, filled from the server response or from the JSON cached in
 * SPUtils; every field may be null when a key is absent.
 */
public class Index {

    /**
     * videomd5 : 12345678
     * videofile : video/a.mp4
     * chinfo : 尊敬的客人：你好，请选择您需要的界面
     * eninfo : Dear guests, hello, please choose the language you need
     * cartoon : {"name":"狗","videofile":"video/xia.mp4","videomd5":"12345678"}
     */

    private String videomd5;
    private String videofile;
    /**
     * Passed straight to Glide as the logo source; not checked by isOk, so it may be null.
     */
    private String logoimage;
    private String chinfo;
    private String eninfo;
    /**
     * Optional boot animation; null means no boot video download is attempted.
     */
    private Cartoon cartoon;

    public String getVideomd5() {
        return videomd5;
    }

    public void setVideomd5(String videomd5) {
        this.videomd5 = videomd5;
    }

    public String getVideofile() {
        return videofile;
    }

    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }

    public String getLogoimage() {
        return logoimage;
    }

    public void setLogoimage(String logoimage) {
        this.logoimage = logoimage;
    }

    public String getChinfo() {
        return chinfo;
    }

    public void setChinfo(String chinfo) {
        this.chinfo = chinfo;
    }

    public String getEninfo() {
        return eninfo;
    }

    public void setEninfo(String eninfo) {
        this.eninfo = eninfo;
    }

    public Cartoon getCartoon() {
        return cartoon;
    }

    public void setCartoon(Cartoon cartoon) {
        this.cartoon = cartoon;
    }

    /**
     * 检查首页视频的地址和MD5是否都有
     *
     * @return 是否可用
     */
    public boolean isOk() {
        // Both the video MD5 and the path must be non-empty. Data failing this is rejected by the
        // presenter and never cached.
        return !StringUtils.isEmpty(videomd5) && !StringUtils.isEmpty(videofile);
    }

    /**
     * Boot animation entry; its MD5 is compared with the stored KEY_BOOT_MD5 to decide whether to
     * download again.
     */
    public static class Cartoon {
        /**
         * name : 狗
         * videofile : video/xia.mp4
         * videomd5 : 12345678
         */

        private String name;
        private String videofile;
        private String videomd5;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVideofile() {
            return videofile;
        }

        public void setVideofile(String videofile) {
            this.videofile = videofile;
        }

        public String getVideomd5() {
            return videomd5;
        }

        public void setVideomd5(String videomd5) {
            this.videomd5 = videomd5;
        }
    }
}
