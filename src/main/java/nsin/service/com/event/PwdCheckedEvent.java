/*
 * Event carrying a single checked flag given to its constructor.
 */
package nsin.service.com.event;

public class PwdCheckedEvent {
    public boolean checked;

    public PwdCheckedEvent(boolean checked) {
        this.checked = checked;
    }
}
