/*
 * Callback that receives a flag saying whether login is limited.
 */
package galletec.syvonix.underage2;

public interface LoginLimitListener {
     void isLoginLimit(boolean isLimit);
}
