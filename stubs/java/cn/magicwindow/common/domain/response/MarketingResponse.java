package cn.magicwindow.common.domain.response;

/**
 * Stand-in for the deep-link SDK's MarketingResponse (not served on Maven Central): a marketing
 * server reply, with the feed list kept as JSON text in data.
 */
public class MarketingResponse {
    private String data;

    public String getData() {
        return data;
    }
}
