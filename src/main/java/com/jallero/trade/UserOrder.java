package com.jallero.trade;

public class UserOrder extends UserDetail {
}
