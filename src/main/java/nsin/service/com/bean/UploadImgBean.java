/*
 * Response to an image upload: data is a list of entries, each with the src string of one image,
 * alongside CodeBean's code and msg.
 */
package nsin.service.com.bean;

import java.util.List;

import nsin.service.com.EventMsg.CodeBean;

public class UploadImgBean extends CodeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
