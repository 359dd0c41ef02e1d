/*
 * Runnable that passes a stored code and value to the host's handleAction when run, so the call
 * can be posted.
 */
package app.ui;

class DelayedCall implements Runnable {

    final AlertHostFragment host;

    final int code, value;

    DelayedCall(AlertHostFragment host, int code, int value) {
        this.host = host;
        this.code = code;
        this.value = value;
    }

    @Override
    public void run() {
        host.handleAction(code, value);
    }

}
