package com.sysavan.healthcity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is prefixed with the package, so it must change along with the
         * package name.
         */
        public static final String C2D_MESSAGE="com.sysavan.healthcity.permission.C2D_MESSAGE";
    }
}
