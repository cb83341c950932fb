// Stand-in for the Facebook Audience Network banner size class; only the size constant the app names.
package com.facebook.ads;

public class n {

    public enum a_2 {
        HEIGHT_100
    }
}
