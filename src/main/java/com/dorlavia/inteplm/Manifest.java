package com.dorlavia.inteplm;

public final class Manifest {
    
    /**
     * The permission name is a fixed prefix followed by the application package name.
     */
    public static final class permission {
        /**
           *       The private permission for baidu push.
           */
        public static final String inteplm = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."
            + "com.dorlavia.inteplm";
    }
}
