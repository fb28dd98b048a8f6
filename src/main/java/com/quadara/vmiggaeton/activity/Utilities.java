/*
 * Writes a message to the Android verbose log under tag "logs".
 */
package com.quadara.vmiggaeton.activity;

import android.util.Log;

public class Utilities {

    public static void log(String message){
        Log.v("logs",message);
    }

}
