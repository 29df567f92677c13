/*
 * Receives the outcome of a Feed content request and reports it to a listener. A JSON reply that
 * passes the checks is converted to a MarketingResponse, and its data is turned into a list. The
 * record stored under key in i.a_3 then gets that list, the raw data and a zeroed d before success
 * is called. Every other outcome of the JSON path, including a caught exception, ends in one
 * failure branch that stores an empty list instead. The listener in listenerRef is preferred; once
 * it has been cleared, defaultListener receives the same call.
 */
package cn.magicwindow;

import cn.magicwindow.advertisement.domain.FeedAdListener;
import cn.magicwindow.common.domain.response.MarketingResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * 用于请求Feed请求结果后的回调
 */
final class FeedAdRequestCallback implements cn.magicwindow.common.http.ad<JSONObject> {

    /**
     * 缓存记录对应的键
     */
    final String key;

    /**
     * 弱引用的用户传入的自定义的监听器
     */
    final WeakReference listenerRef;

    /**
     * 弱引用失效时使用的监听器
     */
    final FeedAdListener defaultListener;

    FeedAdRequestCallback(String key, WeakReference listenerRef, FeedAdListener defaultListener) {
        this.key = key;
        this.listenerRef = listenerRef;
        this.defaultListener = defaultListener;
    }

    @Override
    public void a(JSONObject response) {
        // An exception thrown anywhere in this block, including one from the listener's success
        // call, is logged and then falls through to the failure branch below.
        try {
            if (cn.magicwindow.common.util.i.c(response)) {
                cn.magicwindow.common.c.a.g(response.toString());
                MarketingResponse marketingResponse = cn.magicwindow.common.util.i
                        .a(response, MarketingResponse.class);
                if (cn.magicwindow.common.util.g.a(marketingResponse)
                        && cn.magicwindow.common.util.m.b(marketingResponse.getData())) {
                    List infos = i
                            .access$4700(marketingResponse.getData());
                    // A record must already be stored under key; it is changed in place and then
                    // put back under the same key.
                    cn.magicwindow.advertisement.feed.a record = i.a_3.get(key);
                    record.a = infos;
                    record.b = marketingResponse.getData();
                    record.d = 0;
                    i.a_3.put(key, record);
                    FeedAdListener listener = (FeedAdListener) listenerRef.get();
                    if (listener != null) {
                        listener.success(infos);
                    } else {
                        defaultListener.success(infos);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            cn.magicwindow.common.c.a.a(e.getMessage());
        }
        // Reached when a check fails or an exception was caught; record.b keeps whatever it held
        // before, while record.a becomes empty.
        cn.magicwindow.advertisement.feed.a record = i.a_3.get(key);
        record.a = new ArrayList();
        record.d = 0;
        i.a_3.put(key, record);
        FeedAdListener listener = (FeedAdListener) listenerRef.get();
        if (listener != null) {
            listener.failed("Can not get Feed content!");
        } else {
            defaultListener.failed("Can not get Feed content!");
        }
        cn.magicwindow.common.c.a.e("Can not get Feed content!");
    }

    @Override
    public void a(Exception exception) {
        // Unlike the failure branch of the JSON path, this leaves the stored record untouched and
        // passes the exception's message, which may be null, to the listener.
        FeedAdListener listener = (FeedAdListener) listenerRef
                .get();
        if (listener != null) {
            listener.failed(exception.getMessage());
        } else {
            defaultListener.failed(exception.getMessage());
        }
        cn.magicwindow.common.c.a.a(exception.getMessage());
    }
}
