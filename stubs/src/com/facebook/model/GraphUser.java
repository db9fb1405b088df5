/*
 * Stand-in for the Facebook SDK's GraphUser (sign-in service, not rebuilt here): the profile
 * that a signed-in session returns.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	Object getProperty(String name);
}
