/*
 * Posted by PayTypeSelectDialog with the index of the tapped button in its BUTTONS order.
 */
package nsin.service.com.event;

public class PayTypeSelectEvent {
    public int payType;

    public PayTypeSelectEvent(int payType) {
        this.payType = payType;
    }
}
