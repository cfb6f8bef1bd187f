/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.syrorex.webapp.model;

public class BuildData {
}
