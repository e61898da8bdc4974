package com.jallero.util;

public class BitmapRes {
}
