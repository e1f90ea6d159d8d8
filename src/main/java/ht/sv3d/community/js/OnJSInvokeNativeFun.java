/*
 * Callback contract implemented by the page host and called by AndroidJavaScript on the main
 * thread. Most callbacks take the page's raw string as an Object, while download delivers a parsed
 * DownloadBean and share passes six separate strings.
 */
package ht.sv3d.community.js;

/**
 * 网页 JavaScript 调用本地功能的回调（由 AndroidJavaScript 在主线程调用）。
 */
public interface OnJSInvokeNativeFun {

    void OnRefreshButtons(Object object);

    void OnCallToast(Object object);

    void OnCallNotification(Object object);

    /**
     * Receives "" because the script call has no argument.
     */
    void OnCallFinish(Object object);

    void OnCallExit(Object object);

    /** object 为 "true" 或 "false"。 */
    void OnCallCanGOBack(Object object);

    void OnCALLWEIXIN(Object object);

    void OnCALLURL(Object object);

    void OnCALLShare(String title, String titleUrl, String msg, String imageurl, String url, String appName);

    void OnCALLQQ(Object object);

    void OnCALLPHONE(Object object);

    /** object 为 DownloadBean。 */
    void OnCALLDownLoad(Object object);

    void OnCALLActivity(Object object);

    /** object 为初始化 JSON 的文本。 */
    void OnReloadButtons(Object object);

    void OnRefreshPage(Object object);

    /** object 为 JSON 文本 {"msg", "confirm", "cancle"}。 */
    void OnCallConfirmDialog(Object object);

    void OnCllRefrushWebPage(String object);

    /** object 为 JSON 文本 {"refresh": "true" | "false"}。 */
    void OnCallDisableRefresh(String object);
}
