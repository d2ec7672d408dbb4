/*
 * Declares an empty class with no fields or methods.
 */
package com.lanrinix.lovetoy.others;

public class MemberListBean {
}
