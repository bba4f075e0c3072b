package com.valtaza.mymarket;

public final class Manifest {
    /**
     * Holds the name of the custom permission used to receive C2D messages.
     */
    public static final class permission {
        /**
         * Permission Name To Receive The C2D Messages
         */
        public static final String C2D_MESSAGE="com.valtaza.mymarket.permission.C2D_MESSAGE";
    }
}
