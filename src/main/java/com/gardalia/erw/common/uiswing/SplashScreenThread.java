package com.gardalia.erw.common.uiswing;

/**
 * Thread type for showing a SplashScreen while the designer starts. ERWGui only declares a field of
 * this type and never sets or reads it, so the class adds nothing to Thread.
 */
public class SplashScreenThread extends Thread {
}
