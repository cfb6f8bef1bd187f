/*
 * Declares no members; implementing it only marks a type, as WebActivity does.
 */
package com.syrorex.webapp.activity;

public interface Myinterface {
}
