// Stands in for the telvator tracking SDK's BusinessTrack entry: the application context it was started with.
package com.telvator.businesstrack;

import android.content.Context;

public class BusinessTrack {

	public static Context appContext;
}
