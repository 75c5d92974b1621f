/*
 * Posted by EditInfoDialog on confirm, with the dialog's type and the entered text.
 */
package nsin.service.com.event;

public class EditInfoEvent {
    public int type;
    public String content;

    public EditInfoEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
