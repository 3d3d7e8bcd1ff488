/*
 * A reminder the bracelet keeps; each kind writes its own parameter bytes into the set-remind
 * command.
 */
package com.zenbeza.bracelet.bean;

public abstract class BaseRemindParam {

	public abstract byte[] toByteArrayParam();
}
