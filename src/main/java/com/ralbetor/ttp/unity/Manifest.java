/*
 * Holds permission-name strings as constants in a nested class, so other code can refer to them by
 * field name.
 */
package com.ralbetor.ttp.unity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.game.permission.C2D_MESSAGE";
        public static final String INBILLING="com.example.game.com.tmoney.vending.INBILLING";
    }
}
