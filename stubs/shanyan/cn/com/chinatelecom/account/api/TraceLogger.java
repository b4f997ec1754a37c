// Stand-in for China Telecom's account SDK interface TraceLogger, which no registry serves; written from its
// callers in this repository.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message, Throwable throwable);
}
