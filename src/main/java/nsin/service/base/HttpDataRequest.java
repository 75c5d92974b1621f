/*
 * Stores one parameter map and callback and sends them through XHttpUtils as a GET, POST or file
 * upload, with each call building new BaseRequestParams from the current map. A null map becomes
 * empty and a null callback becomes one that ignores the body.
 */
package nsin.service.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDataRequest {


    Map<String, Object> httpParms = null;
    BaseRequestCallBack httpbasecallback = null;
    private Context mContext;



    public HttpDataRequest(Context ctx, Map<String, Object> parms, BaseRequestCallBack httpbasecallback) {


        this.httpParms = parms;

        this.httpbasecallback = httpbasecallback;
        this.mContext = ctx;
        if (parms == null) {
            this.httpParms = new HashMap<String, Object>();
        }
        if (httpbasecallback == null) {
            this.httpbasecallback = new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                }
            };
        }
    }
    public void doHttpGet(String urluri) {


        BaseRequestParams requestParams = new BaseRequestParams(urluri, mContext, httpParms);
        XHttpUtils.getInstance().doHttpGet(requestParams, this.httpbasecallback);
    }

    public void doHttpPostOrg(String urluri) {
        // The null file map selects the four-argument map constructor, so this POST carries
        // authorization but no location, and its parameters are logged even in production.
        BaseRequestParams requestParams = new BaseRequestParams(urluri, mContext, httpParms, null);


        XHttpUtils.getInstance().doHttpPost(requestParams, this.httpbasecallback);
    }

    public void doHttpPost(String urluri) {
        BaseRequestParams requestParams = new BaseRequestParams(urluri, mContext, httpParms);

        XHttpUtils.getInstance().doHttpPost(requestParams, this.httpbasecallback);
    }



    public void uploadFile(String urluri, Map<String, Object> fileparms) {
        // Uses the same map and callback as the other requests; fileparms values must be File
        // objects.
        BaseRequestParams requestParams = new BaseRequestParams(urluri, mContext, httpParms, fileparms);
        XHttpUtils.getInstance().doHttpPost(requestParams, this.httpbasecallback);
    }




}
