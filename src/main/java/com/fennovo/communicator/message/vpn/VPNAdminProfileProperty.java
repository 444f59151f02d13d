/*
 * Runtime-retained annotation for fields that records a name, a version and whether the value is
 * encoded, readable through reflection.
 */
package com.fennovo.communicator.message.vpn;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VPNAdminProfileProperty {
	
	String name();
	String version();
	boolean isEncoded();

}
