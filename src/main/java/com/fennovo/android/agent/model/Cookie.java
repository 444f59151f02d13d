package com.fennovo.android.agent.model;

/**
 * A cookie received in a Set-Cookie header, kept in memory by the HTTP clients and sent back as
 * name=value.
 */
public class Cookie {

	private String name;
	private String value;
	private String path;
	private String domain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
