/*
 * Response with only CodeBean's code and msg; its nested DataBean holds an info id and a pay
 * amount, both as strings.
 */
package nsin.service.com.bean;

import nsin.service.com.EventMsg.CodeBean;

public class ReleaseResult extends CodeBean {

    public static class DataBean {
        private String info_id;
        private String pay_amount;

        public String getInfo_id() {
            return info_id;
        }

        public String getPay_amount() {
            return pay_amount;
        }
    }
}
