/*
 * Declares an empty class with no fields or methods.
 */
package com.pritetor.bcplmobile;

public class ObjUserAccounts {}
