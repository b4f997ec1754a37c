/*
 * Callback through which the email-binding presenter delivers the server's code and message.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface BandEmailView extends BaseView {

    void receiveUserBandEmail(int code, String msg);
}
