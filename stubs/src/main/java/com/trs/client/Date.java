package com.trs.client;

/**
 * Stand-in (stubs only) for the full-text client's date type, used only as a field type.
 */
public class Date extends java.util.Date {
	private static final long serialVersionUID = 1L;
}
