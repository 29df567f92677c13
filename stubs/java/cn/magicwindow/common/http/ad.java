package cn.magicwindow.common.http;

/**
 * Stand-in for the deep-link SDK's HTTP result callback (not served on Maven Central): one method
 * for a response, one for a failed request.
 */
public interface ad<T> {
    void a(T response);

    void a(Exception exception);
}
