package com.dorrito.userservicecredentials;

/**
 * Basic-auth credentials for the content server. While UseServiceCredentials is false, no request
 * carries them.
 */
public class ServiceCredentials {

    /**
     * Whether OkHttp, Picasso and the web view answer auth challenges with Username and Password.
     */
    public static boolean UseServiceCredentials = false;

    public static String Username;

    public static String Password;
}
