/*
 * Shows a payment dialog for one published info item, lets the user choose balance, Alipay or
 * WeChat, and starts the payment. Both constructors take an id and an amount from different beans,
 * and every later step uses only those two values. The chosen method is kept in currentPayType:
 * setPayType seeds it before the view is built, and onSelectPayType updates it from a
 * PayTypeSelectEvent that arrives on EventBus while the dialog is attached. pay() either posts a
 * PayInfoEvent at once for balance, or asks the server for payment info and posts a PayInfoEvent
 * with the first result.
 */
package nsin.service.com.wiget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

import nsin.service.base.BaseRequestCallBack;
import nsin.service.base.HttpDataRequest;
import nsin.service.base.NetUtils;
import nsin.service.com.EventMsg.InfoListBean;
import nsin.service.com.R;
import nsin.service.com.bean.PayInfoResult;
import nsin.service.com.bean.ReleaseResult;
import nsin.service.com.event.PayInfoEvent;
import nsin.service.com.event.PayTypeSelectEvent;
import nsin.service.com.uitils.ClickUtils;
import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.uitils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishPayDialog extends BaseDialog {

    private Activity _mactivity;
    private TextView tvPayName;
    private ImageView ivPayType;
    private TextView tvPrice;
    private PayTypeSelectDialog payTypeDialog;
    /**
     * Decides the label and icon in onCreateView and onSelectPayType, and the "type" value sent by
     * pay(). A value outside 0 to 2 makes pay() do nothing.
     */
    private int currentPayType = 1;//1支付宝 2微信 0余额支付
    /**
     * Passed to each new selector dialog so it knows whether balance may be offered. Only
     * setPayType changes it.
     */
    private boolean canRemain = true;//余额是否可支付
    private InfoListBean.DataBean bean;
    private String info_id;
    private ReleaseResult.DataBean releaseInfo;
    private InputUnPayPwdDialog inputPwdDialog;
    private int menu_id;
    private String id;
    private String amount;
    private CloseListener closeListener;

    /**
     * Copied unchanged into every PayInfoEvent this dialog posts.
     */
    private boolean isUnPay;

    public PublishPayDialog setUnpay(boolean unpay) {
        isUnPay=unpay;
        return this;
    }



    public interface CloseListener {
        void onClose();
    }

    /**
     * The numeric item id is turned into a string so it can be used as the "info_id" request value
     * and the balance trade number.
     */
    public PublishPayDialog(Activity activity, InfoListBean.DataBean bean, int menu_id) {
        super(activity);
        _mactivity = activity;
        this.bean = bean;
        this.menu_id = menu_id;
        this.id = String.valueOf(bean.getId());
        this.amount = bean.getPay_amount();
    }

    /**
     * The id comes straight from info_id here, so later steps do not depend on which constructor
     * was used.
     */
    public PublishPayDialog(Activity activity, ReleaseResult.DataBean bean, int menu_id) {
        super(activity);
        _mactivity = activity;
        this.releaseInfo = bean;
        this.menu_id = menu_id;
        this.id = releaseInfo.getInfo_id();
        this.amount = bean.getPay_amount();
    }

    @Override
    public View onCreateView() {
        widthScale(0.77f);
        // Taps outside the dialog do not close it, so every close by the user goes through
        // llClose, which notifies closeListener first.
        setCanceledOnTouchOutside(false);
        View view = View.inflate(_mactivity, R.layout.dialog_publish_pay, null);
        view.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tvPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows another one too quickly, so a double tap does not start
                // two payment requests.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                pay();
            }
        });
       // The name, the arrow and the logo all open the same method selector.
       tvPayName = view.findViewById(R.id.tvPayName);
        tvPayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showBottomDailog();
            }
        });
        view.findViewById(R.id.ivArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showBottomDailog();
            }
        });
        ivPayType = view.findViewById(R.id.ivLogo);
        ivPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showBottomDailog();
            }
        });
        tvPrice = view.findViewById(R.id.tvPrice);
        tvPrice.setText(amount);
        // Shows whichever method was set before creation. For example, after setPayType(0) the
        // label reads the stored "money" value in brackets next to the balance text.
        if (currentPayType == 0) {
            String money = SharePreferenceUtil.getSharedStringData(mContext, "money");
            tvPayName.setText("余额(" + money + ")");
            ivPayType.setImageResource(R.mipmap.mine_pay_wallet);
        } else if (currentPayType == 1) {
            tvPayName.setText("支付宝");
            ivPayType.setImageResource(R.mipmap.ic_zfb);
        } else if (currentPayType == 2) {
            tvPayName.setText("微信");
            ivPayType.setImageResource(R.mipmap.ic_wx);
        }
        return view;
    }

    /**
     * Balance is allowed only if the stored balance is strictly greater than the amount. For
     * example, a money value of "10" and an amount of "10" gives false. Call this before the view
     * is created, because onCreateView reads currentPayType only once.
     */
    public void setPayType(int payType) {
        String money = SharePreferenceUtil.getSharedStringData(mContext, "money");
        if (Float.parseFloat(money) > Float.parseFloat(amount)) {
            canRemain = true;
        } else {
            canRemain = false;
        }
        currentPayType = payType;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration when the dialog is attached again.
        // Unregistering on detach stops events from reaching a dialog that is no longer shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Creates a new selector each time and seeds it with the current method and the balance
     * permission.
     */
    private void showBottomDailog() {
        payTypeDialog = new PayTypeSelectDialog();
        payTypeDialog.setRemain(canRemain);
        payTypeDialog.setType(currentPayType);
        payTypeDialog.show(_mactivity.getFragmentManager(), "");
    }

    /**
     * Updates both the field used by pay() and the visible label and icon. It depends on the views
     * set in onCreateView, which runs before the dialog is attached and registered.
     */
    @Subscribe
    public void onSelectPayType(PayTypeSelectEvent event) {
        currentPayType = event.payType;
        if (event.payType == 0) {
            ivPayType.setImageResource(R.mipmap.mine_pay_wallet);
            String money = SharePreferenceUtil.getSharedStringData(mContext, "money");
            tvPayName.setText("余额(" + money + ")");
        } else if (event.payType == 1) {
            tvPayName.setText("支付宝");
            ivPayType.setImageResource(R.mipmap.ic_zfb);
        } else if (event.payType == 2) {
            tvPayName.setText("微信");
            ivPayType.setImageResource(R.mipmap.ic_wx);
        }
    }

    /**
     * Every request sends "info_id" plus a "type" name. Balance never reaches the network here: it
     * posts an event whose trade number is the item id and leaves the dialog open.
     */
    private void pay() {
        Map<String, Object> map = new HashMap<>();
        map.put("info_id", id);
        if (currentPayType == 0) {
            map.put("type", "balance");
            PayInfoResult.DataBean infoResult=new PayInfoResult.DataBean();
            infoResult.setTrade_no(id);
            EventBus.getDefault().post(new PayInfoEvent(currentPayType, infoResult, isUnPay));
        } else if (currentPayType == 1) {
            map.put("type", "alipay");
            getPayInfo(map);
        } else if (currentPayType == 2) {
            map.put("type", "wechat");
            getPayInfo(map);
        }
    }

    /**
     * Posts the choice to the infoPayment endpoint. Any successful response closes the dialog
     * before it is parsed. Normal data with an empty list posts a null payload, and error data
     * goes to dealErrorMsg. Request failures are handled by BaseRequestCallBack.
     */
    private void getPayInfo(Map<String, Object> map) {
        new HttpDataRequest(mContext, map, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                dismiss();
                PayInfoResult payInfoResult = Tools.getInstance().getGson().fromJson(result, PayInfoResult.class);
                if (payInfoResult.isDataNormal()) {
                        if (payInfoResult.getData().size() == 0) {
                            EventBus.getDefault().post(new PayInfoEvent(currentPayType, null, isUnPay));
                        } else {
                            EventBus.getDefault().post(new PayInfoEvent(currentPayType, payInfoResult.getData().get(0), isUnPay));
                        }
                }else{
                    payInfoResult.dealErrorMsg(mContext);
                }
            }
        }).doHttpPost(NetUtils.BaseOnlineUrl + "api/v1/user/infoPayment");
    }


    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
