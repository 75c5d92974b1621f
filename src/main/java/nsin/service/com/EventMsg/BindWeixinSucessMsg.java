/*
 * Event carrying one string, read and written through its getter and setter.
 */
package nsin.service.com.EventMsg;

public class BindWeixinSucessMsg {
    private String bindWeixinSucessMsg;

    public String getBindWeixinSucessMsg() {
        return bindWeixinSucessMsg;
    }

    public void setBindWeixinSucessMsg(String bindWeixinSucessMsg) {
        this.bindWeixinSucessMsg = bindWeixinSucessMsg;
    }
}
