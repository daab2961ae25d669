package me.garrevo.cheshmakplussdk.advertise;

/**
 * Runs a page's alert on the main thread, where its dialog can be built. The JavaScript bridge
 * calls alert on a thread of its own.
 */
public final class AlertShowTask implements Runnable {
    public WebViewHandler handler;
    public String msg;

    public AlertShowTask(WebViewHandler handler, String msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public final void run() {
        handler.alert(msg);
    }
}
