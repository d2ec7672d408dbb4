/*
 * Wraps the start screen's ad under the field data. The nested class holds the image and link as
 * strings.
 */
package com.lanrinix.lovetoy.start;

/**
 * 启动页广告
 */
public class StartRootBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }
    public void setData(DataBean data) {
        this.data = data;
    }

    /** 广告图片和链接 */
    public static class DataBean {
        /**
         * data is null when it was never set, so check it before reading these two values.
         */
        private String image;
        private String url;

        public String getImage() {
            return image;
        }
        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
