/*
 * Event holding a pay type, one PayInfoResult entry and an isUnPay flag, all public and filled in
 * by its constructor.
 */
package nsin.service.com.event;

import nsin.service.com.bean.PayInfoResult;

public class PayInfoEvent {
    public int payType;
    public PayInfoResult.DataBean info;
    public boolean isUnPay;

    public PayInfoEvent(int payType, PayInfoResult.DataBean info, boolean isUnPay) {
        this.payType = payType;
        this.info = info;
        this.isUnPay = isUnPay;
    }
}
