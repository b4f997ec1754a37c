package app.syvonix.util;

public class ValueHolder {
	public String account;
	public String deviceId;
}
