/*
 * Holds two permission-name string constants in a nested permission class, for code that refers to
 * them by field.
 */
package com.lorrero.jianbuzou;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE=".easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final java.lang.String jianbuzou = "getui.permission.GetuiService.com.lorrero.jianbuzou"; 
    } 
}
