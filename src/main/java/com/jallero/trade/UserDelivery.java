package com.jallero.trade;

public class UserDelivery extends UserDetail {
}
