/*
 * Response type that adds nothing to CodeBean's code and msg; its nested DataBean holds an id and
 * a pay amount string.
 */
package nsin.service.com.EventMsg;

public class InfoListBean extends CodeBean {

    public static class DataBean {
        private int id;
        private String pay_amount;

        public int getId() {
            return id;
        }

        public String getPay_amount() {
            return pay_amount;
        }
    }
}
