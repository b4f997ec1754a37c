/*
 * Declares the account operations the login module can request: login and flash login,
 * registration and registration codes, and password recovery and change. It also covers phone and
 * email binding and unbinding, real-name verification, user info, user health reporting and
 * account closing. Each operation is one method that turns a parameter string into a request for
 * its own endpoint.
 */
package galletec.syvonix.login;

import galletec.syvonix.http.HttpRequest;

/**
 * Each method takes an already encoded parameter string and only builds an HttpRequest; sending it
 * is left to the caller, as the login presenters do with sendRequestWithLoading.
 */
public interface UserApi {
    /**
     * 用户登录
     */
    HttpRequest userLogin(String param);

    /**
     * 用户注册
     */
    HttpRequest userRegist(String param);

    /**
     * 用户手机注册
     */
    HttpRequest userVerifyPin(String param);

    /**
     * 用户随机获取账号
     */
    HttpRequest userGetRandomRegistAccount(String param);

    /**
     * 用户获取注册验证码
     */
    HttpRequest userGetRegistCode(String param);

    /**
     * 手机注册密码设置
     */
    HttpRequest userPhoneRegister(String param);

    /**
     * 找回密码
     */
    HttpRequest userFindPwd(String param);

    /**
     * 修改密码
     */
    HttpRequest userModifyPwd(String param);

    /**
     * 绑定手机获取验证码
     */
    HttpRequest userBandPhoneGetCode(String param);

    /**
     * 绑定手机
     */
    HttpRequest userBandPhone(String param);

    /**
     * 绑定邮箱
     */
    HttpRequest userBandEmail(String param);

    /**
     * 实名认证
     */
    HttpRequest reqCertificationById(String param);

    /**
     * 获取验证码成功后绑定手机
     */
    HttpRequest reqCertification(String param);

    /**
     * 绑定手机申请验证码
     */
    HttpRequest getCertificationCode(String param);

    /**
     * 解绑手机获取验证码
     */
    HttpRequest userGetUnBandPhoneCode(String param);

    /**
     * 解绑手机
     */
    HttpRequest userUnBandPhone(String param);

    /**
     * 解绑邮箱
     */
    HttpRequest userUnBandEmail(String param);

    /**
     * 用户绑定信息
     */
    HttpRequest userGetUserInfo(String param);

    /**
     * 防沉迷结束在线
     */
    HttpRequest userFinishAlive(String param);

    /**
     * 刷新防沉迷限制
     */
    HttpRequest userHealthLimit(String param);

    /**
     * 防沉迷在线上报
     */
    HttpRequest userHealthAlive(String param);

    /**
     * 闪登
     */
    HttpRequest userFlashLogin(String param);

    /**
     * 注销账号
     */
    HttpRequest userCancellation(String param);

}
