package app.syvonix.util;

public class ValueHolder {
	public String password;
	public String account;
}
