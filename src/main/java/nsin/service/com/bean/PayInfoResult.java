/*
 * Response whose data is a list of entries, each holding only a trade number, alongside CodeBean's
 * code and msg; PayInfoEvent carries one such entry.
 */
package nsin.service.com.bean;

import java.util.List;

import nsin.service.com.EventMsg.CodeBean;

public class PayInfoResult extends CodeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String trade_no;

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}
